/*
 * Abstract adapter base where withDelegate adds a delegate to the manager and returns the adapter
 * itself, so calls can be chained.
 */
package app.adapter

import adapterdelegate.AdapterDelegate
import adapterdelegate.DelegationAdapter

abstract class DelegatingListAdapter<T : MutableList<*>?> : DelegationAdapter<T>() {
    open fun withDelegate(delegate: AdapterDelegate<T>): DelegatingListAdapter<T> {
        delegatesManager.addDelegate(delegate)
        return this
    }
}
