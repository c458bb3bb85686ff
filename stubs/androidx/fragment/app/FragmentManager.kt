// Stand-in for AndroidX Fragment's FragmentManager logging switch and SpecialEffectsController.Operation.
package androidx.fragment.app

import android.util.Log

open class FragmentManager {
   companion object {
      /**
       * Unlike AndroidX, this ignores FragmentManager's static debug flag.
       */
      @JvmStatic fun isLoggingEnabled(level: Int) = Log.isLoggable("FragmentManager", level)
   }
}

abstract class SpecialEffectsController {
   class Operation(private val fragment: Any?) {
      override fun toString() = "Operation {${Integer.toHexString(System.identityHashCode(this))}} {fragment = $fragment}"
   }
}
