/*
 * Shows shipment tracking for an order that may ship as several packages, each with its own
 * tracking number. The tracking numbers and order number come from the host activity's intent; a
 * three-column package grid appears only when there are two or more numbers, and picking one loads
 * that package. Each load posts an encrypted request, then on the main thread fills the shipment
 * date, the underlined reference number, the carrier name, a goods strip and the tracking event
 * list from the JSON reply. initData uses the adapters that initView builds, so initView must run
 * first. currentTrackNo links the package chosen, the reply's reference line and the copy button.
 */
package com.valvato.app.rosegal.order.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fz.okhttp.params.OkRequestParams;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapGridLayoutManager;
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.brower.BaseWebViewActivity;
import com.valvato.app.rosegal.entitys.GoodsBean;
import com.valvato.app.rosegal.entitys.TrackValueBean;
import com.valvato.app.rosegal.order.adapter.OrderTrackingListAdapter;
import com.valvato.app.rosegal.order.adapter.TrackingPackageAdapter;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.view.HorizontalGoodsItemLayout;
import com.valvato.app.rosegal.view.ListDividerDecoration;
import com.rosegal.R;

import app.support.CollectionUtils;
import app.support.NumberUtils;
import com.valvato.app.rosegal.util.StringUtils;
import app.support.ToastHelper;

import app.api.ApiClient;
import app.network.crypto.AsyncLoadTask;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderTrackingFragment extends RGBaseFragment {
    @BindView(R.id.rv_packages)
    RecyclerView mRvPackages;

    @BindView(R.id.rv_tracking)
    RecyclerView mRvTracking;

    @BindView(R.id.tv_date)
    TextView mTvDate;

    @BindView(R.id.tv_number)
    TextView mTvNumber;

    @BindView(R.id.tv_shipping_name)
    TextView mTvShippingName;

    @BindView(R.id.ll_goods_list)
    LinearLayout llGoodsList;

    /**
     * Tracking events from the latest reply. It stays null until a reply arrives and goes back to
     * null when a reply has no list; it is handed to the adapter as is.
     */
    private List<TrackValueBean> trackValues;
    /**
     * Tracking numbers from the intent extra "track_list"; their indexes match the package grid
     * positions.
     */
    private List<String> trackNumbers;
    private List<GoodsBean> goodsList;
    private TrackingPackageAdapter packageAdapter;
    private OrderTrackingListAdapter trackingAdapter;

    private String orderSn;
    /**
     * Number of the package whose details are shown or being loaded. It is read when the reply
     * arrives and when the copy button is pressed.
     */
    private String currentTrackNo;
    /**
     * Taken from the latest reply. It is null before any reply and empty when the key is missing,
     * and in both cases tapping the number does nothing.
     */
    private String shipUrl;
    private String currencySign;
    /**
     * Not reassigned in this class, so the goods layout always receives 1.0 with the reply's
     * currency sign.
     */
    private double currencyRate = 1.0;

    /**
     * One handler serves both views. The copy button copies the current package number, and
     * tapping the number opens the reply's ship_url in a web view titled with the tracking string.
     */
    @OnClick({R.id.btn_copy_sn, R.id.tv_number})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_copy_sn:
                copyToClipboard(currentTrackNo);
                break;
            case R.id.tv_number:
                if (!TextUtils.isEmpty(shipUrl)) {
                    Intent intent = new Intent(activity, BaseWebViewActivity.class);
                    intent.putExtra("WEB_VIEW_TITLE", getResources().getString(R.string.text_tracking));
                    intent.putExtra("WEB_VIEW_URL", shipUrl);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Copies the number through CommonUtils, then confirms it with a toast.
     */
    private void copyToClipboard(String trackNo) {
        CommonUtils.copyText(activity, trackNo);
        ToastHelper.show(R.string.tips_copy_text_clipboard);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tracking;
    }

    @Override
    protected void initData() {
        Intent intent = activity.getIntent();
        if (intent != null) {
            trackNumbers = intent.getStringArrayListExtra("track_list");
            orderSn = intent.getStringExtra("order_sn");
        }
        // The list is null when the extra is absent. An empty or missing list shows the empty view
        // and sends no request.
        if (CollectionUtils.isEmpty(trackNumbers)) {
            showEmptyView(0, R.string.track_empty);
        } else {
            showContentView();
            refreshPackageList();
            // The first package is loaded by default.
            currentTrackNo = trackNumbers.get(0);
            requestTracking(orderSn, currentTrackNo);
            // A single tracking number hides the grid, so there is nothing to choose. With 3
            // numbers it is shown.
            mRvPackages.setVisibility((CollectionUtils.isNotEmpty(trackNumbers) && trackNumbers.size() > 1) ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initPackageList();
        initTrackingList();
    }

    private void initPackageList() {
        // Three packages per row. The decoration below gives each item a 12dp top gap and no side
        // or bottom gap.
        mRvPackages.setLayoutManager(new WrapGridLayoutManager(activity, 3));
        // trackNumbers may not be read yet at this point; refreshPackageList hands the list to the
        // adapter once initData has read it.
        packageAdapter = new TrackingPackageAdapter(trackNumbers);
        mRvPackages.setAdapter(packageAdapter);

        packageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //点击已选中的不做处理
                if (position == packageAdapter.getSelectedPosition()) {
                    return;
                }
                // The selection moves before the request, and currentTrackNo is updated so the
                // reply's reference line and the copy button use the new package.
                packageAdapter.setSelectedPosition(position);
                currentTrackNo = trackNumbers.get(position);
                requestTracking(orderSn, currentTrackNo);
            }
        });

        mRvPackages.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(0, CommonUtils.dp2px(12.0F), 0, 0);
            }
        });
    }

    private void initTrackingList() {
        mRvTracking.setLayoutManager(new WrapLinearLayoutManager(activity));
        trackingAdapter = new OrderTrackingListAdapter(trackValues);
        mRvTracking.setAdapter(trackingAdapter);
        mRvTracking.addItemDecoration(new ListDividerDecoration());
    }

    /**
     * Swaps in whatever trackValues now holds, including null after a reply without events.
     */
    private void updateTrackingList() {
        trackingAdapter.setNewData(trackValues);
    }


    private void refreshPackageList() {
        packageAdapter.setNewData(trackNumbers);
    }

    /**
     * Sends action "get_tracking" to user.php with m_param DES-encrypted as that script takes it, e.g.
     * {"trackno":"...","order_sn":"..."}.
     */
    private void requestTracking(String ordersn, String trackingno) {
        // Only the action name travels in plain form; the tracking and order numbers go in the
        // DES-protected m_param.
        RequestParam requestParams = new RequestParam();
        requestParams.put("m_action", "get_tracking");
        JSONObject obj = new JSONObject();
        try {
            obj.put("trackno", trackingno);
            obj.put("order_sn", ordersn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.putDes("m_param", obj.toString());
        // The dialog is dismissed in onComplete.
        showLoadingDialog();
        // The request runs on the io scheduler and the result is delivered on the main thread,
        // because onNext writes to views.
        ApiClient.getUserApi()
                .getTrackingInfo(requestParams.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<String>(activity) {
                    @Override
                    public void onNext(String dt) {
                        // A blank reply changes nothing, so the previous package's details stay on
                        // screen.
                        if (!StringUtils.isBlank(dt)) {
                            try {
                                JSONObject tmp = new JSONObject(dt);
                                JSONArray goods_arr = tmp.optJSONArray("goods_list");
                                JSONArray arr = tmp.optJSONArray("list");
                                // optString returns an empty string for a missing key and the text
                                // "null" for a JSON null.
                                shipUrl = tmp.optString("ship_url");
                                currencySign = tmp.optString("order_currency_sign");
                                String date = tmp.optString("add_time");
                                String name = tmp.optString("shipping_company");
                                // Runs before parseGoods because addGoodsLayout reads
                                // currencySign, which is set just above.
                                showShipmentInfo(date, name);

                                //解析商品列表信息
                                parseGoods(goods_arr);
                                parseTrackValues(arr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissLoadingDialog();
                    }
                });
    }
    private void showShipmentInfo(String date, String name) {
        // The label and value are simply joined. If name is missing, the label is still set but
        // the view is hidden below.
        mTvDate.setText(getString(R.string.shipment_date) + date);
        String ref = getString(R.string.reference_number) + currentTrackNo;
        SpannableStringBuilder spannableString = new SpannableStringBuilder(ref);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // Only the number is underlined. The span starts at the label's length and ends at the
        // full text's length, so a 20-character label and a 12-character number underline
        // characters 20 to 32.
        spannableString.setSpan(underlineSpan, getString(R.string.reference_number).length(), ref.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvNumber.setText(spannableString);
        mTvShippingName.setText(getString(R.string.tracking_shipping_name) + name);
        // The carrier row is hidden for an empty name or the literal "null" that optString gives
        // for a JSON null.
        boolean shipping = !TextUtils.isEmpty(name) && !"null".equalsIgnoreCase(name);
        mTvShippingName.setVisibility(shipping ? View.VISIBLE : View.GONE);
    }

    /**
     * A missing or empty array leaves the list empty, so the previous package's goods do not stay.
     */
    private void parseGoods(JSONArray goods_arr) {
        goodsList = new ArrayList<>();
        if (goods_arr != null && goods_arr.length() > 0) {
            // Each entry becomes a GoodsBean in reply order. Prices are parsed to doubles and
            // goods_number to an int through NumberUtils.
            int len = goods_arr.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = goods_arr.optJSONObject(i);
                String goods_img = obj.optString("goods_img");
                String goods_id = obj.optString("goods_id");
                String shop_price = obj.optString("shop_price");
                String origin_market_price = obj.optString("origin_market_price");
                String goods_number = obj.optString("goods_number");
                String goods_attr = obj.optString("goods_attr");
                String goods_title = obj.optString("goods_title");


                GoodsBean goodsBean = new GoodsBean();
                goodsBean.setGoodsImg(goods_img);
                goodsBean.setGoodsId(goods_id);
                goodsBean.setShopPrice(NumberUtils.parseDouble(shop_price));
                goodsBean.setOrigin_market_price(NumberUtils.parseDouble(origin_market_price));
                goodsBean.setGoodsNumber(NumberUtils.parseInt(goods_number));
                goodsBean.setGoods_attr(goods_attr);
                goodsBean.setGoodsTitle(goods_title);

                goodsList.add(goodsBean);
            }
        }

        //设置商品列表
        addGoodsLayout();
    }

    /**
     * Builds one bean per entry with area, date and status in reply order. A missing or empty
     * array sets the list to null, so the previous package's events are replaced too.
     */
    private void parseTrackValues(JSONArray arr) {
        if (arr != null && arr.length() > 0) {
            trackValues = new ArrayList<>();

            int len = arr.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = arr.optJSONObject(i);
                String area = obj.optString("area");
                String ondate = obj.optString("ondate");
                String status = obj.optString("status");
                TrackValueBean bean = new TrackValueBean();
                bean.setArea(area);
                bean.setOndate(ondate);
                bean.setStatus(status);
                trackValues.add(bean);
            }

        } else {
            trackValues = null;
        }

        updateTrackingList();
    }

    /**
     * Clears the container first so repeated replies do not stack strips. All goods go into one
     * HorizontalGoodsItemLayout, and nothing is added when the list is empty.
     */
    private void addGoodsLayout() {
        llGoodsList.removeAllViews();
        if (goodsList != null && goodsList.size() > 0) {
            HorizontalGoodsItemLayout goodsItemLayout = new HorizontalGoodsItemLayout(activity);
            goodsItemLayout.setGoodsWithSpan(goodsList, currencySign, currencyRate, 2, 3);
            llGoodsList.addView(goodsItemLayout);
        }
    }
}
