// Stand-in for AndroidX lifecycle-viewmodel/savedstate/service pieces: ViewModel, ViewModelStore, Factory, SavedStateViewModelFactory, DispatchRunnable.
package androidx.lifecycle

import viewmodel.CreationExtras
import kotlin.reflect.KClass

abstract class ViewModel {
   var savedStateHandle: MutableMap<String, Any?>? = null
   protected open fun onCleared() {}
   /**
    * Unlike AndroidX, clear just calls onCleared, closing no attached resources.
    */
   fun clear() = onCleared()
}

open class ViewModelStore {
   val map = LinkedHashMap<String, ViewModel>()
}

class ViewModelProvider {
   interface Factory {
      fun create(modelClass: Class<*>): ViewModel = throw UnsupportedOperationException("create(Class) is not implemented")
      fun create(modelClass: Class<*>, extras: CreationExtras): ViewModel = create(modelClass)
      fun create(modelClass: KClass<*>, extras: CreationExtras): ViewModel = create(modelClass.java, extras)
   }
}

class SavedStateRegistry {
   val providers = LinkedHashMap<String, Any>()
}

class SavedStateViewModelFactory(val lifecycle: Lifecycle?, val savedStateRegistry: SavedStateRegistry?) : ViewModelProvider.Factory {
   /**
    * Unlike AndroidX, saved state is not restored; each model gets an empty map.
    */
   override fun create(modelClass: Class<*>) =
      (modelClass.getDeclaredConstructor().newInstance() as ViewModel).also { it.savedStateHandle = LinkedHashMap() }
}

class DispatchRunnable(private val registry: LifecycleRegistry, private val event: Lifecycle.Event) : Runnable {
   private var executed = false

   override fun run() {
      if (!executed) {
         registry.handleLifecycleEvent(event)
         executed = true
      }
   }
}
