/*
 * Hosts a product's review list as a child fragment and drives it from a filter row, an "only this
 * item" checkbox and a sort popup. Every filter change funnels through refreshReviewList, which
 * passes the selected tab, the checkbox state and a mapped sort code to the child's loadReviews.
 * Product details come from the host activity's intent and fill a bottom bar with image, price and
 * a collect icon. The first review-count result sets the rating header and decides whether the
 * filter controls appear at all.
 */
package com.valvato.app.rosegal.mvvm.community.review

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.binding.GoodsDetailBinding
import app.events.EventBusManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvato.app.rosegal.base.RGBaseFragment
import com.valvato.app.rosegal.categories.CategoryPopAdapter
import com.valvato.app.rosegal.categories.CategoryPopupHelper
import com.valvato.app.rosegal.mvvm.goods.ProductCartController
import com.valvato.app.rosegal.util.TypefaceManager
import com.valvato.app.rosegal.viewmodel.ProductViewModel
import com.rosegal.R
import org.json.JSONObject

/**
 * 评论列表页面
 */
class ProductReviewListFragment : RGBaseFragment() {
    private lateinit var binding: GoodsDetailBinding
    private var popupWindow: PopupWindow? = null
    /**
     * Index into the children of cslFilter; 0 is selected until a child is tapped.
     */
    private var selectedTab = 0// 当前选中tab
    private var goodsId: String? = null
    private var goodsImageUrl: String? = null
    private var goodsPrice = 0.0
    private var collected = false
    private var reviewRelationGoods = false// 是否为关联商品跳转进入
    private var sortOptions: List<String>? = null
    /**
     * Index into sortOptions, mapped to a request code by getSortType.
     */
    private var sortPosition = 0
    /**
     * Makes onReviewCountLoaded act only on its first call.
     */
    private var filterInitialized = false
    private val fragment: ReviewListFragment by lazy { ReviewListFragment() }

    private val goodsDetailHelper: ProductCartController by lazy { createWishHelper() }
    private val productViewModel: ProductViewModel by viewModels()

    override fun getLayoutId(): Int {
        return R.layout.fragment_product_review_list
    }

    override fun initData() {
        activity?.run {
            intent?.let {
                goodsId = it.getStringExtra("goods_id")
                goodsImageUrl = it.getStringExtra("goods_img_url")
                goodsPrice = it.getDoubleExtra("goods_price", 0.0)
                // The extra is an int flag, and only the value 1 counts as collected.
                collected = it.getIntExtra("is_collect", 0) == 1
                reviewRelationGoods =
                    it.getBooleanExtra("is_review_relation_goods", false)
            }
        }
        // updateBottomView reads binding, so binding must already be assigned when this runs.
        updateBottomView()
    }

    override fun initView(inflateView: View, savedInstanceState: Bundle?) {
        binding = GoodsDetailBinding.bind(inflateView.findViewById(R.id.root_view))
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_container, fragment, tag).commit()
        // 排序数据
        sortOptions = resources.getStringArray(R.array.review_sort_list).toList()
        initCommonViews()
        updateTabSelection()
        bindListeners()
    }

    private fun bindListeners() {
        // 排序点击事件
        binding.tvSort.setOnClickListener { showSortPopup(binding.cslFilter) }
        binding.cbOnlyThisItem.setOnCheckedChangeListener { _, _ -> refreshReviewList() }
        binding.tvAddCart.setOnClickListener { toggleWish(goodsId) }
    }

    /**
     * 设置“评论标签”点击事件，记录选中状态
     */
    private fun updateTabSelection() {
        val filterLayout = binding.cslFilter
        // Each child's position is its tab index, so reordering the layout's children changes
        // which filter each index sends.
        for (i in 0 until filterLayout.childCount) {
            val child = filterLayout.getChildAt(i)
            child.isSelected = i == selectedTab
            // This method calls itself from the click handler, and the check keeps that re-run
            // from installing a second listener on each child.
            if (!child.hasOnClickListeners()) {
                child.setOnClickListener {
                    selectedTab = i
                    updateTabSelection()
                    refreshReviewList()
                }
            }
        }
    }

    private fun refreshReviewList() {
        val isChecked = binding.cbOnlyThisItem.isChecked
        fragment.loadReviews(isChecked, selectedTab, getSortType())
    }

    /**
     * Position 0 sends 0, position 1 sends 3, and any other position sends 1; picking the third
     * option (position 2) sends 1.
     */
    private fun getSortType(): Int {
        return when (sortPosition) {
            0 -> 0
            1 -> 3
            else -> 1
        }
    }

    private fun showSortPopup(view: View) {
        val popAdapter = SortPopAdapter(sortOptions, sortPosition)
        popAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Tapping the option already selected does nothing, and the popup stays open.
                if (sortPosition != position) {
                    page = 1
                    sortPosition = position
                    refreshReviewList()
                    hidePopup()
                }
            }
        })
        // A new adapter and popup are built on each sort click, so the adapter's fixed selected
        // position always matches the current sortPosition.
        popupWindow = CategoryPopupHelper.createPopup(activity, popAdapter, view)
        popupWindow?.let {
            // The negative x offset moves the dropdown left of the anchor's left edge.
            it.showAsDropDown(
                view,
                -resources.getDimensionPixelOffset(R.dimen.sort_x_offset), 0
            )
        }
    }

    private fun toggleWish(goodsId: String?) {
        // Hands the goods id and fixed source parameters to the controller; the add-cart button is
        // the only caller.
        goodsDetailHelper.loadGoods(
            goodsId, ProductCartController.CartParams(
                "product_review_list",
                "", 0, "review"
            )
        )
    }

    /**
     * The host gives the controller this fragment's activity and the shared productViewModel, with
     * this fragment as ViewModel owner, and maps its loading flag to showLoading and hideLoading.
     */
    private fun createWishHelper() = ProductCartController(0, object :
        ProductCartController.CartHost {
        override fun getActivity() = this@ProductReviewListFragment.activity

        override fun getViewModelOwner() = this@ProductReviewListFragment

        override fun setLoading(loading: Boolean) {
            if (loading) {
                showLoading()
            } else {
                hideLoading()
            }
        }

        override fun getViewModel() = productViewModel
    })

    private fun afterAddOrRemoveWish(goodsId: String?, isWish: Boolean) {
        // Broadcasts the new collect state so that other screens can update the same goods id.
        EventBusManager.getInstance().postWishState(goodsId, isWish)
    }

    /**
     * 更新底部商品模块
     */
    private fun updateBottomView() {
        binding.ivGoods.setImageUrl(goodsImageUrl)
        binding.tvShopPrice.setPrice(goodsPrice)
        binding.ivCollect.goodsId = goodsId
        binding.ivCollect.setCollect(collected)
        binding.ivCollect.setImageResource(if (collected) R.drawable.ic_collect_selected else R.drawable.ic_collect_normal)
        // The collect icon calls this only after an add or remove succeeds.
        binding.ivCollect.onAddOrRemoveSuccessListener = { goodsId, isCollect ->
            afterAddOrRemoveWish(goodsId, isCollect)
        }
    }

    /**
     * 更新评论数量
     */
    fun onReviewCountLoaded(json: JSONObject?) {
        if (!filterInitialized) {
            // A null json gives a count of 0, which hides the filter controls below.
            val reviewCount = json?.optInt("review_count") ?: 0
            // 回传给评论列表页面顶部
            (mActivity as? ReviewListActivity)?.updateReviewCount(reviewCount)
            binding.ratingHeader.setData(json)
            // 当评论数为10个及以下时，“评论标签”、“只看本商品”、“排序”都不展示
            val isVisible = reviewCount > 10
            binding.cbOnlyThisItem.isVisible = reviewRelationGoods && isVisible
            binding.cslFilter.isVisible = isVisible
            filterInitialized = true
        }
    }

    private fun hidePopup() {
        // Dismisses only a showing popup, then always drops the reference so the next sort click
        // builds a fresh one.
        popupWindow?.run {
            if (this.isShowing) {
                dismiss()
            }
        }
        popupWindow = null
    }

    companion object

    /**
     * Draws sort options with a check mark, bold text and darker color on the row whose position
     * equals the selection passed in at construction.
     */
    class SortPopAdapter(
        data: List<String>?,
        private val selectedPosition: Int
    ) : CategoryPopAdapter<String>(data, selectedPosition) {
        override fun convert(holder: BaseViewHolder, item: String?) {
            val isSelected = selectedPosition == holder.absoluteAdapterPosition
            val tvName = holder.getView<TextView>(R.id.tv_name)
            // The background is set on every bind, so each row is drawn white whatever its
            // selection state.
            holder.itemView.setBackgroundColor(Color.WHITE)
            holder.setVisible(R.id.iv_check, isSelected)
            tvName.text = item
            applyTextStyle(tvName, isSelected)
        }

        /**
         * Sets both typeface and color on every bind, because recycled views would otherwise keep
         * the previous row's style.
         */
        private fun applyTextStyle(tv: TextView, isSelected: Boolean) {
            if (isSelected) {
                TypefaceManager.getInstance().applyTypeface(tv, Typeface.BOLD)
                tv.setTextColor(ContextCompat.getColor(context, R.color.color_222222))
            } else {
                TypefaceManager.getInstance().applyTypeface(tv, Typeface.NORMAL)
                tv.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
            }
        }
    }
}
