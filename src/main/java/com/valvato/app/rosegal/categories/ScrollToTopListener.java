package com.valvato.app.rosegal.categories;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the back-to-top button once the list has been scrolled away from its first row, and hides
 * it again at the top.
 */
public class ScrollToTopListener extends RecyclerView.OnScrollListener {
    private final View topButton;

    public ScrollToTopListener(View topButton) {
        this.topButton = topButton;
        topButton.setVisibility(View.GONE);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        topButton.setVisibility(recyclerView.canScrollVertically(-1) ? View.VISIBLE : View.GONE);
    }
}
