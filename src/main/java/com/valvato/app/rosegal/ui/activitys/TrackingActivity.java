/*
 * Shows shipment tracking for one order: a JSON list of packages arrives in the intent, the first
 * package is selected, and its details are fetched from the server. The response fills a row of
 * goods and a vertical timeline of tracking events. initData parses the list with parseTrackList,
 * and requestTracking then sends the selected package's shipping number together with the order
 * number. The success callback stores goodsList, trackValueList and shipUrl and calls
 * showTrackInfo to rebuild the views. When there are two or more packages, a header opens a popup
 * listing them; choosing another package updates selectedTrack and selectedIndex and repeats the
 * request, while setLoadingState switches a shared overlay between loading, network error and
 * hidden.
 */
package com.valvato.app.rosegal.ui.activitys;

import com.valvato.app.rosegal.brower.BaseWebViewActivity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvato.app.rosegal.R;
import com.valvato.app.rosegal.RosegalApplication;
import com.valvato.app.rosegal.callback.ResponseCallback;
import com.valvato.app.rosegal.entitys.GoodsBean;
import com.valvato.app.rosegal.entitys.TrackBean;
import com.valvato.app.rosegal.entitys.TrackValueBean;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.util.ApiManager;
import com.valvato.app.rosegal.util.ImageFileHelper;
import com.valvato.app.rosegal.util.LocaleUtils;
import app.utils.LogUtil;
import com.fenvatec.library.Header;
import com.fenvatec.library.util.EmptyCheckUtils;
import app.support.NumberUtils;
import com.fenvatec.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流跟踪页面
 */
public class TrackingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImageView;
    private TextView titleTextView;
    private RelativeLayout packageLayout;
    private TextView tvPackage;
    private ImageView imgPackage;
    private LinearLayout llGoodsList;
    private TextView tvTrackReference;
    private TextView tvTrackDate;
    private LinearLayout llTrackDate;
    private LinearLayout llTrackEmpty;
    /**
     * Package picker popup. It is non-null while shown and is reset to null by
     * dismissPackagePopup.
     */
    private PopupWindow popupWindow;

    private View orderDetailEmptyView;
    private LinearLayout loadingDataLayout;
    private LinearLayout llNetworkError;
    private List<TrackBean> trackList;
    private List<GoodsBean> goodsList;
    private List<TrackValueBean> trackValueList;

    /**
     * Zero-based position of the shown package, kept as a string (for example "1" for the second
     * package). It is compared with String.valueOf(i) and with row tags, and parsed back to add
     * one for the header label.
     */
    private String selectedIndex;

    private String orderSn;
    /**
     * Multiplier passed to formatPrice. initData sets it to 1 and nothing in this class changes
     * it.
     */
    private double exchangeRate;
    private TrackBean selectedTrack;
    private String trackListJson;

    /**
     * Carrier page link from the last tracking response. When it is non-empty, tapping the
     * reference opens it in a web view.
     */
    private String shipUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tracking;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        backImageView = (ImageView) findViewById(R.id.top_bar_left_image_view);
        titleTextView = (TextView) findViewById(R.id.top_bar_module_name_text_view);
        packageLayout = (RelativeLayout) findViewById(R.id.rl_package);
        tvPackage = (TextView) findViewById(R.id.tv_package);
        imgPackage = (ImageView) findViewById(R.id.img_package);
        llGoodsList = (LinearLayout) findViewById(R.id.ll_goods_list);
        tvTrackReference = (TextView) findViewById(R.id.tv_track_reference);
        tvTrackDate = (TextView) findViewById(R.id.tv_track_date);
        llTrackDate = (LinearLayout) findViewById(R.id.ll_track_date);
        llTrackEmpty = (LinearLayout) findViewById(R.id.ll_track_empty);
        orderDetailEmptyView = findViewById(R.id.order_detail_empty_view);
        loadingDataLayout = (LinearLayout) findViewById(R.id.loading_data_layout);
        llNetworkError = (LinearLayout) findViewById(R.id.ll_network_error);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Shows the loading spinner over the content until the package list is parsed and the
        // first request returns.
        setLoadingState(true, true);
        exchangeRate = 1;
        // Underlining marks the reference as tappable; tapping it copies the number and may open
        // shipUrl.
        tvTrackReference.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvTrackReference.getPaint().setAntiAlias(true);
        // The first package is preselected, matching the selectedTrack chosen below.
        selectedIndex = "0";
        Intent data = getIntent();
        if (null != data) {
            trackListJson = data.getStringExtra("track_list");
            orderSn = data.getStringExtra("order_sn");
        }
        titleTextView.setText(getResources().getString(R.string.tracking_infomation));
        parseTrackList();
        // With no packages, nothing is requested: parseTrackList has already hidden the overlay,
        // or shown the network-error view when the list did not parse.
        if (EmptyCheckUtils.isEmpty(trackList)) {
            return;
        }
        // Index 0 matches the initial selectedIndex of "0".
        selectedTrack = trackList.get(0);
        requestTracking();
    }

    /**
     * Closes the picker and restores the collapsed arrow, the "0" tag and full window opacity. It
     * is reached both from a row click and from the popup's own dismiss listener, and its reset
     * steps give the same result when repeated.
     */
    private void dismissPackagePopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        imgPackage.setBackgroundResource(R.drawable.ic_expand_more_black);
        packageLayout.setTag("0");
        // Undoes the 0.5 alpha dimming applied when the popup opened.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);

    }

    /**
     * 设置整体加载状态
     *
     * @param isEnd   是否显示加载/错误视图
     * @param isOk  true 显示加载中，false 显示网络错误
     */
    @SuppressWarnings("ResourceType")
    public void setLoadingState(boolean isEnd, boolean isOk) {
        // Returns early until initView has found the views. The cases are (true, true) overlay
        // with spinner, (true, false) overlay with network error, and (false, any) overlay hidden
        // with its inner layouts left as they were.
        if (this.orderDetailEmptyView == null) return;
        this.orderDetailEmptyView.setVisibility(isEnd ? View.VISIBLE : View.GONE);
        if (isEnd) {
            this.loadingDataLayout.setVisibility(isOk ? View.VISIBLE : View.GONE);
            this.llNetworkError.setVisibility(isOk ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Builds trackList from trackListJson, one TrackBean per array element, with missing keys read
     * as empty strings by optString. trackList is replaced before parsing, so text that does not
     * parse as a JSONArray leaves it empty and initData stops.
     */
    private void parseTrackList() {
        try {
            trackList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(trackListJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String shipping_no = jsonObject.optString("shipping_no");
                String shipping_name = jsonObject.optString("shipping_name");
                String is_photo = jsonObject.optString("is_photo");
                String add_time = jsonObject.optString("add_time");
                TrackBean track = new TrackBean();
                track.setShipping_no(shipping_no);
                track.setShipping_name(shipping_name);
                track.setIs_photo(is_photo);
                track.setAdd_time(add_time);
                trackList.add(track);
            }
            // An empty array only hides the overlay; since no request follows, the page stays
            // without package data.
            if (jsonArray.length() == 0) {
                setLoadingState(false, false);
            }
        } catch (Exception e) {
            // Any exception while parsing shows the network-error view.
            e.printStackTrace();
            setLoadingState(true, false);
        }
    }


    /**
     * Fetches details for selectedTrack using its shipping number and orderSn; callers set the
     * loading overlay first. Each success replaces goodsList, trackValueList and shipUrl
     * wholesale, so the screen reflects the most recent response to arrive.
     */
    private void requestTracking() {
        try {
            if (selectedTrack == null) return;
            ApiManager.getInstance().getTracking(context, selectedTrack.getShipping_no(), orderSn, new ResponseCallback() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // An HTTP failure switches the overlay to the network-error view.
                    setLoadingState(true, false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    LogUtil.d("TrackingActivity", "get_tracking succeed:" + responseString);
                    try {
                        // Hides the overlay before parsing; a JSONException below brings the
                        // network-error view back.
                        setLoadingState(false, false);
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONArray goodsArray = jsonObject.optJSONArray("goods_list");
                        shipUrl = jsonObject.optString("ship_url");
                        goodsList = new ArrayList<>();
                        // A missing or empty goods_list leaves goodsList empty, so showTrackInfo
                        // draws no goods.
                        if (goodsArray != null && goodsArray.length() > 0) {
                            for (int i = 0; i < goodsArray.length(); i++) {
                                JSONObject goodsObject = goodsArray.optJSONObject(i);
                                String goodsImg = goodsObject.optString("goods_img");
                                String goodsId = goodsObject.optString("goods_id");
                                String shopPrice = goodsObject.optString("shop_price");
                                String goodsNumber = goodsObject.optString("goods_number");
                                GoodsBean goods = new GoodsBean();
                                goods.setGoodsImg(goodsImg);
                                goods.setGoodsId(goodsId);
                                goods.setShopPrice(NumberUtils.parseDouble(shopPrice));//商品金额
                                goods.setGoodsNumber(NumberUtils.parseInt(goodsNumber));//商品数量
                                goodsList.add(goods);
                            }
                        }

                        // Events are kept in array order; showTrackInfo styles index 0 differently
                        // and gives the last entry the end marker.
                        JSONArray trackArray = jsonObject.optJSONArray("list");
                        trackValueList = new ArrayList<>();
                        if (trackArray != null && trackArray.length() > 0) {
                            for (int i = 0; i < trackArray.length(); i++) {
                                JSONObject trackObject = trackArray.optJSONObject(i);
                                String area = trackObject.optString("area");
                                String ondate = trackObject.optString("ondate");
                                String status = trackObject.optString("status");
                                TrackValueBean trackValueBean = new TrackValueBean();
                                trackValueBean.setArea(area);
                                trackValueBean.setOndate(ondate);
                                trackValueBean.setStatus(status);
                                trackValueList.add(trackValueBean);
                            }
                        }
                        showTrackInfo();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        setLoadingState(true, false);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            setLoadingState(true, false);
        }
    }

    /**
     * Rebuilds the page for selectedTrack from the latest response: header label, package switcher
     * visibility, goods row, reference, date and timeline. Example: selectedIndex "2" is parsed to
     * 2 and passed as "3" to the package label, and with a single package the switcher is hidden.
     */
    private void showTrackInfo() {
        if (selectedTrack == null) return;
        tvPackage.setText(getResources().getString(R.string.text_package, String.valueOf(NumberUtils.parseInt(selectedIndex) + 1)));
        if (trackList != null && trackList.size() >= 2) {
            packageLayout.setVisibility(View.VISIBLE);
        } else {
            packageLayout.setVisibility(View.GONE);
        }
        // Old goods are cleared first because this method runs again after each package switch.
        llGoodsList.removeAllViews();
        if (goodsList != null && goodsList.size() > 0) {
            for (int i = 0; i < goodsList.size(); i++) {
                final GoodsBean goodsBean = goodsList.get(i);
                if (null != goodsBean) {
                    View goodView = View.inflate(this, R.layout.item_new_order_product, null);
                    goodView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity.class);
                            intent.putExtra("goods_id", goodsBean.getGoodsId());
                            startActivity(intent);
                        }
                    });
                    ImageView img_product = (ImageView) goodView.findViewById(R.id.img_product);
                    TextView tv_price = (TextView) goodView.findViewById(R.id.tv_price);
                    ImageLoader.loadImage(img_product, goodsBean.getGoodsImg(), null, null);
                    // The text is the formatted unit price followed by × and the quantity, so a
                    // quantity of 2 ends in "×2".
                    tv_price.setText(ImageFileHelper.formatPrice(RosegalApplication.getInstance().getCurrency(), exchangeRate, goodsBean.getShopPrice()) + "×" + goodsBean.getGoodsNumber());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.x200), ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The x15 gap goes on the leading side: the right margin in right-to-left
                    // locales, the left margin otherwise.
                    if (LocaleUtils.isRtl()) {
                        layoutParams.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.x15), 0);
                    } else {
                        layoutParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.x15), 0, 0, 0);
                    }
                    goodView.setLayoutParams(layoutParams);
                    llGoodsList.addView(goodView);
                }
            }
        }
        tvTrackReference.setText(selectedTrack.getShipping_no());
        tvTrackDate.setText(selectedTrack.getAdd_time());
        if (trackValueList != null && trackValueList.size() > 0) {
            llTrackDate.setVisibility(View.VISIBLE);
            llTrackEmpty.setVisibility(View.GONE);
            // The timeline is rebuilt from scratch, so rows from a previously shown package do not
            // remain.
            llTrackDate.removeAllViews();
            for (int i = 0; i < trackValueList.size(); i++) {
                final TrackValueBean bean = trackValueList.get(i);
                if (null != bean) {
                    View goodView = View.inflate(this, R.layout.item_track, null);
                    ImageView img_dot_top = (ImageView) goodView.findViewById(R.id.img_dot_top);
                    ImageView img_dot_center = (ImageView) goodView.findViewById(R.id.img_dot_center);
                    TextView tv_track_text = (TextView) goodView.findViewById(R.id.tv_track_text);
                    TextView tv_track_time = (TextView) goodView.findViewById(R.id.tv_track_time);
                    View view_line2 = goodView.findViewById(R.id.view_line2);
                    tv_track_text.setText(bean.getArea());
                    tv_track_time.setText(bean.getOndate());
                    // Row 0 uses the top dot and the color_083719 text color; later rows use the
                    // centre dot in color_666666. The last row, when it is not also the first,
                    // gets the end drawable and a connector line resized to x1 by x24 and placed
                    // below view_line1.
                    if (i == 0) {
                        tv_track_text.setTextColor(ContextCompat.getColor(this, R.color.color_083719));
                        tv_track_time.setTextColor(ContextCompat.getColor(this, R.color.color_083719));
                        img_dot_top.setVisibility(View.VISIBLE);
                        img_dot_center.setVisibility(View.GONE);
                        img_dot_top.setBackgroundResource(R.drawable.new_dot2);
                    } else {
                        tv_track_text.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
                        tv_track_time.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
                        img_dot_top.setVisibility(View.GONE);
                        img_dot_center.setVisibility(View.VISIBLE);
                        if (i == trackValueList.size() - 1) {
                            img_dot_center.setBackgroundResource(R.drawable.new_end);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.x1), getResources().getDimensionPixelOffset(R.dimen.x24));
                            view_line2.setBackgroundColor(ContextCompat.getColor(this, R.color.color_666666));
                            layoutParams.addRule(RelativeLayout.BELOW, R.id.view_line1);
                            layoutParams.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.x12));
                            view_line2.setLayoutParams(layoutParams);
                        } else {
                            img_dot_center.setBackgroundResource(R.drawable.new_dot);
                        }
                    }
                    llTrackDate.addView(goodView);
                }
            }
        } else {
            llTrackDate.setVisibility(View.GONE);
            llTrackEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener(Bundle savedInstanceState) {
        // The package header, the reference and the back image all go to this activity's onClick
        // switch.
        packageLayout.setOnClickListener(this);
        tvTrackReference.setOnClickListener(this);
        backImageView.setOnClickListener(this);
    }

    private void copyTrackingNumber() {
        // Copies the reference view's current text, which is the selected package's shipping
        // number set by showTrackInfo, and confirms with a toast.
        ImageFileHelper.copyToClipboard(context, tvTrackReference.getText().toString());
        ToastUtil.show(R.string.tips_copy_text_clipboard);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_left_image_view:
                finish();
                break;
            case R.id.tv_track_reference:
                copyTrackingNumber();
                // The number is always copied; the web page opens only when the last response
                // supplied a ship_url.
                if (!TextUtils.isEmpty(shipUrl)) {
                    Intent intent2 = new Intent(this, BaseWebViewActivity.class);
                    intent2.putExtra("WEB_VIEW_TITLE", getResources().getString(R.string.text_tracking));
                    intent2.putExtra("WEB_VIEW_URL", shipUrl);
                    startActivity(intent2);
                }
                break;
            case R.id.rl_package:
                // The tag records expanded ("1") or collapsed for the arrow icon. Any other value,
                // including no tag (which String.valueOf turns into "null"), counts as collapsed.
                if ("1".equals(String.valueOf(packageLayout.getTag()))) {
                    imgPackage.setBackgroundResource(R.drawable.ic_expand_more_black);
                    packageLayout.setTag("0");
                } else {
                    imgPackage.setBackgroundResource(R.drawable.ic_expand_less_black);
                    packageLayout.setTag("1");
                }
                // Builds a fresh list of all packages each time the header is tapped and
                // highlights the row whose index equals selectedIndex.
                LinearLayout rootView = new LinearLayout(this);
                rootView.setOrientation(LinearLayout.VERTICAL);
                for (int i = 0; i < trackList.size(); i++) {
                    final TrackBean track = trackList.get(i);
                    // Null entries are skipped, but the remaining rows keep their original index
                    // for both label and tag.
                    if (track == null) continue;

                    View view1 = View.inflate(this, R.layout.track_all_item, null);
                    TextView tvName = (TextView) view1.findViewById(R.id.tv_name);
                    LinearLayout linearLayout = (LinearLayout) view1.findViewById(R.id.ll_layout);

                    tvName.setText(getResources().getString(R.string.text_package, String.valueOf(i + 1)));

                    ImageView img_dian = (ImageView) view1.findViewById(R.id.img_yuan);
                    if (String.valueOf(i).equals(selectedIndex)) {
                        img_dian.setVisibility(View.VISIBLE);
                        tvName.setTextColor(ContextCompat.getColor(this, R.color.color_brand));
                        linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_f6f6f6));
                    } else {
                        img_dian.setVisibility(View.GONE);
                        tvName.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
                        linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                    }
                    final int index = i;
                    view1.setTag(index);
                    view1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //防止重复请求
                            if (!String.valueOf(view1.getTag()).equals(selectedIndex)) {
                                // The new track and index are set before the spinner is shown and
                                // the request is sent, so the reply is drawn for the new package.
                                // Tapping the row that is already selected only closes the popup.
                                selectedTrack = track;
                                selectedIndex = String.valueOf(view1.getTag());
                                setLoadingState(true, true);
                                requestTracking();
                            }
                            dismissPackagePopup();
                        }
                    });
                    rootView.addView(view1);
                }

                // The popup is as wide as the header and is focusable, so it takes touches and
                // closes on an outside tap.
                popupWindow = new PopupWindow(rootView, packageLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Dims the window to half opacity while the popup is open; dismissPackagePopup
                // resets it to 1.
                lp.alpha = 0.5f;
                getWindow().setAttributes(lp);

                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);

                popupWindow.setBackgroundDrawable(null);
                // Any dismissal, whether by outside tap, back press or row click, runs
                // dismissPackagePopup so the arrow, tag and dimming are restored.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        dismissPackagePopup();
                    }
                });
                popupWindow.showAsDropDown(packageLayout);
                break;
        }
    }
}
