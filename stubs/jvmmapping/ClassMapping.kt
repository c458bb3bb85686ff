// Stand-in for the Kotlin stdlib's JvmClassMapping (`KClass.java`) under an R8-style name.
package jvmmapping

import kotlin.reflect.KClass

object ClassMapping {
   @JvmStatic fun getJavaClass(kClass: KClass<*>): Class<*> = kClass.java
}
