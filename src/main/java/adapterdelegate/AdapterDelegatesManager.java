/*
 * Sends each adapter callback to one registered delegate. getItemViewType picks the delegate for a
 * position, onCreateViewHolder asks that delegate for a holder, and onBindViewHolder finds it
 * again through the holder's view type. Delegates can only be appended, so a type once returned
 * keeps naming the same delegate.
 */
package adapterdelegate;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered delegates in order; a delegate's view type is its index, and the first one that
 * takes a position handles it.
 */
public class AdapterDelegatesManager<T> {

    private final List<AdapterDelegate<T>> delegates = new ArrayList<>();

    /**
     * Returns this so calls can be chained; adding the same delegate twice gives it two indices.
     */
    public AdapterDelegatesManager<T> addDelegate(@NonNull AdapterDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    public int getItemViewType(@NonNull T items, int position) {
        // The order of addition sets priority: a delegate that takes every position shadows all
        // added after it.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(items, position)) {
                return i;
            }
        }
        // Also reached on an empty manager, so at least one delegate must be added before the
        // first layout.
        throw new IllegalStateException("No AdapterDelegate for item at position " + position);
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType must come from getItemViewType; any other value makes the list throw an index
        // error.
        return delegates.get(viewType).createViewHolder(parent);
    }

    public void onBindViewHolder(@NonNull T items, int position, @NonNull RecyclerView.ViewHolder holder,
                                 @NonNull List<Object> payloads) {
        // The type is read from the holder instead of asking the delegates again, so a holder is
        // always bound by the delegate that created it.
        delegates.get(holder.getItemViewType()).onBindViewHolder(items, position, holder, payloads);
    }
}
