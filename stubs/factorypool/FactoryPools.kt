// Stand-in for Glide's FactoryPools.Factory and Poolable, and its StateVerifier.
package factorypool

fun interface Factory {
   fun create(): Any?
}

interface Poolable {
   fun getVerifier(): StateVerifier
}

class StateVerifier {
   var recycled = false
}
