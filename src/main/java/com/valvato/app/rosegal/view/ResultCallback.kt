/*
 * Callback with a single no-argument signal that some work finished.
 */
package com.valvato.app.rosegal.view

interface ResultCallback {
    fun onComplete()
}
