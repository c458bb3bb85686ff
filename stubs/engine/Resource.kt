// Stand-in for Glide's engine Resource.
package engine

interface Resource {
   fun get(): Any
}
