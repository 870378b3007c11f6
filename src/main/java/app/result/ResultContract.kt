package app.result

import android.content.Context
import android.content.Intent

/**
 * Base class for defining new contracts.
 *
 * Subclasses override [createIntent] and [parseResult].
 */
abstract class ResultContract<in I, O> {

    /**
     * Create an intent for the given [input].
     *
     * @param context a [Context] instance.
     */
    abstract fun createIntent(context: Context, input: I): Intent

    /**
     * Convert the result code and the returned intent to
     * the output result type [O]
     */
    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     * @return a [SynchronousResult] holding a result that is already known for the given
     * `input`, so that the intent does not have to be launched.
     *
     *
     * By default, this method returns `null`. Custom subclasses can override this method
     * to return a non-null [SynchronousResult] of type [O].
     *
     * @param context the context that may be used to resolve this result.
     * @param input the input required to execute this contract.
     */
    open fun getSynchronousResult(context: Context, input: I): SynchronousResult<O>? {
        // Returning null means the intent from createIntent is always launched. Override only when
        // the result can be known without launching it.
        return null
    }

    /**
     * Container for a result of type [T] that is available without launching an intent.
     *
     * [ResultContract.getSynchronousResult] can optionally return this
     * SynchronousResult instead of the intent from [ResultContract.createIntent] being launched.
     */
    class SynchronousResult<T>(private val value: T) {

        /**
         * Returns the value exactly as it was passed in, which may be null when T is a nullable
         * type.
         */
        fun getValue(): T {
            return value
        }
    }
}
