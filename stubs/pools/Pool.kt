// Stand-in for AndroidX core's Pools.Pool (untyped).
package pools

interface Pool {
   fun acquire(): Any?
   fun release(instance: Any?): Boolean
}
