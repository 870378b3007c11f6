/*
 * Shows one type of a user's orders as a paged, pull-to-refresh list and turns each order's action
 * buttons into requests, dialogs or screens. A refresh or load-more goes through loadOrders to
 * OrderViewModel. The observer set in observeViewModels passes the result to handleOrderList,
 * which fills the orders list the adapter displays and advances page. Re-payment stores payInfo
 * and payGoods, and onActivityResult hands them to OrderPayHelper. A paid order can open a dialog
 * that cancels it, and the cancel result causes a delayed refresh. initViews must run before
 * refresh, since it creates the view models and pageLoader.
 */
package com.valvato.app.rosegal.order.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.brower.BaseWebViewActivity;
import com.valvato.app.rosegal.buyershow.BeanNoReviewd;
import com.valvato.app.rosegal.buyershow.NewReviewSelectGoodsActivity;
import com.valvato.app.rosegal.dialogs.CommonDialog;
import com.valvato.app.rosegal.dialogs.OrderReceivedDialog;
import com.valvato.app.rosegal.entitys.NetResult;
import com.valvato.app.rosegal.entitys.RgBaseBean;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.mvvm.community.review.beans.MyUnReviewBean;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.mvvm.order.bean.OrderGoodsBean;
import com.valvato.app.rosegal.order.activity.OrderDetailActivity;
import com.valvato.app.rosegal.order.activity.OrderTrackingActivity;
import com.valvato.app.rosegal.order.adapter.OrderListAdapter;
import com.valvato.app.rosegal.order.entitys.OrderListItemBean;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.valvato.app.rosegal.ui.activitys.NewWriteReviewActivity;
import com.valvato.app.rosegal.util.DisplayUtil;
import com.valvato.app.rosegal.util.GroupSettings;
import com.valvato.app.rosegal.util.NetworkUtils;
import com.valvato.app.rosegal.util.RefreshLoadMoreHelper;
import com.valvato.app.rosegal.util.ResourceUtils;
import com.valvato.app.rosegal.viewmodel.OrderViewModel;
import com.valvato.app.rosegal.viewmodel.ReviewViewModel;
import com.rosegal.R;

import app.support.CollectionUtils;
import com.valvato.app.rosegal.util.StringUtils;
import app.support.ToastHelper;

import payment.PayParams;

import app.order.OrderDialogHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.network.crypto.AsyncLoadTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.events.MyOrdersRefreshEvent;
import app.events.EventBusManager;
import app.events.TrackingEvents;

import app.api.ServiceLocator;

import app.recycler.decor.SpacingItemDecoration;

public class OrderListFragment extends RGBaseFragment {

    /**
     * Assigned by OrderListFragment_ViewBinding from the inflated layout and set back to null when
     * it unbinds.
     */
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout   mSwipeView;
    @BindView(R.id.recyclerview)
    RecyclerView         mRecyclerView;

    /**
     * Read from the "order_type" argument in initViews, defaulting to 0, and sent with every order
     * list request.
     */
    private int orderType;
    /**
     * Adapter position of the order whose edit-address dialog was opened last. onActivityResult
     * reads it for request code 4097.
     */
    private int  pendingPosition;
    /**
     * The adapter is built on this same list, so rows are indexed by adapter position, and every
     * change here is followed by a notify call.
     */
    private List<OrderListItemBean.DataBean.ListBean> orders = new ArrayList<>();
    private OrderListAdapter adapter;
    private RefreshLoadMoreHelper pageLoader;
    /**
     * Set just before a list request and cleared when its result arrives, whether null or not, and
     * on detach. While set, loadOrders sends nothing, so pages cannot overlap.
     */
    private boolean loading = false;
    private OrderPayHelper payHelper;
    /**
     * Captured by startPayAgain so onActivityResult can give them to the pay helper when the
     * payment screen returns.
     */
    private PayParams      payInfo;
    private List<OrderGoodsBean> payGoods;
    protected ReviewViewModel reviewViewModel;
    /**
     * Kept so the goods-selection screen can be opened for this order when it has no unreviewed
     * goods.
     */
    private String reviewOrderSn;

    /**
     * Built on the first successful remind and reused for every later remind tip.
     */
    TextView remindTipsView;
    private OrderViewModel orderViewModel;

    /**
     * Always asks for page 1. The answer arrives later through the getMyUnReviewBean observer and
     * handleUnreviewed.
     */
    private void requestUnreviewed(String sn) {
        this.reviewOrderSn = sn;
        int pageNum = 1;
        reviewViewModel.requestMyUnReviewList(sn, pageNum, pageSize);
    }

    /**
     * Sends the order id and the API token as JSON under "m_param" on an io thread and handles the
     * reply on the main thread. A status of 0 counts as success, and any other status shows the
     * server message.
     */
    private void sendRemind(String orderId, final OrderListItemBean.DataBean.ListBean item, final int position) {
        RequestParam param = new RequestParam();
        param.put("m_action", "v3_3.order.send_remind");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", orderId);
            jsonObject.put("api_token", UserSessionHelper.getApiToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        param.putDes("m_param", jsonObject.toString());
        ServiceLocator.getMainService().post(param.createRequestBody())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new AsyncLoadTask<RgBaseBean>() {
                @Override
                public void onNext(RgBaseBean bean) {
                    if (bean.getStatus() == 0) {
                        // If the fragment has no context by the time the reply arrives, the tip is
                        // skipped but the row is still marked.
                        if (context != null) {
                            if (remindTipsView == null) {
                                remindTipsView = new TextView(context);
                                remindTipsView.setTextColor(Color.WHITE);
                                remindTipsView.setText(R.string.order_remind_tips);
                                remindTipsView.setPaddingRelative(getResources().getDimensionPixelOffset(R.dimen.x36),
                                    getResources().getDimensionPixelOffset(R.dimen.x30), getResources()
                                        .getDimensionPixelOffset(R.dimen.x36),
                                    getResources().getDimensionPixelOffset(R.dimen.x30));
                                remindTipsView.setBackgroundResource(R.drawable.shape_order_deliver_tips_bg);
                            }
                            ToastHelper.showView(remindTipsView, Gravity.CENTER, 0);
                        }
                        // Marks the order in place as reminded and redraws only the row clicked.
                        item.setIs_remind(1);
                        adapter.notifyItemChanged(position);
                    } else {
                        ToastHelper.showShort(bean.getMsg());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Every failure shows the same connection message, whatever its cause.
                    ToastHelper.showShortResource(R.string.connection_is_required);
                }
            });
    }

    /**
     * One tracking number per shipping entry, in list order. A null or empty list returns null
     * rather than an empty list, so the tracking screen then gets a null extra.
     */
    private ArrayList<String> collectTrackingNumbers(List<OrderListItemBean.DataBean.ShippingInfo> shippingInfoList) {
        ArrayList<String> trackingNumbers = null;
        if (CollectionUtils.isNotEmpty(shippingInfoList)) {
            trackingNumbers = new ArrayList<String>();
            for (OrderListItemBean.DataBean.ShippingInfo shippingInfo : shippingInfoList) {
                trackingNumbers.add(shippingInfo.getShipping_no());
            }
        }
        return trackingNumbers;
    }

    private void openOrderDetail(OrderListItemBean.DataBean.ListBean item) {
        if (item == null) {
            return;
        }
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("order_id", item.getOrder_id());
        startActivity(intent);
    }

    /**
     * The empty state is chosen first and only on page 1. Example: page 1 with 10 rows clears the
     * list, adds 10 and moves page to 2; an empty page 2 keeps those rows and reports null to
     * pageLoader.
     */
    private void handleOrderList(OrderListItemBean value) {
        loading = false;
        pageLoader.stopRefreshing();
        if (page == 1 && (value == null || value.getData() == null || CollectionUtils.isEmpty(value.getData().getList()))) {
            showEmptyView(R.drawable.upg_empty_order, R.string.orders_empty_tips);
        } else {
            hideEmptyState();
        }
        // By this point loading is cleared and refreshing has stopped, so a null result only
        // updates the empty state.
        if (value == null) {
            return;
        }
        if (value.isSuccess()) {
            adapter.setNowTime(value.getNow_time());
            if (value.getData() == null || CollectionUtils.isEmpty(value.getData().getList())) {
                if (page == 1) {
                    orders.clear();
                    adapter.notifyDataSetChanged();
                }
                pageLoader.finishLoadPage(null);
            } else {
                List<OrderListItemBean.DataBean.ListBean> datas = value.getData().getList();
                try {
                    if (CollectionUtils.isNotEmpty(datas)) {
                        if (page == 1) {
                            orders.clear();
                        }
                        orders.addAll(datas);
                        adapter.notifyDataSetChanged();

                        // page moves forward only when rows were added, so an empty or failed page
                        // is asked for again with the same number.
                        page++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                pageLoader.finishLoadPage(datas);
            }
        } else {
            ToastHelper.showShort(value.getMsg());
        }
    }

    /**
     * Only a successful payment reacts, by offering the invalid-goods dialog for that order; a
     * failed one is ignored here.
     */
    private OrderPayHelper createPayHelper() {
        OrderPayHelper payHelper = new OrderPayHelper(this);
        payHelper.setPayListener(new OrderPayHelper.OrderPayListener() {
            @Override
            public void onPayResult(String orderSn, boolean success) {
                if (success) {
                    showInvalidGoodsDialog(orderSn);
                }
            }
        });
        return payHelper;
    }

    /**
     * The type stored under "order_type" is read back in initViews.
     */
    public static OrderListFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("order_type", type);

        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only the help icon is handled, and its message is the view's tag, so that tag must be set.
     */
    private void onChildClick(BaseQuickAdapter adapter, View view, int pos) {
        int id = view.getId();
        if (id == R.id.iv_help) {
            showHelpDialog(view.getTag().toString());
        }
    }

    /**
     * With at least one unreviewed item, the first one opens the write-review screen. Otherwise
     * the goods-selection screen opens for reviewOrderSn.
     */
    private void handleUnreviewed(MyUnReviewBean bean) {
        if (bean != null && bean.getData() != null && CollectionUtils.isNotEmpty(bean.getData().getUnreview_list())) {
            openReviewPage(bean.getData().getUnreview_list().get(0));
        } else {
            openReviewPage(null);
        }
    }

    /**
     * A null bean is treated as a network failure: loading is cleared so a later refresh can
     * request again.
     */
    private void handleOrderListResult(OrderListItemBean bean) {
        if (bean == null) {
            loading = false;
            ToastHelper.showShortResource(R.string.connection_is_required);
        } else {
            handleOrderList(bean);
        }
    }

    private static void dismissOnOk(CommonDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The loading indicator shown here is dismissed by the cancel-response observer in
     * observeViewModels.
     */
    private void cancelOrderFromDialog(CommonDialog dialog, String orderSn, View view) {
        dialog.dismiss();
        showLoading();
        orderViewModel.cancelOrder(orderSn);
    }

    private static void dismissOnGotIt(CommonDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * All observers are tied to this fragment's lifecycle, so results stop arriving once it is
     * destroyed.
     */
    private void observeViewModels() {
        reviewViewModel.getMyUnReviewBean().observe(this, value -> handleUnreviewed(value));

        orderViewModel.getCancelOrderResponse().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String json) {
                dismissLoading();
                // A blank reply only dismisses loading, with no message.
                if (StringUtils.isBlank(json)) {
                    return;
                }
                try {
                    String result = new JSONObject(json).optString("result");
                    if (StringUtils.isBlank(result)) {
                        return;
                    }
                    // "ok" in any letter case counts as success and reloads from page 1 after 1000
                    // ms. Any other result text is shown to the user as is.
                    if ("ok".equals(result.toLowerCase())) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refresh();
                            }
                        }, 1000);
                    } else {
                        ToastHelper.showShort(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        orderViewModel.getOrderListResponse().observe(this, value -> handleOrderListResult(value));
    }

    /**
     * Without a network, or while a request is already in flight, the swipe indicator is stopped
     * instead so it does not keep spinning.
     */
    private void loadOrders() {
        if (NetworkUtils.isNetworkAvailable(context) && !loading) {
            loading = true;
            orderViewModel.requestOrderList(page, pageSize, orderType);
        } else {
            pageLoader.stopRefreshing();
        }
    }

    @Override
    protected SwipeRefreshLayout.OnRefreshListener createRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        };
    }

    /**
     * Resetting page to 1 makes handleOrderList replace the list rather than append. The view
     * model and pageLoader must already exist.
     */
    @Override
    protected void refresh() {
        page = 1;
        if (payHelper == null) {
            payHelper = createPayHelper();
        }
        loadOrders();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        orderType = getArguments().getInt("order_type", 0);
        reviewViewModel = ViewModelProviders.of(this).get(ReviewViewModel.class);
        orderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);

        AnalyticsTracker.getInstance().sendScreenView(context, getResources().getString(R.string.screen_name_my_orders), null); // GA

        // Unregistered in onDetach; refresh events arrive in onRefreshMyOrdersEvent.
        EventBusManager.getInstance().register(this);

        mRecyclerView.setLayoutManager(new WrapLinearLayoutManager(context));
        adapter = new OrderListAdapter(orders);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(DisplayUtil.dpToPx(10)));

        pageLoader = new RefreshLoadMoreHelper(mRecyclerView, adapter, mSwipeView);
        pageLoader.initRefresh(context, new RefreshLoadMoreHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        pageLoader.setLoadMoreCallback(new RefreshLoadMoreHelper.LoadMoreCallback() {
            @Override
            public void onLoadMore() {
                loadOrders();
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                OrderListItemBean.DataBean.ListBean mListBean = null;

                // The adapter shares the orders list, so pos indexes it directly.
                mListBean = orders.get(pos);
                if (mListBean == null) {
                    return;
                }
                openOrderDetail(mListBean);
            }
        });
        adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int pos) {
                onChildClick(adapter, view, pos);
            }
        });
        // The button's label is compared with localized string resources in turn, and the first
        // match decides the action. A label matching none does nothing.
        adapter.setButtonClickListener(new OrderListAdapter.ButtonClickListener() {
            @Override
            public void onButtonClick(int position, View view, String button) {
                OrderListItemBean.DataBean.ListBean item = orders.get(position);
                if (item == null || TextUtils.isEmpty(button)) {
                    return;
                }
                if (ResourceUtils.getStringById(R.string.btn_pay_now).equals(button)) {
                    startPayAgain(item);
                } else if (ResourceUtils.getStringById(R.string.btn_buy_again).equals(button)) {
                    OrderDialogHelper.getInstance().requestBuyAgainGoods(OrderListFragment.this, item.getOrder_sn());
                } else if (ResourceUtils.getStringById(R.string.print_boleto).equals(button)) {
                    Intent it = new Intent(context, BaseWebViewActivity.class);
                    it.putExtra("WEB_VIEW_URL", item.getBoleto_url());
                    startActivity(it);
                } else if (ResourceUtils.getStringById(R.string.text_review).equals(button)) {
                    requestUnreviewed(item.getOrder_sn());
                } else if (ResourceUtils.getStringById(R.string.text_track_order).equals(button)) {
                    Intent it = new Intent(context, OrderTrackingActivity.class);
                    it.putStringArrayListExtra("track_list", collectTrackingNumbers(item.getShip_no_arr()));
                    it.putExtra("order_sn", item.getOrder_sn());
                    startActivity(it);
                } else if (ResourceUtils.getStringById(R.string.order_remind).equals(button)) {
                    sendRemind(item.getOrder_id(), item, position);
                } else if (ResourceUtils.getStringById(R.string.order_reminder_btn).equals(button)) {
                    // order_status is parsed as an integer. Status 3 picks the second title and
                    // any other number the first; a non-numeric status throws
                    // NumberFormatException.
                    int titleId =
                        (Integer.parseInt(item.getOrder_status()) == 3) ? R.string.order_reminder_dialog_title2
                            : R.string.order_reminder_dialog_title1;
                    TrackingEvents.trackOrder(item.getOrder_sn());
                    showReminderDialog(titleId);
                } else if (ResourceUtils.getStringById(R.string.order_edit_address).equals(button)) {
                    // Remembered so that a RESULT_OK for request 4097 updates this row.
                    pendingPosition = position;
                    OrderDialogHelper.getInstance().showEditAddressDialog(OrderListFragment.this, item.getOrder_sn(),
                        item.getAddress_info());
                } else if (ResourceUtils.getStringById(R.string.order_confirm_received).equals(button)) {
                    showReceivedDialog(item.getOrder_id());
                }
            }
        });

        observeViewModels();
    }

    /**
     * A null mData means there are no unreviewed goods, so the order's goods list opens using
     * reviewOrderSn.
     */
    private void openReviewPage(BeanNoReviewd mData) {
        Intent it = null;
        if (mData != null) {
            it = new Intent(context, NewWriteReviewActivity.class);
            it.putExtra("goods_id", mData.getGoods_id());
            it.putExtra("goods_img_url", mData.getGoods_img());
        } else {
            it = new Intent(getActivity(), NewReviewSelectGoodsActivity.class);
            it.putExtra("order_sn", reviewOrderSn);
        }
        startActivity(it);
    }

    /**
     * The dialog cannot be cancelled and closes only through its OK or close button.
     */
    private void showHelpDialog(String message) {
        final CommonDialog dialog = new CommonDialog();
        dialog.setDialogCancelable(false).setShowCloseButton(true).setMessage(message)
            .setPositiveButton(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            }).show(getFragmentManager(), "help");
    }

    /**
     * Asks for the day a shipped order arrived (order_complete); once the shop has taken it, the orders reload.
     */
    private void showReceivedDialog(String orderId) {
        Bundle args = new Bundle();
        args.putString("order_id", orderId);
        final OrderReceivedDialog dialog = new OrderReceivedDialog();
        dialog.setArguments(args);
        dialog.setListener(new OrderReceivedDialog.OnReceivedListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(NetResult<Object> netResult) {
                if (netResult.isSuccess()) {
                    dialog.dismissAllowingStateLoss();
                    EventBusManager.getInstance().postOrdersRefresh();
                } else {
                    // On failure the dialog stays open and shows the server message.
                    ToastHelper.showShort(netResult.getMsg());
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(Throwable e) {
                ToastHelper.showShortResource(R.string.connection_is_required);
            }
        });
        dialog.show(getChildFragmentManager(), "received");
    }

    private void showReminderDialog(int titleId) {
        final CommonDialog dialog = new CommonDialog();
        dialog.setTitle(titleId).setShowCloseButton(true).setPositiveButton(R.string.order_reminder_dialog_gotit,
            view -> dismissOnGotIt(dialog, view));
        dialog.show(getFragmentManager(), "reminder");
    }

    private void startPayAgain(OrderListItemBean.DataBean.ListBean item) {
        payInfo = new PayParams();
        payInfo.setOrderId(item.getOrder_id());
        payInfo.setOrderSn(item.getOrder_sn());
        payInfo.setShippingFee(item.getShipping_fee());
        // The quotient is rounded half up to two decimal places, as the order detail does: "100.0"
        // / "6.5" gives 15.38. A rate of zero throws ArithmeticException.
        BigDecimal amount =
            new BigDecimal(String.valueOf(item.getOrder_amount())).divide(new BigDecimal(String.valueOf(item.getOrder_rate())), 2,
                BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);
        payInfo.setOrderAmount(amount);

        // Stored with payInfo because the payment result comes back later through
        // onActivityResult.
        payGoods = item.getOrder_goods();
        if (payHelper == null) {
            payHelper = createPayHelper();
        }
        payHelper.startPlaceOrder(item.getPay_url(), item.getOrder_sn(), item.getOrder_id(), 1);
        GroupSettings.queryDefault("payAgainSource", 4);
    }

    /**
     * Only request 4097 with RESULT_OK clears the row's change flag. Every other result, including
     * 4097 cancelled, goes to the pay helper with the stored goods and order info, which stay null
     * if no re-payment was started.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4097 && resultCode == Activity.RESULT_OK) {
            OrderListItemBean.DataBean.ListBean item = adapter.getData().get(pendingPosition);
            item.setIs_show_change(0);
            adapter.notifyItemChanged(pendingPosition);
        } else {
            if (payHelper == null) {
                payHelper = createPayHelper();
            }
            payHelper.setGoodsList(payGoods);
            payHelper.setOrderInfo(payInfo);
            payHelper.onActivityResult(requestCode, resultCode, data, false);
        }
    }

    /**
     * Clearing loading keeps a request left unanswered from blocking loads after the fragment is
     * attached again.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        loading = false;
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * Runs on the main thread and reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMyOrdersEvent(final MyOrdersRefreshEvent event) {
        refresh();
    }

    /**
     * OK only closes the dialog. Cancel order goes through cancelOrderFromDialog, whose result
     * reaches the cancel observer and its delayed refresh.
     */
    public void showInvalidGoodsDialog(String orderSn) {
        final CommonDialog dialog = new CommonDialog();
        dialog.setDialogCancelable(false).setCanceledOnTouchOutside(true).setShowCloseButton(true).setTitle(R.string.order_goods_invalid_tips)
            .setButtonColor(ContextCompat.getColor(context, R.color.color_666666)).setPositiveButton(R.string.ok, view -> dismissOnOk(dialog, view))
            .setNegativeButton(R.string.dialog_cancel_order, view -> cancelOrderFromDialog(dialog, orderSn, view))
            .show(getChildFragmentManager(), "goods");
    }
}
