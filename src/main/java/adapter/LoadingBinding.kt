package adapter

import adapterdelegate.AdapterDelegate
import adapterdelegate.DelegationAdapter

/**
 * A list adapter whose rows are drawn by the delegates added to it; the first delegate that takes
 * an item draws it.
 */
open class LoadingBinding<T : List<*>> : DelegationAdapter<T>() {

    fun addDelegate(delegate: AdapterDelegate<T>) {
        delegatesManager.addDelegate(delegate)
    }
}
