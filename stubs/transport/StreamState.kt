// Stand-in for gRPC's stream-side deframer listener together with its TransportExecutor.
package transport

import rpcinternal.DeframerListener

interface StreamState : DeframerListener {
   fun runOnTransportThread(runnable: Runnable)
}
