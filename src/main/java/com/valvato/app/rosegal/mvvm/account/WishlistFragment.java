/*
 * Shows the signed-in user's wishlist in a two-column grid, with an edit mode for picking and
 * deleting entries and a recommended-goods list when the wishlist is empty. loadFavorites asks
 * AccountViewModel for the list, and the JSON comes back through LiveData into onFavoritesLoaded.
 * That method rebuilds items, sets the header, footer, title and status view, and sends analytics.
 * Deletes go through requestFavorite, and onDeleteResult then calls removeDeletedItem to update
 * the local list. In limit mode only the first 8 favorites are shown, and the rest wait in
 * overflowItems, from which one entry is promoted after each delete.
 */
package com.valvato.app.rosegal.mvvm.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;

import app.binding.EmptyStateBinding;
import app.binding.TopBarCartBinding;
import app.binding.WishlistBinding;

import com.valvato.app.rosegal.adapters.layoutmanager.WrapGridLayoutManager;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.brower.BaseActivity;
import com.valvato.app.rosegal.cart.CartActivity;
import com.valvato.app.rosegal.dialogs.CommonDialog;
import com.valvato.app.rosegal.dialogs.GuideReviewDialogNew;
import com.valvato.app.rosegal.entitys.FavoriteGoods;
import com.valvato.app.rosegal.entitys.GoodsBean;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.mvvm.goods.ProductCartController;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.ui.activitys.MainActivity;
import com.valvato.app.rosegal.ui.activitys.MyFavoriteActivity;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.DisplayUtil;
import com.valvato.app.rosegal.util.TypefaceManager;
import com.valvato.app.rosegal.view.goods.GoodsItemView;
import com.valvato.app.rosegal.viewmodel.AccountViewModel;
import com.valvato.app.rosegal.viewmodel.ProductViewModel;
import com.google.android.gms.analytics.ecommerce.Product;
import com.rosegal.R;

import app.support.CollectionUtils;
import app.support.ToastHelper;

import app.recycler.decor.GridSpacingDecoration;

import app.events.CurrencyChangedEvent;
import app.events.DelFavoriteEvent;
import app.events.EventBusManager;
import app.events.GetFavoritesEvent;
import app.events.TrackingEvents;

import app.model.MultiItem;

import logging.Logger;

import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class WishlistFragment extends RGBaseFragment {

    /**
     * Argument key for the boolean that newInstance stores and onCreate reads back into limitMode.
     */
    private static final String ARG_LIMIT = "IS_LIMIT";

    private WishlistBinding binding;
    private TopBarCartBinding topBinding;
    private AccountViewModel accountViewModel;
    private ProductViewModel productViewModel;
    private WishListAdapter adapter;
    /**
     * When true, the fragment shows at most 8 favorites, hides the top bar and cut-price view,
     * disables pull-to-refresh, and adds a count header and a view-all footer.
     */
    private boolean limitMode;
    /**
     * Keeps the review guide dialog to one showing per fragment instance, however many times the
     * list reloads.
     */
    private boolean guideShown;
    private GuideReviewDialogNew guideDialog;

    /**
     * Backing list shared with the adapter, which receives this instance, so every change here
     * must be followed by a notify call.
     */
    private ArrayList<MultiItem> items = new ArrayList<>();
    /**
     * Favorites parsed beyond the limit-mode cap of 8, kept in server order; removeDeletedItem
     * moves the head of this list into items after a delete.
     */
    private List<MultiItem> overflowItems = new LinkedList<>();
    /**
     * Items sent in the last delete request, removed from items once onDeleteResult reports back.
     */
    private ArrayList<MultiItem> selectedItems = new ArrayList<>();
    private boolean editMode;
    private int favoriteCount;
    /**
     * While false, checkbox changes skip setAllSelected, so toggleItemSelection can sync the
     * select-all box without selecting or clearing every item.
     */
    private boolean ignoreCheckChange = true;
    /**
     * Set once any item is removed locally, so onDestroyView tells other screens that the
     * favorites changed.
     */
    private boolean cacheDirty;
    /**
     * Count text in the limit-mode header, kept so removeDeletedItem can update it without
     * rebuilding the header.
     */
    private TextView headerCountText;

    /**
     * loadFavorites requests this page with pageSize entries, so one request of up to 1000
     * favorites fills the whole list.
     */
    private int currentPage = 1;
    private final int pageSize = 1000;
    /**
     * Guards loadFavorites against overlapping requests; refreshListState clears it when a result
     * has been handled.
     */
    private boolean loading;
    /**
     * True only when the last response parsed without an exception; refreshListState uses it to
     * choose the empty view over the error view when nothing is shown.
     */
    private boolean listLoaded;
    /**
     * Set in onStop and cleared in onResume; deleteItem skips removal tracking while it is true.
     */
    private boolean stopped;
    /**
     * Set when a DelFavoriteEvent starts a delete, so onDeleteResult removes the item without
     * looking at the response or showing a toast.
     */
    private boolean deleteRequested;
    /**
     * Goods ids already reported as exposed, so scrolling an item back into view does not report
     * it again.
     */
    private List<String> reportedGoodsIds = new ArrayList<>();
    private ProductCartController favoriteHelper;

    /**
     * Builds the fragment with the limit flag in its arguments, so the flag survives the fragment
     * being re-created.
     */
    public static Fragment newInstance(boolean limit) {
        WishlistFragment fragment = new WishlistFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_LIMIT, limit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_favorite;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments or a missing key leave limitMode false, which gives the full
            // wishlist screen.
            limitMode = bundle.getBoolean(ARG_LIMIT, false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = WishlistBinding.bind(view);
        topBinding = TopBarCartBinding.bind(view.findViewById(R.id.cst_top));
        // The embedded limit-mode list has no top bar, so the title, edit button and cart badge
        // are hidden there.
        topBinding.getRoot().setVisibility(limitMode ? View.GONE : View.VISIBLE);
        binding.refreshLayout.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.status_bar_color));
        accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        productViewModel = ViewModelProviders.of(this).get(ProductViewModel.class);
        // Registered before the first load; a pending sticky currency event can trigger
        // loadFavorites during registration, and the call at the end of this method is then
        // skipped by the loading guard.
        EventBusManager.getInstance().register(this);
        if (limitMode) {
            binding.cutPriceView.setVisibility(View.GONE);
        } else {
            binding.cutPriceView.setVisibility(View.VISIBLE);
            binding.cutPriceView.setCloseUp(binding.refreshLayout);
            binding.cutPriceView.setCutString(R.string.tv_cut_price_far);
        }
        // Pull-to-refresh works only on the full screen.
        binding.refreshLayout.setEnabled(!limitMode);
        topBinding.cartBadge.setVisibility(View.VISIBLE);
        // Anchor the right button of the top bar to the start of the cart badge
        ConstraintSet cutConstraintSet = new ConstraintSet();
        cutConstraintSet.clone(topBinding.contentLayout);
        cutConstraintSet.clear(R.id.top_bar_right_button, ConstraintSet.END);
        cutConstraintSet.connect(R.id.top_bar_right_button, ConstraintSet.END, R.id.cart_badge, ConstraintSet.START);
        cutConstraintSet.applyTo(topBinding.contentLayout);

        initRecyclerView();
        initEmptyView();

        applyTopBarStyle();

        initObservers();
        bindListeners();

        // Shows the loading state until onFavoritesLoaded calls refreshListState.
        binding.statusView.showLoading();
        loadFavorites();
    }

    /**
     * Wires the adapter's item callbacks to this fragment: long-press asks to delete, tap opens or
     * selects, and the check box toggles selection only in edit mode.
     */
    private void initRecyclerView() {
        adapter = new WishListAdapter(items);
        adapter.setGoodsItemListener(new GoodsItemView.OnItemActionListener() {
            @Override
            public void onItemLongClick(int position) {
                showDeleteItemDialog(position);
            }

            @Override
            public void onAddToCart(String goodsId, int position) {
                if (favoriteHelper != null) {
                    // Adapter positions are 0-based and the cart params take 1-based ones, so the
                    // first grid item is sent as 1.
                    favoriteHelper.loadGoods(goodsId,
                            new ProductCartController.CartParams("my_wishlist", "", position + 1, "favorite"));
                }
            }

            @Override
            public void onItemClick(String goodsId, String imageUrl, String title, int position, View view) {
                WishlistFragment.this.onItemClick(position, view);
            }

            @Override
            public void onItemCheck(int position) {
                if (adapter.isEditMode()) {
                    toggleItemSelection(position);
                }
            }
        });
        // Each exposure is passed to onItemExposed, which reports every goods id once.
        adapter.setExposureListener(this::onItemExposed);
        // Span sizes come from spanSizeFor: goods take one of the two columns and all other rows
        // take both.
        adapter.setGridSpanSizeLookup(this::spanSizeFor);
        GridLayoutManager layoutManager = new WrapGridLayoutManager(mContext, 2);

        binding.recyclerView.setLayoutManager(layoutManager);

        GridSpacingDecoration spacingItemDecoration = new GridSpacingDecoration();
        binding.recyclerView.addItemDecoration(spacingItemDecoration);

        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * Sets up the empty-state view inside the status view: its button goes to the home tab, and
     * its image is fixed at 80 dp square.
     */
    private void initEmptyView() {
        EmptyStateBinding emptyBinding = EmptyStateBinding.bind(binding.statusView.findViewById(R.id.nsv_root));
        emptyBinding.btnFindStylesNow.setOnClickListener(this::onEmptyGoHomeClick);
        TypefaceManager.getInstance().applyTypeface(emptyBinding.btnFindStylesNow, Typeface.BOLD);
        ViewGroup.LayoutParams layoutParams = emptyBinding.ivEmpty.getLayoutParams();
        layoutParams.width = CommonUtils.dpToPx(80.0F);
        layoutParams.height = CommonUtils.dpToPx(80.0F);
        emptyBinding.ivEmpty.setLayoutParams(layoutParams);
    }

    private void applyTopBarStyle() {
        TypefaceManager.getInstance().applyTypeface(topBinding.topBarModuleNameTextView, Typeface.BOLD);
        // Only inside MainActivity does the left button become a menu icon with tighter sizing;
        // elsewhere it keeps its layout default.
        if (getActivity() instanceof MainActivity) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) topBinding.topBarLeftImageView.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.x46);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.x46);
            layoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.x30));
            topBinding.topBarLeftImageView.setLayoutParams(layoutParams);
            topBinding.topBarLeftImageView.setPaddingRelative(0, 0, 0, 0);
            topBinding.topBarLeftImageView.setImageResource(R.drawable.upg_ic_menu);
            topBinding.topBarLeftImageView.setBackgroundResource(0);

            ViewGroup.MarginLayoutParams ncLayoutParams = (ConstraintLayout.LayoutParams) topBinding.topBarModuleNameTextView.getLayoutParams();
            ncLayoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.x16));
            topBinding.topBarModuleNameTextView.setLayoutParams(ncLayoutParams);
        }
    }

    private void initObservers() {
        // The cart controller handles add-to-cart from a goods item; the host gives it this
        // fragment's activity, lifecycle and ProductViewModel.
        favoriteHelper = new ProductCartController(2, new ProductCartController.CartHost() {
            @Override
            public FragmentActivity getActivity() {
                return WishlistFragment.this.getActivity();
            }

            @Override
            public LifecycleOwner getViewModelOwner() {
                return WishlistFragment.this;
            }

            @Override
            public void setLoading(boolean show) {
                // Uses the activity's loading dialog when the context is a BaseActivity, otherwise
                // the fragment's own loading display.
                if (mContext instanceof BaseActivity) {
                    if (show) {
                        ((BaseActivity) mContext).showLoadingDialog();
                    } else {
                        ((BaseActivity) mContext).dismissLoadingDialog();
                    }
                } else if (show) {
                    WishlistFragment.this.showLoading();
                } else {
                    WishlistFragment.this.hideLoading();
                }
            }

            @Override
            public ProductViewModel getViewModel() {
                return productViewModel;
            }
        });
        // Observed with the view lifecycle owner, so results stop coming after onDestroyView and
        // restart with a new view.
        accountViewModel.getWishListResult().observe(getViewLifecycleOwner(), this::onFavoritesLoaded);
        accountViewModel.getFavoriteResult().observe(getViewLifecycleOwner(), this::onDeleteResult);
    }

    private void bindListeners() {
        topBinding.topBarRightButton.setOnClickListener(this::onEditToggleClick);
        topBinding.topBarLeftImageView.setOnClickListener(this::onBackClick);
        topBinding.cartBadge.setOnClickListener(this::onCartClick);
        binding.selectAllText.setOnClickListener(this::onSelectAllClick);
        binding.deleteButton.setOnClickListener(this::onDeleteClick);
        binding.refreshLayout.setOnRefreshListener(this::onRefresh);
        binding.selectAllCheckBox.setOnCheckedChangeListener(this::onSelectAllChecked);
    }

    /**
     * Rebuilds items and overflowItems from the favorites JSON. With a non-empty list, every entry
     * becomes type 10 and favoriteCount is the full list length; otherwise favoriteCount is 0 and
     * recommended goods are shown under the two empty-list headers.
     */
    private void onFavoritesLoaded(String json) {
        items.clear();
        overflowItems.clear();
        List<Product> reportedProducts = new ArrayList<>();
        boolean showPopup = false;
        boolean cutPriceTips = false;
        // Item types: 10 favorite goods, 11 and 12 headers of the empty list, 13 recommended goods
        try {
            JSONObject root = new JSONObject(json);
            showPopup = root.optBoolean("show_popup", false);
            cutPriceTips = root.optBoolean("show_price_reduce_tips", false);
            JSONArray listArray = root.optJSONArray("list");

            // A missing or empty list takes the recommendation path even when the request
            // succeeded.
            if (listArray != null && listArray.length() > 0) {
                favoriteCount = listArray.length();
                int visibleCount = favoriteCount;
                // Example: 12 favorites in limit mode give visibleCount 8, so 8 go into items, 4
                // go into overflowItems, and favoriteCount stays 12.
                if (limitMode) {
                    visibleCount = Math.min(listArray.length(), 8);
                }

                for (int i = 0; i < favoriteCount; i++) {
                    JSONObject rawObj = listArray.optJSONObject(i);
                    FavoriteGoods goods = new FavoriteGoods(rawObj);
                    // Only visible items are reported as impressions now; overflow items are
                    // reported when removeDeletedItem promotes them.
                    if (i < visibleCount) {
                        items.add(new MultiItem(10, goods));
                        Product product = new Product();
                        product.setId(goods.getGoodsId());
                        product.setName(goods.getGoodsTitle());
                        product.setCategory(goods.getCatName());
                        reportedProducts.add(product);
                    } else {
                        overflowItems.add(new MultiItem(10, goods));
                    }
                }
            } else {
                // With no recommendList either, items stays empty and refreshListState shows the
                // empty view.
                favoriteCount = 0;
                JSONArray recommendList = root.optJSONArray("recommendList");
                if (recommendList != null && recommendList.length() > 0) {
                    items.add(new MultiItem(11));
                    items.add(new MultiItem(12));
                    List<GoodsBean> recommendItems = GoodsBean.arrayRecommendGoodsFromData(
                            recommendList.toString(), true, true);
                    for (GoodsBean bean : recommendItems) {
                        items.add(new MultiItem(13, bean));
                    }
                }
            }
            // Reached only when parsing finished, so a bad response leaves listLoaded false and an
            // empty list shows the error view.
            listLoaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            addHeader();
            addFooter();
            updateTitle();
            trackProductList(reportedProducts);
            refreshListState();
            adapter.notifyDataSetChanged();
            // The popup flag can arrive on every load, but guideShown limits the dialog to one
            // showing.
            if (showPopup && !guideShown) {
                guideShown = true;
                guideDialog = new GuideReviewDialogNew();
                guideDialog.showSafely(getChildFragmentManager(), "guide");
            }
            if (cutPriceTips) {
                binding.cutPriceView.showTips(binding.refreshLayout);
            } else {
                binding.cutPriceView.hideTips(binding.refreshLayout);
            }
            // The edit button shows only when there are favorites to edit; recommended goods
            // cannot be edited.
            topBinding.topBarRightButton.setVisibility(favoriteCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Clears any earlier header first, so repeated loads do not stack headers; a new one is added
     * only in limit mode with at least one favorite.
     */
    private void addHeader() {
        // Runs before the early returns, so a reload that leaves no favorites also drops the old
        // header.
        adapter.removeAllHeaderView();
        if (favoriteCount <= 0) {
            return;
        }
        if (!limitMode) {
            return;
        }
        // The count shown is favoriteCount, which includes overflow items: 12 favorites show 12
        // even though 8 are on screen.
        View header = View.inflate(getActivity(), R.layout.get_more_footer_item, null);
        headerCountText = (TextView) header.findViewById(R.id.get_more);
        headerCountText.setText(getString(R.string.styles, String.valueOf(favoriteCount)));
        headerCountText.setTextColor(mContext.getResources().getColor(R.color.color_cccccc));
        headerCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        adapter.addHeaderView(header);
    }

    /**
     * Same pattern as addHeader: the old footer is always removed, and a view-all footer that
     * opens MyFavoriteActivity is added only in limit mode with favorites.
     */
    private void addFooter() {
        adapter.removeAllFooterView();
        if (favoriteCount <= 0) {
            return;
        }
        if (!limitMode) {
            return;
        }
        View viewAll = View.inflate(getActivity(), R.layout.item_view_all, null);
        TextView getMore = viewAll.findViewById(R.id.get_more);
        getMore.setText(getString(R.string.view_all));
        adapter.addFooterView(viewAll);
        viewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyFavoriteActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Sets the title count and re-applies the current mode; both branches clear all selections, so
     * each reload or delete leaves nothing selected.
     */
    private void updateTitle() {
        topBinding.topBarModuleNameTextView.setText(getString(R.string.my_favorite_, String.valueOf(favoriteCount)));
        // With no favorites, edit mode is forced off, so the bottom delete bar cannot stay open
        // over an empty list.
        if (favoriteCount == 0) {
            editMode = false;
        }
        if (editMode) {
            enterEditMode();
        } else {
            exitEditMode();
        }
    }

    /**
     * Picks the status view from the adapter's item count: content when there is something to
     * show, empty after a good load, error after a failed one.
     */
    private void refreshListState() {
        int visibleCount = adapter != null ? adapter.getItemCount() : 0;
        loading = false;
        // A count of 0 with listLoaded true means the server returned neither favorites nor
        // recommendations.
        if (visibleCount <= 0) {
            if (listLoaded) {
                showEmpty();
            } else {
                showError();
            }
        } else {
            showContent();
        }
        binding.refreshLayout.setRefreshing(false);
        // The cut-price view is hidden in limit mode and when the list is empty; otherwise it is
        // re-shown, because the constructor setup can be undone by an earlier empty load.
        if (limitMode || items.isEmpty()) {
            binding.cutPriceView.setVisibility(View.GONE);
            binding.cutPriceView.hideTips(binding.refreshLayout);
        } else {
            binding.cutPriceView.setVisibility(View.VISIBLE);
            binding.cutPriceView.setCloseUp(binding.refreshLayout);
            binding.cutPriceView.setCutString(R.string.tv_cut_price_far);
        }
    }

    /**
     * Clears selections before switching, so edit mode always starts with nothing selected and the
     * delete button disabled.
     */
    private void enterEditMode() {
        // Runs while editMode still holds the old value; setAllSelected does not read it.
        setAllSelected(false);
        editMode = true;
        adapter.setEditMode(editMode);
        binding.bottomLayout.setVisibility(View.VISIBLE);
        binding.deleteButton.setEnabled(false);
        binding.deleteButton.setText(R.string.delete_title);
        updateEditButton(true);
    }

    /**
     * Clears selections and hides the bottom delete bar; the adapter learns the mode so taps open
     * details again.
     */
    private void exitEditMode() {
        setAllSelected(false);
        editMode = false;
        adapter.setEditMode(editMode);
        binding.bottomLayout.setVisibility(View.GONE);
        updateEditButton(false);
    }

    /**
     * Editing shows the done text with no icon and hides the cart badge; normal mode shows the
     * edit icon with no text. Padding is 12 dp in edit mode and 4 dp otherwise.
     */
    private void updateEditButton(boolean isEdit) {
        Drawable topIcon = AppCompatResources.getDrawable(getContext(), R.drawable.ic_edit_wishlist);
        topIcon.setBounds(0, 0, topIcon.getIntrinsicWidth(), topIcon.getIntrinsicHeight());
        topBinding.topBarRightButton.setCompoundDrawablesRelative(null, null, isEdit ? null : topIcon, null);
        topBinding.topBarRightButton.setText(isEdit ? getText(R.string.text_done_fini) : "");
        topBinding.cartBadge.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        int padding = DisplayUtil.dpToPx(isEdit ? 12 : 4);
        topBinding.topBarRightButton.setPaddingRelative(padding, padding, padding, padding);
    }

    /**
     * Does nothing when there are no favorites, for example while only recommendations are shown.
     */
    private void onEditToggleClick(View v) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        if (favoriteCount == 0) {
            return;
        }
        if (editMode) {
            exitEditMode();
        } else {
            enterEditMode();
        }
    }

    private void onBackClick(View v) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.onBackPressed();
    }

    private void onCartClick(View v) {
        CartActivity.startWithSource(mContext, "wishlist");
    }

    /**
     * Toggling the checkbox fires onSelectAllChecked, which does the selection work.
     */
    private void onSelectAllClick(View v) {
        Logger.debug("onClick: ");
        binding.selectAllCheckBox.toggle();
    }

    private void onDeleteClick(View v) {
        showBatchDeleteDialog();
    }

    @Override
    protected void onRefresh() {
        binding.refreshLayout.setRefreshing(true);
        loadFavorites();
    }

    /**
     * Runs for clicks and for programmatic setChecked calls; ignoreCheckChange tells a real
     * select-all apart from the sync done in toggleItemSelection.
     */
    private void onSelectAllChecked(CompoundButton buttonView, boolean isChecked) {
        if (ignoreCheckChange) {
            setAllSelected(isChecked);
            ignoreCheckChange = true;
        }
    }

    /**
     * Selects or clears every type-10 item and updates the delete button to match. The checkbox
     * stays the single source of the select-all state.
     */
    private void setAllSelected(boolean selected) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        if (favoriteCount == 0) {
            return;
        }
        // When the checkbox disagrees, setting it fires onSelectAllChecked, which calls back into
        // this method. On that call the states match and the loop runs, so the items are changed
        // only once.
        if (binding.selectAllCheckBox.isChecked() != selected) {
            binding.selectAllCheckBox.setChecked(selected);
            return;
        }
        // Headers and recommended goods (other types) are skipped.
        for (MultiItem item : items) {
            if (item.type == 10) {
                ((FavoriteGoods) item.value).setIsSelected(selected);
            }
        }
        adapter.notifyDataSetChanged();
        // A full select reports favoriteCount as the number selected, without counting.
        updateDeleteButton(selected ? favoriteCount : 0);
    }

    @SuppressLint("SetTextI18n")
    private void updateDeleteButton(int selectedCount) {
        // Example: 3 selected shows the delete_title text followed by (3) and enables the button;
        // 0 restores the plain text and disables it.
        if (selectedCount > 0) {
            binding.deleteButton.setEnabled(true);
            binding.deleteButton.setText(getString(R.string.delete_title) + "(" + selectedCount + ")");
        } else {
            binding.deleteButton.setEnabled(false);
            binding.deleteButton.setText(R.string.delete_title);
        }
    }

    /**
     * Counts selected favorites among items only; overflow items cannot be selected.
     */
    private int countSelected() {
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == 10 && ((FavoriteGoods) items.get(i).value).isSelected()) {
                count++;
            }
        }
        Logger.debug("待删除总数:" + count);
        return count;
    }

    /**
     * Sends one delete request for every selected favorite and remembers them in selectedItems, so
     * onDeleteResult can remove them from the list.
     */
    private void deleteSelected() {
        try {
            int waitingForDeleteCount = countSelected();
            // With nothing selected, the user is told to choose first and no request is sent.
            if (waitingForDeleteCount <= 0) {
                ToastHelper.showShortResource(R.string.tips_choose_your_favorite_first);
                return;
            } else if (!UserSessionHelper.isLoggedIn()) {
                return;
            }
            showLoading();
            // Replaces any earlier delete's items, so removeDeletedItem removes only this batch.
            selectedItems.clear();
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).type == 10) {
                    MultiItem item = items.get(i);
                    if (((FavoriteGoods) item.value).isSelected()) {
                        ids.append(((FavoriteGoods) item.value).getGoodsId()).append(",");
                        selectedItems.add(item);
                    }
                }
            }
            // At least one id was appended, so this always cuts one trailing comma: "a1,b2,"
            // becomes "a1,b2".
            ids.delete(ids.length() - 1, ids.length());
            accountViewModel.requestFavorite(ids.toString(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-item delete used by the long-press dialog and by DelFavoriteEvent. Non-favorite
     * values are ignored, and selectedItems is reset to just this item.
     */
    private void deleteItem(MultiItem item) {
        Object value = item.value;
        if (value instanceof FavoriteGoods) {
            FavoriteGoods goods = (FavoriteGoods) value;
            selectedItems.clear();
            selectedItems.add(item);
            accountViewModel.requestFavorite(goods.getGoodsId(), false);
            // Removal tracking is skipped while the fragment is stopped, for example when the
            // event comes while another screen is in front.
            if (!stopped) {
                trackRemove(goods);
            }
        }
    }

    /**
     * Applies a confirmed delete locally, without a reload: removes selectedItems, promotes at
     * most one overflow item, and lowers favoriteCount by the number removed.
     */
    private void removeDeletedItem() {
        cacheDirty = true;
        items.removeAll(selectedItems);

        // Exactly one overflow item is promoted per call, however many were deleted. Example in
        // limit mode with 12: deleting 1 leaves 7, the promoted item makes 8, overflow drops to 3,
        // and favoriteCount becomes 11.
        if (!overflowItems.isEmpty()) {
            MultiItem nextItem = overflowItems.get(0);
            FavoriteGoods goods = (FavoriteGoods) nextItem.value;
            items.add(nextItem);
            overflowItems.remove(0);

            List<Product> singleList = new ArrayList<>();
            Product product = new Product();
            product.setId(goods.getGoodsId());
            product.setName(goods.getGoodsTitle());
            product.setCategory(goods.getCatName());
            singleList.add(product);
            trackProductList(singleList);
        }

        // updateTitle then shows the new count and clears selection through edit-mode re-entry.
        favoriteCount -= selectedItems.size();
        updateTitle();
        adapter.notifyDataSetChanged();

        if (headerCountText != null) {
            headerCountText.setText(getString(R.string.styles, String.valueOf(favoriteCount)));
        }

        // When the visible list becomes empty, the server is asked again, so recommendations or
        // further favorites can appear.
        if (items.isEmpty()) {
            showLoadingOnRetry();
            loadFavorites();
        }
    }

    /**
     * Single entry point for fetching the list; the result arrives through the wish-list LiveData
     * set up in initObservers.
     */
    private void loadFavorites() {
        // A request is already in flight; refreshListState clears the flag when the result is
        // handled.
        if (loading) {
            return;
        }
        loading = true;
        // Cleared before each request, so a failed parse in this round shows the error view rather
        // than the empty view.
        listLoaded = false;
        accountViewModel.requestMyFavorites(currentPage, pageSize);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMyFavoritesEvent(GetFavoritesEvent event) {
        loadFavorites();
    }

    /**
     * Sticky, so the last currency change is delivered on registration and prices reload in the
     * current currency.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateCurrencyEvent(CurrencyChangedEvent event) {
        loadFavorites();
    }

    /**
     * Deletes the favorite at the posted position without a dialog; positions past the end of
     * items are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelFavoriteEvent(DelFavoriteEvent event) {
        if (event.position < items.size()) {
            deleteRequested = true;
            MultiItem item = items.get(event.position);
            if (item.type == 10) {
                deleteItem(item);
            }
        }
    }

    /**
     * Handles every favorite-request result and hides the loading shown by the confirm handlers.
     */
    private void onDeleteResult(String response) {
        hideLoading();
        // An event-driven delete removes the item whatever the response is, and shows no toast.
        if (deleteRequested) {
            deleteRequested = false;
            removeDeletedItem();
        } else if (TextUtils.isEmpty(response)) {
            ToastHelper.showShortResource(R.string.failed);
        } else {
            ToastHelper.showShortResource(R.string.items_deleted);
            removeDeletedItem();
        }
    }

    /**
     * Favorites (10) and recommended goods (13) take one of the two grid columns; headers and any
     * other type take the full width.
     */
    private int spanSizeFor(GridLayoutManager gridLayoutManager, int viewType, int position) {
        int type = ((MultiItem) adapter.getItem(position)).type;
        if (type == 10 || type == 13) {
            return 1;
        }
        return 2;
    }

    /**
     * In edit mode, tapping a favorite toggles its selection; otherwise it opens the product page
     * with source my_wishlist and reports click and listing events.
     */
    private void onItemClick(int position, View itemView) {
        MultiItem item = (MultiItem) adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (item.type == 10) {
            if (adapter.isEditMode()) {
                toggleItemSelection(position);
                return;
            }
            FavoriteGoods goods = (FavoriteGoods) item.value;
            if (goods != null) {
                ProductDetailActivity.Launcher.startActivityWithSource(getActivity(), goods.getGoodsId(), goods.getGoods_img(), "my_wishlist", itemView);
                trackProductClick(goods);
                trackWishlistAction(true, goods);
            }
            return;
        }
        // Recommended goods open the product page but send no tracking.
        if (item.type == 13) {
            GoodsBean bean = (GoodsBean) item.value;
            ProductDetailActivity.Launcher.startActivityWithSource(getActivity(), bean.getGoodsId(), bean.getGoodsImg(), "my_wishlist", itemView);
        }
    }

    /**
     * Flips one favorite's selection, then syncs the select-all box and the delete button.
     * Example: with 3 favorites, selecting the third makes the count 3, so the box becomes
     * checked.
     */
    private void toggleItemSelection(int position) {
        MultiItem item = (MultiItem) adapter.getItem(position);
        if (item == null || item.type != 10) {
            return;
        }
        FavoriteGoods goods = (FavoriteGoods) item.value;
        if (goods == null) {
            return;
        }
        if (adapter.isEditMode()) {
            goods.setIsSelected(!goods.isSelected());
            adapter.notifyItemChanged(position);
            int selectedCount = countSelected();
            // Turned off around setChecked, so the checkbox listener does not run setAllSelected
            // and undo the single toggle.
            ignoreCheckChange = false;
            binding.selectAllCheckBox.setChecked(selectedCount == favoriteCount);
            ignoreCheckChange = true;
            updateDeleteButton(selectedCount);
        }
    }

    /**
     * Long-press shows a confirmation only for favorites; headers and recommended goods are
     * ignored.
     */
    private void showDeleteItemDialog(int position) {
        MultiItem item = (MultiItem) adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (item.type != 10) {
            return;
        }
        FavoriteGoods goods = (FavoriteGoods) item.value;
        if (goods == null) {
            return;
        }
        CommonDialog dialog = new CommonDialog();
        dialog.setTitleRes(R.string.delete_title)
                .setMessage(R.string.wish_only_one_delete)
                .setDialogCancelable(false)
                .setShowNegativeButton(true)
                .setShowCloseButton(false)
                .setPositiveButton(R.string.common_txt_delete, v -> onConfirmDeleteItem(dialog, item, v))
                .setNegativeButton(R.string.common_txt_cancel, v -> cancelDeleteItem(dialog, v))
                .show(getChildFragmentManager(), "del");
    }

    /**
     * Shows loading before the request; onDeleteResult hides it when the result arrives.
     */
    private void onConfirmDeleteItem(CommonDialog dialog, MultiItem item, View v) {
        dialog.dismiss();
        showLoading();
        deleteItem(item);
    }

    private static void cancelDeleteItem(CommonDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * The batch dialog cannot be dismissed by tapping outside; only delete or cancel close it.
     */
    private void showBatchDeleteDialog() {
        CommonDialog dialog = new CommonDialog();
        dialog.setTitleRes(R.string.delete_title)
                .setMessage(R.string.confirm_delete_wish)
                .setDialogCancelable(false)
                .setShowNegativeButton(true)
                .setShowCloseButton(false)
                .setPositiveButton(R.string.common_txt_delete, v -> onConfirmDeleteSelected(dialog, v))
                .setNegativeButton(R.string.common_txt_cancel, v -> dismissDeleteDialog(dialog, v))
                .show(getChildFragmentManager(), "del");
    }

    private void onConfirmDeleteSelected(CommonDialog dialog, View v) {
        dialog.dismiss();
        deleteSelected();
    }

    private static void dismissDeleteDialog(CommonDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Opens MainActivity with the home tab chosen through the nav_id extra.
     */
    private void onEmptyGoHomeClick(View v) {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("nav_id", R.id.nav_home);
        mContext.startActivity(intent);
    }

    /**
     * Empty lists are not reported, for example a load that found only recommendations.
     */
    private void trackProductList(List<Product> products) {
        if (products.size() > 0) {
            AnalyticsTracker.getInstance().trackImpressions(mContext, mContext.getString(R.string.screen_name_all_favorite), products);
        }
    }

    /**
     * The click is always reported at position 1, whatever the item's place in the grid.
     */
    private void trackProductClick(FavoriteGoods goods) {
        Product product = new Product();
        product.setId(goods.getGoodsId());
        product.setName(goods.getGoodsTitle());
        product.setCategory(goods.getCatName());
        // Fixed at 1 for every click.
        product.setPosition(1);
        String listName = getString(R.string.screen_name_all_favorite);
        AnalyticsTracker.getInstance().trackProductClick(getContext(), listName, product);
    }

    /**
     * Sends a listing event when isListing is true; otherwise sends an impression for one
     * FavoriteGoods. Both are skipped when items is empty.
     */
    private void trackWishlistAction(boolean isListing, Object object) {
        if (CollectionUtils.isNotEmpty(items)) {
            if (isListing) {
                TrackingEvents.trackProductListing("my_wishlist", object);
            } else {
                TrackingEvents.trackProductImpressions("my_wishlist", Arrays.asList((FavoriteGoods) object));
            }
        }
    }

    /**
     * A removal is reported through trackProductImpressions with a one-item list.
     */
    private void trackRemove(FavoriteGoods goods) {
        List<FavoriteGoods> removed = Arrays.asList(goods);
        TrackingEvents.trackProductImpressions("my_wishlist", removed);
    }

    /**
     * Reports each favorite's exposure once per fragment instance; other item types and errors
     * while reading the item are skipped.
     */
    private void onItemExposed(int position) {
        try {
            MultiItem item = (MultiItem) adapter.getItem(position);
            if (item == null) {
                return;
            }
            if (item.type != 10) {
                return;
            }
            FavoriteGoods goods = (FavoriteGoods) item.value;
            // The id is recorded only after reporting, so a failure in the tracking call does not
            // mark the item as reported.
            if (!reportedGoodsIds.contains(goods.getGoodsId())) {
                trackWishlistAction(false, goods);
                reportedGoodsIds.add(goods.getGoodsId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears stopped so deletes made while visible are tracked again.
     */
    @Override
    public void onResume() {
        super.onResume();
        stopped = false;
    }

    /**
     * Marks the fragment as not visible, which turns off removal tracking in deleteItem.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    public void showError() {
        binding.statusView.showError();
    }

    public void showLoadingOnRetry() {
        binding.statusView.showLoading();
    }

    @Override
    public void showContent() {
        binding.statusView.showContent();
    }

    @Override
    public void showEmpty() {
        binding.statusView.showEmpty();
    }

    /**
     * Unregisters from the event bus before the view goes, posts a favorites-changed event if
     * anything was removed here, and releases the cart controller.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusManager.getInstance().unregister(this);
        // Other screens are told only when a delete was applied locally; plain browsing or
        // refreshing posts nothing.
        if (cacheDirty) {
            EventBusManager.getInstance().postFavoritesChanged();
        }
        if (favoriteHelper != null) {
            favoriteHelper.release();
            favoriteHelper = null;
        }
    }

    /**
     * Releases and unregisters again for paths where onDestroyView did not run first;
     * favoriteHelper was set to null, so it is released at most once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (favoriteHelper != null) {
            favoriteHelper.release();
            favoriteHelper = null;
        }
        EventBusManager.getInstance().unregister(this);
    }

}
