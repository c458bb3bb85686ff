// Stand-in for Glide's ArrayPool (byte arrays kept for reuse) and BitmapPool.
package bitmappool

open class ArrayPool {
   private val free = ArrayList<ByteArray>()

   @Synchronized fun get(size: Int): ByteArray = free.firstOrNull { it.size >= size }?.also { free.remove(it) } ?: ByteArray(size)

   @Synchronized fun put(array: ByteArray) { free.add(array) }
}

open class BitmapPool
