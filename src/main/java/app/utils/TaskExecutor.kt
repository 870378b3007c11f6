/*
 * Runs a lambda on a shared cached thread pool and posts a TaskResult to the main thread through a
 * Handler. The TaskResult holds either the returned value or the caught Exception. execute only
 * wraps the lambda, and the work starts when onComplete is called.
 */
package app.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * Runs a task on a background thread and hands its outcome to onComplete on the main thread.
 */
object TaskExecutor {
    private val executor = Executors.newCachedThreadPool()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun <T> execute(task: () -> T?): Task<T> = Task(task)

    class Task<T>(private val task: () -> T?) {
        fun onComplete(listener: (TaskResult<T>) -> Unit) {
            // Each call to onComplete submits the task again, so calling it twice runs the task
            // twice.
            executor.execute {
                val result = try {
                    TaskResult(task(), null)
                } catch (e: Exception) {
                    TaskResult<T>(null, e)
                }
                mainHandler.post { listener(result) }
            }
        }
    }

    class TaskResult<T>(private val result: T?, val error: Exception?) {
        fun isSuccessful(): Boolean = error == null

        fun getResult(): T? = result
    }
}
