/*
 * Builds and sends the cart and order requests of the shopping flow, and shows the toast after an
 * item is added to the bag. Each request method puts session values, stored settings and its
 * arguments into a JSON payload, places that in an m_param field next to an m_action name, and
 * posts it. addToCart posts through the RxJava API client; the other request methods post through
 * AppApi to cart.php. createOrder and savePushParams share one rule: the cached push fields are
 * sent only while the stored push time is less than three days old. The single instance holds no
 * state of its own; every value comes from caches and session helpers.
 */
package com.valvato.app.rosegal.util;

import android.content.Context;
import android.text.TextUtils;

import com.valvato.app.rosegal.entitys.AddCartGoodsBean;
import com.valvato.app.rosegal.entitys.PushBean;
import com.valvato.app.rosegal.http.MyTextRequestParams;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.rosegal.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiClient;
import app.support.CollectionUtils;
import app.support.ToastHelper;
import app.network.AppApi;
import app.network.ResponseCallback;
import cache.CacheManager;
import app.network.crypto.AsyncLoadTask;

/**
 * description ：购物车/订单 更新管理类
 */

public class CartOrderManager {

    /**
     * volatile makes sure another thread sees the instance only after its constructor has
     * finished, which double-checked locking needs so it never hands out a half-built object.
     */
    private static volatile CartOrderManager instance;

    private CartOrderManager() {

    }

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static CartOrderManager getInstance() {
        if (instance == null) {
            synchronized (CartOrderManager.class) {
                if (instance == null) {
                    instance = new CartOrderManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加购物车
     */
    public void addToCart(List<AddCartGoodsBean> goods, String pSource, AsyncLoadTask<String> callback) {
        // An empty goods list throws RuntimeException before any request is built, so callers must
        // check the list first.
        if (CollectionUtils.isEmpty(goods))
            throw new RuntimeException("goods can not be empty");
        JSONObject goodsObj = new JSONObject();
        JSONArray goodsArray = new JSONArray();
        // Any exception while filling the JSON is only printed. The request below is still sent
        // with whatever fields were added before the failure.
        try {
            goodsObj.put("api_token",UserSessionHelper.getApiToken());
            goodsObj.put("session_id",UserSessionHelper.getSessionId());
            // fcmtoken falls back to an empty string when no "fireBaseTokenId" is stored in the
            // default settings group.
            goodsObj.put("fcmtoken", GroupSettings.getDefault("fireBaseTokenId",""));
            for (AddCartGoodsBean eachGood : goods) {
                JSONObject jb = new JSONObject();
                jb.put("goods_id",eachGood.getGoodsId());
                jb.put("num",eachGood.getGoodsNum());
                jb.put("goods_type",eachGood.getGoodsType());
                jb.put("suit_ids",eachGood.getSuitIds());
                // p_source is the same for every item and is left out entirely when pSource is
                // null or empty. For example, two goods with pSource "home" both carry p_source
                // "home".
                if (!TextUtils.isEmpty(pSource)) {
                    jb.put("p_source",pSource);
                }
                goodsArray.put(jb);
            }
            goodsObj.put("list",goodsArray);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        RequestParam formData = new RequestParam();
        formData.put("m_action", "v2_9.cart.add_cart");
        // Only m_param goes through putDes; m_action stays a plain field.
        formData.putDes("m_param", goodsObj.toString());

        // The request runs on the RxJava I/O scheduler and the callback receives the result on the
        // Android main thread, so the callback may update views.
        ApiClient
                .getUserApi()
                .addCart(formData.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 更新订单状态
     */
    public void changeOrderStatus(Context context, String orderSn, String status, String realPay, ResponseCallback callback) throws JSONException {
        // time是服务器需要使用的时间戳
        String time = String.valueOf(System.currentTimeMillis() / 1000);

        MyTextRequestParams rp = new MyTextRequestParams();
        rp.put("app", "1");

        rp.put("m_action", "change_order_status");

        JSONObject jo = new JSONObject();

        jo.put("order_sn", orderSn);
        jo.put("status", status);
        // time is whole epoch seconds, truncated by the division: 12345678 ms becomes "12345".
        jo.put("time", time);
        jo.put("realpay", realPay);
        jo.put("transaction_id_app", "123654");

        // payAgainSource is sent only when the stored value is positive; the default 0 or a
        // negative value leaves the key out.
        int payAgainSource = GroupSettings.getDefault("payAgainSource",0);
        if (payAgainSource > 0 ) {
            jo.put("payAgainSource",payAgainSource);
        }

        // The single order object is wrapped in a one-element JSON array, unlike createOrder and
        // savePushParams, which send a bare object.
        JSONArray arr = new JSONArray();
        arr.put(jo);

        rp.put("m_param", arr.toString());

        // This call uses AppApi.postRequestAsync, while the other cart.php calls here use
        // postRequest.
        AppApi.postRequestAsync(context, "cart.php", rp, callback);
    }

    /**
     * 创建订单
     */
    public void createOrder(Context context, String payId, String orderNo, String user_id, String addressId, String Need_Traking_number, String insure_fee,
                                         String promotion_code, String usedPoint, String shipping_id, String sms_code, double codPoundage,
                                         String cod_integer, double cod_discount, String orderCurrency, String tax_id, String pccCode, String paypalExpressToken, String checkoutGoodsIds, String shipDate, ResponseCallback callback) throws JSONException {
        // Builds one flat JSON object from the checkout arguments, the API token and the app
        // version, then adds marketing and push data before posting. JSONException from any put is
        // thrown to the caller; for example, a NaN or infinite codPoundage or cod_discount makes
        // JSONObject.put throw.
        MyTextRequestParams rp = new MyTextRequestParams();
        rp.put("app", "1");
        rp.put("is_android", "1");
        rp.put("m_action", "v3_3.order.create_order");
        JSONObject jo = new JSONObject();
        jo.put("api_token", UserSessionHelper.getApiToken());
        jo.put("pay_id", payId);
        jo.put("order_sn", orderNo);
        jo.put("user_id", user_id);
        jo.put("addressId", addressId);
        jo.put("Need_Traking_number", Need_Traking_number);
        jo.put("insure_fee", insure_fee);
        jo.put("promotion_code", promotion_code);
        jo.put("used_point", usedPoint);
        jo.put("shipping_id", shipping_id);
        jo.put("order_currency", orderCurrency);
        jo.put("app_version", CommonUtils.getInstance().getVersionName(context));
        jo.put("sms_code", sms_code);
        jo.put("cod_poundage", codPoundage);
        jo.put("cod_integer", cod_integer);
        jo.put("cod_discount", cod_discount);
        jo.put("tax_id", tax_id);
        jo.put("shipDate", shipDate);
        jo.put("pcc_code", pccCode);
        jo.put("checkout_goods_ids", checkoutGoodsIds);

        // A non-empty paypalExpressToken also sets payment_option to "exp_paypal"; otherwise
        // neither key is sent.
        if (!TextUtils.isEmpty(paypalExpressToken)) {
            jo.put("payment_option", "exp_paypal");
            jo.put("paypal_express_token", paypalExpressToken);
        }

        //加入营销信息
        if (CacheManager.size("group_marketing") > 0) {
            // Every cached marketing entry except "af_dp" is copied in under its own key. A key
            // equal to one set above, such as "pay_id", replaces the earlier value because
            // JSONObject.put overwrites.
            Map<String, ?> marketingInfoList = CacheManager.getAll("group_marketing");
            for (String key : marketingInfoList.keySet()) {
                if("af_dp".equals(key)) {
                    continue;
                }
                jo.put(key, marketingInfoList.get(key));
            }
        }

        PushBean pushBean = AppCache.getPushBean();
        String pushTime = pushBean.getPushTime();//判断与当前时间是否超出3天
        // Push fields are attached only when pushTime is present and less than three days
        // (259,200,000 ms) older than now, with pushTime read as epoch milliseconds.
        if(!StringUtils.isBlank(pushTime)){
            long time = 0;
            try {
                // An unparseable pushTime leaves time at 0, so the age equals the current epoch
                // time and the push fields are skipped.
                time = Long.valueOf(pushTime);
            } catch (Exception e){
                e.printStackTrace();
            }
            if((System.currentTimeMillis() - time) <  3 * 24 * 60 * 60 * 1000){
                jo.put("c",pushBean.getC());
                jo.put("pid",pushBean.getPid());
                jo.put("is_retargeting",pushBean.getIs_retargeting());
                jo.put("if_push",pushBean.getIf_push());
            }
        }
        rp.put("m_param", jo.toString());
        AppApi.postRequest(context, "cart.php", rp, callback);
    }

    /**
     * 加入购物车成功后的提示
     *
     * @param b 为true时显示秒杀商品的提示
     */
    public void showAddBagMessage(boolean b) {
        if (b) {
            ToastHelper.showLongResource(R.string.add_bag_seckill_msg);
        } else {
            ToastHelper.showLongResource(R.string.add_bag_status_success);
        }
    }

    /**
     * 保存push参数
     */
    public void savePushParams(Context context, String orderSn, ResponseCallback callback) throws JSONException {
        // Applies the same rule as createOrder: pushTime must be non-blank and less than three
        // days old. Otherwise the method returns without calling the callback, so callers cannot
        // rely on getting a reply.
        PushBean pushBean = AppCache.getPushBean();
        String pushTime = pushBean.getPushTime();//判断与当前时间是否超出3天
        if(StringUtils.isBlank(pushTime)){
            return;
        }
        long time = 0;
        try {
            // A parse failure leaves time at 0, which fails the age check below and ends the
            // method.
            time = Long.valueOf(pushTime);
        } catch (Exception e){
            e.printStackTrace();
        }
        if (System.currentTimeMillis() - time >= 3 * 24 * 60 * 60 * 1000) {
            return;
        }

        // JSON errors inside this block are printed and the request is dropped, so the declared
        // JSONException does not come from here.
        try {
            MyTextRequestParams rp = new MyTextRequestParams();
            rp.put("app", "1");
            rp.put("is_android", "1");
            rp.put("m_action", "save_push_param");
            JSONObject jo = new JSONObject();
            jo.put("order_sn", orderSn);

            jo.put("c",pushBean.getC());
            jo.put("pid",pushBean.getPid());
            jo.put("is_retargeting",pushBean.getIs_retargeting());
            jo.put("if_push",pushBean.getIf_push());

            rp.put("m_param", jo.toString());
            AppApi.postRequest(context, "cart.php", rp, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
