// Stand-in for Glide's BitmapResource and RecyclableBufferedInputStream.
package bitmap

import android.graphics.Bitmap
import bitmappool.ArrayPool
import bitmappool.BitmapPool
import engine.Resource
import java.io.BufferedInputStream
import java.io.InputStream

class BitmapResource(private val bitmap: Bitmap, val pool: BitmapPool) : Resource {
   override fun get() = bitmap

   companion object {
      /**
       * A null bitmap throws here, unlike Glide, where obtain returns null.
       */
      @JvmStatic fun obtain(bitmap: Bitmap, pool: BitmapPool) = BitmapResource(bitmap, pool)
   }
}

class RecyclableBufferedInputStream(input: InputStream, private val pool: ArrayPool) : BufferedInputStream(input, 1) {
   init { buf = pool.get(64 * 1024) }

   // Gives the buffer back without closing the wrapped stream.
   @Synchronized fun release() {
      buf?.let { pool.put(it) }
      buf = null
   }
}
