/*
 * Binds the children of a ConstraintLayout root, including a nested binding for the child at
 * cst_top. bind checks each lookup in nested if statements instead of a labeled block. Every else
 * branch records the ID that failed, so the code after the chain throws with that resource name.
 * Only when all lookups succeed does it build the binding. getRoot returns the root given to bind.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fz.multistateview.MultiStateView;
import com.valvato.app.rosegal.view.CutPriceView;
import com.rosegal.R;

public final class WishlistBinding implements ViewBinding {
    /**
     * Same object as contentLayout; bind passes the cast root for both.
     */
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final CheckBox selectAllCheckBox;
    @NonNull public final MultiStateView statusView;
    @NonNull public final SwipeRefreshLayout refreshLayout;
    @NonNull public final RecyclerView recyclerView;
    @NonNull public final ConstraintLayout bottomLayout;
    @NonNull public final Button deleteButton;
    @NonNull public final ConstraintLayout contentLayout;
    /**
     * Not a view but a binding built from the child at cst_top, giving typed access to that
     * child's own views.
     */
    @NonNull public final TopBarCartBinding topBar;
    @NonNull public final TextView selectAllText;
    @NonNull public final CutPriceView cutPriceView;

    private WishlistBinding(@NonNull ConstraintLayout rootView,
                            @NonNull CheckBox selectAllCheckBox,
                            @NonNull ConstraintLayout contentLayout,
                            @NonNull TopBarCartBinding topBar,
                            @NonNull ConstraintLayout bottomLayout,
                            @NonNull Button deleteButton,
                            @NonNull MultiStateView statusView,
                            @NonNull RecyclerView recyclerView,
                            @NonNull SwipeRefreshLayout refreshLayout,
                            @NonNull TextView selectAllText,
                            @NonNull CutPriceView cutPriceView) {
        this.rootView = rootView;
        this.selectAllCheckBox = selectAllCheckBox;
        this.contentLayout = contentLayout;
        this.topBar = topBar;
        this.bottomLayout = bottomLayout;
        this.deleteButton = deleteButton;
        this.statusView = statusView;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.selectAllText = selectAllText;
        this.cutPriceView = cutPriceView;
    }

    @NonNull
    public static WishlistBinding bind(@NonNull View view) {
        // Left unassigned: every else branch below sets it, and Java's definite-assignment rule
        // confirms that each path reaching the throw has set it.
        int id;
        // The first lookup happens before the root cast, so a missing checkbox is reported even
        // when the root has the wrong type.
        CheckBox selectAllCheckBox = ViewBindings.findChildViewById(view, R.id.cb_select_all_wish);
        if (selectAllCheckBox != null) {
            // A root that is not a ConstraintLayout raises ClassCastException here, after the
            // checkbox lookup succeeds.
            ConstraintLayout contentLayout = (ConstraintLayout) view;
            View topBarView = ViewBindings.findChildViewById(view, R.id.cst_top);
            if (topBarView != null) {
                // Builds the nested binding from the found child; any exception thrown inside
                // TopBarCartBinding.bind leaves this bind without reaching the checks below.
                TopBarCartBinding topBar = TopBarCartBinding.bind(topBarView);
                ConstraintLayout bottomLayout = ViewBindings.findChildViewById(view, R.id.delete_my_favorite_bottom_layout);
                if (bottomLayout != null) {
                    Button deleteButton = ViewBindings.findChildViewById(view, R.id.delete_my_favorite_button);
                    if (deleteButton != null) {
                        MultiStateView statusView = ViewBindings.findChildViewById(view, R.id.multi_status_view);
                        if (statusView != null) {
                            RecyclerView recyclerView = ViewBindings.findChildViewById(view, R.id.recycler_view);
                            if (recyclerView != null) {
                                SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(view, R.id.swipe_refresh_layout);
                                if (refreshLayout != null) {
                                    TextView selectAllText = ViewBindings.findChildViewById(view, R.id.tv_select_all);
                                    if (selectAllText != null) {
                                        CutPriceView cutPriceView = ViewBindings.findChildViewById(view, R.id.v_cut_price);
                                        if (cutPriceView != null) {
                                            // contentLayout fills both the root and the
                                            // contentLayout parameter.
                                            return new WishlistBinding(contentLayout, selectAllCheckBox, contentLayout,
                                                    topBar, bottomLayout, deleteButton, statusView, recyclerView, refreshLayout, selectAllText, cutPriceView);
                                        }
                                        else id = R.id.v_cut_price;
                                    } else id = R.id.tv_select_all;
                                } else id = R.id.swipe_refresh_layout;
                            } else id = R.id.recycler_view;
                        } else id = R.id.multi_status_view;
                    } else id = R.id.delete_my_favorite_button;
                } else id = R.id.delete_my_favorite_bottom_layout;
            } else id = R.id.cst_top;
        } else id = R.id.cb_select_all_wish;
        // id holds the first failing ID along the nested chain; for example, with both
        // recycler_view and v_cut_price absent, the message names recycler_view, since the chain
        // stops at it.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
