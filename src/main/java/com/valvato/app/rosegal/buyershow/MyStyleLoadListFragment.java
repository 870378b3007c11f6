/*
 * Shows one tab of a user's buyer-show posts or likes in a two-column staggered grid and pages
 * through them from the server. The bundle must be set before use: getListType and
 * getItemTitleText read the tab, user flag and user id from it, and initData needs tabBean to have
 * been filled by one of them. initData sets up the adapter, the empty-state text and the button,
 * then requests the first page. Scrolling to load more requests later pages through reloadData.
 * The inherited requesting flag, page and initialPage are shared between reloadData and
 * notifyDataChanged, which clears the flag and updates the empty, loading and load-more state
 * after every attempt.
 */
package com.valvato.app.rosegal.buyershow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapter.BuyerShowGalleryAdapter;
import http.HttpHeader;
import app.network.ResponseCallback;

import com.valvato.app.rosegal.adapters.layoutmanager.WrapStaggeredGridLayoutManager;
import com.valvato.app.rosegal.entitys.SaleTabBean;
import com.valvato.app.rosegal.entitys.buyershow.BuyerShowDetailBean;
import com.valvato.app.rosegal.entitys.enums.BuyerShowListType;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.util.CommunityRequest;
import app.utils.LogUtil;
import com.valvato.app.rosegal.util.NetworkUtils;
import app.utils.StringUtil;
import com.valvato.app.rosegal.view.RecyclerView.LoadMoreRecyclerView;
import com.rosegal.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import decoration.SpaceItemDecoration;

public class MyStyleLoadListFragment extends BuyerShowBaseFragment {
    private LoadMoreRecyclerView recyclerView;
    private RelativeLayout loadingLayout;
    private LinearLayout emptyLayout;
    private TextView emptyTextView;
    private TextView button;
    /**
     * Defaults to true and is overwritten from IS_MY_STYLE in getListType.
     */
    private boolean isMyStyle = true;
    /**
     * Filled from the bundle's TAB_BEAN by getItemTitleText or getListType.
     */
    private SaleTabBean tabBean;
    protected Bundle mBundle;

    @Override
    protected void notifyDataChanged() {
        // initialPage holds the server's page_count, so page 2 of 3 gives true and page 3 of 3
        // gives false. A missing page_count reads as 0, which gives false.
        boolean hasMore = page < initialPage;
        // The empty layout shows when there is no adapter or it holds no data; the loading layout
        // is always hidden here.
        updateLayoutState(adapter != null ? adapter.getDataCount() <= 0 : true, false);
        // 是否要禁止加载更多
        requesting = false;
        recyclerView.setLoadMoreFinish(hasMore);
    }

    @Override
    protected void reloadData(final boolean isLoadMore) {
        // When offline, the empty state is shown only if nothing is listed yet. requesting is left
        // untouched, so a later call can still start.
        if (!NetworkUtils.isNetworkAvailable(hostContext)) {
            if (adapter.getItemCount() == 0) {
                notifyDataChanged();
            }
            return;
        }
        // Drops overlapping calls, for example a load-more fired while the first page is still
        // loading.
        if (requesting) {
            return;
        }
        requesting = true;
        try {
            // A refresh requests the current value of page, and a load-more requests page + 1.
            CommunityRequest.getInstance().requestBuyerShowList(hostContext, tabBean.getValue(), isLoadMore ? page + 1 : page, userId, new ResponseCallback() {
                @Override
                public void onError(int statusCode, HttpHeader[] headers, String responseString, Throwable error) {
                    dismissProgressDialog();
                    notifyDataChanged();
                }

                @Override
                public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                    try {
                        dismissProgressDialog();
                        JSONObject object = new JSONObject(response);
                        String dataString = object.optString("data");
                        // page_count is stored before parsing, so it is updated even when the list
                        // comes back empty or fails to parse.
                        initialPage = object.optInt("page_count");
                        if (isLoadMore) {
                            page++;
                        }
                        List<BuyerShowDetailBean> buyerShowDetailBeans = BuyerShowDetailBean.arrayBuyerShowDetailBeanFromDataNew(dataString);
                        // An empty result leaves the current items as they are, even on a refresh.
                        if (buyerShowDetailBeans != null && buyerShowDetailBeans.size() > 0) {
                            if (isLoadMore) {
                                adapter.appendItems(buyerShowDetailBeans);
                            } else {
                                adapter.setItems(buyerShowDetailBeans);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on every success path, including a parse exception, so requesting
                        // is cleared and the layout is updated.
                        notifyDataChanged();
                    }
                }
            });
        } catch (JSONException e) {
            // If the request call itself throws, the dialog is dismissed and the state reset as on
            // a failed response.
            e.printStackTrace();
            dismissProgressDialog();
            notifyDataChanged();
        }
    }

    /**
     * The two layouts are set independently, so both can be hidden at once.
     */
    public void updateLayoutState(boolean isEmpty, boolean isLoading) {
        emptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        loadingLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle bundle) {
        this.mBundle = bundle;
    }

    public void setActionCallback(ActionCallback callback) {
    }

    @Override
    public void setListeners() {
        recyclerView.setOnRecycleViewLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page is requested; the page number advances only when it is received.
                reloadData(true);
            }
        });
        button.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the likes tab inside MyStyleActivity the button closes that screen; on any
                // other tab it opens NewReviewSelectGoodsActivity.
                if ("like".equals(tabBean.getValue())) {
                    if (getActivity() instanceof MyStyleActivity) {
                        getActivity().finish();
                    }
                } else {
                    Intent intent = new Intent(getActivity(), NewReviewSelectGoodsActivity.class);
                    MyStyleLoadListFragment.this.startActivity(intent);
                }

            }
        });
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        recyclerView = (LoadMoreRecyclerView) findView(R.id.my_style_recycler_view);
        loadingLayout = (RelativeLayout) findView(R.id.loading_data_layout);
        emptyLayout = (LinearLayout) findView(R.id.empty_data_layout);
        button = (TextView) findView(R.id.tv_button);
        emptyTextView = (TextView) findView(R.id.tv_empty);
    }

    @Override
    @Keep
    public String getItemTitleText() {
        if (getBundle() != null) {
            tabBean = getBundle().getParcelable("TAB_BEAN");
            if (tabBean != null) {
                return tabBean.getName();
            }
        }
        return this.getClass().getSimpleName();
    }

    @Override
    public void initData(View rootView, Bundle savedInstanceState) {
        super.initData(rootView, savedInstanceState);
        // A bundle restored from the "aaa" key replaces the current one, but only after
        // super.initData has run.
        if (savedInstanceState != null) {
            setBundle(savedInstanceState.getBundle("aaa"));
        }
        // Rewards are shown for other users' lists and for the likes tab, so only the user's own
        // posts tab gives false.
        adapter.setShowReward(!isMyStyle || "like".equals(tabBean.getValue()));
        recyclerView.setAutoLoadMoreEnable(true);
        recyclerView.setLayoutManager(new WrapStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.x24), true));
        recyclerView.setAdapter(adapter);
        // The four combinations of tab and owner each choose an empty message. Only the user's own
        // lists show the button, with text that depends on the tab.
        if ("like".equals(tabBean.getValue())) {
            if (isMyStyle) {
                button.setVisibility(View.VISIBLE);
                button.setText(getResources().getString(R.string.my_likes_empty_btn));
                emptyTextView.setText(getResources().getString(R.string.my_likes_empty));
            } else {
                button.setVisibility(View.GONE);
                emptyTextView.setText(getResources().getString(R.string.my_likes_empty));
            }
        } else {
            if (isMyStyle) {
                button.setVisibility(View.VISIBLE);
                button.setText(getResources().getString(R.string.my_show_empty_btn));
                emptyTextView.setText(getResources().getString(R.string.my_show_empty));
            } else {
                button.setVisibility(View.GONE);
                emptyTextView.setText(getResources().getString(R.string.other_show_empty));
            }
        }
        // Shows loading and hides the empty layout until the first response reaches
        // notifyDataChanged.
        updateLayoutState(false, true);
        reloadData(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_style_list_layout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that initData reads back.
        outState.putBundle("aaa", mBundle);
    }

    @Override
    protected void setupAdapter() {
        // BuyerShowGalleryAdapter is the only adapter type for which updateSelfLikes prepends new
        // likes.
        adapter = new BuyerShowGalleryAdapter(hostContext);
    }

    @Override
    public BuyerShowListType getListType() {
        // Fails with NullPointerException when there is no bundle or no TAB_BEAN. Sets tabBean,
        // isMyStyle and userId as side effects.
        if (getBundle() == null) {
            throw new NullPointerException("mBundle == null");
        }
        tabBean = getBundle().getParcelable("TAB_BEAN");
        isMyStyle = getBundle().getBoolean("IS_MY_STYLE", true);
        userId = getBundle().getString("USER_ID");
        // A missing user id falls back to the signed-in user's id for the user's own lists, and to
        // "0" for other users' lists.
        if(StringUtil.isEmpty(userId)){
            userId = isMyStyle ? UserSessionHelper.getUserId() : "0";
        }
        LogUtil.logInfo("initView>>>isMyStyle:" + isMyStyle+",userId:"+userId);
        if (tabBean == null) {
            throw new NullPointerException("saleTabBean == null");
        }
        // The two flags give four list types: own or other user, likes or shows.
        if (isMyStyle) {
            if ("like".equals(tabBean.getValue())) {
                return BuyerShowListType.TYPE_MY_SELF_LIKES;
            } else {
                return BuyerShowListType.TYPE_MY_SELF_SHOW;
            }
        }
        if ("like".equals(tabBean.getValue())) {
            return BuyerShowListType.TYPE_OTHERS_LIKES;
        }
        return BuyerShowListType.TYPE_OTHERS_SHOW;
    }

    public interface ActionCallback {
    }

}
