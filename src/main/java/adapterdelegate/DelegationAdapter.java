/*
 * Keeps the list and passes each RecyclerView callback to delegatesManager with the whole list and
 * the position, so each delegate reads its own item. Subclasses register delegates on
 * delegatesManager before rows are shown. A null list counts as zero rows, so the per-row
 * callbacks are not reached while items is null.
 */
package adapterdelegate;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list whose rows are made by the delegates of delegatesManager.
 */
public abstract class DelegationAdapter<T extends List<?>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected AdapterDelegatesManager<T> delegatesManager = new AdapterDelegatesManager<>();

    @Nullable
    protected T items;

    @Nullable
    public T getItems() {
        return items;
    }

    public void setItems(@Nullable T items) {
        // Sends no change notice; a caller replacing the list must tell the RecyclerView itself.
        this.items = items;
    }

    /**
     * Appends to the current list, or takes the given list when there is none yet.
     */
    @SuppressWarnings("unchecked")
    public void addItems(@Nullable T items) {
        if (items == null) {
            return;
        }
        // The given list is held, not copied, and later addItems calls append into it.
        if (this.items == null) {
            setItems(items);
            notifyItemRangeInserted(0, items.size());
            return;
        }
        // Example: 5 rows held and 3 added gives start 5 and a notice for 3 rows at positions 5 to
        // 7. addAll writes into the held list, so it must be mutable.
        int start = this.items.size();
        ((List<Object>) this.items).addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    @Override
    public int getItemViewType(int position) {
        return delegatesManager.getItemViewType(items, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An empty payload list asks the delegate for a full bind.
        delegatesManager.onBindViewHolder(items, position, holder, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A non-empty payload list is passed through unchanged, so the delegate may do a partial
        // update.
        delegatesManager.onBindViewHolder(items, position, holder, payloads);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
