/*
 * Collects typed references to the views of an inflated order-detail layout whose root is a
 * RelativeLayout, so calling code can read them as fields instead of searching by ID. The static
 * bind method walks the tree by resource ID in a fixed order and holds each view in a local. It
 * stops at the first ID it cannot find and reports that ID in an exception. Only when every lookup
 * succeeds does it call the private constructor, which copies the views into public final fields.
 * The instance keeps no other state, and getRoot returns the same root object that rlRoot holds.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valvato.app.rosegal.view.CountDownTimerView;
import com.valvato.app.rosegal.view.CurrencyTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Implements ViewBinding, so generic code can reach the root through getRoot without knowing this
 * type. Instances come only from bind, because the constructor is private, and every field is
 * non-null once bind returns.
 */
public final class OrderDetailBinding implements ViewBinding {
  /**
   * Filled from btn_copy_sn and declared as a plain TextView, so any TextView subclass under that
   * ID passes the cast in bind, including a Button.
   */
  @NonNull
  public final TextView btnCopySn;

  @NonNull
  public final RelativeLayout codCostLayout;

  @NonNull
  public final TextView codCostName;

  /**
   * Declared as CurrencyTextView, so the layout must hold that class or a subclass under
   * cod_cost_text_view; a plain TextView there makes bind throw ClassCastException, not the
   * missing-view exception.
   */
  @NonNull
  public final CurrencyTextView codCostTextView;

  @NonNull
  public final RelativeLayout codDiscountLayout;

  @NonNull
  public final CurrencyTextView codDiscountTextView;

  @NonNull
  public final RelativeLayout couponLayout;

  @NonNull
  public final CurrencyTextView couponSavedTextView;

  /**
   * The only ConstraintLayout in the binding; the view under csl_track_order must be a
   * ConstraintLayout or a subclass for the cast in bind to succeed.
   */
  @NonNull
  public final ConstraintLayout cslTrackOrder;

  @NonNull
  public final RelativeLayout discountLayout;

  @NonNull
  public final CurrencyTextView discountSavedTextView;

  @NonNull
  public final ImageView ivBanner;

  /**
   * Typed as AppCompatImageView rather than ImageView, unlike ivBanner, ivHelp and ivPackage, so
   * the view found under iv_edit_address must be an AppCompatImageView instance at run time.
   */
  @NonNull
  public final AppCompatImageView ivEditAddress;

  @NonNull
  public final ImageView ivHelp;

  @NonNull
  public final ImageView ivPackage;

  /**
   * Filled from ll_bottom; the cast needs a LinearLayout or subclass, and the same holds for
   * llOrderBtn below.
   */
  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llOrderBtn;

  @NonNull
  public final RelativeLayout mobileDiscountLayout;

  @NonNull
  public final CurrencyTextView mobileDiscountTextView;

  /**
   * Filled from order_content_scroll_view. It is found by searching the root's subtree, so it sits
   * below the root and is not the root itself.
   */
  @NonNull
  public final ScrollView orderContentScrollView;

  @NonNull
  public final TextView parttalName;

  @NonNull
  public final RelativeLayout parttalPay;

  @NonNull
  public final RelativeLayout payDiscountLayout;

  @NonNull
  public final CurrencyTextView payDiscountTextView;

  @NonNull
  public final TextView paymentDes;

  @NonNull
  public final RelativeLayout pointsLayout;

  @NonNull
  public final CurrencyTextView pointsSavedTextView;

  /**
   * Found last before the root is cast in bind; any lookup from here back to btn_copy_sn that
   * fails stops bind before the root's type is ever checked.
   */
  @NonNull
  public final RelativeLayout rlCodPayable;

  // The root layout itself, also exposed as a bound view
  @NonNull
  public final RelativeLayout rlRoot;

  /**
   * First view looked up after the root cast in bind; if the root is not a RelativeLayout, bind
   * throws before reaching this lookup.
   */
  @NonNull
  public final RelativeLayout rlShippingFee;

  @NonNull
  public final RelativeLayout rlVat;

  /**
   * Only the RecyclerView instance is bound here; bind sets no adapter or layout manager on it or
   * on rvTrackingList.
   */
  @NonNull
  public final RecyclerView rvGoods;
  @NonNull
  public final RecyclerView rvTrackingList;

  @NonNull
  public final RelativeLayout shippingAddressLayout;

  /**
   * A separate view from shippingAddressLayout, filled from shipping_address_layout2; both IDs are
   * required, so a layout holding only one of them fails in bind.
   */
  @NonNull
  public final RelativeLayout shippingAddressLayout2;

  @NonNull
  public final TextView shippingAddressTextView;

  @NonNull
  public final TextView shippingAddressTextView2;

  @NonNull
  public final TextView shippingDes;

  @NonNull
  public final TextView shippingDetailAddressTextView;

  @NonNull
  public final TextView shippingDetailAddressTextView2;

  @NonNull
  public final CurrencyTextView totalPriceTextView;

  @NonNull
  public final CurrencyTextView totalShippingFeeTextView;

  /**
   * Filled from total_shipping_insurance_linear_layout, yet typed and cast as RelativeLayout, so
   * the view under that ID must be a RelativeLayout or subclass whatever the ID spells.
   */
  @NonNull
  public final RelativeLayout totalShippingInsuranceLayout;

  @NonNull
  public final CurrencyTextView totalShippingInsuranceTextView;

  @NonNull
  public final CurrencyTextView totalSubTextView;

  /**
   * Typed as CountDownTimerView; the view under tv_cancel_time must be that class or a subclass
   * for the cast in bind to succeed.
   */
  @NonNull
  public final CountDownTimerView tvCancelTime;

  @NonNull
  public final CurrencyTextView tvCodTotalPayable;

  @NonNull
  public final TextView tvGoodsListTitle;

  @NonNull
  public final TextView tvOrderDate;

  @NonNull
  public final TextView tvOrderDetail;

  @NonNull
  public final TextView tvOrderSn;

  @NonNull
  public final TextView tvOrderStatusDescription;

  @NonNull
  public final TextView tvPackageInfo;

  @NonNull
  public final TextView tvPackageNotUpdated;

  /**
   * The field name and its ID differ: it is filled from tv_parttal_pay, so searching the layout
   * for the field's name will not find the view.
   */
  @NonNull
  public final CurrencyTextView tvPartialPay;

  @NonNull
  public final TextView tvPayMethod;

  @NonNull
  public final TextView tvPendingDes;

  @NonNull
  public final TextView tvShippingMethod;

  @NonNull
  public final TextView tvTrackOrder;

  @NonNull
  public final TextView tvVat;

  @NonNull
  public final CurrencyTextView tvVatCost;

  /**
   * Kept as plain View, so bind does no cast; any view type under v_address_line is accepted and
   * only its absence fails.
   */
  @NonNull
  public final View vAddressLine;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, so the constructor
   * stores references and does no checks of its own. rootView and rlRoot are separate parameters,
   * but bind passes the same object for both.
   */
  private OrderDetailBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnCopySn,
      @NonNull RelativeLayout codCostLayout, @NonNull TextView codCostName,
      @NonNull CurrencyTextView codCostTextView, @NonNull RelativeLayout codDiscountLayout,
      @NonNull CurrencyTextView codDiscountTextView, @NonNull RelativeLayout couponLayout,
      @NonNull CurrencyTextView couponSavedTextView, @NonNull ConstraintLayout cslTrackOrder,
      @NonNull RelativeLayout discountLayout, @NonNull CurrencyTextView discountSavedTextView,
      @NonNull ImageView ivBanner, @NonNull AppCompatImageView ivEditAddress,
      @NonNull ImageView ivHelp, @NonNull ImageView ivPackage, @NonNull LinearLayout llBottom,
      @NonNull LinearLayout llOrderBtn, @NonNull RelativeLayout mobileDiscountLayout,
      @NonNull CurrencyTextView mobileDiscountTextView, @NonNull ScrollView orderContentScrollView,
      @NonNull TextView parttalName, @NonNull RelativeLayout parttalPay,
      @NonNull RelativeLayout payDiscountLayout, @NonNull CurrencyTextView payDiscountTextView,
      @NonNull TextView paymentDes, @NonNull RelativeLayout pointsLayout,
      @NonNull CurrencyTextView pointsSavedTextView, @NonNull RelativeLayout rlCodPayable,
      @NonNull RelativeLayout rlRoot, @NonNull RelativeLayout rlShippingFee,
      @NonNull RelativeLayout rlVat, @NonNull RecyclerView rvGoods,
      @NonNull RecyclerView rvTrackingList, @NonNull RelativeLayout shippingAddressLayout,
      @NonNull RelativeLayout shippingAddressLayout2, @NonNull TextView shippingAddressTextView,
      @NonNull TextView shippingAddressTextView2, @NonNull TextView shippingDes,
      @NonNull TextView shippingDetailAddressTextView,
      @NonNull TextView shippingDetailAddressTextView2, @NonNull CurrencyTextView totalPriceTextView,
      @NonNull CurrencyTextView totalShippingFeeTextView,
      @NonNull RelativeLayout totalShippingInsuranceLayout,
      @NonNull CurrencyTextView totalShippingInsuranceTextView,
      @NonNull CurrencyTextView totalSubTextView, @NonNull CountDownTimerView tvCancelTime,
      @NonNull CurrencyTextView tvCodTotalPayable, @NonNull TextView tvGoodsListTitle,
      @NonNull TextView tvOrderDate, @NonNull TextView tvOrderDetail, @NonNull TextView tvOrderSn,
      @NonNull TextView tvOrderStatusDescription, @NonNull TextView tvPackageInfo,
      @NonNull TextView tvPackageNotUpdated, @NonNull CurrencyTextView tvPartialPay,
      @NonNull TextView tvPayMethod, @NonNull TextView tvPendingDes,
      @NonNull TextView tvShippingMethod, @NonNull TextView tvTrackOrder, @NonNull TextView tvVat,
      @NonNull CurrencyTextView tvVatCost, @NonNull View vAddressLine) {
    // Sets the private rootLayout declared below getRoot. Java lets the constructor assign the
    // final field whatever its place in the class, and getRoot returns exactly this value.
    this.rootLayout = rootView;
    this.btnCopySn = btnCopySn;
    this.codCostLayout = codCostLayout;
    this.codCostName = codCostName;
    this.codCostTextView = codCostTextView;
    this.codDiscountLayout = codDiscountLayout;
    this.codDiscountTextView = codDiscountTextView;
    this.couponLayout = couponLayout;
    this.couponSavedTextView = couponSavedTextView;
    this.cslTrackOrder = cslTrackOrder;
    this.discountLayout = discountLayout;
    this.discountSavedTextView = discountSavedTextView;
    this.ivBanner = ivBanner;
    this.ivEditAddress = ivEditAddress;
    this.ivHelp = ivHelp;
    this.ivPackage = ivPackage;
    this.llBottom = llBottom;
    this.llOrderBtn = llOrderBtn;
    this.mobileDiscountLayout = mobileDiscountLayout;
    this.mobileDiscountTextView = mobileDiscountTextView;
    this.orderContentScrollView = orderContentScrollView;
    this.parttalName = parttalName;
    this.parttalPay = parttalPay;
    this.payDiscountLayout = payDiscountLayout;
    this.payDiscountTextView = payDiscountTextView;
    this.paymentDes = paymentDes;
    this.pointsLayout = pointsLayout;
    this.pointsSavedTextView = pointsSavedTextView;
    this.rlCodPayable = rlCodPayable;
    // When called from bind this gets the same RelativeLayout as rootLayout, so rlRoot and
    // getRoot() name one object.
    this.rlRoot = rlRoot;
    this.rlShippingFee = rlShippingFee;
    this.rlVat = rlVat;
    this.rvGoods = rvGoods;
    this.rvTrackingList = rvTrackingList;
    this.shippingAddressLayout = shippingAddressLayout;
    this.shippingAddressLayout2 = shippingAddressLayout2;
    this.shippingAddressTextView = shippingAddressTextView;
    this.shippingAddressTextView2 = shippingAddressTextView2;
    this.shippingDes = shippingDes;
    this.shippingDetailAddressTextView = shippingDetailAddressTextView;
    this.shippingDetailAddressTextView2 = shippingDetailAddressTextView2;
    this.totalPriceTextView = totalPriceTextView;
    this.totalShippingFeeTextView = totalShippingFeeTextView;
    this.totalShippingInsuranceLayout = totalShippingInsuranceLayout;
    this.totalShippingInsuranceTextView = totalShippingInsuranceTextView;
    this.totalSubTextView = totalSubTextView;
    this.tvCancelTime = tvCancelTime;
    this.tvCodTotalPayable = tvCodTotalPayable;
    this.tvGoodsListTitle = tvGoodsListTitle;
    this.tvOrderDate = tvOrderDate;
    this.tvOrderDetail = tvOrderDetail;
    this.tvOrderSn = tvOrderSn;
    this.tvOrderStatusDescription = tvOrderStatusDescription;
    this.tvPackageInfo = tvPackageInfo;
    this.tvPackageNotUpdated = tvPackageNotUpdated;
    this.tvPartialPay = tvPartialPay;
    this.tvPayMethod = tvPayMethod;
    this.tvPendingDes = tvPendingDes;
    this.tvShippingMethod = tvShippingMethod;
    this.tvTrackOrder = tvTrackOrder;
    this.tvVat = tvVat;
    this.tvVatCost = tvVatCost;
    this.vAddressLine = vAddressLine;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers can use the root as a
   * RelativeLayout without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  /**
   * Holds the view that was passed to bind, narrowed to RelativeLayout; it is set once in the
   * constructor and never reassigned.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * Takes a tree that is already inflated and inflates nothing. Each call builds a new binding and
   * caches nothing. Because lookups run in a fixed order and the first absent ID ends the search,
   * a layout missing both iv_help and tv_vat reports only iv_help, which is checked earlier.
   */
  @NonNull
  public static OrderDetailBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block, so after a break it still holds the ID of the view that
    // was not found, ready for the error path.
    int id;
    // Labeled block used as a jump target: each break missingId skips the remaining lookups and
    // the return and lands on the error path after the block. The block always ends in return when
    // nothing is missing, so control reaches the throw only through a break.
    missingId: {
      id = com.rosegal.R.id.btn_copy_sn;
      // findChildViewById scans the root's children in index order and searches each child's
      // subtree, so it never returns rootView itself and yields the first match when an ID occurs
      // twice. It returns null when rootView is not a ViewGroup, so such a root fails here with
      // the exception naming btn_copy_sn. If a view with this ID exists but is not a TextView, the
      // cast throws ClassCastException instead.
      TextView btnCopySn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnCopySn == null) {
        break missingId;
      }

      id = com.rosegal.R.id.cod_cost_layout;
      RelativeLayout codCostLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (codCostLayout == null) {
        break missingId;
      }

      id = com.rosegal.R.id.cod_cost_name;
      TextView codCostName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (codCostName == null) {
        break missingId;
      }

      id = com.rosegal.R.id.cod_cost_text_view;
      CurrencyTextView codCostTextView = (CurrencyTextView) ViewBindings.findChildViewById(rootView, id);
      if (codCostTextView == null) {
        break missingId;
      }

      id = com.rosegal.R.id.cod_discount_layout;
      RelativeLayout codDiscountLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (codDiscountLayout == null) {
        break missingId;
      }

      id = com.rosegal.R.id.cod_discount_text_view;
      CurrencyTextView codDiscountTextView = (CurrencyTextView) ViewBindings.findChildViewById(rootView, id);
      if (codDiscountTextView == null) {
        break missingId;
      }

      id = com.rosegal.R.id.coupon_layout;
      RelativeLayout couponLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (couponLayout == null) {
        break missingId;
      }

      id = com.rosegal.R.id.coupon_saved_text_view;
      CurrencyTextView couponSavedTextView = (CurrencyTextView) ViewBindings.findChildViewById(rootView, id);
      if (couponSavedTextView == null) {
        break missingId;
      }

      id = com.rosegal.R.id.csl_track_order;
      ConstraintLayout cslTrackOrder = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (cslTrackOrder == null) {
        break missingId;
      }

      id = com.rosegal.R.id.discount_layout;
      RelativeLayout discountLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (discountLayout == null) {
        break missingId;
      }

      id = com.rosegal.R.id.discount_saved_text_view;
      CurrencyTextView discountSavedTextView = (CurrencyTextView) ViewBindings.findChildViewById(rootView, id);
      if (discountSavedTextView == null) {
        break missingId;
      }

      id = com.rosegal.R.id.iv_banner;
      ImageView ivBanner = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = com.rosegal.R.id.iv_edit_address;
      AppCompatImageView ivEditAddress = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivEditAddress == null) {
        break missingId;
      }

      id = com.rosegal.R.id.iv_help;
      ImageView ivHelp = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivHelp == null) {
        break missingId;
      }

      id = com.rosegal.R.id.iv_package;
      ImageView ivPackage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPackage == null) {
        break missingId;
      }

      id = com.rosegal.R.id.ll_bottom;
      LinearLayout llBottom = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = com.rosegal.R.id.ll_order_btn;
      LinearLayout llOrderBtn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llOrderBtn == null) {
        break missingId;
      }

      id = com.rosegal.R.id.mobile_discount_layout;
      RelativeLayout mobileDiscountLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (mobileDiscountLayout == null) {
        break missingId;
      }

      id = com.rosegal.R.id.mobile_discount_text_view;
      CurrencyTextView mobileDiscountTextView = (CurrencyTextView) ViewBindings.findChildViewById(rootView, id);
      if (mobileDiscountTextView == null) {
        break missingId;
      }

      id = com.rosegal.R.id.order_content_scroll_view;
      ScrollView orderContentScrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (orderContentScrollView == null) {
        break missingId;
      }

      id = com.rosegal.R.id.parttal_name;
      TextView parttalName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (parttalName == null) {
        break missingId;
      }

      id = com.rosegal.R.id.parttal_pay;
      RelativeLayout parttalPay = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (parttalPay == null) {
        break missingId;
      }

      id = com.rosegal.R.id.pay_discount_layout;
      RelativeLayout payDiscountLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (payDiscountLayout == null) {
        break missingId;
      }

      id = com.rosegal.R.id.pay_discount_text_view;
      CurrencyTextView payDiscountTextView = (CurrencyTextView) ViewBindings.findChildViewById(rootView, id);
      if (payDiscountTextView == null) {
        break missingId;
      }

      id = com.rosegal.R.id.payment_des;
      TextView paymentDes = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (paymentDes == null) {
        break missingId;
      }

      id = com.rosegal.R.id.points_layout;
      RelativeLayout pointsLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (pointsLayout == null) {
        break missingId;
      }

      id = com.rosegal.R.id.points_saved_text_view;
      CurrencyTextView pointsSavedTextView = (CurrencyTextView) ViewBindings.findChildViewById(rootView, id);
      if (pointsSavedTextView == null) {
        break missingId;
      }

      id = com.rosegal.R.id.rl_cod_payable;
      RelativeLayout rlCodPayable = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlCodPayable == null) {
        break missingId;
      }

      // The root is cast directly instead of looked up, because the child search never returns
      // rootView itself. The cast only runs after every lookup up to rl_cod_payable has succeeded,
      // so a root that is a ViewGroup but not a RelativeLayout fails here with ClassCastException.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = com.rosegal.R.id.rl_shipping_fee;
      RelativeLayout rlShippingFee = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlShippingFee == null) {
        break missingId;
      }

      id = com.rosegal.R.id.rl_vat;
      RelativeLayout rlVat = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlVat == null) {
        break missingId;
      }

      id = com.rosegal.R.id.rv_goods;
      // A view under rv_goods that is not a RecyclerView fails the cast here, and the same rule
      // holds for rv_tracking_list below.
      RecyclerView rvGoods = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvGoods == null) {
        break missingId;
      }

      id = com.rosegal.R.id.rv_tracking_list;
      RecyclerView rvTrackingList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvTrackingList == null) {
        break missingId;
      }

      id = com.rosegal.R.id.shipping_address_layout;
      RelativeLayout shippingAddressLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (shippingAddressLayout == null) {
        break missingId;
      }

      id = com.rosegal.R.id.shipping_address_layout2;
      RelativeLayout shippingAddressLayout2 = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (shippingAddressLayout2 == null) {
        break missingId;
      }

      id = com.rosegal.R.id.shipping_address_text_view;
      TextView shippingAddressTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (shippingAddressTextView == null) {
        break missingId;
      }

      id = com.rosegal.R.id.shipping_address_text_view2;
      TextView shippingAddressTextView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (shippingAddressTextView2 == null) {
        break missingId;
      }

      id = com.rosegal.R.id.shipping_des;
      TextView shippingDes = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (shippingDes == null) {
        break missingId;
      }

      id = com.rosegal.R.id.shipping_detail_address_text_view;
      TextView shippingDetailAddressTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (shippingDetailAddressTextView == null) {
        break missingId;
      }

      id = com.rosegal.R.id.shipping_detail_address_text_view2;
      TextView shippingDetailAddressTextView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (shippingDetailAddressTextView2 == null) {
        break missingId;
      }

      id = com.rosegal.R.id.total_price_text_view;
      CurrencyTextView totalPriceTextView = (CurrencyTextView) ViewBindings.findChildViewById(rootView, id);
      if (totalPriceTextView == null) {
        break missingId;
      }

      id = com.rosegal.R.id.total_shipping_fee_text_view;
      CurrencyTextView totalShippingFeeTextView = (CurrencyTextView) ViewBindings.findChildViewById(rootView, id);
      if (totalShippingFeeTextView == null) {
        break missingId;
      }

      // The ID and the field name differ here. The cast to RelativeLayout throws
      // ClassCastException if the layout puts a LinearLayout under this ID.
      id = com.rosegal.R.id.total_shipping_insurance_linear_layout;
      RelativeLayout totalShippingInsuranceLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (totalShippingInsuranceLayout == null) {
        break missingId;
      }

      id = com.rosegal.R.id.total_shipping_insurance_text_view;
      CurrencyTextView totalShippingInsuranceTextView = (CurrencyTextView) ViewBindings.findChildViewById(rootView, id);
      if (totalShippingInsuranceTextView == null) {
        break missingId;
      }

      id = com.rosegal.R.id.total_sub_text_view;
      CurrencyTextView totalSubTextView = (CurrencyTextView) ViewBindings.findChildViewById(rootView, id);
      if (totalSubTextView == null) {
        break missingId;
      }

      id = com.rosegal.R.id.tv_cancel_time;
      CountDownTimerView tvCancelTime = (CountDownTimerView) ViewBindings.findChildViewById(rootView, id);
      if (tvCancelTime == null) {
        break missingId;
      }

      id = com.rosegal.R.id.tv_cod_total_payable;
      CurrencyTextView tvCodTotalPayable = (CurrencyTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCodTotalPayable == null) {
        break missingId;
      }

      id = com.rosegal.R.id.tv_goods_list_title;
      TextView tvGoodsListTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGoodsListTitle == null) {
        break missingId;
      }

      id = com.rosegal.R.id.tv_order_date;
      TextView tvOrderDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOrderDate == null) {
        break missingId;
      }

      id = com.rosegal.R.id.tv_order_detail;
      TextView tvOrderDetail = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOrderDetail == null) {
        break missingId;
      }

      id = com.rosegal.R.id.tv_order_sn;
      TextView tvOrderSn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOrderSn == null) {
        break missingId;
      }

      id = com.rosegal.R.id.tv_order_status_description;
      TextView tvOrderStatusDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOrderStatusDescription == null) {
        break missingId;
      }

      id = com.rosegal.R.id.tv_package_info;
      TextView tvPackageInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPackageInfo == null) {
        break missingId;
      }

      id = com.rosegal.R.id.tv_package_not_updated;
      TextView tvPackageNotUpdated = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPackageNotUpdated == null) {
        break missingId;
      }

      // Fills tvPartialPay from the ID tv_parttal_pay; renaming either the ID in the layout or
      // this reference must keep the two paired.
      id = com.rosegal.R.id.tv_parttal_pay;
      CurrencyTextView tvPartialPay = (CurrencyTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPartialPay == null) {
        break missingId;
      }

      id = com.rosegal.R.id.tv_pay_method;
      TextView tvPayMethod = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPayMethod == null) {
        break missingId;
      }

      id = com.rosegal.R.id.tv_pending_des;
      TextView tvPendingDes = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPendingDes == null) {
        break missingId;
      }

      id = com.rosegal.R.id.tv_shipping_method;
      TextView tvShippingMethod = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvShippingMethod == null) {
        break missingId;
      }

      id = com.rosegal.R.id.tv_track_order;
      TextView tvTrackOrder = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTrackOrder == null) {
        break missingId;
      }

      id = com.rosegal.R.id.tv_vat;
      TextView tvVat = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVat == null) {
        break missingId;
      }

      id = com.rosegal.R.id.tv_vat_cost;
      CurrencyTextView tvVatCost = (CurrencyTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVatCost == null) {
        break missingId;
      }

      id = com.rosegal.R.id.v_address_line;
      // No cast is needed because the local is plain View; the null check is the only requirement
      // on this view.
      View vAddressLine = ViewBindings.findChildViewById(rootView, id);
      if (vAddressLine == null) {
        break missingId;
      }

      // Reached only when every lookup has returned non-null. rootLayout is passed twice, once as
      // the binding root and once in the rlRoot position, which is why the two fields always
      // match.
      return new OrderDetailBinding(rootLayout, btnCopySn, codCostLayout, codCostName,
          codCostTextView, codDiscountLayout, codDiscountTextView, couponLayout,
          couponSavedTextView, cslTrackOrder, discountLayout, discountSavedTextView, ivBanner,
          ivEditAddress, ivHelp, ivPackage, llBottom, llOrderBtn, mobileDiscountLayout,
          mobileDiscountTextView, orderContentScrollView, parttalName, parttalPay,
          payDiscountLayout, payDiscountTextView, paymentDes, pointsLayout, pointsSavedTextView,
          rlCodPayable, rootLayout, rlShippingFee, rlVat, rvGoods, rvTrackingList, shippingAddressLayout,
          shippingAddressLayout2, shippingAddressTextView, shippingAddressTextView2, shippingDes,
          shippingDetailAddressTextView, shippingDetailAddressTextView2, totalPriceTextView,
          totalShippingFeeTextView, totalShippingInsuranceLayout, totalShippingInsuranceTextView,
          totalSubTextView, tvCancelTime, tvCodTotalPayable, tvGoodsListTitle, tvOrderDate,
          tvOrderDetail, tvOrderSn, tvOrderStatusDescription, tvPackageInfo, tvPackageNotUpdated,
          tvPartialPay, tvPayMethod, tvPendingDes, tvShippingMethod, tvTrackOrder, tvVat,
          tvVatCost, vAddressLine);
    }
    // id still holds the ID from the failed lookup. getResourceName returns the package:type/entry
    // form, so a layout lacking only iv_help gives the message Missing required view with ID:
    // <package>:id/iv_help. If the ID is unknown to these resources, this call throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing NullPointerException, so bind never returns null; a
    // caller that must cope with a layout that does not match has to catch this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
