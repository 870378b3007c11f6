/*
 * Shows a product in a bottom-sheet dialog with its pictures, title, price, SKU choices and a
 * quantity picker, and lets the user add it to the cart, open the cart or find similar goods. For
 * custom goods, the user instead picks a photo by camera or gallery and is sent to the
 * customization screen. The caller passes the product JSON through setGoodsDetail, and
 * bindGoodsDetail turns it into view state, either at once if the sheet is attached or later from
 * onCreateView. The sub-binders run in a fixed order because later steps read fields that earlier
 * steps set. The sheet is registered on the event bus from onAttach to onDetach, which lets
 * cart-count and custom-goods-success events update or close it. The flash-sale view's state
 * switches the shown price between the sale price and the discount label.
 */
package com.valvato.app.rosegal.view

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.badge.BadgeHelper
import app.binding.AddToCartBinding
import app.events.AddCustomGoodsSuccessEvent
import app.events.EventBusManager
import app.events.IntFlagPair
import app.price.GoodsPriceHelper
import app.support.CollectionUtils
import app.support.ToastHelper
import com.fz.common.permissions.DslPermissionManager
import com.fz.common.permissions.PermissionCallbacksDSL
import com.valvato.app.rosegal.cart.CartActivity
import com.valvato.app.rosegal.dialogs.BaseDialogFragment
import com.valvato.app.rosegal.dialogs.SelectImageDialog
import com.valvato.app.rosegal.dialogs.SelectImagePermissionsDialog
import com.valvato.app.rosegal.entitys.RushBuyBean
import com.valvato.app.rosegal.glide.ImageLoader
import com.valvato.app.rosegal.glide.PermissionHelper
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper
import com.valvato.app.rosegal.mvvm.similar.SimilarActivity
import com.valvato.app.rosegal.ui.activitys.CustomizedGoodsActivity
import com.valvato.app.rosegal.util.DataCache
import com.valvato.app.rosegal.util.CommonUtils
import com.valvato.app.rosegal.util.DeviceUtil
import com.valvato.app.rosegal.util.GroupSettings
import com.valvato.app.rosegal.util.ImagePickerHelper
import com.valvato.app.rosegal.util.ImageUtils
import com.valvato.app.rosegal.util.Json.PriceParser
import com.valvato.app.rosegal.util.NotificationUtils
import com.valvato.app.rosegal.util.RangeInputFilter
import com.valvato.app.rosegal.util.StringUtils
import com.valvato.app.rosegal.util.TypefaceManager
import com.google.gson.Gson
import com.rosegal.R
import media.MediaItem
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Locale
import kotlin.math.round
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import listener.SkuSelectListener

/**
 * Bottom-sheet fragment whose layout mode comes from type: 2 shows cart and quantity controls, 3
 * shows a gift view, and 4 hides the cart entry and quantity.
 */
class AddCartBottomSheet() : BaseDialogFragment() {

    private lateinit var binding: AddToCartBinding

    /**
     * Raw product JSON; it is null until setGoodsDetail is called, and bindGoodsDetail does
     * nothing while it is null.
     */
    private var goodsDetail: JSONObject? = null
    /**
     * Parsed flash-sale data; it is set to null whenever the flash sale is hidden, and it is only
     * read after bindSecKill has filled it.
     */
    private var rushBuyBean: RushBuyBean? = null

    // 数据
    private var goodsSn: String? = null
    private var goodsId: String? = null
    private var goodsTitle: String? = null
    /**
     * Zero when hideShopPrice is set for non-custom goods, so the sale price and discount are
     * worked out from 0.
     */
    private var shopPrice:Double = 0.0
    private var marketPrice:Double = 0.0
    private var pictures: ArrayList<String>? = null
    private var uploadMaxSize: Double = 0.0
    private var priceOffText: String? = null
    private var quantity = 1
    /**
     * Must be set before binding, because bindPrices reads it only while binding.
     */
    private var hideShopPrice = false
    private var isPromote = false

    // 交互
    private var addToCartListener: AddToCartListener? = null
    private var skuItemClickListener: SkuSelectListener? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    private var isCustomGoods = false
    private var type = 0      // 3，赠品

    /**
     * False when the goods are off sale, out of stock or on back order; the main button then opens
     * the similar-goods page instead.
     */
    private var canAddToCart = false
    /**
     * Created by setupQuantityInput only in add-to-cart mode; every read of it sits behind the
     * same mode check or inside the quantity controls that exist only in that mode.
     */
    private lateinit var quantityHelper: RangeInputFilter

    private var activity: FragmentActivity? = null

    private var imagePickerHelper: ImagePickerHelper? = null
    private var selectImageDialog: SelectImageDialog? = null
    private val quantityTextWatcher = QuantityTextWatcher()

    /**
     * Stores the layout mode and the listener that is handed to the SKU view in bindSkuList.
     */
    constructor(context: Context,type: Int,onSkuItemClickListener: SkuSelectListener?) : this() {
        this.type = type
        this.skuItemClickListener = onSkuItemClickListener
    }

    companion object {}


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflated without a parent, so the window size is set in onStart instead of by layout
        // params from a container.
        val view = layoutInflater.inflate(
            R.layout.pop_goods_details_select, null
        )
        binding = AddToCartBinding.bind(view)
        activity = getActivity()

        // 初始化 ImagePickerHelper
        imagePickerHelper = ImagePickerHelper(this).apply {
            setCallback { images ->
                handleSelectedImages(images)
            }
        }

        setupViews()
        setClickListeners()

        return view
    }

    /** 处理选中的图片 */
    private fun handleSelectedImages(images: List<MediaItem>) {
        // Only the first selected image is used, together with the title, id and upload size limit
        // parsed in bindGoodsDetail.
        if (CollectionUtils.isNotEmpty(images) && images[0].path != null) {
            CustomizedGoodsActivity.startWithContent(
                requireActivity(),
                images[0].path.toString(),
                goodsTitle,
                goodsId,
                uploadMaxSize.toFloat()
            )
        }
    }

    /** 显示权限说明对话框 */
    private fun showPermissionRationale(requestType: Int) {
        // Request type 0 means camera, so it gets the camera message; any other type gets the
        // storage message.
        val message = if (requestType == 0) {
            R.string.need_camera_permission
        } else {
            R.string.need_write_permission
        }

        val builder = AlertDialog.Builder(requireActivity())
        builder.setMessage(message)
        // Permissions that were refused can only be granted from the system settings, so the OK
        // button opens the app settings page.
        builder.setPositiveButton(R.string.ok) { _, _ -> openAppSettings() }
        builder.setNegativeButton(R.string.text_cancel, null)
        builder.create().show()
    }

    /** 打开应用设置 */
    private fun openAppSettings() {
        NotificationUtils.openAppSettings(requireActivity())
    }

    private fun setupViews() {
        //设置字体
        TypefaceManager.getInstance().applyTypeface(binding.addToCartText, Typeface.BOLD)
        TypefaceManager.getInstance().applyTypeface(binding.salePrice, Typeface.BOLD)
        bindGoodsDetail()
    }

    /** 设置点击事件 */
    private fun setClickListeners() {
        binding.qtySubIcon.setOnClickListener(clickListener)
        binding.qtyAddIcon.setOnClickListener(clickListener)
        binding.cartLayout.setOnClickListener(clickListener)
        binding.addToCartText.setOnClickListener(clickListener)
    }

    private val pictureClickListener = View.OnClickListener { view ->
        onPictureClick(view)
    }

    // 图片点击事件处理
    private fun onPictureClick(view: View) {
        // showPictures stores each image's index in its tag, so the preview opens at the tapped
        // picture; it falls back to the first picture.
        val index = view.tag as? Int ?: 0
        ImageUtils.openImagePreviewFromUrls(view.context, pictures, index, view)
    }

    /**
     * The order of steps matters: bindPrices must set marketPrice before isPromote is computed,
     * bindTypeViews must create quantityHelper before setMax, and isPromote must be set before
     * bindSecKill may call updatePriceOff.
     */
    private fun bindGoodsDetail() {
        val detail = goodsDetail ?: return

        // 提取基础数据
        goodsSn = detail.optString("goods_sn")
        goodsId = detail.optString("goods_id")
        goodsTitle = detail.optString("goods_title")
        uploadMaxSize = detail.optDouble("upload_max_size")
        isCustomGoods = detail.optInt("is_custom_goods") == 1
        // Quantity is reset to 1 on every rebind, for example after a SKU change sets new detail.
        quantity = 1
        val priceTag = detail.optString("price_label")
        // 绑定图片
        parsePictures()

        // 绑定标题
        bindTitle()

        // 绑定价格
        bindPrices()
        // 绑定价格标签
        bindPriceTag(priceTag)
        // 设置SKU列表
        bindSkuList()
        // 根据类型设置视图显示
        bindTypeViews()

        // A discount can only be shown if the goods are marked as a promotion and have a positive
        // market price, which also keeps updatePriceOff from dividing by zero.
        isPromote = "1" == detail.optString("is_promote") && marketPrice > 0
        val goodsNumber = detail.optInt("goods_number")
        val isOnSale = detail.optInt("is_on_sale") == 1
        val isOutOfStock = goodsNumber < 1
        val isOnBackOrder = "1" == detail.optString("is_bf")
        // 根据商品状态设置显示文本
        val show = !isOnSale || isOutOfStock || isOnBackOrder
        canAddToCart = !show
        val soldOutText = if (!isOnSale) R.string.sold_out else R.string.out_of_stock_
        binding.soldOut.setText(soldOutText)
        // 更新UI状态
        bindSimilarButton(canAddToCart)
        bindSoldOutTip(detail)
        // The stored cart count is read as a generic Number with a default of 0 and then converted
        // to Int.
        val count = GroupSettings.hgetOne2("group_user", "user_cart_count", 0) as Number
        updateCartCount(count.toInt())
        // Gift mode skips quantity limits and flash-sale setup; bindTypeViews has already hidden
        // those views.
        if (type != 3) {
            if (isAddToCartMode) {
                // The stock count becomes the upper limit for the +/- buttons and for typed input.
                quantityHelper.setMax(goodsNumber)
                updateQuantityText()
            }
            // UI初始化
            bindSecKill(detail)
        }
        if (isCustomGoods) {
            binding.myDesignTag.visibility = View.VISIBLE
        } else {
            binding.myDesignTag.visibility = View.GONE
        }

        // The last argument tells the price helper whether the flash-sale view is currently in
        // state 2, the state in which the sale price is shown.
        val pageSourceSection = if(type==3) "gift_detail" else "goods_add_pop"
        GoodsPriceHelper.getInstance()
            .bindPriceVisibility(pageSourceSection, binding.marketPrice,marketPrice,priceTag,binding.rushBuy.getRushBuyState() == 2)
    }

    /** 初始化数量输入框 */
    private fun setupQuantityInput() {
        // The watcher is removed before it is added, so binding more than once leaves only one
        // watcher on the field.
        binding.editQty.removeTextChangedListener(quantityTextWatcher)
        binding.editQty.addTextChangedListener(quantityTextWatcher)
        // A new filter is built on each bind with a minimum of 1, and it replaces any earlier
        // filters on the field.
        quantityHelper = RangeInputFilter().apply {
            min = 1
            binding.editQty.filters = arrayOf<InputFilter>(this)
            setListener(object : RangeInputFilter.RangeListener {
                override fun onOutOfRange(input: Int) {
                    val max: Int = quantityHelper!!.max
                    // A limit warning is shown only when the limit is above 1, so items limited to
                    // a single unit do not show it.
                    if (max > 1) {
                        ToastHelper.showShort(
                            requireContext().getString(
                                R.string.limit_qty_format,
                                max.toString()
                            )
                        )
                    }
                }

                override fun onInRange() {}
            })
        }
    }

    private fun isSpecialPriceLabel(priceTag: String): Boolean {
        return GoodsPriceHelper.getInstance().isUserExclusivePrice(priceTag)
    }

    /** 绑定新人标识 */
    private fun bindPriceTag(priceTag: String) {

        // The same check is used in bindSecKill, where a user-exclusive price label also hides the
        // flash sale.
        val isNewUserTag = isSpecialPriceLabel(priceTag)
        binding.newUserLabel.visibility = if (isNewUserTag) View.VISIBLE else View.GONE
        binding.newUserIcon.visibility = if (isNewUserTag) View.VISIBLE else View.GONE

        // 新人专享图标点击事件
        if (isNewUserTag) {
            binding.newUserIcon.setOnClickListener  { showNewUserPriceTip(it) }
        }
    }

    /** 显示新人专享价提示 */
    private fun showNewUserPriceTip(anchorView: View) {
        // Does nothing once the fragment has lost its activity, so the bubble never gets a null
        // host.
        activity?.let {
            CommonUtils.showBubbleTip(it, binding.newUserIcon,  requireContext().getString(R.string.new_user_price_tip))
        }
    }

    /** 绑定秒杀数据 */
    private fun bindSecKill(detail: JSONObject) {
        val priceTag = detail.optString("price_label")
        val goodsNumber = detail.optInt("goods_number")
        // The flash sale is hidden when there is no stock, when the JSON has no sec_kill key, or
        // when the goods carry a user-exclusive price; the regular discount label is shown
        // instead.
        if (goodsNumber == 0 || !detail.has("sec_kill")||isSpecialPriceLabel(priceTag)) {
            //隐藏秒杀
            rushBuyBean= null
            // Zero start and end times reset the flash-sale timer before the view is hidden.
            binding.rushBuy.setRushBuyTime(0, 0, false)
            binding.rushBuy.visibility = View.GONE
            updatePriceOff()
        } else {
            rushBuyBean = Gson().fromJson(detail.optString("sec_kill"), RushBuyBean::class.java)
            // 关键：计算开始时间、结束时间
            rushBuyBean?.calcRushBuyTime()
            startRushBuyCountdown()
        }
    }


    private fun startRushBuyCountdown() {
        val bean = rushBuyBean ?: return
        // 设置秒杀参数
        binding.rushBuy.setRushBuyTime(
            bean.rushBuyStartMillis,
            bean.rushBuyEndMillis,
            bean.isShow_style
        )
        // State 2 is treated as the active sale phase; the check runs once now and again on every
        // later state change reported by the listener.
        if (binding.rushBuy.getRushBuyState() == 2) {
            showRushBuyPrice()
        }else{
            updatePriceOff()
        }
        // 监听状态变化
        binding.rushBuy.setOnRushBuyStateChangeListener { oldState, newState ->
            if (newState == 2) {
                showRushBuyPrice()
            } else {
                updatePriceOff()
            }
        }
    }

    /** 显示秒杀价格，隐藏折扣 */
    private fun showRushBuyPrice() {
        // 显示秒杀价格
        val secPrice = PriceParser.toDouble(rushBuyBean!!.sec_price)
        // A sale price that does not parse above zero falls back to the shop price, so the label
        // never shows 0 for a running sale.
        if (secPrice.toDouble() > 0) {
            binding.salePrice.setPrice(rushBuyBean!!.sec_price)
        } else {
            binding.salePrice.setPrice(shopPrice)
        }
        // 隐藏折扣
        binding.rushBuy.visibility = View.VISIBLE
        // The sale price already shows the cut, so the percentage label is hidden while the sale
        // runs.
        binding.priceOff.visibility = View.GONE
    }


    /** 修改价格折扣显示 */
    private fun updatePriceOff() {
        //先显示价格折扣
        // 计算并显示折扣
        if (isPromote) {
            // Rounded percentage off the market price; for example, market 50 and shop 35 give
            // 15*100/50 = 30, shown as "30", while shop 47 gives 6, which is below 10 and is
            // hidden.
            val discountRate = round((marketPrice - shopPrice) * 100 / marketPrice).toInt()
            if (discountRate >= 10) {
                binding.priceOff.visibility = View.VISIBLE
                // Kept so getPriceOffText can return the last label shown; it stays null until a
                // discount of at least 10 has been shown.
                priceOffText = requireContext().getString(R.string.price_off, discountRate.toString())
                binding.priceOff.text = priceOffText
            } else {
                binding.priceOff.visibility = View.GONE
            }
        } else {
            binding.priceOff.visibility = View.GONE
        }
    }

    private fun bindTitle() {
        val title = goodsDetail?.optString("goods_title") ?: ""
        binding.goodsName.text = title
    }

    private fun bindSkuList() {
        val goodsId = goodsDetail?.optString("goods_id") ?: ""
        // The SKU view gets the whole detail JSON and the listener from the constructor, so SKU
        // taps are handled by the caller.
        if (goodsDetail != null) {
            binding.skuLayout.visibility = View.VISIBLE
            binding.skuLayout.setData(
                goodsDetail,
                goodsId,
                "add_cart_pop",
                skuItemClickListener
            )

        }
    }

    /** 根据类型设置视图显示 */
    private fun bindTypeViews() {
        when (type) {
            2 -> {
                // Custom goods in mode 2 hide the cart entry, and updateCartCount then skips the
                // badge.
                binding.cartLayout.visibility = if (isCustomGoods) View.GONE else View.VISIBLE
                binding.giftLabel.visibility = View.GONE
            }
            3 -> {
                binding.cartLayout.visibility = View.GONE
                binding.cartCountGroup.visibility = View.GONE
                binding.giftLabel.visibility = View.VISIBLE
                binding.priceOff.visibility = View.GONE
                binding.rushBuy.visibility = View.GONE
            }
            4 -> {
                binding.cartLayout.visibility = View.GONE
                binding.cartCountGroup.visibility = View.GONE
            }
        }
        // Only mode 2 with non-custom goods shows quantity controls; this also decides whether
        // quantityHelper exists.
        if (isAddToCartMode) {
            binding.cartCountGroup.visibility = View.VISIBLE
            setupQuantityInput()
        } else {
            binding.cartCountGroup.visibility = View.GONE
        }
    }

    /** 解析图片 */
    private fun parsePictures() {
        try {
            pictures = ArrayList()
            // getJSONArray throws if the key is missing; the catch below then leaves pictures
            // empty and skips showPictures.
            val array = goodsDetail!!.getJSONArray("pictures")
            if (array != null && array.length() > 0) {
                for (j in 0 until array.length()) {
                    // Each array entry is expected to be an object with an img_url string.
                    pictures?.add(array.optJSONObject(j).optString("img_url"))
                }
            }
            showPictures(pictures!!)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /** 显示图片 */
    private fun showPictures(pictures: List<String>) {
        val hor_margin = requireContext().resources.getDimensionPixelOffset(R.dimen.live_goods_item_hor_margin)
        // 使用 BigDecimal 进行精确计算
        val screenWidth = DeviceUtil.getScreenWidth()
        // Each picture is made as wide as about 2.3 fit across the screen, which hints that there
        // are more to scroll.
        val availableWidth = screenWidth.toBigDecimal()
        // Three margins are taken off the screen width before dividing.
        val marginWidth = (hor_margin * 3).toBigDecimal()
        // For example, a 1080 px screen with a 24 px margin gives (1080 - 72) / 2.3 = 438.26, so
        // the width is 438.
        val divisor = BigDecimal("2.3")

        // 计算 (屏幕宽度 - 边距宽度) / 2.3
        val imageWidth = availableWidth.subtract(marginWidth)
            .divide(divisor, 2, BigDecimal.ROUND_HALF_UP)

        // 转换为整数
        val w = imageWidth.toInt()

        // 计算图片高度：宽度 * 4 / 3
        val imageHeight = BigDecimal(w).multiply(BigDecimal("4"))
            .divide(BigDecimal("3"), 2, BigDecimal.ROUND_HALF_UP)
        val h = imageHeight.toInt()
        // Old pictures are cleared, so rebinding for another SKU does not add pictures twice.
        binding.picLayout!!.removeAllViews()
        if (CollectionUtils.isNotEmpty(pictures)) {
            binding.picLayout!!.visibility = View.VISIBLE
            for (i in pictures.indices) {
                val pic = pictures[i]
                val imageView = ImageView(requireContext())
                // Only the first picture has no start margin, so the gaps fall between the
                // pictures.
                setItemLayoutParams(imageView, w, h, if (i == 0) 0 else hor_margin)
                ImageLoader.loadUrlWithConfig(imageView, pic, ImageLoader.bitmapConfig)
                binding.picLayout!!.addView(imageView)
                imageView.tag = i
                imageView.setOnClickListener(pictureClickListener)
            }
        } else {
            binding.picLayout!!.visibility = View.GONE
        }
    }

    /** 设置图片 View 参数 */
    private fun setItemLayoutParams(v: View, w: Int, h: Int, m: Int) {
        // The params type matches picLayout being a LinearLayout, which the added views need for
        // their margins.
        val params = LinearLayout.LayoutParams(w, h) // 使用 LinearLayout.LayoutParams
        params.marginStart = m
        v.layoutParams = params
    }

    /** 绑定价格 */
    private fun bindPrices() {
        // The shop price is hidden only for regular goods; custom goods always show their real
        // price.
        shopPrice = if (hideShopPrice && !isCustomGoods) {
            0.0
        } else {
            PriceParser.toDouble(goodsDetail!!.optString("shop_price")).toDouble()

        }

        marketPrice = PriceParser.toDouble(goodsDetail!!.optString("market_price")).toDouble()

        // 设置销售价
        binding.salePrice.setPrice(shopPrice)

        // 根据价格标签及新人专享商品状态选择价格颜色


        val isNewUserPriceGoods = goodsDetail!!.optInt("is_new_user_price_goods")
        val priceTag = goodsDetail!!.optString("price_label")
        // Plain text color is used for a shop-price label, or for new-user price goods once the
        // user has a paid order; otherwise the brand color is used.
        if(GoodsPriceHelper.getInstance().isShopPrice(priceTag) || (UserSessionHelper.hasPaidOrder()&&isNewUserPriceGoods == 1)){
            binding.salePrice.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.common_txt
                )
            )
        }else{
            binding.salePrice.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_brand
                )
            )
        }
    }


    private val clickListener= View.OnClickListener { v ->
        onViewClick(v) }

    /** 点击事件处理 */
    fun onViewClick(v: View) {
        val id = v.id
        if (id == R.id.iv_qty_sub) {
            quantity--
            updateQuantityText()
        } else if (id == R.id.iv_qty_add) {
            quantity++
            updateQuantityText()
        } else if (id == R.id.tv_add_to_cart) {
            // A product that can be added either opens the image picker for custom goods or
            // reports the quantity to the caller; a blocked product opens similar goods for its
            // goods_sn.
            if (canAddToCart) {
                if (isCustomGoods) {
                    showSelectImageDialog()//弹出选择图片框
                } else {
                    addToCartListener?.onAddToCart(quantity)
                }
            } else {
                SimilarActivity.startWithSource(
                    context,
                    goodsSn,
                    "similar_page "
                )
            }
        } else if (id == R.id.fl_cart) {
            CartActivity.startWithSource(
                context,
                "quickshop_page"
            )
        }
    }

    /**
     * True only for type 2 and non-custom goods; it decides whether quantity controls exist and
     * whether quantityHelper was created.
     */
    private val isAddToCartMode: Boolean
        /** 是否是「加入购物车」模式 */
        get() = type == 2 && !isCustomGoods

    /** 更新数量显示 */
    private fun updateQuantityText() {
        val qtyStr = quantity.toString()
        // setText fires afterTextChanged again, but the watcher stops because the parsed value
        // then equals quantity.
        binding.editQty.setText(qtyStr)
        // Moves the cursor to the end so typing continues after the new value.
        binding.editQty.setSelection(binding.editQty.length())
        binding.qtyValue.text = qtyStr
        updateQuantityButtons()
    }

    /** 更新加减按钮状态 */
    private fun updateQuantityButtons() {
        // For example, with a max of 5 and a quantity of 5 the plus button is disabled, and with a
        // quantity of 1 the minus button is disabled.
        setIncreaseEnabled(quantity < quantityHelper.max)
        setDecreaseEnabled(quantity > 1)
    }

    /** 设置「+」按钮状态 */
    private fun setIncreaseEnabled(enabled: Boolean) {
        binding.qtyAddIcon.isEnabled = enabled
        val tintResId = if (enabled) R.color.detail_border_normal_new else R.color.detail_border_disable_new
        binding.qtyAddIcon.setColorFilter(ContextCompat.getColor(requireContext(), tintResId))
    }

    /** 设置「-」按钮状态 */
    private fun setDecreaseEnabled(enabled: Boolean) {
        binding.qtySubIcon.isEnabled = enabled
        val tintResId = if (enabled) R.color.detail_border_normal_new else R.color.detail_border_disable_new
        binding.qtySubIcon.setColorFilter(ContextCompat.getColor(requireContext(), tintResId))
    }

    /** 数量输入监听 */
    private inner class QuantityTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // 空实现
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // 空实现
        }

        /**
         * Typed values are clamped into range; for example, "0" becomes 1 and 12 with a max of 10
         * becomes 10, and the field is rewritten to match.
         */
        override fun afterTextChanged(s: Editable) {
            val inputStr = s.toString()
            // Empty or non-numeric text is ignored, so clearing the field leaves quantity
            // unchanged.
            if (!StringUtils.isNumeric(inputStr)) return

            // 输入的数量与当前相同，无需处理
            val inputQty = Integer.parseInt(inputStr)
            if (inputQty == quantity) return

            // 边界处理：小于1取1，大于最大值取最大值
            quantity = when {
                inputQty < 1 -> 1
                inputQty > quantityHelper.max -> quantityHelper.max
                else -> inputQty
            }

            // 更新UI显示
            updateQuantityText()
        }
    }

    /** 根据购物车数量显示红点 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartCountChangedEvent(event: IntFlagPair) {
        // Delivered on the main thread through the event-bus registration made in onAttach.
        updateCartCount(event.count)
    }

    private fun updateCartCount(count: Int) {
        // The badge is not updated when the cart entry is hidden, which happens in modes 3 and 4
        // and for custom goods in mode 2.
        if (binding.cartLayout.visibility == View.GONE) return
        // 显示或隐藏红点
        binding.cartBadge?.visibility = if (count > 0) View.VISIBLE else View.GONE
        // 设置红点数字
        BadgeHelper.setBadge(binding.cartBadge, 1, count)
    }

    /** 是否显示商品缺货提交 */
    private fun bindSimilarButton(canAddToCart: Boolean) {
        if(canAddToCart){
            binding.soldOut.visibility = View.GONE
            // Custom goods label the button as a picture upload, because onViewClick sends them to
            // the image picker instead of the cart.
            binding.addToCartText.setText(if(isCustomGoods) R.string.text_upload_a_picture else R.string.cart_add_new)
            binding.addToCartText.isClickable = true
        }else{
            binding.soldOut.visibility = View.VISIBLE
            // Blocked goods keep the button clickable, so it leads to the similar-goods page.
            binding.addToCartText.setText(requireContext().getString(R.string.detail_find_similar).uppercase(Locale.getDefault()))
            binding.addToCartText.isClickable = true
        }

    }

    /** 绑定缺货提示 */
    private fun bindSoldOutTip(detail: JSONObject) {
        val tip = detail.optString("spider_sold_out_tip")
        val countries = detail.optJSONArray("spider_country_list")
        // The tip is shown only with non-empty text and at least one country in the list.
        val show = !TextUtils.isEmpty(tip) && countries != null && countries.length() > 0
        binding.spiderTips.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            val list = ArrayList<String>()
            for (i in 0 until countries!!.length()) {
                list.add(countries.optString(i))
            }
            binding.spiderTips.setTips(tip, list)
        }
    }

    private fun showSelectImageDialog() {
        selectImageDialog = SelectImageDialog().also {
            it.show(requireActivity().supportFragmentManager, "selectImageDialog")
            // The chosen type is checked for permissions in onSelectImageType; 0 means camera and
            // other values mean gallery.
            it.setOnSelectListener { which ->
                onSelectImageType(which)
            }
        }
    }

    /** 检查是否有特定类型的权限 */
    private fun hasImagePermissions(type: Int): Boolean {
        // From Android 13 (API 33), image reads need READ_MEDIA_IMAGES instead of
        // READ_EXTERNAL_STORAGE.
        val readPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        // The camera path needs both the read permission and the camera permission; the gallery
        // path needs only the read permission.
        return if (type == 0) {
            hasPermissions(
                readPermission,
                "android.permission.CAMERA"
            )
        } else {
            hasPermissions(readPermission)
        }
    }

    private fun hasPermissions(vararg permissions: String): Boolean {
        return PermissionHelper.hasPermissions(activity, *permissions)
    }

    /** 图片选择类型处理 */
    private fun onSelectImageType(type: Int) {
        // Without permission, an explanation dialog is shown first, and its retry button leads to
        // requestPermissions with the same type.
        if (hasImagePermissions(type)) {
            pickImageOfType(type)
        } else {
            val dialog = SelectImagePermissionsDialog().apply {
                arguments = Bundle().apply {
                    // The dialog reads the selection type from this argument key.
                    putInt("extra_select_type", type)
                }
                show(this@AddCartBottomSheet.requireActivity().supportFragmentManager, "dialog")
                setListener(object : SelectImagePermissionsDialog.Callback {
                    override fun onRetry() {
                        requestPermissions(type)
                    }

                    override fun onCancel() {
                    }
                })
            }
        }
    }

    /** 请求特定类型的权限 */
    private fun requestPermissions(requestType: Int) {
        // The same API 33 switch as in hasImagePermissions.
        val readPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }

        // Gallery requests skip the runtime request and go straight to the picker; only the camera
        // path asks for both permissions.
        if (requestType == 1) {
            pickImageOfType(requestType)
        } else {
            activity?.let {
                DslPermissionManager.request(it,
                    PermissionCallbacksDSL().apply {
                        onGranted {
                            pickImageOfType(requestType)
                        }
                        // A refusal shows the rationale dialog, which offers the app settings
                        // page.
                        onDenied {
                            showPermissionRationale(requestType)
                        }
                        onNeverAskAgain {
                        }
                    },readPermission,Manifest.permission.CAMERA)
            }
        }
    }

    /** 拍照或相册 */
    private fun pickImageOfType(requestType: Int) {
        // 0 launches the camera; any other type opens the gallery picker; both report back through
        // handleSelectedImages.
        if (requestType == 0) {
            imagePickerHelper?.launchCamera()
        } else {
            imagePickerHelper?.pickImages()
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog and its window exist by onStart, which is why they are force-unwrapped here.
        val dialog = dialog!!
        val window = dialog.window!!
        // 去掉 Dialog 的默认边距，否则宽度无法正确充满屏幕
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.setWindowAnimations(R.style.BottomDialogAnimation)
        val params = window.attributes
        // The sheet is anchored to the bottom at full screen width and a fixed height.
        params.gravity = Gravity.BOTTOM
        params.width = DeviceUtil.getScreenWidth()
        params.height = getMaxHeight()
        window.attributes = params
        getDialog()!!.setCancelable(true)
    }


    private fun getMaxHeight(): Int {
        val context = requireContext()
        val displayMetrics = context.resources.displayMetrics
        val screenHeight = displayMetrics.heightPixels
        // 80% of the screen height; for example, a 2400 px screen gives 1920 px.
        return (screenHeight * 0.8).toInt()
    }

    override fun onDetach() {
        super.onDetach()
        // 取消事件注册
        EventBusManager.getInstance().unregister(this)
        // Cached goods JSON is cleared when the sheet goes away.
        DataCache.getInstance().clearGoodsJson()
    }

    /**
     * Implemented by the caller to receive the chosen quantity when a non-custom product is added.
     */
    interface AddToCartListener {
        fun onAddToCart(count: Int)
    }

    /**
     * Binds at once only if the fragment is attached; otherwise onCreateView binds the stored JSON
     * later.
     */
    fun setGoodsDetail(goodsDetail: JSONObject?) {
        this.goodsDetail = goodsDetail
        if (isAdded) {
            bindGoodsDetail()
        }
    }

    fun setAddToCartListener(addToCartListener: AddToCartListener?) {
        this.addToCartListener = addToCartListener
    }

    fun getPriceOffText(): String? {
        return priceOffText
    }

    fun setHideShopPrice(hideShopPrice: Boolean) {
        this.hideShopPrice = hideShopPrice
    }

    fun setDismissListener(dismissListener: DialogInterface.OnDismissListener?) {
        this.dismissListener = dismissListener
    }

    /** 监听添加购物车成功，自动关闭 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddCustomGoodsSuccessEvent(event: AddCustomGoodsSuccessEvent?) {
        // 直接关闭自己
        dismissAllowingStateLoss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // 注册事件
        EventBusManager.getInstance().register(this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Forwards the dismiss to the listener set by the caller, after the base class has handled
        // it.
        if (dismissListener != null) {
            dismissListener!!.onDismiss(dialog)
        }
    }
}
