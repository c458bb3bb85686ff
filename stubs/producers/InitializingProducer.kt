// Stand-in for gRPC's ApplicationThreadDeframer.InitializingMessageProducer.
package producers

import com.google.common.reflect.TypedDelegate
import rpcinternal.AppThreadListener
import rpcinternal.Producer

// Runs its task once, on the first next(), then hands out the messages the deframer queued.
open class InitializingProducer(private val owner: TypedDelegate, private val task: Runnable, kind: Int) : Producer {
   private var initialized = false

   override fun next(): java.io.InputStream? {
      if (!initialized) {
         task.run()
         initialized = true
      }
      return (owner.secondary as AppThreadListener).poll()
   }
}
