// Stand-in for Glide's ByteBufferUtil (rewind, ByteBufferStream) and ExceptionPassthroughInputStream.
package imageutil

import java.io.FilterInputStream
import java.io.InputStream
import java.nio.ByteBuffer

object ByteBufferUtil {
   @JvmStatic fun rewind(buffer: ByteBuffer): ByteBuffer = buffer.position(0) as ByteBuffer
}

/**
 * Unlike Glide's ByteBufferStream, this one offers no mark or reset.
 */
class ByteBufferStream(private val buffer: ByteBuffer) : InputStream() {
   override fun available() = buffer.remaining()
   override fun read() = if (buffer.hasRemaining()) buffer.get().toInt() and 0xFF else -1
   override fun read(b: ByteArray, off: Int, len: Int): Int {
      if (!buffer.hasRemaining()) return -1
      val n = minOf(len, buffer.remaining())
      buffer.get(b, off, n)
      return n
   }
}

class PassthroughInputStream(input: InputStream) : FilterInputStream(input)
