// Stand-in for WorkManager's TaskExecutor (a marker here).
package work

interface TaskExecutor
