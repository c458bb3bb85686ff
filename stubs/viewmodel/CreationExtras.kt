// Stand-in for AndroidX lifecycle-viewmodel's CreationExtras and MutableCreationExtras.
package viewmodel

open class CreationExtras {
   val map: MutableMap<Any, Any?> = LinkedHashMap()
}

class MutableCreationExtras(initial: CreationExtras) : CreationExtras() {
   init { map.putAll(initial.map) }
}
