// Stand-in for gRPC internals: MessageDeframer and its listeners, the app-thread deframer's tasks and producers, ReadableBuffer, and the saved-state LegacySavedStateHandleController.
package rpcinternal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateRegistry
import androidx.lifecycle.ViewModel
import com.google.common.reflect.TypedDelegate
import producers.InitializingProducer
import rpc.Decompressor
import transport.StreamState
import java.io.ByteArrayInputStream
import java.io.Closeable
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.ArrayDeque

interface Producer {
   fun next(): InputStream?
}

interface DeframerListener {
   fun messagesAvailable(producer: Producer)
   // A null cause is a normal close.
   fun deframerClosed(cause: Throwable?)
}

interface ReadableBuffer : Closeable {
   // Reads, and consumes, every byte left.
   fun readBytes(): ByteArray
}

interface ClientTransport

interface Deframer {
   fun setMaxInboundMessageSize(size: Int)
   fun setDecompressor(decompressor: Decompressor)
   fun request(numMessages: Int)
   fun deframe(data: ReadableBuffer)
   fun closeWhenComplete()
   fun close()
}

// Splits gRPC frames (flag byte, 4-byte length, body) and delivers one message per requested one.
class MessageDeframer {
   var deliveryStopped = false
   var maxInboundMessageSize = 4 * 1024 * 1024
   lateinit var listener: DeframerListener
   var closed = false
      private set
   private var codec: Decompressor? = null
   private var pending = ByteArray(0)
   private var requested = 0
   private var closeWhenDone = false

   fun setDecompressor(decompressor: Decompressor) { codec = decompressor }
   fun request(numMessages: Int) { requested += numMessages; deliver() }
   fun deframe(data: ReadableBuffer) { pending += data.readBytes(); deliver() }
   fun closeWhenComplete() { closeWhenDone = true; deliver() }

   fun close() {
      if (closed) return
      closed = true
      listener.deframerClosed(null)
   }

   private fun deliver() {
      while (!deliveryStopped && requested > 0 && pending.size >= 5) {
         val length = ByteBuffer.wrap(pending, 1, 4).int
         // gRPC fails here with a RESOURCE_EXHAUSTED status exception; this stub throws
         // IllegalStateException.
         check(length <= maxInboundMessageSize) { "gRPC message exceeds maximum size $maxInboundMessageSize: $length" }
         if (pending.size < 5 + length) break
         var message: InputStream = ByteArrayInputStream(pending.copyOfRange(5, 5 + length))
         // gRPC rejects a flag byte with reserved bits set and also limits the decompressed size;
         // here only bit 0 is read and the output is not size-checked.
         if (pending[0].toInt() and 1 != 0) message = checkNotNull(codec) { "compressed message without a decompressor" }.decompress(message)
         pending = pending.copyOfRange(5 + length, pending.size)
         requested--
         var next: InputStream? = message
         listener.messagesAvailable(object : Producer {
            override fun next() = next.also { next = null }
         })
      }
      if (closeWhenDone && pending.isEmpty()) close()
   }
}

// Runs a deframer call; a failure closes the deframer and reaches the listener on the transport thread.
fun guarded(owner: TypedDelegate, call: MessageDeframer.() -> Unit) {
   val deframer = owner.tertiary as MessageDeframer
   try {
      deframer.call()
   } catch (t: Throwable) {
      (owner.secondary as AppThreadListener).fail(t)
      deframer.close()
   }
}

// Drops producers once the deframer has closed.
class SquelchingListener(private val delegate: StreamState) : DeframerListener {
   private var closed = false

   override fun messagesAvailable(producer: Producer) {
      // gRPC drains a squelched producer and closes each message; here only a Closeable producer
      // is closed.
      if (!closed) delegate.messagesAvailable(producer) else (producer as? Closeable)?.close()
   }

   override fun deframerClosed(cause: Throwable?) {
      closed = true
      delegate.deframerClosed(cause)
   }
}

// Queues the deframer's messages on the app thread; closing is reported on the transport thread.
class AppThreadListener(private val stored: SquelchingListener, private val transport: StreamState?) : DeframerListener {
   private val queue = ArrayDeque<InputStream>()
   private var failure: Throwable? = null

   override fun messagesAvailable(producer: Producer) {
      while (true) queue.add(producer.next() ?: return)
   }

   override fun deframerClosed(cause: Throwable?) {
      val reason = cause ?: failure
      transport!!.runOnTransportThread { stored.deframerClosed(reason) }
   }

   fun fail(cause: Throwable) { failure = cause }
   fun poll(): InputStream? = queue.poll()
}

class DeframerTask(private val owner: TypedDelegate, private val kind: Int) : Runnable {
   override fun run() = guarded(owner) { if (kind == 0) closeWhenComplete() else close() }
}

class BufferTask(kind: Int, private val owner: TypedDelegate, private val data: ReadableBuffer) : Runnable {
   override fun run() = guarded(owner) { deframe(data) }
}

class BufferCloser(buffer: ReadableBuffer) : Closeable by buffer

class CloseableProducer(owner: TypedDelegate, task: Runnable, private val closer: Closeable) :
   InitializingProducer(owner, task, 0), Closeable {
   override fun close() = closer.close()
}

object HandleAttacher {
   // Registers the model's saved-state handle once, while its lifecycle is still alive.
   @JvmStatic fun attachHandleIfNeeded(model: ViewModel, registry: SavedStateRegistry, lifecycle: Lifecycle) {
      val handle = model.savedStateHandle ?: return
      if (lifecycle.currentState != Lifecycle.State.DESTROYED) registry.providers.putIfAbsent(model.javaClass.name, handle)
   }
}
