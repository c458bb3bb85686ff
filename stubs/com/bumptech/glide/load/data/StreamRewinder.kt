// Stand-in for Glide's InputStreamRewinder and ParcelFileDescriptorRewinder in one class.
package com.bumptech.glide.load.data

import android.os.ParcelFileDescriptor
import bitmap.RecyclableBufferedInputStream
import bitmappool.ArrayPool
import java.io.FileInputStream
import java.io.InputStream

class StreamRewinder {
   var bufferedStream: RecyclableBufferedInputStream? = null
   private var descriptor: ParcelFileDescriptor? = null

   constructor(stream: InputStream?, pool: ArrayPool?) {
      bufferedStream = RecyclableBufferedInputStream(stream!!, pool!!).apply { mark(5 * 1024 * 1024) }
   }

   constructor(descriptor: ParcelFileDescriptor?) {
      this.descriptor = descriptor
   }

   // Seeks the descriptor back to the start of the file.
   fun rewindAndGet(): ParcelFileDescriptor {
      val pfd = descriptor!!
      FileInputStream(pfd.fileDescriptor).channel.position(0)
      return pfd
   }
}
