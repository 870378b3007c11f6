/*
 * Keeps every state view inside one FrameLayout child of the swipe-refresh layout, keyed by
 * ViewType, and shows at most one of them at a time. showState turns the int into a type by enum
 * order, hides every other registered view and turns pull-to-refresh on only for the empty state.
 * showEmpty creates a CommonEmptyView on demand when no empty layout was set.
 */
package com.valvato.app.rosegal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rosegal.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * Shows one state at a time (loading, empty, error or the content, states 0 to 3 in that order).
 * Each state's layout is set with setStateLayout; the empty state can be pulled to refresh.
 */
public class RGMultiStatusView extends SwipeRefreshLayout {

    /**
     * The declaration order gives the meaning of the int passed to showState, so reordering the
     * values changes which view each caller gets.
     */
    public enum ViewType {
        LOADING, EMPTY, ERROR, SUCCESS
    }

    /**
     * The only child of the refresh layout; the state views are added to it instead of to the
     * refresh layout.
     */
    private final FrameLayout container;
    private final Map<ViewType, View> stateViews = new EnumMap<>(ViewType.class);

    public RGMultiStatusView(Context context) {
        this(context, null);
    }

    public RGMultiStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new FrameLayout(context);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Pull-to-refresh stays off until the empty state is shown.
        setEnabled(false);
    }

    public void setStateLayout(ViewType type, int layoutResId) {
        // Setting a layout again for the same type replaces the earlier view instead of stacking a
        // second one.
        View old = stateViews.remove(type);
        if (old != null) {
            container.removeView(old);
        }
        View view = LayoutInflater.from(getContext()).inflate(layoutResId, container, false);
        // New views start hidden until showState picks them.
        view.setVisibility(GONE);
        container.addView(view);
        stateViews.put(type, view);
    }

    public void showState(int state) {
        // A state outside 0 to 3 throws ArrayIndexOutOfBoundsException. A type with no registered
        // view leaves every view hidden.
        ViewType shown = ViewType.values()[state];
        for (Map.Entry<ViewType, View> entry : stateViews.entrySet()) {
            entry.getValue().setVisibility(entry.getKey() == shown ? VISIBLE : GONE);
        }
        // Enabled only for the empty state, so a pull there fires the listener given to
        // setOnEmptyRefreshListener.
        setEnabled(shown == ViewType.EMPTY);
    }

    /**
     * Shows the empty state with the icon and tips given; 0 keeps the defaults.
     */
    public void showEmpty(int iconRes, int tipsRes) {
        // A view set for EMPTY through setStateLayout is kept; the icon and tips are applied only
        // when that view is a CommonEmptyView.
        if (!stateViews.containsKey(ViewType.EMPTY)) {
            CommonEmptyView emptyView = new CommonEmptyView(getContext());
            container.addView(emptyView);
            stateViews.put(ViewType.EMPTY, emptyView);
        }
        View emptyView = stateViews.get(ViewType.EMPTY);
        if (emptyView instanceof CommonEmptyView) {
            ((CommonEmptyView) emptyView).setEmptyContent(iconRes, tipsRes != 0 ? tipsRes : R.string.base_empty);
        }
        showState(ViewType.EMPTY.ordinal());
    }

    public void setOnEmptyRefreshListener(OnRefreshListener listener) {
        setOnRefreshListener(listener);
    }
}
