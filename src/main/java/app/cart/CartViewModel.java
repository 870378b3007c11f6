/*
 * Drives the cart screen: each public method starts one network request on an io thread, handles
 * the reply on the main thread and posts the outcome into a LiveData that the screen reads through
 * a getter. Cart contents, coupons, coupon claims, new-price goods and selection results each have
 * their own LiveData, and most of their error paths post null. Checkout, SKU and quantity edits,
 * gift drops, favorites, express payment and the summary share operationLiveData, each posting a
 * CartOperation whose code tells which call finished. loadRecommendations merges two requests into
 * one CartRecommendBundle that is published only after both complete.
 */
package app.cart;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.fz.okhttp.params.OkRequestParams;
import com.valvato.app.rosegal.cart.CartNewUserGoodsBean;
import com.valvato.app.rosegal.cart.CartRecommend;
import com.valvato.app.rosegal.cart.CartRequests;
import com.valvato.app.rosegal.entitys.CommunityCouponAndSkuBean;
import com.valvato.app.rosegal.entitys.NetResult;
import com.valvato.app.rosegal.entitys.RgBaseBean;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.valvato.app.rosegal.util.UserBusinessUtil;
import com.rosegal.R;

import app.support.NumberUtils;
import app.api.ApiClient;
import app.api.ServiceLocator;
import app.currency.AppSettingsCache;
import app.events.EventBusManager;
import app.events.TrackingEvents;
import app.network.crypto.AsyncLoadTask;
import app.support.ToastHelper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CartViewModel extends AndroidViewModel {

    /**
     * Raw cart response string from loadCartData or refreshCart; null after a failed request.
     */
    private MutableLiveData<String> cartDataLiveData = new MutableLiveData<>();
    private MutableLiveData<CartRecommendBundle> recommendLiveData = new MutableLiveData<>();
    /**
     * Shared by every operation-style call, so observers must tell results apart with
     * CartOperation.getCode. Those calls post here only from onComplete, so a failed request posts
     * nothing at all.
     */
    private MutableLiveData<CartOperation> operationLiveData = new MutableLiveData<>();
    private MutableLiveData<CommunityCouponAndSkuBean> couponLiveData = new MutableLiveData<>();
    private MutableLiveData<List<CartNewUserGoodsBean>> newUserGoodsLiveData = new MutableLiveData<>();
    /**
     * Receives the whole NetResult from selectNewPriceGood, whether or not it reports success;
     * null means the request itself failed.
     */
    private MutableLiveData<NetResult> selectResultLiveData = new MutableLiveData<>();
    private MutableLiveData<RgBaseBean> claimCouponLiveData = new MutableLiveData<>();

    /**
     * Each operation call replaces this before its request starts. Its callbacks fill in and
     * publish the instance created by that call.
     */
    private CartOperation pendingOperation;

    /**
     * Bundle being filled by the latest loadRecommendations call; each call replaces it with a new
     * instance.
     */
    private CartRecommendBundle recommendBundle;

    public CartViewModel(@NonNull Application app) {
        super(app);
    }

    /**
     * Reports a successful favorite to tracking with a fixed media source, the position converted
     * by NumberUtils.toInt, and 0 as the last argument.
     */
    private void trackMediaSource(String goodsId, String platformId, String eventSection, String eventPosition) {
        String mediaSource = "unknowmediasource";

        // The "" + eventSection concatenation turns a null section into the text "null" rather
        // than passing null.
        TrackingEvents.trackProductFavorite(mediaSource, goodsId, platformId,
                "" + eventSection, NumberUtils.toInt(eventPosition), 0);
    }

    /**
     * This request puts m_param with put, while the other requests in this class use putDes. The
     * reply, or null on error, goes to couponLiveData.
     */
    public void loadCartCoupons() {
        OkRequestParams params = new RequestParam();
        JSONObject jsonObject = new JSONObject();
        String token = UserSessionHelper.getApiToken();
        try {
            jsonObject.put("api_token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("m_action", "v3_2.coupon_center.cart_coupon_list");
        params.put("m_param", jsonObject.toString());
        ServiceLocator.getMainService()
                .getCartCoupons(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<CommunityCouponAndSkuBean>(){
                    @Override
                    public void onNext(CommunityCouponAndSkuBean communityCouponAndSkuBean) {
                        couponLiveData.postValue(communityCouponAndSkuBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        couponLiveData.postValue(null);
                    }
                });
    }

    /**
     * The claim result lands in claimCouponLiveData; a null value there means the request failed,
     * since onError posts null.
     */
    public void claimLiveCoupon(String couponId) {
        RequestParam params = new RequestParam();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", UserSessionHelper.getApiToken());
            jsonObject.put("coupon_id", couponId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("m_action", "v3_2.coupon_center.live_claim_coupon");
        params.putDes("m_param", jsonObject.toString());
        ServiceLocator.getMainService()
                .claimCoupon(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<RgBaseBean>(){
                    @Override
                    public void onNext(RgBaseBean rgBaseBean) {
                        claimCouponLiveData.postValue(rgBaseBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        claimCouponLiveData.postValue(null);
                    }
                });
    }

    /**
     * Builds the body with CartRequests.deleteCartBody from bodyJson and publishes a CHECKOUT
     * operation whose message is the raw reply string.
     */
    public void fetchCheckoutInfo(String bodyJson) {
        // The operation is kept in a final local captured by the callbacks. Each request therefore
        // fills in and posts its own instance, even if a later call has already replaced
        // pendingOperation.
        final CartOperation operation = new CartOperation(CartOperation.CHECKOUT);
        pendingOperation = operation;
        ApiClient.getUserApi()
                .postForString(CartRequests.deleteCartBody(bodyJson))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<String>(){
                    @Override
                    public void onNext(String s) {
                        operation.message = s;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Posting in onComplete rather than onNext means observers get the
                        // operation only after the stream has finished normally.
                        operationLiveData.postValue(operation);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Sends the gift id under the key manzeng_id along with session, currency and token, and
     * publishes a DROP_GIFT operation when the stream completes.
     */
    public void dropGift(String id) {
        final CartOperation operation = new CartOperation(CartOperation.DROP_GIFT);
        pendingOperation = operation;

        RequestParam params = new RequestParam();
        JSONObject jsonObject = new JSONObject();
        String apiToken = UserSessionHelper.getApiToken();
        String sessionId = UserSessionHelper.getSessionId();
        String currency = AppSettingsCache.INSTANCE.getCurrencyName();
        try {
            jsonObject.put("session_id", sessionId);
            jsonObject.put("currency", currency);
            jsonObject.put("api_token", apiToken);
            jsonObject.put("manzeng_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("m_action", "v3_8.cart.drop_gift");
        params.putDes("m_param", jsonObject.toString());
        ServiceLocator.getMainService()
                .dropGift(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<RgBaseBean>(){
                    @Override
                    public void onNext(RgBaseBean baseBean) {
                        // message is set only when the status is 0, so it becomes "0" on success.
                        // It stays null for any other status or a null bean, which gives observers
                        // a way to test the outcome.
                        if(baseBean!=null && baseBean.getStatus()==0){
                            operation.message = baseBean.getStatus() + "";
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        operationLiveData.postValue(operation);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Requests the summary through postForSummary with CartRequests.addressListBody and publishes
     * a SUMMARY operation carrying the raw reply.
     */
    public void fetchCartSummary() {
        final CartOperation operation = new CartOperation(CartOperation.SUMMARY);
        pendingOperation = operation;
        ApiClient.getUserApi()
                .postForSummary(CartRequests.addressListBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<String>(){
                    @Override
                    public void onNext(String s) {
                        operation.message = s;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        operationLiveData.postValue(operation);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    public void loadNewPriceCartGoods(String goodsId) {
        RequestParam params = new RequestParam();
        JSONObject jsonObject = new JSONObject();
        String apiToken = UserSessionHelper.getApiToken();
        String sessionId = UserSessionHelper.getSessionId();
        try {
            jsonObject.put("api_token", apiToken);
            jsonObject.put("session_id", sessionId);
            jsonObject.put("goods_id", goodsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("m_action", "v3_8.cart.list_new_price_cart_goods");
        params.putDes("m_param", jsonObject.toString());
        ServiceLocator.getMainService()
                .listNewPriceCartGoods(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<NetResult<List<CartNewUserGoodsBean>>>() {
                    @Override
                    public void onNext(NetResult<List<CartNewUserGoodsBean>> result) {
                        // Only a non-null result whose isSuccess is true posts its data. A null
                        // result or an unsuccessful one posts null, the same value a network error
                        // produces.
                        if (result != null && result.isSuccess()) {
                            newUserGoodsLiveData.postValue(result.getData());
                        } else {
                            newUserGoodsLiveData.postValue(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Posts null without calling the superclass handler, unlike most error
                        // paths in this class.
                        newUserGoodsLiveData.postValue(null);
                    }
                });
    }

    /**
     * Same as loadCartData with lurchGifts set to 0.
     */
    public void refreshCart() {
        loadCartData(0);
    }

    /**
     * lurchGifts is passed unchanged to CartRequests.cartInfoBody. The raw reply string goes to
     * cartDataLiveData, or null on error.
     */
    public void loadCartData(int lurchGifts) {
        ApiClient.getUserApi()
                .postForString(CartRequests.cartInfoBody(lurchGifts))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<String>(){
                    @Override
                    public void onNext(String s) {
                        cartDataLiveData.postValue(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        cartDataLiveData.postValue(null);
                    }
                });
    }

    /**
     * Starts the express-payment action for the current session and currency and publishes a
     * PAYPAL_EXPRESS operation holding the raw reply. It uses postForString on the user API rather
     * than a dedicated service method.
     */
    public void payWithPaypalExpress() {
        final CartOperation operation = new CartOperation(CartOperation.PAYPAL_EXPRESS);
        pendingOperation = operation;
        RequestParam params = new RequestParam();
        JSONObject jsonObject = new JSONObject();
        String token = UserSessionHelper.getApiToken();
        String session_id = UserSessionHelper.getSessionId();
        String currency = AppSettingsCache.INSTANCE.getCurrencyName();
        try {
            jsonObject.put("api_token", token);
            jsonObject.put("session_id", session_id);
            jsonObject.put("currency", currency);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("m_action", "v5_2.payment.to_paypal_express");
        params.putDes("m_param", jsonObject.toString());
        ApiClient.getUserApi()
                .postForString(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<String>(){
                    @Override
                    public void onNext(String s) {
                        operation.message = s;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        operationLiveData.postValue(operation);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Marks the cart entry recId as the chosen new-price good. The reply is posted as is, so the
     * observer decides between success and failure; null means no reply arrived.
     */
    public void selectNewPriceGood(String recId) {
        RequestParam params = new RequestParam();
        JSONObject jsonObject = new JSONObject();
        String apiToken = UserSessionHelper.getApiToken();
        String sessionId = UserSessionHelper.getSessionId();
        try {
            jsonObject.put("api_token", apiToken);
            jsonObject.put("session_id", sessionId);
            jsonObject.put("rec_id", recId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("m_action", "v3_8.cart.select_new_price_good");
        params.putDes("m_param", jsonObject.toString());
        ServiceLocator.getMainService()
                .selectNewPriceGood(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<NetResult<Object>>(){
                    @Override
                    public void onNext(NetResult<Object> objectNetResult) {
                        selectResultLiveData.postValue(objectNetResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        selectResultLiveData.postValue(null);
                    }
                });
    }

    /**
     * number is sent as given through CartRequests.editCartBody. The UPDATE_QUANTITY operation
     * then carries the raw reply for the screen to parse.
     */
    public void updateGoodsQuantity(String recId, int number) {
        final CartOperation operation = new CartOperation(CartOperation.UPDATE_QUANTITY);
        pendingOperation = operation;
        ApiClient.getUserApi()
                .postForString(CartRequests.editCartBody(recId, number))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<String>(){
                    @Override
                    public void onNext(String s) {
                        operation.message = s;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        operationLiveData.postValue(operation);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Sends recId and goodsId through CartRequests.updateGoodsStatusBody and publishes an
     * UPDATE_SKU operation carrying the raw reply.
     */
    public void updateGoodsSku(String recId, int goodsId) {
        final CartOperation operation = new CartOperation(CartOperation.UPDATE_SKU);
        pendingOperation = operation;

        ApiClient.getUserApi()
                .postForString(CartRequests.updateGoodsStatusBody(recId, goodsId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<String>(){
                    @Override
                    public void onNext(String s) {
                        operation.message = s;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        operationLiveData.postValue(operation);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    public MutableLiveData<CartRecommendBundle> getRecommendLiveData() {
        return recommendLiveData;
    }

    public MutableLiveData<CommunityCouponAndSkuBean> getCouponLiveData() {
        return couponLiveData;
    }

    public MutableLiveData<RgBaseBean> getClaimCouponLiveData() {
        return claimCouponLiveData;
    }

    public MutableLiveData<List<CartNewUserGoodsBean>> getNewUserGoodsLiveData() {
        return newUserGoodsLiveData;
    }

    public MutableLiveData<String> getCartDataLiveData() {
        return cartDataLiveData;
    }

    public MutableLiveData<CartOperation> getOperationLiveData() {
        return operationLiveData;
    }

    public MutableLiveData<NetResult> getSelectResultLiveData() {
        return selectResultLiveData;
    }

    /**
     * tag is stored as the operation message before the request, and onNext never changes it. The
     * posted FAVORITE operation therefore carries the caller's tag whether or not the favorite
     * succeeded.
     */
    public void addFavorite(final String goodsId, final String platformId, final String eventSection, final String eventPosition, String tag) {
        final CartOperation operation = new CartOperation(CartOperation.FAVORITE);
        operation.message = tag;
        pendingOperation = operation;
        UserBusinessUtil.getInstance().updateFavorite(goodsId, true, new AsyncLoadTask<String>(){
            @Override
            public void onNext(String response) {
                // status starts at -1, so a reply that is not valid JSON skips the success branch.
                // optInt gives 0 when status is missing, and status is read before data. A reply
                // with status 0 but no data object therefore still takes the success path, with an
                // empty session id.
                int status = -1;
                JSONObject jsonObject;
                String sessionId = "";
                try {
                    jsonObject = new JSONObject(response);
                    status = jsonObject.optInt("status");
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    sessionId = dataObj.optString("session_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(status == 0){
                    ToastHelper.showShortResource(R.string.add_favorite_succeed);
                    // The session id from the reply replaces the stored one before the
                    // favorite-changed flag is reset and the tracking event is sent.
                    UserSessionHelper.setSessionId(sessionId);
                    EventBusManager.getInstance().setFavoriteChanged(false);
                    trackMediaSource(goodsId, platformId, eventSection, eventPosition);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Posted on completion whatever status the reply carried, so observers cannot
                // learn success from this operation alone.
                operationLiveData.postValue(operation);
            }
        });
    }

    /**
     * Fetches cart info and recommendations in parallel into a new bundle. lurchGifts is passed to
     * cartInfoBody as in loadCartData.
     */
    public void loadRecommendations(int lurchGifts) {
        recommendBundle = new CartRecommendBundle();
        Flowable<String> skuFlow = ApiClient.getUserApi()
                .postForString(CartRequests.cartInfoBody(lurchGifts));

        Flowable<CartRecommend> recommendFlow = ServiceLocator.getMainService()
                .getCartRecommend(CartRequests.recommendBody());

        // both results are collected into one bundle, published once both streams finish
        Flowable.mergeDelayError(skuFlow, recommendFlow)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new AsyncLoadTask<Object>(){
                    // With mergeDelayError and observeOn using delayError true, both streams
                    // deliver their values before any error is signalled. If either stream fails,
                    // onError runs instead of onComplete, and the bundle is not posted for that
                    // call.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        recommendLiveData.postValue(recommendBundle);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The two results are told apart by type. The cart string goes to
                        // extraInfo and the recommend reply to recommend. Each callback writes
                        // into whatever bundle the field holds when the value arrives, which is
                        // the one created by the latest call.
                        if (o instanceof String) {
                            recommendBundle.extraInfo = (String) o;
                        } else if (o instanceof CartRecommend) {
                            recommendBundle.recommend = (CartRecommend) o;
                        }
                    }
                });
    }

    /**
     * Holder for the two results of loadRecommendations; a field stays null if its stream
     * completed without emitting a value.
     */
    public static final class CartRecommendBundle {
        public String extraInfo;
        public CartRecommend recommend;
    }

    /**
     * Result of one cart action, posted through operationLiveData. code is one of the constants
     * below, and message is whatever that action's callbacks stored.
     */
    public static final class CartOperation {

        /**
         * Each code marks the method that created the operation: CHECKOUT for fetchCheckoutInfo,
         * UPDATE_SKU for updateGoodsSku, UPDATE_QUANTITY for updateGoodsQuantity, DROP_GIFT for
         * dropGift, FAVORITE for addFavorite, PAYPAL_EXPRESS for payWithPaypalExpress, SUMMARY for
         * fetchCartSummary.
         */
        public static final int CHECKOUT = 1;
        public static final int UPDATE_SKU = 2;
        public static final int UPDATE_QUANTITY = 3;
        public static final int DROP_GIFT = 4;
        public static final int FAVORITE = 5;
        public static final int PAYPAL_EXPRESS = 6;
        public static final int SUMMARY = 8;

        private int code;
        /**
         * Usually the raw reply string. For DROP_GIFT it is "0" or null, and for FAVORITE it is
         * the caller's tag. It is null if onNext never set it.
         */
        private String message;

        public CartOperation(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public int getCode() {
            return code;
        }

    }



}
