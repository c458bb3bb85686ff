// Stand-in for AndroidUtilCode's StringUtils.isSpace and Glide's ImageHeaderParserUtils.getType.
package helpers

import bitmap.RecyclableBufferedInputStream
import bitmappool.ArrayPool
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import imageload.HeaderParser
import imageutil.ByteBufferStream
import imageutil.ByteBufferUtil
import java.io.InputStream
import java.nio.ByteBuffer

object MiscUtils {
   /**
    * Unlike AndroidUtilCode, no-break spaces also count as blank.
    */
   @JvmStatic fun isSpace(s: String?) = s.isNullOrBlank()

   /**
    * Glide hands parsers the buffer itself; here they read a stream.
    */
   @JvmStatic fun getTypeFromBuffer(parsers: List<*>, buffer: ByteBuffer) =
      firstKnown(parsers, { ByteBufferStream(buffer) }) { ByteBufferUtil.rewind(buffer) }

   @JvmStatic fun getTypeFromStream(pool: ArrayPool, stream: InputStream, parsers: List<*>): ImageType {
      val marked = if (stream.markSupported()) stream else RecyclableBufferedInputStream(stream, pool)
      marked.mark(5 * 1024 * 1024)
      return firstKnown(parsers, { marked }) { marked.reset() }
   }

   // The first parser that knows the type wins; the input is rewound after every attempt.
   private fun firstKnown(parsers: List<*>, open: () -> InputStream, rewind: () -> Unit): ImageType {
      for (parser in parsers) {
         try {
            val type = (parser as HeaderParser).getType(open())
            if (type != ImageType.UNKNOWN) return type
         } finally {
            rewind()
         }
      }
      return ImageType.UNKNOWN
   }
}
