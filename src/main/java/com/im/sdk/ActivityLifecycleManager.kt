/*
 * Registers activity lifecycle observers on the application and can later remove them all at once.
 * The manager resolves the Application from whatever context it is given. Its wrapper registers
 * each Callbacks with that application and remembers it in a set. unregisterAll then walks the set
 * to undo those registrations.
 */
package com.im.sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.util.HashSet

class ActivityLifecycleManager {

    val application: Application
    val callbacksWrapper: ActivityLifecycleCallbacksWrapper

    constructor(context: Context) {
        // The application context must be an Application instance, otherwise this cast throws.
        application = context.applicationContext as Application
        callbacksWrapper = ActivityLifecycleCallbacksWrapper(application)
    }

    fun registerCallbacks(callbacks: Callbacks): Boolean {
        return callbacksWrapper.register(callbacks)
    }

    fun unregisterCallbacks() {
        return callbacksWrapper.unregisterAll()
    }

    class ActivityLifecycleCallbacksWrapper constructor(private val application: Application?) {

        private val callbacks: MutableSet<Application.ActivityLifecycleCallbacks>

        init {
            this.callbacks = HashSet()
        }

        /**
         * Returns false and registers nothing only when no application is held; the outer
         * constructor always supplies one.
         */
        fun register(callback: Callbacks): Boolean {
            if (application != null) {
                application.registerActivityLifecycleCallbacks(callback)
                callbacks.add(callback)
                return true
            }
            return false
        }

        fun unregisterAll() {
            for (callback in callbacks) {
                application!!.unregisterActivityLifecycleCallbacks(callback)
            }
        }
    }

    /**
     * Gives every lifecycle hook an empty body, so subclasses override only the events they care
     * about.
     */
    abstract class Callbacks : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {

        }

        override fun onActivityStarted(activity: Activity) {
            /* empty */
        }

        override fun onActivityResumed(activity: Activity) {
            /* empty */
        }

        override fun onActivityPaused(activity: Activity) {
            /* empty */
        }

        override fun onActivityStopped(activity: Activity) {
            /* empty */
        }

        override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
            /* empty */
        }

        override fun onActivityDestroyed(activity: Activity) {
            /* empty */
        }
    }
}
