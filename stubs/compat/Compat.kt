// Stand-in for AndroidX core's main-thread executor (HandlerCompat) and the animator OnCancelListener.
package compat

import android.os.Handler
import com.google.common.reflect.TypedDelegate
import java.util.concurrent.Executor

class MainExecutor(private val owner: TypedDelegate, kind: Int) : Executor {
   override fun execute(command: Runnable) { (owner.secondary as Handler).post(command) }
}

interface OnCancelListener {
   fun onCancel()
}
