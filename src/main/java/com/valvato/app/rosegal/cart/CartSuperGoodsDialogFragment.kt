/*
 * Shows a dialog that lists goods from a parcelable list passed in its arguments and lets the user
 * add each one to the cart. The Builder packs the list and a maximum height into the argument
 * Bundle, and it sets the controller directly on the fragment when it shows it. onCreate reads the
 * arguments and subscribes to the view model's add-to-cart result, onCreateDialog sizes and
 * animates the window, and onViewCreated wires the list adapter. A tap on an item either sends
 * suit or custom goods to the controller or posts an add-to-cart request, whose response
 * handleResponse parses to update the session, the cart count and the events.
 */
package com.valvato.app.rosegal.cart

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.events.EventBusManager
import app.support.ToastHelper
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fz.common.fragment.FragmentUtils
import com.fz.common.view.utils.dip2px
import com.fz.dialog.BaseDialogFragment
import com.valvato.app.rosegal.databinding.DialogCartSuperGoodsPopUpsBinding
import com.valvato.app.rosegal.entitys.AddCartResponse
import com.valvato.app.rosegal.mvvm.goods.ProductCartController
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper
import com.valvato.app.rosegal.util.CartOrderManager
import com.valvato.app.rosegal.util.DeviceUtil
import com.valvato.app.rosegal.util.GroupSettings
import com.valvato.app.rosegal.viewmodel.ProductViewModel
import com.rosegal.R
import decoration.DividerItemDecoration
import org.json.JSONObject
import kotlin.math.roundToInt

class CartSuperGoodsDialogFragment : BaseDialogFragment() {
    private var maxHeight: Int = 0
    private var helper: ProductCartController? = null
    private var superGoodsList: SuperGoodsList? = null
    private val binding by viewBinding(DialogCartSuperGoodsPopUpsBinding::bind)
    private val viewModel by viewModels<ProductViewModel>()

    /**
     * Returns false and shows a toast when status is not "0" or when any goods are out of stock,
     * and returns false silently when parsing throws. Otherwise it stores the session, posts the
     * cart count and posts a cart-changed event. A failure in this second stage still returns
     * true.
     */
    private fun handleResponse(response: String?): Boolean {
        val json: JSONObject
        try {
            json = JSONObject(response)
            if ("0" != json.optString("status")) {
                ToastHelper.showShort(json.optString("msg"))
                return false
            }
            // For example, data.out_of_stock_goods_ids = [123] has length 1, so the out-of-stock
            // toast is shown and false is returned.
            val array = json.optJSONObject("data")?.optJSONArray("out_of_stock_goods_ids")
            if (array != null && array.length() > 0) {
                ToastHelper.showShortResource(R.string.add_to_bag_out_of_stock)
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        try {
            val session_id = json.optJSONObject("data")?.optString("session_id")
            val cart_num = json.optJSONObject("data")?.optInt("cart_num", 0)
            // A missing data object yields null, which is not equal to 1, so isSeckill is false.
            // Only is_seckill_exceed == 1 makes it true.
            val isSeckill = 1 == json.optJSONObject("data")?.optInt("is_seckill_exceed")

            UserSessionHelper.setSessionId(session_id)
            // This is null only when data is absent. A missing cart_num key gives 0 through
            // optInt, so a count of 0 is stored and posted.
            if (cart_num != null) {
                GroupSettings.putValue("group_user", "user_cart_count", cart_num)
                EventBusManager.getInstance()
                    .postCartCount(cart_num)
            }

            CartOrderManager.getInstance().showAddBagMessage(isSeckill)
            EventBusManager.getInstance()
                .notifyCartChanged()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * maxHeight is treated as dp. Zero or a negative value falls back to 65% of the screen height,
     * so a 2000 px screen gives 1300 px.
     */
    private val dialogHeight: Int
        get() {
            if (maxHeight <= 0) {
                return (DeviceUtil.getScreenHeight() * 0.65).roundToInt()
            }
            return dip2px(maxHeight)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = bundle
        superGoodsList = args.getParcelable("SUPER_GOODS_LIST")
        // The MATCH_PARENT default is -1, and the Builder's default is 0, so both reach the 65%
        // branch of dialogHeight.
        maxHeight = args.getInt("MAX_HEIGHT", ViewGroup.LayoutParams.MATCH_PARENT)
        // The observer is tied to the fragment's own lifecycle rather than the view's, so
        // responses are handled even before a view exists.
        viewModel.addCartResponse.observe(this) { response: AddCartResponse? ->
            handleResponse(response?.result)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnDismissListener(onDismissListener)
        configureWindow(dialog)
        return dialog
    }

    private fun configureWindow(dialog: Dialog?) {
        if (dialog == null) {
            return
        }
        val window = dialog.window ?: return
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        val anim = animationStyle
        // An animationStyle of 0 means none was configured, so the bottom-in animation is used
        // instead.
        window.setWindowAnimations(if (anim == 0) R.style.BottomInDialogAnimation else anim)
        val params = window.attributes
        params.gravity = Gravity.CENTER
        // Zero decor padding together with MATCH_PARENT width lets the window span the full screen
        // width.
        window.decorView.setPadding(0, 0, 0, 0)
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.horizontalMargin = 0f
        params.height = dialogHeight
        // A transparent window background leaves only the layout's own background visible.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setAttributes(params)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_cart_super_goods_pop_ups, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.rvProductList.layoutManager = LinearLayoutManager(mContext)
        binding.rvProductList.addItemDecoration(
            DividerItemDecoration(FragmentUtils.getColor(this, R.color.color_e1e1e1),
                binding.dip2px(1))
        )
        binding.rvProductList.adapter = mAdapter
        // This first access creates the lazy adapter. If no list was passed, the items are null.
        mAdapter.items = superGoodsList?.goods_list
        binding.tvTitle.text = superGoodsList?.pop_title
        binding.tvSubTitle.text = superGoodsList?.pop_tips
    }

    class Builder constructor(
        context: Context, fragmentManager
        : FragmentManager,
        clazz: Class<CartSuperGoodsDialogFragment>
    ) : com.fz.dialog.BaseDialogBuilder<CartSuperGoodsDialogFragment, CartSuperGoodsDialogFragment
    .Builder>(
        context,
        fragmentManager,
        clazz) {

        private var superGoodsList: SuperGoodsList? = null
        private var helper: ProductCartController? = null
        private var maxHeight: Int = 0

        // Only the height and the goods list travel in the Bundle. The helper is handed over in
        // show(fragment) instead.
        override fun createArguments(): Bundle {
            return Bundle().apply {
                putInt("MAX_HEIGHT", maxHeight)
                putParcelable("SUPER_GOODS_LIST", superGoodsList)
            }
        }

        fun setHelper(helper: ProductCartController): Builder {
            this.helper = helper
            return this
        }

        fun setSuperGoodsList(godsList: SuperGoodsList): Builder {
            this.superGoodsList = godsList
            return this
        }

        override fun show(): CartSuperGoodsDialogFragment {
            val fragment = getFragment()
            return show(fragment)
        }

        // The helper is assigned before super.show, so it is set when the dialog appears.
        override fun show(fragment: CartSuperGoodsDialogFragment): CartSuperGoodsDialogFragment {
            fragment.helper = helper
            return super.show(fragment)
        }
    }

    /**
     * The adapter is lazy so that it is built after onCreate has read superGoodsList. It uses the
     * list's btn_title, or the add_to_cart string when that title is null.
     */
    private val mAdapter: CartSmartPopupsAdapter by lazy {
        CartSmartPopupsAdapter(superGoodsList?.btn_title ?: getString(R.string.add_to_cart)) {
            if (it.isSuitGoods || it.isCustomGoods) {
                helper?.loadGoods(it.goods_id, null)
            } else {
                // A null goods_id is sent as an empty string. The outcome comes back through
                // addCartResponse, which is observed in onCreate.
                viewModel.addGoodsToCart(it.goods_id.orEmpty(), 1, "", 1)
            }
        }
    }

    companion object {

        @JvmStatic
        fun builder(context: Context): Builder {
            // A FragmentActivity is required because its supportFragmentManager is used. Any other
            // Context throws IllegalArgumentException.
            if (context !is FragmentActivity) throw IllegalArgumentException(
                "Context must be extends " + "FragmentActivity"
            )
            return newBuilder(context, context.supportFragmentManager)
        }

        fun newBuilder(context: Context, fragmentManager: FragmentManager): Builder {
            return Builder(context, fragmentManager, CartSuperGoodsDialogFragment::class.java)
        }
    }
}
