/*
 * Binds a LinearLayout-rooted screen made of an app bar, a tab strip and a pager, plus two
 * included sub-layouts that get their own nested bindings. bind looks up each child by id in order
 * and builds AccountBinding and PushNoticeBinding as soon as their host views are found. It
 * returns a binding only when every lookup succeeded, and it throws the first missing id as a
 * NullPointerException with its resource name.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.valvato.app.rosegal.view.viewPager.RtlViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.rosegal.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TabPagerBinding implements ViewBinding {
	@NonNull
	private final LinearLayout root;

	@NonNull
    public final AppBarLayout appBar;

	@NonNull
    public final AccountBinding headerView;

	/**
	 * The same LinearLayout as root, not a child view.
	 */
	@NonNull
	public final LinearLayout container;

	@NonNull
    public final TabLayout tabLayout;

	@NonNull
    public final PushNoticeBinding topBar;

	@NonNull
    public final RtlViewPager viewPager;

	private TabPagerBinding(
		@NonNull LinearLayout root,
		@NonNull AppBarLayout appBar,
		@NonNull AccountBinding headerView,
		@NonNull LinearLayout container,
		@NonNull TabLayout tabLayout,
		@NonNull PushNoticeBinding topBar,
		@NonNull RtlViewPager viewPager
	) {
		this.root = root;
		this.appBar = appBar;
		this.headerView = headerView;
		this.container = container;
		this.tabLayout = tabLayout;
		this.topBar = topBar;
		this.viewPager = viewPager;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return root;
	}

	@NonNull
	public static TabPagerBinding bind(@NonNull View rootView) {
		// Leaves the block with the id of the first missing view.
		int id;
		missingId: {
			id = R.id.app_bar;
			AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);

			if (appBar == null) {
				break missingId;
			}

			id = R.id.header_view;
			View headerView = ViewBindings.findChildViewById(rootView, id);

			if (headerView == null) {
				break missingId;
			}
			// Bound at once, so a failure inside the nested binding propagates before tab_layout,
			// top_bar and vp are checked.
			AccountBinding headerViewBinding = AccountBinding.bind(headerView);

			// Cast after two lookups, so a root that is not a LinearLayout fails here with
			// ClassCastException if app_bar and header_view were found.
			LinearLayout linearLayout = (LinearLayout) rootView;

			id = R.id.tab_layout;
			TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);

			if (tabLayout == null) {
				break missingId;
			}

			id = R.id.top_bar;
			View topBar = ViewBindings.findChildViewById(rootView, id);

			if (topBar == null) {
				break missingId;
			}
			PushNoticeBinding topBarBinding = PushNoticeBinding.bind(topBar);

			id = R.id.vp;
			RtlViewPager viewPager = (RtlViewPager) ViewBindings.findChildViewById(rootView, id);

			if (viewPager == null) {
				break missingId;
			}

			// rootView is passed twice, as root and through linearLayout as container.
			return new TabPagerBinding((LinearLayout) rootView, appBar, headerViewBinding,
					linearLayout, tabLayout, topBarBinding, viewPager);
		}
		// id names the failed lookup, e.g. a name ending in id/vp when only the pager is missing.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
