/*
 * Shows a product in a bottom sheet and lets the user add it as a gift, or open a similar-goods
 * page when it cannot be bought. Callers set the keyword, layout mode and promotion id before
 * showing the sheet. Each onStart may request goods info for the keyword through ProductViewModel,
 * and the observers registered in onCreate bind the reply to the views and record fields for
 * tracking. Picking a SKU repeats the request for that SKU, and the add button sends an add-gift
 * request whose reply posts a cart change and dismisses the sheet. Layout mode 1 or 2 must be set
 * before the first reply arrives, because only those modes create the quantity filter that the
 * default branch of bindGoodsDetail dereferences.
 */
package com.valvato.app.rosegal.view

import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.badge.BadgeHelper
import app.binding.AddCartSheetBinding as PopGoodsDetailsSelectBinding
import com.fz.common.view.utils.TextViewUtils
import com.fz.common.view.utils.ViewUtils
import com.valvato.app.rosegal.base.RGBaseActivity
import com.valvato.app.rosegal.brower.BaseActivity
import com.valvato.app.rosegal.cart.CartActivity
import com.valvato.app.rosegal.entitys.GoodsDetailResponse
import com.valvato.app.rosegal.entitys.NetResult
import com.valvato.app.rosegal.entitys.RushBuyBean
import com.valvato.app.rosegal.glide.ImageLoader
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper
import com.valvato.app.rosegal.mvvm.similar.SimilarActivity
import com.valvato.app.rosegal.util.CommonUtils
import com.valvato.app.rosegal.util.DataCache
import com.valvato.app.rosegal.util.DeviceUtil
import com.valvato.app.rosegal.util.ImageUtils
import com.valvato.app.rosegal.util.Json.PriceParser
import app.support.NumberUtils
import com.valvato.app.rosegal.util.RangeInputFilter
import com.valvato.app.rosegal.util.SharedPrefs
import com.valvato.app.rosegal.util.TypefaceManager
import com.valvato.app.rosegal.viewmodel.ProductViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.rosegal.R
import app.support.CollectionUtils
import app.support.ToastHelper
import app.events.EventBusManager
import app.events.IntFlagPair
import app.events.TrackingEvents
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import app.price.GoodsPriceHelper
import listener.SkuSelectListener
import com.valvato.app.rosegal.util.StringUtils
import java.math.BigDecimal
import java.util.Locale

/**
 * 增加购物车底部弹窗
 */
class NewAddCartBottomSheet @JvmOverloads constructor(
    private val hostActivity: FragmentActivity,
    theme: Int = 0
) : BottomSheetDialog(hostActivity, theme) {

    /**
     * Scoped to the host activity, so other screens of that activity can post to the same
     * LiveData; the observers therefore only act on replies tagged with pageSource 2.
     */
    private val viewModel: ProductViewModel = ViewModelProvider(hostActivity).get(ProductViewModel::class.java)
    private val binding: PopGoodsDetailsSelectBinding

    /**
     * Image URLs in the order of the "pictures" array; a thumbnail's tag is its index in this
     * list, and the preview opens at that index.
     */
    private val pictureUrls: MutableList<String> = mutableListOf()
    private var thumbnailView: ImageView? = null

    private var rushBuyBean: RushBuyBean? = null
    /**
     * Stays true unless setKeyword receives the same keyword as last time; onStart reloads only
     * when it is true.
     */
    private var needsReload: Boolean = true
    private var lastKeyword: String = ""
    /**
     * Set by applyGoodsFields from goods_number and used for tracking; bindGoodsDetail works from
     * its own local stock value.
     */
    private var stock: Int = 0
    /**
     * Reset to 1 on every bind; typed input is clamped between 1 and the filter max, while the
     * plus and minus buttons depend on being disabled at those limits.
     */
    private var quantity: Int = 1
    /**
     * Created only by setupQuantityInput (layout modes 1 and 2); every use below dereferences it
     * with !!.
     */
    private var quantityHelper: RangeInputFilter? = null

    private var sheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * True only when is_promote is "1" and the market price is positive, so the discount division
     * in showPriceOff never divides by zero.
     */
    private var promoteEnabled: Boolean = false
    private var marketPrice: Double = 0.0
    private var salePrice: Double = 0.0

    private var similarGoodsSn: String? = null
    private var canAddToCart: Boolean = false
    /**
     * Modes 1 to 4 each change the layout in updateButtonVisibility; any other value leaves the
     * layout as inflated and takes the default branch in bindGoodsDetail.
     */
    private var layoutMode: Int = 0
    /**
     * Sent with tracking events: 1 after a SKU pick, reset to 0 after each goods-detail reply has
     * been handled.
     */
    private var actionType: Int = 0
    /**
     * Set by setPromotionId; in gift mode the shown sale price is 0 and the button may read
     * "change the gift".
     */
    private var isGiftMode: Boolean = false
    private var promotionId: String = ""
    private var goodsId: String? = null
    private var goodsSn: String? = null
    private var shopPrice: String? = null
    private var categoryPath: String? = null
    private var goodsName: String? = null
    private var priceLabel: String? = null
    private var sourceInfo: String? = null

    private val thumbClickListener = View.OnClickListener { view ->
        val tag = view.tag
        // Thumbnails carry their list index as the tag; a view without a tag opens the preview at
        // the first picture.
        val index = if (tag != null) tag as Int else 0
        ImageUtils.openImagePreviewFromUrls(view.context, pictureUrls, index, view)
    }

    /**
     * A SKU pick reloads the goods detail for that SKU with actionType 1, so the tracking event
     * sent for that reply carries 1.
     */
    private val cartCallback = object : SkuSelectListener {
        override fun onSkuSelected(skuSn: String?, clickType: String) {
            if (skuSn != null) {
                actionType = 1
                requestGiftAdd(skuSn)
            }
        }
    }

    init {
        // Inflated before setupViews, which reads the binding's root and child views.
        binding = PopGoodsDetailsSelectBinding.inflate(LayoutInflater.from(hostActivity))
        setupViews()
    }

    private fun isSpecialPriceTag(priceLabel: String?): Boolean {
        return GoodsPriceHelper.getInstance().isUserExclusivePrice(priceLabel)
    }

    /**
     * Gives the content 80% of the screen height, clears the parent sheet's background and opens
     * it expanded; the loading state stays until a reply arrives.
     */
    private fun setupViews() = with(binding) {
        setContentView(root)
        ViewUtils.setVisible(root, true)
        setFullHeight(root, getPopupMaxHeight())
        TypefaceManager.getInstance().applyTypeface(addToCartText, 1)
        TypefaceManager.getInstance().applyTypeface(salePriceText, 1)
        val parent = root.parent as View
        parent.background = null
        sheetBehavior = BottomSheetBehavior.from(parent)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // The plus and minus handlers do no bounds checks; they rely on updateQuantityViews
        // disabling each icon at its limit.
        cartIcon.setOnClickListener { quantity++; updateQuantityViews() }
        qtySubIcon.setOnClickListener { quantity--; updateQuantityViews() }
        cartFrame.setOnClickListener { CartActivity.startWithSource(context, "quickshop_page") }
        // canAddToCart, computed in bindGoodsDetail, picks what this button does: add the gift, or
        // open the similar page with the last goods_sn.
        addToCartText.setOnClickListener {
            if (canAddToCart) submitAddToCart() else SimilarActivity.startWithSource(context, similarGoodsSn, "similar_page ")
        }
        stateView.showLoading()
    }

    private fun observeViewModel() {
        // Drops replies that belong to other pages sharing this ViewModel; an empty result shows
        // the error state and a timeout toast.
        viewModel.goodsDetailResponse.observe(hostActivity) { response: GoodsDetailResponse ->
            if (response.pageSource != 2) return@observe
            val result = response.result
            if (StringUtils.isNotEmpty(result)) {
                binding.stateView.showContent()
                // Content is shown before parsing, so malformed JSON leaves the views partly
                // bound; the exception is only printed.
                try {
                    val json = JSONObject(result)
                    bindGoodsDetail(json)
                    applyGoodsFields(json)
                    reportCartEvent(0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                binding.stateView.showError()
                ToastHelper.showShortResource(R.string.request_timeout_str)
            }
            // Runs for every handled reply, including failed ones, so only the reply that follows
            // a SKU pick is tracked with action 1.
            actionType = 0
        }
        // A null reply is treated as a timeout, status 0 as success, and any other status shows
        // the server message, or the timeout text if that message is null.
        viewModel.addGiftResponse.observe(hostActivity) { result: NetResult<Any>? ->
            hideLoading()
            if (result != null) {
                if (result.status == 0) {
                    EventBusManager.getInstance().postCartChanged()
                    reportCartEvent(1)
                    ToastHelper.showShortResource(R.string.add_gift_success)
                    dismiss()
                } else {
                    ToastHelper.showShort(result.msg ?: context.getString(R.string.request_timeout_str))
                }
            } else {
                ToastHelper.showShortResource(R.string.request_timeout_str)
            }
        }
    }

    /**
     * optString gives "" and optInt gives 0 for missing keys, so these fields are never null after
     * a bind.
     */
    private fun applyGoodsFields(json: JSONObject) {
        try {
            goodsId = json.optString("goods_id")
            goodsSn = json.optString("goods_sn")
            shopPrice = json.optString("shop_price")
            categoryPath = json.optString("cat_path")
            goodsName = json.optString("goods_name")
            stock = json.optInt("goods_number")
            priceLabel = json.optString("price_label")
            sourceInfo = GoodsPriceHelper.getInstance().buildTipsText(json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Reads whatever discount text priceOffText shows when the event is tracked; it is empty if
     * nothing has been set.
     */
    val priceLabelText: String?
        get() = binding.priceOffText.text?.toString()

    private val pageName: String
        get() = "giftlist_cartpage"

    /**
     * Type 0 is sent when goods details load and type 1 after a gift is added; any other value
     * sends nothing.
     */
    private fun reportCartEvent(type: Int) {
        when (type) {
            0 -> TrackingEvents.trackAddToCartItem(pageName, goodsId, goodsSn, goodsName, shopPrice, stock, actionType, categoryPath, priceLabel, sourceInfo, priceLabelText)
            1 -> TrackingEvents.trackProductClickSingle(pageName, goodsId, goodsSn, goodsName, shopPrice, stock, actionType, categoryPath)
        }
    }

    /**
     * The order matters: parseRushBuy sets rushBuyState, which the market-price visibility call at
     * the end reads. A null JSON leaves the previous bind in place.
     */
    fun bindGoodsDetail(json: JSONObject?) {
        if (json == null) return
        similarGoodsSn = json.optString("goods_sn")
        quantity = 1
        loadPictures(json)
        val shopPriceValue = json.optString("shop_price")
        // Gift mode always displays 0, whatever shop_price says.
        salePrice = if(isGiftMode) 0.0 else PriceParser.toDouble(shopPriceValue).toDouble()
        val marketText = json.optString("market_price")
        marketPrice = PriceParser.toDouble(marketText).toDouble()
        val newUserPriceGoods = json.optInt("is_new_user_price_goods")
        val priceLabel = json.optString("price_label")
        val specialPrice = isSpecialPriceTag(priceLabel)
        // Example: is_promote "1" with market_price "50" enables the discount tag; the same flag
        // with market_price "0" does not.
        promoteEnabled = "1" == json.optString("is_promote") && marketPrice > 0.0
        val stock = json.optInt("goods_number")
        val soldOut = json.optInt("is_on_sale") != 1
        val outOfStock = stock < 1
        val containsGift = json.optInt("is_hava_gift") == 1
        val isBf = "1" == json.optString("is_bf")
        // Example: is_on_sale 1, goods_number 3 and is_bf "0" allow adding; goods_number 0 turns
        // the button into "find similar".
        canAddToCart = !soldOut && !outOfStock && !isBf
        binding.goodsNameText.text = json.optString("goods_title")
        binding.salePriceText.text = CommonUtils.formatPrice(salePrice)
        // A plain shop price, or a new-user price when the user is logged in, uses the normal text
        // color; other prices use the brand color.
        if (GoodsPriceHelper.getInstance().isShopPrice(priceLabel) || (UserSessionHelper.isLoggedIn() && newUserPriceGoods == 1)) {
            binding.salePriceText.setTextColor(ContextCompat.getColor(context, R.color.common_txt))
        } else {
            binding.salePriceText.setTextColor(ContextCompat.getColor(context, R.color.color_brand))
        }
        // The text is chosen here, but the label is only made visible when the item cannot be
        // added.
        binding.soldOutText.setText(if (soldOut) R.string.sold_out else R.string.out_of_stock_)
        ViewUtils.setVisible(binding.newUserLabel, specialPrice)
        ViewUtils.setVisible(binding.newUserIcon, specialPrice)
        if (specialPrice) {
            binding.newUserIcon.setOnClickListener { CommonUtils.showBubbleTip(hostActivity, binding.newUserIcon, context.getString(R.string.new_user_price_tip)) }
        }
        val goodsId = json.optString("goods_id")
        binding.skuLayout.visibility = View.VISIBLE
        binding.skuLayout.setData(json, goodsId, "add_cart_pop", cartCallback)
        if (canAddToCart) {
            binding.soldOutText.visibility = View.GONE
            val buttonText = if (isGiftMode && containsGift) R.string.text_change_the_gift else R.string.cart_add_new
            binding.addToCartText.setText(buttonText)
            binding.addToCartText.isClickable = true
        } else {
            binding.soldOutText.visibility = View.VISIBLE
            val detailText = context.resources.getString(R.string.detail_find_similar).uppercase(Locale.getDefault())
            binding.addToCartText.text = detailText
            binding.addToCartText.isClickable = true
        }
        val spiderSoldOutTip = json.optString("spider_sold_out_tip")
        val spiderCountryList = json.optJSONArray("spider_country_list")
        // The tip needs both non-empty tip text and at least one country; otherwise its layout is
        // hidden.
        val shouldDisplaySpiderTip = !TextUtils.isEmpty(spiderSoldOutTip) && spiderCountryList != null && spiderCountryList.length() > 0
        ViewUtils.setVisible(binding.spiderTipsLayout, shouldDisplaySpiderTip)
        if (shouldDisplaySpiderTip) {
            val arrayList = mutableListOf<String>()
            val length = spiderCountryList!!.length()
            for (i in 0 until length) {
                val country = spiderCountryList.optString(i)
                arrayList.add(country)
            }
            binding.spiderTipsLayout.setTips(spiderSoldOutTip, arrayList)
        }
        // The cached cart count defaults to 0, which hides the badge.
        val cartCount = (SharedPrefs.hgetOne2("group_user", "user_cart_count", 0) as Number).toInt()
        updateCartCount(cartCount)
        // Mode 4 only checks for a flash sale; mode 3 does neither, so the views hidden in
        // updateButtonVisibility stay hidden; the other modes cap the quantity at stock, refresh
        // the buttons and then check for a flash sale.
        when (layoutMode) {
            4 -> parseRushBuy(json)
            3 -> Unit
            else -> {
                quantityHelper!!.setMax(stock)
                updateQuantityViews()
                parseRushBuy(json)
            }
        }
        // A non-empty promotion id counts as a gift page here, even "0", which setPromotionId does
        // not treat as gift mode.
        val pageSource = if (StringUtils.isNotEmpty(promotionId)) "gift_detail" else "goods_add_pop"
        GoodsPriceHelper.getInstance().bindPriceVisibility(pageSource, binding.marketPriceText, marketPrice, priceLabel, binding.rushBuyText.rushBuyState == 2)
    }

    private fun parseRushBuy(json: JSONObject) {
        val priceLabel = json.optString("price_label")
        // A flash sale is shown only when goods_number is nonzero, sec_kill is present and the
        // price is not user-exclusive; otherwise any earlier flash sale is cleared.
        if (json.optInt("goods_number") != 0 && json.has("sec_kill") && !isSpecialPriceTag(priceLabel)) {
            rushBuyBean = Gson().fromJson(json.optString("sec_kill"), RushBuyBean::class.java)
            rushBuyBean?.calcRushBuyTime()
            showRushBuy()
            return
        }
        hideRushBuy()
    }

    private fun showRushBuy() {
        val rushBuy = rushBuyBean ?: return
        // The countdown view sets rushBuyState from these times; state 2 shows the flash-sale
        // price and any other state shows the discount tag, both now and on later state changes.
        binding.rushBuyText.setRushBuyTime(rushBuy.rushBuyStartMillis, rushBuy.rushBuyEndMillis, rushBuy.isShow_style)
        if (binding.rushBuyText.rushBuyState == 2) {
            showRushBuyPrice()
        } else {
            showPriceOff()
        }
        binding.rushBuyText.setOnRushBuyStateChangeListener { _, newState ->
            if (newState == 2) {
                showRushBuyPrice()
            } else {
                showPriceOff()
            }
        }
    }

    private fun showRushBuyPrice() {
        val rushBuy = rushBuyBean!!
        // A sec_price that is not positive falls back to the regular sale price.
        val secPrice = PriceParser.toDouble(rushBuy.sec_price).toDouble()
        if (secPrice > 0.0) {
            binding.salePriceText.setText(CommonUtils.formatPriceText(rushBuyBean!!.sec_price))
        } else {
            binding.salePriceText.setText(CommonUtils.formatPrice(salePrice))
        }
        binding.rushBuyText.visibility = View.VISIBLE
        binding.priceOffText.visibility = View.GONE
    }

    private fun hideRushBuy() {
        rushBuyBean = null
        // Zero times reset the countdown so that the state of an earlier product does not carry
        // over.
        binding.rushBuyText.setRushBuyTime(0L, 0L, false)
        binding.rushBuyText.visibility = View.GONE
        showPriceOff()
    }

    private fun showPriceOff() {
        if (promoteEnabled) {
            // Example: market 50, sale 30 gives (20 * 100 / 50) = 40, shown as "40"; rint rounds
            // to the nearest integer, with ties going to the even one, so 12.5 becomes 12.
            val discount = Math.rint((marketPrice - salePrice) * 100 / marketPrice).toInt()
            val discountText = discount.toString()
            binding.priceOffText.visibility = View.VISIBLE
            binding.priceOffText.text = context.getString(R.string.price_off, discountText)
        } else {
            binding.priceOffText.visibility = View.GONE
        }
    }

    /**
     * The list is cleared first; if "pictures" is missing, getJSONArray throws, the list stays
     * empty and the old thumbnails remain on screen.
     */
    private fun loadPictures(json: JSONObject) {
        try {
            pictureUrls.clear()
            val pictures = json.getJSONArray("pictures")
            if (pictures.length() > 0) {
                for (i in 0 until pictures.length()) {
                    val url = pictures.optJSONObject(i).optString("img_url")
                    pictureUrls.add(url)
                }
            }
            renderThumbnails(pictureUrls)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each cell is (screen width minus three margins) / 2.3 wide with a 3:4 ratio, rounded half up
     * to two decimals and then truncated. Example: 1080 px width and a 20 px margin give 1020 /
     * 2.3 = 443.48, so 443, and 443 * 4 / 3 = 590.67, so 590.
     */
    private fun renderThumbnails(pictures: List<String>) {
        val dividerMargin = context.resources.getDimensionPixelOffset(R.dimen.live_goods_item_hor_margin)
        val screenWidth = DeviceUtil.getScreenWidth()
        val cellWidth = BigDecimal((screenWidth - dividerMargin * 3).toString())
        val cellWidthPx = cellWidth.divide(BigDecimal("2.3"), 2, 4).toInt()
        val cellHeightPx = BigDecimal(cellWidthPx).multiply(BigDecimal("4")).divide(BigDecimal("3"), 2, 4).toInt()
        binding.picLayout.removeAllViews()
        if (CollectionUtils.isNotEmpty(pictures)) {
            binding.picLayout.visibility = View.VISIBLE
            for (i in pictures.indices) {
                val url = pictures[i]
                val image = ImageView(context)
                // The first thumbnail has no leading margin, so the gaps appear only between
                // images.
                val margin = if (i == 0) 0 else dividerMargin
                setThumbLayout(image, cellWidthPx, cellHeightPx, margin)
                ImageLoader.loadUrlWithConfig(image, url, ImageLoader.bitmapConfig)
                binding.picLayout.addView(image)
                image.tag = i
                image.setOnClickListener(thumbClickListener)
            }
            // Remembers the first thumbnail; it is null whenever the picture list is empty.
            thumbnailView = binding.picLayout.getChildAt(0) as ImageView
        } else {
            thumbnailView = null
            binding.picLayout.visibility = View.GONE
        }
    }

    private fun setThumbLayout(view: View, width: Int, height: Int, marginStart: Int) {
        val params = LinearLayout.LayoutParams(width, height)
        params.marginStart = marginStart
        view.layoutParams = params
    }

    /**
     * Writing editQty triggers its text listener again, which returns early because the value
     * equals quantity. Example: a max of 3 with quantity 3 disables plus, and quantity 1 disables
     * minus.
     */
    private fun updateQuantityViews() = with(binding) {
        val value = quantity.toString()
        editQty.setText(value)
        editQty.setSelection(value.length)
        qtyValueText.setText(value)
        val addEnabled = quantity < quantityHelper!!.getMax()
        val subEnabled = quantity > 1
        cartIcon.isEnabled = addEnabled
        cartIcon.setColorFilter(ContextCompat.getColor(context, if (addEnabled) R.color.detail_border_normal_new else R.color.detail_border_disable_new))
        qtySubIcon.isEnabled = subEnabled
        qtySubIcon.setColorFilter(ContextCompat.getColor(context, if (subEnabled) R.color.detail_border_normal_new else R.color.detail_border_disable_new))
    }

    /**
     * Each call installs a new filter and another text listener, and reveals the quantity
     * controls.
     */
    private fun setupQuantityInput() = with(binding) {
        addCartCountGroup.visibility = View.VISIBLE
        // Clamp typed quantities to the allowed range and refresh the controls
        TextViewUtils.onTextChanged(editQty) { text ->
            if (!NumberUtils.isNumeric(text.toString())) return@onTextChanged
            // Typed values below 1 become 1 and values above the filter max become the max; a
            // value equal to quantity returns at once, which stops the loop started by
            // updateQuantityViews writing the field.
            var count = text.toString().toInt()
            if (count == quantity) return@onTextChanged
            if (count < 1) {
                count = 1
            } else if (count > quantityHelper!!.getMax()) {
                count = quantityHelper!!.getMax()
            }
            quantity = count
            updateQuantityViews()
        }
        // The lower bound is 1; the upper bound is set to stock later in bindGoodsDetail.
        quantityHelper = RangeInputFilter()
        quantityHelper!!.setMin(1)
        editQty.filters = arrayOf<InputFilter>(quantityHelper!!)
        quantityHelper!!.setListener(object : RangeInputFilter.RangeListener {
            override fun onInRange() {}
            override fun onOutOfRange(maxValue: Int) {
                val max = quantityHelper!!.getMax()
                // No limit toast is shown when at most one item can be bought.
                if (max > 1) {
                    ToastHelper.showShort(context.getString(R.string.limit_qty_format, max.toString()))
                }
            }
        })
    }

    fun setPromotionId(promotionId: String) {
        // An empty or "0" promotion id leaves gift mode off, but the id is still stored and later
        // sent with requests, as 0 when it is not a number.
        val enabled = StringUtils.isNotEmpty(promotionId) && "0" != promotionId
        isGiftMode = enabled
        this.promotionId = promotionId
    }

    fun setKeyword(keyword: String) {
        // Example: calling setKeyword("A") twice in a row makes the next onStart skip the reload
        // and keep the current content.
        needsReload = keyword != lastKeyword
        lastKeyword = keyword
    }

    fun setLayoutMode(mode: Int) {
        // The layout is updated at once; modes 1 and 2 create the quantity filter that later binds
        // need.
        layoutMode = mode
        updateButtonVisibility()
    }

    /**
     * Modes 1 and 3 hide the cart entry and its badge; mode 2 shows it; mode 3 also hides the
     * quantity, discount and countdown views in favour of the gift label.
     */
    private fun updateButtonVisibility() = with(binding) {
        when (layoutMode) {
            1 -> {
                cartFrame.visibility = View.GONE
                giftLabel.visibility = View.GONE
                setupQuantityInput()
            }
            2 -> {
                cartFrame.visibility = View.VISIBLE
                giftLabel.visibility = View.GONE
                setupQuantityInput()
            }
            3 -> {
                cartFrame.visibility = View.GONE
                addCartCountGroup.visibility = View.GONE
                giftLabel.visibility = View.VISIBLE
                priceOffText.visibility = View.GONE
                rushBuyText.visibility = View.GONE
            }
            4 -> {
                cartFrame.visibility = View.GONE
                addCartCountGroup.visibility = View.GONE
            }
        }
    }

    private fun requestGiftAdd(skuId: String?) {
        // A null id sends nothing; a non-numeric promotion id is sent as 0; pageSource 2 marks the
        // reply for this sheet's observer.
        viewModel.requestGoodsInfo(skuId ?: return, promotionId.toIntOrNull() ?: 0, null, 2)
    }

    private fun updateCartCount(count: Int) {
        // Returns early while the cart entry is hidden, so its badge is never shown in those
        // modes.
        if (binding.cartFrame.visibility == View.GONE) return
        binding.cartBadgeText.visibility = if (count > 0) View.VISIBLE else View.GONE
        BadgeHelper.setBadge(binding.cartBadgeText, 1, count)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered while the window is attached, so cart-count events only reach a visible
        // sheet; detaching unregisters it and clears the cached goods JSON.
        EventBusManager.getInstance().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusManager.getInstance().unregister(this)
        DataCache.getInstance().clearGoodsJson()
    }

    override fun show() {
        // Resets the sheet to expanded before each show, so a reopened sheet does not keep a
        // dragged-down state.
        sheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        super.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are added here with the host activity as owner, so they follow that activity's
        // lifecycle rather than the dialog's.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        observeViewModel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartCountChangedEvent(event: IntFlagPair) {
        updateCartCount(event.count)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every show; the keyword is passed to requestGoodsInfo as the SKU id.
        if (needsReload) {
            binding.stateView.showLoading()
            requestGiftAdd(lastKeyword)
        }
    }

    private fun getPopupMaxHeight(): Int {
        return (context.resources.displayMetrics.heightPixels * 0.8).toInt()
    }

    private fun setFullHeight(view: View?, height: Int) {
        if (view == null) return
        val params = view.layoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = height
        view.layoutParams = params
    }

    /**
     * Shows the host's loading dialog, which the add-gift observer hides; the goods_sn of the last
     * bound reply is sent, or "" if nothing has been bound.
     */
    fun submitAddToCart() {
        showLogin()
        viewModel.requestAddGift(goodsSn.orEmpty(), promotionId.toIntOrNull() ?: 0)
    }

    fun showLogin() {
        showLoginDialog(false)
    }

    fun showLoginDialog(isFromCart: Boolean) {
        // Only RGBaseActivity receives isFromCart; other hosts get no loading dialog.
        if (hostActivity is RGBaseActivity) {
            hostActivity.showLoadingDialog(isFromCart)
        } else if (hostActivity is BaseActivity) {
            hostActivity.showLoadingDialog()
        }
    }

    fun hideLoading() {
        if (hostActivity is RGBaseActivity) {
            hostActivity.dismissLoadingDialog()
        } else if (hostActivity is BaseActivity) {
            hostActivity.dismissLoadingDialog()
        }
    }

    companion object
}
