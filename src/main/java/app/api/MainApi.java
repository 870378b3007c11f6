/*
 * Retrofit interface for the main backend: each method POSTs a RequestBody built by the caller to
 * user.php, common.php or cart.php and parses the reply into the declared type, delivered as a
 * Flowable. ServiceLocator builds the proxy against the API base URL, so these relative script
 * names resolve against that host. Replies come in two shapes, either a bare bean or a NetResult
 * wrapping a payload. Several methods share both script and type and differ only in the body sent.
 */
package app.api;

import com.valvato.app.rosegal.cart.CartNewUserGoodsBean;
import com.valvato.app.rosegal.cart.CartRecommend;
import com.valvato.app.rosegal.entitys.Address1TipsBean;
import com.valvato.app.rosegal.entitys.AddressBean;
import com.valvato.app.rosegal.entitys.AtmosphereBean;
import com.valvato.app.rosegal.entitys.CategoryBean;
import com.valvato.app.rosegal.entitys.CategoryGoodsBean;
import com.valvato.app.rosegal.entitys.CityPredictionsBean;
import com.valvato.app.rosegal.entitys.CommunityCouponAndSkuBean;
import com.valvato.app.rosegal.entitys.DeeplinkRecommend;
import com.valvato.app.rosegal.entitys.DefaultCountryBean;
import com.valvato.app.rosegal.entitys.ImageErrorBean;
import com.valvato.app.rosegal.entitys.LocationBean;
import com.valvato.app.rosegal.entitys.NetResult;
import com.valvato.app.rosegal.entitys.PlaceDetailsBean;
import com.valvato.app.rosegal.entitys.PlacePredictionBean;
import com.valvato.app.rosegal.entitys.PopularSearchesBean;
import com.valvato.app.rosegal.entitys.RgBaseBean;
import com.valvato.app.rosegal.entitys.SpecialTemplateBean;
import com.valvato.app.rosegal.entitys.SpecialTemplateGoodsBean;
import com.valvato.app.rosegal.entitys.ZipCodeListBean;
import com.valvato.app.rosegal.mvvm.cart.FreeShipEntity;
import com.valvato.app.rosegal.mvvm.community.inspired.InspiredServerBean;
import com.valvato.app.rosegal.mvvm.goods.UserShareBean;
import com.valvato.app.rosegal.mvvm.home.bean.CmsCoupon;
import com.valvato.app.rosegal.mvvm.login.UserInfoBean;
import com.valvato.app.rosegal.mvvm.login.ValidateCodeBean;
import com.valvato.app.rosegal.mvvm.similar.SimilarBean;
import com.valvato.app.rosegal.order.entitys.BestCouponResponse;
import com.valvato.app.rosegal.order.entitys.OrderBuyAgainBean;
import com.valvato.app.rosegal.order.entitys.OrderCountBean;
import com.valvato.app.rosegal.order.entitys.PayResultBean;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MainApi {
    /**
     * The reply parses as ValidateCodeBean. user.php also serves the sign-in, profile, order and
     * account calls below, so the request body is what separates them.
     */
    @POST("user.php")
    Flowable<ValidateCodeBean> getImageCode(@Body RequestBody data);

    @POST("common.php")
    Flowable<CartRecommend> getCartRecommend(@Body RequestBody data);

    /**
     * The coupons arrive as a List inside NetResult. receiveCoupon and claimCoupon, by contrast,
     * parse only RgBaseBean.
     */
    @POST("user.php")
    Flowable<NetResult<List<CmsCoupon>>> getCouponList(@Body RequestBody data);

    /**
     * A profile save answers with NetResult carrying ImageErrorBean, not with a user bean.
     */
    @POST("user.php")
    Flowable<NetResult<ImageErrorBean>> saveUserProfile(@Body RequestBody data);

    /**
     * addressPrompt, getCityPrompt and getAddressInputTips all post to common.php but parse into
     * three different beans: PlacePredictionBean, CityPredictionsBean and Address1TipsBean. Choose
     * the one by the bean the caller needs.
     */
    @POST("common.php")
    Flowable<PlacePredictionBean> addressPrompt(@Body RequestBody data);

    /**
     * Despite the name, the payload is a single AddressBean inside NetResult, not a list.
     */
    @POST("common.php")
    Flowable<NetResult<AddressBean>> getAddressList(@Body RequestBody data);

    @POST("common.php")
    Flowable<SpecialTemplateGoodsBean> getSpecialTemplateGoods(@Body RequestBody data);

    @POST("common.php")
    Flowable<SpecialTemplateBean> getSpecialTemplate(@Body RequestBody data);

    /**
     * Same script and result type as getSpecialTemplate, so the two calls are identical at the
     * HTTP level.
     */
    @POST("common.php")
    Flowable<SpecialTemplateBean> requestSpecialTemplate(@Body RequestBody data);

    @POST("cart.php")
    Flowable<RgBaseBean> dropGift(@Body RequestBody data);

    /**
     * NetResult<Object> leaves the payload untyped. selectNewPriceGood and bindUserAccount differ
     * only by script.
     */
    @POST("cart.php")
    Flowable<NetResult<Object>> selectNewPriceGood(@Body RequestBody data);

    @POST("user.php")
    Flowable<NetResult<Object>> bindUserAccount(@Body RequestBody data);

    /**
     * Order actions that answer with an untyped NetResult (v5_2.order.order_complete).
     */
    @POST("user.php")
    Flowable<NetResult<Object>> request(@Body RequestBody data);

    /**
     * The payload UserShareBean sits inside NetResult, and the call goes to common.php rather than
     * user.php.
     */
    @POST("common.php")
    Flowable<NetResult<UserShareBean>> getInviteCode(@Body RequestBody data);

    /**
     * The reply is a bare LocationBean with no NetResult wrapper.
     */
    @POST("common.php")
    Flowable<LocationBean> autoCompleteByLatLng(@Body RequestBody data);

    @POST("common.php")
    Flowable<AtmosphereBean> fetchAtmosphere(@Body RequestBody data);

    /**
     * Goes to common.php, not cart.php, and parses CommunityCouponAndSkuBean.
     */
    @POST("common.php")
    Flowable<CommunityCouponAndSkuBean> getCartCoupons(@Body RequestBody data);

    /**
     * Same script and result type as signIn. The request body alone separates the two.
     */
    @POST("user.php")
    Flowable<UserInfoBean> register(@Body RequestBody data);

    @POST("common.php")
    Flowable<ZipCodeListBean> getZipcodeByCity(@Body RequestBody data);

    @POST("common.php")
    Flowable<CategoryBean> getNavigation(@Body RequestBody data);

    /**
     * dropGift, post, receiveCoupon and claimCoupon all parse RgBaseBean but post to different
     * scripts. Choose by script, not by type.
     */
    @POST("user.php")
    Flowable<RgBaseBean> post(@Body RequestBody data);

    @POST("common.php")
    Flowable<RgBaseBean> receiveCoupon(@Body RequestBody data);

    /**
     * Same script and type as receiveCoupon. Nothing but the body sent distinguishes the two.
     */
    @POST("common.php")
    Flowable<RgBaseBean> requestBaseBean(@Body RequestBody data);

    @POST("user.php")
    Flowable<OrderBuyAgainBean> getBuyAgainGoods(@Body RequestBody data);

    /**
     * Pairs with selectNewPriceGood on cart.php. This call returns the goods as a List inside
     * NetResult, while that one returns an untyped NetResult.
     */
    @POST("cart.php")
    Flowable<NetResult<List<CartNewUserGoodsBean>>> listNewPriceCartGoods(@Body RequestBody data);

    @POST("common.php")
    Flowable<CategoryGoodsBean> getGoodsByCategory(@Body RequestBody data);

    @POST("common.php")
    Flowable<DeeplinkRecommend> getRecommendGoods(@Body RequestBody data);

    @POST("user.php")
    Flowable<UserInfoBean> signIn(@Body RequestBody requestBody);

    @POST("common.php")
    Flowable<SimilarBean> getSimilarGoods(@Body RequestBody data);

    @POST("common.php")
    Flowable<PopularSearchesBean> getPopularSearches(@Body RequestBody data);

    @POST("common.php")
    Flowable<CityPredictionsBean> getCityPrompt(@Body RequestBody data);

    /**
     * The payload sits inside NetResult here, while getAddOnItemList on the same script parses its
     * bean directly.
     */
    @POST("cart.php")
    Flowable<NetResult<BestCouponResponse>> getBestDeals(@Body RequestBody data);

    @POST("cart.php")
    Flowable<FreeShipEntity> getAddOnItemList(@Body RequestBody data);

    /**
     * Parses PlaceDetailsBean, unlike the prompt calls on the same script.
     */
    @POST("common.php")
    Flowable<PlaceDetailsBean> addressDetail(@Body RequestBody data);

    @POST("common.php")
    Flowable<Address1TipsBean> getAddressInputTips(@Body RequestBody data);

    /**
     * Goes to cart.php, the script ApiService.toCommonPay also uses, and parses PayResultBean
     * directly, without NetResult.
     */
    @POST("cart.php")
    Flowable<PayResultBean> getPaymentResult(@Body RequestBody data);

    @POST("common.php")
    Flowable<DefaultCountryBean> getDefaultCountry(@Body RequestBody data);

    /**
     * Wrapped in NetResult with a typed OrderCountBean, while request on the same script gets
     * NetResult<Object>.
     */
    @POST("user.php")
    Flowable<NetResult<OrderCountBean>> getOrderCount(@Body RequestBody data);

    @POST("common.php")
    Flowable<InspiredServerBean> getInspiredServer(@Body RequestBody data);

    @POST("user.php")
    Flowable<RgBaseBean> claimCoupon(@Body RequestBody data);

}
