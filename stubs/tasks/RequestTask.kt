// Stand-in for gRPC's ApplicationThreadDeframer request(n) runnable.
package tasks

import com.google.common.reflect.TypedDelegate
import rpcinternal.guarded

class RequestTask(private val numMessages: Int, kind: Int, private val owner: TypedDelegate) : Runnable {
   override fun run() = guarded(owner) { if (!closed) request(numMessages) }
}
