/*
 * Shows a placeholder row and requests the detail of goodsId. When the page's own answer arrives,
 * it parses it into goodsDetail and rushBuy, rebuilds the rows, requests coupons and records the
 * goods as recently viewed. The adapter calls back through the ProductDetailCallback overrides,
 * which can reload, open the cart sheet or open another goods. The cart sheet runs through
 * cartController and cartHost, which share productViewModel and the view's lifecycle;
 * cartController exists only between initView and onDestroyView.
 */
package com.valvato.app.rosegal.mvvm.goods

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.rosegal.R
import com.valvato.app.rosegal.base.RGBaseFragment
import com.valvato.app.rosegal.entitys.GoodsBean
import com.valvato.app.rosegal.entitys.GoodsDetailBean
import com.valvato.app.rosegal.entitys.GoodsDetailResponse
import com.valvato.app.rosegal.entitys.RushBuyBean
import com.valvato.app.rosegal.entitys.SuitSubGoodsBean
import com.valvato.app.rosegal.mvvm.goods.adapter.ProductDetailAdapter
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper
import com.valvato.app.rosegal.util.RecentlyViewedUtil
import com.valvato.app.rosegal.viewmodel.ProductViewModel
import app.events.EventBusManager
import app.support.ToastHelper
import org.json.JSONArray
import org.json.JSONObject

/**
 * The goods detail page hosted by ProductDetailActivity: loads the goods of the "goods_id"
 * argument and shows it as rows (pictures, atmosphere, price, marketing, colour and size, model
 * and description, reviews, topics, recommended goods). A colour or size pick reloads the page
 * for that SKU; the bottom button opens the add-to-cart sheet through ProductCartController.
 */
class ProductDetailFragment : RGBaseFragment(), ProductDetailCallback {

    /**
     * Handed to cartController through cartHost, which is why onDetailResponse filters answers by
     * pageSource.
     */
    private val productViewModel: ProductViewModel by viewModels()
    private lateinit var adapter: ProductDetailAdapter
    private var cartController: ProductCartController? = null
    private var goodsDetail: GoodsDetailBean? = null
    private var rushBuy: RushBuyBean? = null
    /**
     * Replaced by showDialog when another SKU is picked; while null, loadGoods and the cart button
     * do nothing.
     */
    private var goodsId: String? = null
    private var source: String? = null

    override fun getLayoutResId(): Int = R.layout.fragment_product_detail

    override fun initView(view: View, savedInstanceState: Bundle?) {
        goodsId = arguments?.getString("goods_id")
        source = arguments?.getString("af_inner_mediasource")
        adapter = ProductDetailAdapter(requireContext(), this)
        val list = view.findViewById<RecyclerView>(R.id.rv_product_detail)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        // A lone row of type 101 fills the list until the detail arrives, and it stays if the
        // answer is empty or fails to parse.
        adapter.setItems(mutableListOf(ProductDetailItem<Any>(101)))
        view.findViewById<View>(R.id.tv_add_to_bag).setOnClickListener { openCartSheet(goodsId, source) }

        productViewModel.goodsDetailResponse.observe(viewLifecycleOwner) { onDetailResponse(it) }
        // Coupon rows are set only when the answer has data; a null answer or null data leaves
        // them as they were.
        productViewModel.goodsCouponListResponse.observe(viewLifecycleOwner) { coupons ->
            coupons?.data?.let {
                adapter.setCoupons(it)
                adapter.notifyDataSetChanged()
            }
        }
        cartController = ProductCartController(cartHost)
        loadGoods()
    }

    private fun loadGoods() {
        val id = goodsId ?: return
        productViewModel.requestGoodsDetail(id, 1)
    }

    /**
     * Only page-source 1 answers are the page's own; the cart sheet asks with 2.
     */
    private fun onDetailResponse(response: GoodsDetailResponse?) {
        if (response == null || response.pageSource != 1) return
        // Called before the empty check, so the loading shown by showDialog is hidden on every
        // page-source 1 answer.
        hideLoading()
        val json = response.result
        if (TextUtils.isEmpty(json)) {
            ToastHelper.showShortResource(R.string.request_timeout_str)
            return
        }
        try {
            // fastjson fills the bean while org.json keeps a raw copy for row 106; an exception
            // while parsing is printed and the old rows stay.
            val detail = JSON.parseObject(json, GoodsDetailBean::class.java) ?: return
            val detailJson = JSONObject(json)
            goodsDetail = detail
            rushBuy = if (TextUtils.isEmpty(detail.sec_kill)) null
            else Gson().fromJson(detail.sec_kill, RushBuyBean::class.java)
            adapter.refreshDelegates()
            adapter.setItems(buildItems(detail, detailJson))
            productViewModel.requestGoodsCoupons(detail.goods_id)
            // Recorded only after the rows are built, so a goods whose detail fails to parse is
            // not saved as recently viewed.
            RecentlyViewedUtil.saveRecentlyViewed(detail.goods_sn)
            RecentlyViewedUtil.saveRecentlyViewedGoodsId(detail.goods_id)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rows keep a fixed order. For example, with no atmosphere, zero reviews, no topic and three
     * parsable recommended goods, the types are 100, 102, 103, 105, 106, 107, 109, 110, 110, 110
     * and 112, eleven rows.
     */
    private fun buildItems(detail: GoodsDetailBean, detailJson: JSONObject): MutableList<ProductDetailItem<Any>> {
        val items = mutableListOf<ProductDetailItem<Any>>()
        items.add(ProductDetailItem(100, detail.pictures ?: emptyList<Any>()))
        items.add(ProductDetailItem(102, detail))
        items.add(ProductDetailItem(103, detail))
        detail.atmos?.let { items.add(ProductDetailItem(104, it)) }
        items.add(ProductDetailItem(105, detail))
        items.add(ProductDetailItem(106, detailJson))
        items.add(ProductDetailItem(107, detail))
        if (detail.review_count > 0) {
            items.add(ProductDetailItem(108, detail))
        }
        if (!detail.topic.isNullOrEmpty()) {
            items.add(ProductDetailItem(111, detail.topic))
        }
        val related = parseGoods(detail.recommendGoods)
        if (related.isNotEmpty()) {
            // Type 109 goes in only when at least one recommended goods parsed, followed by one
            // 110 row per goods.
            items.add(ProductDetailItem(109))
            related.forEach { items.add(ProductDetailItem(110, it)) }
        }
        items.add(ProductDetailItem(112))
        return items
    }

    /**
     * Null or empty text gives an empty list. Entries that are not objects are skipped, and on
     * malformed JSON the goods parsed before the error are kept.
     */
    private fun parseGoods(json: String?): List<GoodsBean> {
        val list = mutableListOf<GoodsBean>()
        if (TextUtils.isEmpty(json)) return list
        try {
            val array = JSONArray(json)
            for (i in 0 until array.length()) {
                array.optJSONObject(i)?.let { list.add(GoodsBean(it)) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    private fun openCartSheet(id: String?, trackingSource: String?) {
        if (id == null) return
        cartController?.loadGoods(id, ProductCartController.CartParams(trackingSource, null, 0))
    }

    /**
     * The controller is torn down before super because cartHost hands out viewLifecycleOwner,
     * which is only available while the view exists.
     */
    override fun onDestroyView() {
        cartController?.dismissDialogs()
        cartController?.release()
        cartController = null
        super.onDestroyView()
    }

    override fun getHostActivity(): FragmentActivity = requireActivity()

    override fun getGoodsDetail(): GoodsDetailBean? = goodsDetail

    override fun getRushBuy(): RushBuyBean? = rushBuy

    /**
     * A recommended goods was tapped: its detail page opens.
     */
    override fun updateGoodsItem(position: Int, goods: GoodsBean) {
        ProductDetailActivity.startActivity(context, goods.goodsId, source)
    }

    override fun isLoggedIn(): Boolean = UserSessionHelper.isLoggedIn()

    override fun updateGoodsAt(param: Int, goods: GoodsBean) {
        // Recommended rows need nothing back from the page when they bind.
    }

    override fun refresh() {
        loadGoods()
    }

    override fun setSuitSubGoods(list: List<SuitSubGoodsBean>?) {
        adapter.setSuitSubGoods(list)
    }

    /**
     * A suit goods of a topic: its add-to-cart sheet opens.
     */
    override fun showMessage(title: String?, msg: String?) {
        openCartSheet(title, msg)
    }

    /**
     * A colour or size was picked: the page reloads for the picked SKU.
     */
    override fun showDialog(msg: String?) {
        // Picking the SKU already shown does nothing, so no loading appears without a reload.
        if (msg.isNullOrEmpty() || msg == goodsId) return
        goodsId = msg
        showLoading()
        loadGoods()
    }

    /**
     * The rush-buy state of the atmosphere row: while a rush buy runs the base row shows its
     * price and the marketing row folds.
     */
    override fun setLoading(loading: Boolean) {
        // Goes to the adapter, unlike cartHost.setLoading, which shows or hides the page loading.
        adapter.setLoadingState(loading)
    }

    /**
     * The wish state of the base row; the goods bean already holds it, the wishlist pages reload.
     */
    override fun setRefreshing(loading: Boolean) {
        // Posted with a null goods id when no detail has loaded yet.
        EventBusManager.getInstance().postWishState(goodsDetail?.goods_id, loading)
    }

    private val cartHost = object : ProductCartController.CartHost {
        override fun getViewModel(): ProductViewModel = productViewModel

        // The cart controller's loading state drives the page's loading view.
        override fun setLoading(loading: Boolean) {
            if (loading) showLoading() else hideLoading()
        }

        override fun getViewModelOwner(): LifecycleOwner = viewLifecycleOwner

        override fun getActivity(): FragmentActivity = requireActivity()
    }
}
