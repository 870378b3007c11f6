package delegate

import adapterdelegate.AdapterDelegate
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * One row type of a list adapter, built on a view binding: binding inflates the row, on tells
 * whether an item is of this type, and initializer sets up each new holder, usually with a bind
 * block that runs for every item shown. viewType -1 leaves the type number to the adapter.
 */
class ListDelegate<I, V : ViewBinding>(
    private val binding: (LayoutInflater, ViewGroup) -> V,
    private val on: (I, List<I>, Int) -> Boolean,
    val viewType: Int,
    private val initializer: Holder<I, V>.() -> Unit,
    private val layoutInflater: (ViewGroup) -> LayoutInflater,
) : AdapterDelegate<List<I>>() {

    override fun isForViewType(items: List<I>, position: Int): Boolean = on(items[position], items, position)

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        Holder<I, V>(binding(layoutInflater(parent), parent)).apply(initializer)

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(items: List<I>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        val h = holder as Holder<I, V>
        h.item = items[position]
        h.bindBlock?.invoke(payloads)
    }

    class Holder<I, V : ViewBinding>(val binding: V) : RecyclerView.ViewHolder(binding.root) {
        private var _item: Any? = null

        @Suppress("UNCHECKED_CAST")
        var item: I
            get() = _item as I
            internal set(value) {
                _item = value
            }

        internal var bindBlock: ((List<Any>) -> Unit)? = null

        /**
         * The position of this row in its adapter.
         */
        val bindingAdapterPosition: Int
            get() = adapterPosition

        fun bind(block: (List<Any>) -> Unit) {
            bindBlock = block
        }
    }
}
