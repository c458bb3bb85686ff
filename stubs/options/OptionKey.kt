// Stand-in for gRPC's LoadBalancer.CreateSubchannelArgs.Key (matched by identity).
package options

class OptionKey(private val debugString: String) {
   override fun toString() = debugString
}
