// Stand-in for WorkManager's SerialExecutor: runs its tasks one at a time, in order, on another executor.
package executors

import java.util.ArrayDeque
import java.util.concurrent.Executor

class SerialExecutor(private val executor: Executor) : Executor {
   private val tasks = ArrayDeque<Runnable>()
   private var active: Runnable? = null

   @Synchronized override fun execute(command: Runnable) {
      tasks.add(Runnable { try { command.run() } finally { scheduleNext() } })
      if (active == null) scheduleNext()
   }

   @Synchronized private fun scheduleNext() {
      active = tasks.poll()
      active?.let(executor::execute)
   }
}
