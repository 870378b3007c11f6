/*
 * Shows the signed-in user's favourite goods as a two-column grid that supports pull-to-refresh,
 * paging, multi-select deletion and adding a goods item to the cart from its card. A list load
 * runs from loadFavorites through the repository callback into handleFavoritesResponse, and every
 * path ends in updateListState. updateListState clears the shared requesting guard and sets the
 * empty, loading and paging views. Tapping a card's cart button goes from loadGoodsDetail to
 * loadGoodsAttributes to handleGoodsDetail, which fills the add-to-cart bottom sheet; a confirmed
 * quantity then calls addToCart. Goods whose attributes were chosen are recorded in
 * exposedPositions and reported in one batch on stop or before the list is replaced.
 */
package com.valvato.app.rosegal.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adhoc.adhocsdk.AdhocTracker;
import com.valvato.app.rosegal.R;
import com.valvato.app.rosegal.RosegalApplication;
import com.valvato.app.rosegal.adapters.FavoriteAdapter;
import com.valvato.app.rosegal.adapters.ItemClickHost;
import com.valvato.app.rosegal.api.observer.ApiObserver;
import com.valvato.app.rosegal.base.bean.AfBtsParamsBean;
import com.valvato.app.rosegal.dialogs.GuideReviewDialogNew;
import com.valvato.app.rosegal.entitys.FavoriteGoods;
import com.valvato.app.rosegal.entitys.GoodsBean;
import com.valvato.app.rosegal.entitys.GoodsSameList;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.http.ResponseCallback;
import com.valvato.app.rosegal.ui.activitys.GoodsDetailActivity;
import com.valvato.app.rosegal.ui.activitys.MainActivity;
import com.valvato.app.rosegal.ui.fragments.BackHandleFragment;
import com.valvato.app.rosegal.util.AfTracker;
import com.valvato.app.rosegal.util.ApiManager;
import com.valvato.app.rosegal.util.BannerRepository;
import com.valvato.app.rosegal.util.EventTracker;
import com.valvato.app.rosegal.util.ImageFileHelper;
import com.valvato.app.rosegal.util.LocaleUtils;
import app.utils.LogUtil;
import com.valvato.app.rosegal.util.NetworkUtil2;
import com.valvato.app.rosegal.util.RequestManager;
import com.valvato.app.rosegal.util.SharedPrefsUtil;
import com.valvato.app.rosegal.util.StringHelper;
import com.valvato.app.rosegal.util.event.UploadTracker;
import com.valvato.app.rosegal.util.event.UserEvents;
import com.valvato.app.rosegal.view.AddCartBottomSheet;
import com.valvato.app.rosegal.view.CutPriceView;
import com.valvato.app.rosegal.view.RecyclerView.LoadMoreRecyclerView;
import com.valvato.app.rosegal.view.goods.GoodsAttrListener;
import com.valvato.app.rosegal.view.sku.SKULayout;
import com.google.android.gms.analytics.ecommerce.Product;
import com.fenvatec.library.Header;
import com.fenvatec.library.util.EmptyCheckUtils;
import com.valvato.app.rosegal.util.StringUtils;
import com.fenvatec.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFavoriteFragment extends BackHandleFragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Request code for the goods detail screen; a RESULT_OK reply under this code makes
     * onActivityResult press back on the host activity.
     */
    private final int requestCode = 1001;

    private ImageView topBarLeftImage;
    private TextView topBarRightButton;
    private TextView moduleNameText;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private RelativeLayout loadingLayout;
    private LinearLayout emptyLayout;
    private TextView emptyTipsText;
    private Button deleteButton;

    private FavoriteAdapter adapter;

    /**
     * Backing list for selection counts, the delete request and the title count; it is replaced on
     * a fresh load and extended on an append.
     */
    private List<FavoriteGoods> favoriteGoodsList = new ArrayList<>();
    /**
     * Edit-mode flag; handleFavoritesResponse reapplies it after each load, and an empty result
     * forces it to false.
     */
    private boolean editMode;

    /**
     * Keeps the review guide dialog to one showing per fragment instance, however many responses
     * ask for it.
     */
    private boolean guideShown;
    /**
     * Guard against overlapping list requests: set in loadFavorites and cleared only in
     * updateListState.
     */
    private boolean requesting;
    /**
     * False while a list request is in flight and true only after a response parsed fully;
     * updateListState uses it to tell an empty result apart from a load that never finished.
     */
    private boolean dataLoaded;
    private String currencyName;
    /**
     * Server offset of the first item to fetch; it starts at 1 and each load-more adds pageSize,
     * giving 1, 1001, 2001 and so on.
     */
    private int pageOffset = 1;
    private final int pageSize = 1000;
    /**
     * Number of full pages that favoriteGoodsList holds, computed as size divided by pageSize with
     * integer division, so 1500 items give 1.
     */
    private int fullPageCount = 0;

    private ConstraintLayout deleteBottomLayout;
    //对购物车操作
    private AddCartBottomSheet addCartSheet;
    /**
     * Id of the goods shown in the add-to-cart sheet; it is switched when the SKU picker matches a
     * different variant, and addToCart posts it.
     */
    private String selectedGoodsId;
    private GoodsBean selectedGoods;
    private String catPath;
    private CheckBox selectAllCheckBox;
    private String userId;
    /**
     * When this is false, the select-all listener consumes the next check change without touching
     * the items and sets it back to true; handleItemClick uses this to uncheck the box while
     * keeping the other selections.
     */
    private boolean suppressCheckEvent = true;
    /**
     * Maps adapter position to whether that goods item has been reported yet; false means it is
     * waiting for the next trackExposedGoods batch.
     */
    private Map<Integer, Boolean> exposedPositions = new HashMap<>();
    private TextView selectAllText;

    /**
     * Any favourites change posted on the event bus triggers a full reload from the first page,
     * and the handler runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMyFavoritesEvent(UserEvents.FavoriteChangedEvent event) {
        refreshFavorites();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_favorite;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        UploadTracker.getInstance().cancel();
        UploadTracker.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        dismissAddCartSheet();
        addCartSheet = null;
        super.onDestroyView();
    }

    @Override
    public void initData() {
        super.initData();
        // Both values are read from shared preferences with fallbacks "USD" and "0"; userId is
        // later sent with the goods attributes request.
        currencyName = (String) SharedPrefsUtil.get("group_setting", "prefs_ratename", "USD");
        userId = (String) SharedPrefsUtil.get("group_user", "user_id", "0");
        AnalyticsTracker.getInstance().trackScreenView(context,
                getResources().getString(R.string.screen_name_all_favorite), null);
        UploadTracker.getInstance().register(this);
    }

    @Override
    public void initView(View view, Bundle bundle) {
        topBarLeftImage = (ImageView) findView(R.id.top_bar_left_image_view);
        topBarRightButton = (TextView) findView(R.id.top_bar_right_button);
        moduleNameText = (TextView) findView(R.id.top_bar_module_name_text_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        recyclerView = (LoadMoreRecyclerView) findView(R.id.load_more_recycler_view);
        loadingLayout = (RelativeLayout) findView(R.id.loading_data_layout);
        emptyLayout = (LinearLayout) findView(R.id.empty_data_layout);
        emptyTipsText = (TextView) findView(R.id.empty_data_tips_text_view);
        deleteBottomLayout = (ConstraintLayout) findView(R.id.delete_my_favorite_bottom_layout);
        deleteButton = (Button) findView(R.id.delete_my_favorite_button);
        selectAllCheckBox = (CheckBox) findView(R.id.cb_select_all_wish);
        selectAllText = (TextView) findView(R.id.tv_select_all);
        cutPriceView = (CutPriceView) findView(R.id.v_cut_price);
        // The price-drop banner is tied to the refresh layout, which is the view
        // handleFavoritesResponse passes when showing or hiding it.
        cutPriceView.setCloseUp(swipeRefreshLayout);
        cutPriceView.setCutString(R.string.tv_cut_price_far);
    }

    @Override
    public void setupView(View view, Bundle bundle) {
        moduleNameText.setText(R.string.my_favorite);
        topBarRightButton.setText(R.string.edit_address);
        configureTopBar();
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.status_bar_color));
        adapter = new FavoriteAdapter(context);
        recyclerView.setAutoLoadMoreEnable(true);
        // Two columns, so an adapter index that is even sits in the first column and an odd one in
        // the second.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                // Each cell gets the full gap above and below, the full gap on its outer edge and
                // half the gap on the inner edge, so two neighbours add up to one full gap.
                // Example: at 3x density the space is 36 px, a left cell gets 36 on the left and
                // 18 on the right, and a right cell gets 18 and 36, leaving 36 px between them.
                int space = ImageFileHelper.dpToPx(12.0f);
                int index = parent.getChildAdapterPosition(view);
                outRect.top = space;
                outRect.bottom = space;
                // In right-to-left layouts the first column is drawn on the right, so odd indices
                // take the wide left margin instead of even ones.
                if ((index % 2 == 0 && !LocaleUtils.isRtl()) || (index % 2 != 0 && LocaleUtils.isRtl())) {
                    outRect.left = space;
                    outRect.right = space / 2;
                } else {
                    outRect.left = space / 2;
                    outRect.right = space;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Starts with the spinner shown and the empty view hidden until the first response reaches
        // updateListState.
        setEmptyAndLoading(false, true);
        loadFavorites(false);
    }

    @Override
    public void initListener() {
        topBarRightButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        topBarLeftImage.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFavorites();
            }
        });
        adapter.setOnItemClickListener(new ItemClickHost.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                handleItemClick(position);
            }
        });
        adapter.setOnCartClickListener(new FavoriteAdapter.OnCartClickListener() {
            @Override
            public void onCartClick(View v, int position) {
                onCartButtonClicked(position);
            }
        });
        adapter.setGoodsAttrListener(new GoodsAttrListener() {
            @Override
            public void onAttributeSelected(int position) {
                // Only a position's first attribute choice is recorded as unreported; a position
                // already present, reported or not, is left alone, so each item is reported at
                // most once per loaded list.
                try {
                    if (!exposedPositions.containsKey(position)) {
                        exposedPositions.put(position, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setOnRecycleViewLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Moves to the next page window before loading with append set, for example from 1
                // to 1001.
                pageOffset = pageOffset + pageSize;
                loadFavorites(true);
            }
        });
        //全选按钮的事件：
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setAllSelected runs only when the flag is true; a false flag absorbs this single
                // event so a programmatic uncheck does not clear every item.
                if (!suppressCheckEvent) {
                    suppressCheckEvent = true;
                } else {
                    setAllSelected(isChecked);
                }
            }
        });
        selectAllText.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen opened by openGoodsDetail uses this request code; on RESULT_OK
        // the host activity is sent back as well, which closes this screen too.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }

    private void configureTopBar() {
        moduleNameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // for main
        if (getActivity() instanceof MainActivity) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) topBarLeftImage.getLayoutParams();
            layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.x30));
            topBarLeftImage.setLayoutParams(layoutParams);
            topBarLeftImage.setPaddingRelative(0, 0, 0, 0);
            topBarLeftImage.setImageResource(R.drawable.icon_top_more);
            topBarLeftImage.setBackgroundResource(0);
            ConstraintLayout.LayoutParams moduleLayoutParams = (ConstraintLayout.LayoutParams) moduleNameText.getLayoutParams();
            moduleLayoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.x44));
            moduleNameText.setLayoutParams(moduleLayoutParams);
        }
    }

    private void handleItemClick(int position) {
        // A null item means the position no longer maps to data, so the click is ignored.
        FavoriteGoods goods = adapter.getItem(position);
        if (goods == null) {
            return;
        }
        if (adapter.isEditMode()) {
            goods.setIsSelected(!goods.isSelected());
            adapter.notifyDataSetChanged();
            refreshDeleteButton();
            //判断是否全部选中了，如果是当前选中了并且全部列表都选中了，那么就将全选按钮置为选中，否则不管怎么样都要设置为未选中
            boolean allSelected = true;
            // Every item is compared with the clicked item's new state, so allSelected is true
            // only when the whole list agrees with it.
            for (FavoriteGoods dataBean : adapter.getDataList()) {
                if (dataBean.isSelected() != goods.isSelected()) {
                    allSelected = false;
                }
            }
            // Checking the box fires the listener, which calls setAllSelected(true); every item is
            // already selected at that point, so this just re-marks them and refreshes the delete
            // button.
            if (allSelected && goods.isSelected()) {
                selectAllCheckBox.setChecked(true);
            } else if (selectAllCheckBox.isChecked()) {
                suppressCheckEvent = false;
                selectAllCheckBox.setChecked(false);
            }
        } else {
            //无网时，点击后无反应
            if (!NetworkUtil2.isNetworkAvailable(context)) return;
            // Opens the detail screen and then sends a product-click hit; the position field
            // carries the current pageOffset, not the tapped index.
            String goodsId = goods.getGoodsId();
            openGoodsDetail(goodsId);
            Product product = new Product();
            product.setId(goodsId);
            product.setName(goods.getGoodsTitle());
            product.setCategory(goods.getCatName());
            product.setPosition(pageOffset);
            AnalyticsTracker.getInstance().trackProductClick(context, context.getString(R.string.screen_name_all_favorite), product);
        }
    }

    //加入购物车图标点击
    private void onCartButtonClicked(int position) {
        AdhocTracker.track("click_favorites_cart", 1);
        // The item at the position is assumed to exist here, unlike in handleItemClick, which
        // checks for null.
        final String goodsId = adapter.getItem(position).getGoodsId();
        // Dropping the old sheet reference makes showAddCartSheet build a new sheet for the next
        // goods item without dismissing the old one.
        if (selectedGoods != null) {
            addCartSheet = null;
        }
        selectedGoodsId = goodsId;
        selectedGoods = new GoodsBean();
        selectedGoods.setGoodsId(selectedGoodsId);
        // loadGoodsDetail sets selectedGoods back to null before its request, so this placeholder
        // only lasts until that request starts.
        loadGoodsDetail(selectedGoodsId);
    }

    private void refreshFavorites() {
        // Shows the pull-to-refresh spinner even when the refresh is triggered by an event, and
        // updateListState hides it again.
        swipeRefreshLayout.setRefreshing(true);
        pageOffset = 1;
        loadFavorites(false);
    }

    private void loadFavorites(final boolean append) {
        //正在请求中时重复请求
        if (requesting) return;
        // If a request is already running, a second call is dropped, so a refresh during a
        // load-more is lost rather than queued.
        requesting = true;
        // Clearing this makes an empty list shown during the request read as not yet loaded, with
        // a refreshable empty view.
        dataLoaded = false;
        // A fresh load keeps the backing list until the response replaces it, matching the data
        // the adapter keeps showing.
        try {
            // The page is requested at the current offset; both callbacks end in updateListState,
            // either directly or through handleFavoritesResponse.
            BannerRepository.getInstance().getFavorites(context, pageOffset, pageSize, new ResponseCallback() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // On failure the old items stay in the adapter; only the spinners and the
                    // empty view are updated.
                    hideLoading();
                    updateListState();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    handleFavoritesResponse(responseString, append);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            updateListState();
        }
    }

    private CutPriceView cutPriceView;

    @SuppressLint("SetTextI18n")
    private void handleFavoritesResponse(String responseString, boolean append) {
        // A response that arrives after the fragment is no longer active is dropped before any
        // view is touched.
        if (!isActive) return;
        //先上报已曝光的商品，再重新记录曝光位置
        trackExposedGoods();
        // Positions refer to the list being replaced, so they are reported first and then cleared
        // before the new data arrives.
        exposedPositions.clear();
        boolean showPopup = false;
        boolean showPriceReduceTips = false;
        try {
            hideLoading();
            JSONObject root = new JSONObject(responseString);
            // Both flags default to false when missing, and they are read before the list so the
            // finally block can act on them even if parsing fails later.
            showPopup = root.optBoolean("show_popup", false);
            showPriceReduceTips = root.optBoolean("show_price_reduce_tips", false);
            JSONArray array = root.optJSONArray("list");
            ArrayList<FavoriteGoods> tmpList = new ArrayList<>();
            List<Product> trackList = new ArrayList<>();
            // A missing "list" array yields an empty page, which on a fresh load clears the grid.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                FavoriteGoods goods = new FavoriteGoods(object);
                tmpList.add(goods);
                Product product = new Product();
                product.setId(goods.getGoodsId());
                product.setName(goods.getGoodsTitle());
                product.setCategory(goods.getCatName());
                product.setPosition(pageOffset);
                trackList.add(product);
            }
            if (trackList.size() > 0) {
                AnalyticsTracker.getInstance().trackProductImpressions(context,
                        context.getString(R.string.screen_name_all_favorite), trackList);
            }
            // An append keeps the current selections and data; a fresh load replaces both the
            // backing list and the adapter data with the new page.
            if (append) {
                favoriteGoodsList.addAll(tmpList);
                adapter.addData(tmpList);
            } else {
                favoriteGoodsList = tmpList;
                adapter.setData(tmpList);
            }
            //显示收藏夹的数量：
            if (favoriteGoodsList.size() >= 1) {
                // The title shows the total held so far, for example "(1500)" after two pages of
                // 1000 and 500.
                moduleNameText.setText(context.getString(R.string.my_favorite) + "(" + favoriteGoodsList.size() + ")");
            } else {
                // An empty list cannot stay in edit mode, so the flag is cleared and exitEditMode
                // below hides the delete bar.
                editMode = false;
                moduleNameText.setText(R.string.my_favorite);
            }

            // Both branches call setAllSelected(false), so every load clears all selections and
            // the delete count.
            if (editMode) {
                enterEditMode();
            } else {
                exitEditMode();
            }

            adapter.notifyDataSetChanged();
            dataLoaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // fullPageCount is the number of full pages the list holds. This runs
            // in finally, so a response that fails to parse still reaches updateListState and
            // releases the request guard.
            if (favoriteGoodsList != null) {
                fullPageCount = favoriteGoodsList.size() / pageSize;
            }
            updateListState();
            // The guide dialog and the price-drop banner are decided in finally, so they follow
            // the response flags even when parsing stops part way.
            if (showPopup && !guideShown) {
                guideShown = true;
                new GuideReviewDialogNew().showDialog(getFragmentManager(), "guide");
            }
            if (showPriceReduceTips) {
                cutPriceView.show(swipeRefreshLayout);
            } else {
                cutPriceView.hide(swipeRefreshLayout);
            }
        }
    }

    private void updateListState() {
        // More pages are reported only while the page at pageOffset was full.
        // Offsets start at 1 and step by 1000. Example: after one full page of 1000 items,
        // fullPageCount is 1 and pageOffset is 1, so hasMoreData is true.
        boolean hasMoreData = pageOffset - 1 < fullPageCount * pageSize;
        // Item count comes from the adapter rather than favoriteGoodsList; a null adapter counts
        // as empty.
        int itemCount = adapter != null ? adapter.getItemCount() : 0;
        requesting = false;
        // An empty result that did load disables pull-to-refresh and says no data was found, while
        // an empty view after a failed or unfinished load keeps refresh on and asks the user to
        // refresh.
        if (itemCount <= 0) {
            if (dataLoaded) {
                //禁用下拉刷新
                swipeRefreshLayout.setEnabled(false);
                emptyTipsText.setText(R.string.no_data_found);
            } else {
                //可以下拉刷新
                swipeRefreshLayout.setEnabled(true);
                emptyTipsText.setText(R.string.list_is_empty_please_refresh);
            }
        } else {
            swipeRefreshLayout.setEnabled(true);
        }
        // The grid is hidden only for a confirmed empty result; after a failure it stays visible
        // behind the empty view.
        recyclerView.setVisibility(itemCount <= 0 && dataLoaded ? View.GONE : View.VISIBLE);
        // Always hides the loading layout, and shows the empty layout whenever the adapter has no
        // items.
        setEmptyAndLoading(itemCount <= 0, false);
        swipeRefreshLayout.setRefreshing(false);
        // Example: after a first page of 999 items fullPageCount is 0, so 0 < 0 is false and
        // load-more is switched off.
        recyclerView.setLoadMoreFinish(hasMoreData);
    }

    private void setEmptyAndLoading(boolean emptyVisible, boolean loadingVisible) {
        // Each flag maps only to VISIBLE or GONE, never INVISIBLE.
        emptyLayout.setVisibility(emptyVisible ? View.VISIBLE : View.GONE);
        loadingLayout.setVisibility(loadingVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_left_image_view:
                // Inside the main activity the left icon opens the side menu; elsewhere it goes
                // back, unless the activity is already finishing.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).openSideMenu();
                } else if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.top_bar_right_button:
                // Edit mode cannot be entered while there are no favourites.
                if (EmptyCheckUtils.isEmpty(favoriteGoodsList)) {
                    break;
                }
                if (editMode) {
                    exitEditMode();
                } else {
                    enterEditMode();
                }
                break;
            case R.id.delete_my_favorite_button:
                showDeleteConfirm();
                break;
            case R.id.tv_select_all:
                LogUtil.d("MyFavoriteFragment", "onClick: ");
                // Toggling the checkbox fires its change listener, so the text label behaves
                // exactly like tapping the box.
                selectAllCheckBox.toggle();
                break;
            default:
                break;
        }
    }

    private void setAllSelected(boolean isChecked) {
        // With no favourites the call does nothing, and the checkbox keeps its state.
        if (EmptyCheckUtils.isEmpty(favoriteGoodsList)) return;
        // If the box disagrees with the request, setting it fires the listener, which calls this
        // method again; the box then agrees and the else branch applies the state, so the items
        // are updated only once.
        if (selectAllCheckBox.isChecked() != isChecked) {
            selectAllCheckBox.setChecked(isChecked);
        } else {
            // Applies the state to favoriteGoodsList, then redraws the grid and recounts the
            // delete button.
            for (FavoriteGoods item : favoriteGoodsList) {
                item.setIsSelected(isChecked);
            }
            adapter.notifyDataSetChanged();
            refreshDeleteButton();
        }
    }

    private void enterEditMode() {
        // Clears every selection first, so each entry into edit mode starts with nothing selected
        // and the delete button disabled.
        setAllSelected(false);
        editMode = true;
        adapter.setEditMode(true);
        deleteBottomLayout.setVisibility(View.VISIBLE);
        topBarRightButton.setText(R.string.text_done_fini);
        // The button stays disabled until refreshDeleteButton sees at least one selected item.
        deleteButton.setEnabled(false);
        deleteButton.setText(R.string.delete_title);
    }

    private void exitEditMode() {
        setAllSelected(false);
        editMode = false;
        adapter.setEditMode(false);
        deleteBottomLayout.setVisibility(View.GONE);
        topBarRightButton.setText(R.string.edit_address);
    }

    private void showDeleteConfirm() {
        // Nothing is deleted until the positive button is pressed; the negative button only
        // dismisses the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.delete_title).setMessage(R.string.confirm_delete_wish)
                .setPositiveButton(R.string.delete_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteSelectedFavorites();
                    }
                }).setNegativeButton(R.string.filter_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    //删除收藏夹
    private void deleteSelectedFavorites() {
        LogUtil.d("MyFavoriteFragment", ">>>>>>>>>>>>>>删除收藏夹<<<<<<<<<<<<<<<<<");
        try {
            // An empty selection shows a hint and sends nothing, and no network also returns
            // without any message.
            int selectNums = countSelected();
            LogUtil.d("MyFavoriteFragment", "待删除收藏夹总数：" + selectNums);
            if (selectNums <= 0) {
                ToastUtil.show(R.string.tips_choose_your_favorite_first);
                return;
            }
            if (!NetworkUtil2.isNetworkAvailable(context)) return;
            showLoading();
            StringBuilder builder = new StringBuilder();
            // Selected ids are joined with commas and the trailing comma is trimmed, so ids 12 and
            // 34 become "12,34"; at least one item is selected here, so the builder is never empty
            // when trimmed.
            for (FavoriteGoods good : favoriteGoodsList) {
                if (good.isSelected()) {
                    builder.append(good.getGoodsId());
                    builder.append(",");
                }
            }
            //去掉最后一个逗号
            builder.delete(builder.length() - 1, builder.length());
            //设置网络请求

            BannerRepository.getInstance().deleteFavorites(builder.toString(), false, new ApiObserver<String>() {
                @Override
                public void onNext(String object) {
                    hideLoading();
                    ToastUtil.show(R.string.items_deleted);
                    // After a delete the list reloads from the first page, and UploadTracker
                    // refreshes the favourites count shown elsewhere.
                    pageOffset = 1;
                    loadFavorites(false);
                    UploadTracker.getInstance().refreshFavoriteCount();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    hideLoading();
                    ToastUtil.show(R.string.failed);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    private void refreshDeleteButton() {
        // The button is enabled only for a positive count and shows it in brackets, for example
        // "(3)".
        int numbers = countSelected();
        if (numbers > 0) {
            deleteButton.setEnabled(true);
            deleteButton.setText(context.getString(R.string.delete_title) + "(" + numbers + ")");
        } else {
            deleteButton.setEnabled(false);
            deleteButton.setText(R.string.delete_title);
        }
    }

    //统计待删除数量
    private int countSelected() {
        int numbers = 0;
        // Counts over favoriteGoodsList, the same list deleteSelectedFavorites walks to build the
        // id string.
        for (int i = 0; i < favoriteGoodsList.size(); i++) {
            if (favoriteGoodsList.get(i).isSelected()) {
                numbers++;
            }
        }
        LogUtil.d("MyFavoriteFragment", "待删除总数:" + numbers);
        return numbers;
    }

    /**
     * Attribute name to chosen value for the goods in the sheet; insertion order follows the
     * server's same_goods_list, and addToCart is refused while any value is null or empty.
     */
    private Map<String, String> skuAttributes;
    /**
     * Starts at 0 and becomes 1 after the first SKU selection change; it is never set back, and it
     * is passed to the product view and add-to-cart trackers.
     */
    private int attrSelectState;
    /**
     * Quantity chosen in the sheet; handleGoodsDetail resets it to 1 whenever a new goods item is
     * shown.
     */
    private int quantity = 1;
    /**
     * Guard so only one goods detail request runs at a time; further calls return at once while it
     * is set.
     */
    private boolean fetchingGoods = false;

    private void createAddCartSheet() {
        // The sheet reports SKU changes through skuSelectListener and a confirmed quantity through
        // the listener set below.
        addCartSheet = new AddCartBottomSheet(requireActivity(), 2, skuSelectListener);
        addCartSheet.setOnQuantitySelectListener(new AddCartBottomSheet.OnQuantitySelectListener() {
            @Override
            public void onQuantitySelected(int quantity) {
                // The quantity is accepted only when every attribute has a non-empty value; a null
                // map also counts as incomplete.
                if (skuAttributes == null || skuAttributes.containsValue("") || skuAttributes.containsValue(null)) {
                    ToastUtil.show(R.string.select_another_attribute);
                    return;
                }
                MyFavoriteFragment.this.quantity = quantity;
                addToCart();
            }
        });
    }

    private SKULayout.OnSkuSelectListener skuSelectListener = new SKULayout.OnSkuSelectListener() {
        @Override
        public void onSelectionChanged(Map<String, String> map, boolean isFullySelected) {
            // Replaces the attribute map with the picker's map on every change, whether or not the
            // selection is complete.
            attrSelectState = 1;
            skuAttributes = map;
        }

        @Override
        public void onGoodsMatched(String id) {
            // A match with a different goods id reloads detail and attributes for that variant, so
            // the sheet and the add-to-cart id follow the chosen SKU.
            if (!TextUtils.equals(id, selectedGoodsId)) {
                selectedGoodsId = id;
                showLoading();
                loadGoodsDetail(selectedGoodsId);
            }
        }
    };

    private void loadGoodsDetail(String goodsId) {
        // Returns at once while a detail request is in flight, and with no network the guard is
        // released and nothing is requested.
        if (fetchingGoods) return;
        fetchingGoods = true;
        if (!NetworkUtil2.isNetworkAvailable(getActivity())) {
            fetchingGoods = false;
            return;
        }
        // Cleared here so a failed request leaves no stale goods for tracking; trackAddToCart
        // skips its work while it is null.
        selectedGoods = null;
        showLoading();
        try {
            RequestManager.getInstance().requestGoodsDetail(getActivity(), goodsId, new ResponseCallback() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    hideLoading();
                    ToastUtil.show(R.string.request_timeout_str);
                    fetchingGoods = false;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        // Only the first parsed goods is used; an empty list leaves selectedGoods
                        // null, so the next line throws, and the catch hides the loading view and
                        // shows the timeout toast.
                        List<GoodsBean> goodsBeanList = GoodsBean.arrayGoodsBeanFromData(responseString, true);
                        if (goodsBeanList != null && goodsBeanList.size() > 0) {
                            selectedGoods = goodsBeanList.get(0);
                        }
                        loadGoodsAttributes(selectedGoods.getGoodsId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideLoading();
                        ToastUtil.show(R.string.request_timeout_str);
                    } finally {
                        // The guard is released once the attributes request has been started, not
                        // when it finishes.
                        fetchingGoods = false;
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            hideLoading();
            fetchingGoods = false;
        }
    }

    private void loadGoodsAttributes(String goodsId) {
        try {
            // The attributes request carries the user id read in initData, and its response is
            // what fills the add-to-cart sheet.
            RequestManager.getInstance().requestGoodsAttributes(getActivity(), goodsId, userId, new ResponseCallback() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    onDetailError();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // An empty success body is ignored, so no sheet appears.
                    if (!StringHelper.isEmpty(responseString)) {
                        handleGoodsDetail(responseString);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseSameGoodsAttributes(JSONObject detailObject) {
        if (detailObject == null) return;
        JSONArray array = detailObject.optJSONArray("same_goods_list");
        // A fresh map is built on every call, so attributes from a previous goods item never carry
        // over; each entry maps an attribute name to its currently selected value.
        skuAttributes = new LinkedHashMap<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                GoodsSameList sameList = new GoodsSameList(jsonObject);
                skuAttributes.put(sameList.getName(), sameList.getSelectName());
            }
        }
    }

    private void handleGoodsDetail(String responseString) {
        // Quantity is reset before parsing, so a new sheet always starts at 1.
        quantity = 1;
        try {
            hideLoading();
            LogUtil.d("MyFavoriteFragment", "获取商品信息， response:" + responseString);
            JSONObject root = new JSONObject(responseString);
            JSONObject detailObject = root;
            // The same response object serves as both attribute source and sheet data; attributes
            // are parsed before the sheet is shown, so addToCart sees the server's current
            // selection.
            parseSameGoodsAttributes(detailObject);
            showAddCartSheet(detailObject);
            // Stock count and category path are read after the sheet is bound; cat_path is reused
            // by the add-to-cart tracker.
            selectedGoods.setGoodsNumber(detailObject.optInt("goods_number"));
            catPath = detailObject.optString("cat_path");
            // Sends a product view hit tagged with the wishlist as its source, plus a view_item
            // event for the goods.
            AfTracker.getInstance().trackProductView(getActivity(), selectedGoods.getGoodsSn(), selectedGoods.getShopPrice() + "", "my_wishlist", catPath, attrSelectState, null);
            EventTracker.with(getActivity())
                    .itemId(selectedGoods.getGoodsId())
                    .category(selectedGoods.getCatName())
                    .event("view_item")
                    .send();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            hideLoading();
        }
    }

    private void onDetailError() {
        // A failed attributes request only hides the loading view; no toast is shown.
        hideLoading();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    private void showAddCartSheet(JSONObject data) {
        // A sheet is built lazily and kept for later cart taps, unless onCartButtonClicked or
        // onDestroyView drops it.
        if (addCartSheet == null) {
            createAddCartSheet();
        }
        addCartSheet.bind(data);
        if (!addCartSheet.isShowing()) {
            addCartSheet.show();
        }
    }

    private void dismissAddCartSheet() {
        // Dismisses only a sheet that exists and is showing.
        if (addCartSheet != null && addCartSheet.isShowing()) {
            addCartSheet.dismiss();
        }
    }

    private void addToCart() {
        // Returns silently with no network or an empty goods id, before the loading view is shown.
        if (!NetworkUtil2.isNetworkAvailable(context)) return;
        if (TextUtils.isEmpty(selectedGoodsId)) return;
        showLoading();
        ApiManager.getInstance().addToCart(selectedGoodsId, quantity, new ApiObserver<String>() {
            @Override
            public void onNext(String object) {
                hideLoading();
                if (StringUtils.isEmpty(object)) return;
                try {
                    JSONObject root = new JSONObject(object);
                    String status = root.optString("status");
                    // Status "0" means success; any other status shows the server's "msg" text as
                    // a toast.
                    if ("0".equals(status)) {
                        JSONObject data = root.optJSONObject("data");
                        // The session id and cart count are stored, and the count is pushed to
                        // UploadTracker so other screens see the new cart total.
                        SharedPrefsUtil.put("prefs_session_id", data.optString("session_id"));
                        int cartCount = data.optInt("cart_num", 0);
                        SharedPrefsUtil.put("group_user", "user_cart_count", cartCount);
                        UploadTracker.getInstance().updateCartCount(cartCount);
                        // The sheet is reset on success so its selection starts over the next time
                        // it is shown.
                        if (addCartSheet != null) {
                            addCartSheet.reset();
                        }
                        ToastUtil.show(R.string.add_bag_status_success);
                        //发送渠道数据
                        trackAddToCart();
                    } else {
                        ToastUtil.show(root.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();
            }
        });
    }

    private void openGoodsDetail(String goodsId) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        // The detail screen gets the goods id and the wishlist as its source, and is started for a
        // result under requestCode so a RESULT_OK reply closes this screen too.
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("af_inner_mediasource", "my_wishlist");
        startActivityForResult(intent, requestCode);
    }


    private void trackAddToCart() {
        // Nothing is tracked once selectedGoods is null, for example while a new detail request is
        // running.
        if (selectedGoods == null) return;
        GoodsBean goodsBean = selectedGoods;
        trackAddCartEvent(goodsBean.getGoodsId(), goodsBean.getGoodsTitle(), goodsBean.getCatName(), goodsBean.getShopPrice(), quantity);
        AfTracker.getInstance().trackAddToCart(getContext(), selectedGoods.getGoodsSn(), selectedGoods.getShopPrice() + "", "my_wishlist", catPath, attrSelectState, null);
        // The event value is unit price times quantity, so a price of 12.5 with quantity 2 reports
        // 25.0.
        EventTracker.with(getActivity())
                .quantity(quantity)
                .category(selectedGoods.getCatName())
                .itemName(selectedGoods.getGoodsTitle())
                .itemId(selectedGoods.getGoodsId())
                .itemSku(selectedGoods.getGoodsSn())
                .price(selectedGoods.getShopPrice())
                .userId(RosegalApplication.getInstance().getUserId())
                .value(selectedGoods.getShopPrice() * quantity)
                .event("add_to_cart")
                .send();
    }

    private void trackAddCartEvent(String goodsId, String goodsTitle, String catName, double shopPrice, int quantity) {
        // Sends an ecommerce product-detail hit under the "favorite" screen with price and
        // quantity; any failure here is only printed, so cart success is never affected.
        try {
            Product product = new Product();
            product.setId(goodsId);
            product.setName(goodsTitle);
            product.setCategory(catName);
            product.setPrice(shopPrice);
            product.setQuantity(quantity);
            AnalyticsTracker.getInstance().trackProductDetail(context, "favorite", product);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        trackExposedGoods();
    }

    private void trackExposedGoods() {
        try {
            // Entries whose value is false are batched into comma-joined goods SNs and prices in
            // the same order, then every entry is marked true so it is sent only once.
            Set<Map.Entry<Integer, Boolean>> entrySet = exposedPositions.entrySet();
            StringBuilder goodsSn = new StringBuilder();
            StringBuilder prices = new StringBuilder();
            for (Map.Entry<Integer, Boolean> entry : entrySet) {
                if (!entry.getValue()) {
                    FavoriteGoods favoriteGoods = adapter.getItem(entry.getKey());
                    goodsSn.append(favoriteGoods.getGoods_sn() + ",");
                    prices.append(favoriteGoods.getShopPrice() + ",");

                }
                // Reported entries stay in the map; the containsKey check in the attribute
                // listener then keeps them from being queued again.
                entry.setValue(true);
            }
            // The trailing comma is trimmed from both strings, so two goods give "a,b" and
            // "p1,p2"; nothing is sent when no entry was pending.
            if (goodsSn.length() > 0) {
                String goodsSn_s = goodsSn.substring(0, goodsSn.toString().length() - 1);
                String goodsPrice = prices.substring(0, prices.toString().length() - 1);
                AfTracker.getInstance().trackExposure((Context) getActivity(), "my_wishlist", goodsSn_s, goodsPrice, (AfBtsParamsBean) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
