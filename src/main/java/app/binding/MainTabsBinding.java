/*
 * Holds typed references to a RelativeLayout root and three of its children. bind looks up each
 * child by ID in a fixed order, throws naming the first missing one, and otherwise builds the
 * binding. getRoot returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvato.app.rosegal.view.viewPager.RtlViewPager;
import com.google.android.material.tabs.TabLayout;
import com.rosegal.R;

public final class MainTabsBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView floatAdIcon;

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final RtlViewPager viewPager;

    private MainTabsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView floatAdIcon,
            @NonNull RelativeLayout contentLayout, @NonNull TabLayout tabLayout,
            @NonNull RtlViewPager viewPager) {
        this.rootView = rootView;
        this.floatAdIcon = floatAdIcon;
        this.contentLayout = contentLayout;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @NonNull
    public static MainTabsBinding bind(@NonNull View view) {
        int id;
        missingId: {
            id = R.id.iv_ad_float;
            ImageView floatAdIcon = ViewBindings.findChildViewById(view, id);
            if (floatAdIcon == null) {
                break missingId;
            }

            // The cast runs after the first lookup, so a root of another type raises
            // ClassCastException only when iv_ad_float is present, and before tabs or viewpager
            // are checked.
            RelativeLayout contentLayout = (RelativeLayout) view;

            id = R.id.tabs;
            TabLayout tabLayout = ViewBindings.findChildViewById(view, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.viewpager;
            RtlViewPager viewPager = ViewBindings.findChildViewById(view, id);
            if (viewPager == null) {
                break missingId;
            }

            // The root is cast again here, so rootView and contentLayout refer to the same object.
            return new MainTabsBinding((RelativeLayout) view, floatAdIcon, contentLayout, tabLayout, viewPager);
        }
        // Names the first absent view in lookup order, for example tabs when both tabs and
        // viewpager are missing.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
