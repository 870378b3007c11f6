/*
 * Binds a component page's rows in a multi-type adapter with load-more support, choosing each
 * layout by the row's numeric type. pageSource is set through its setter before binding and is
 * passed to goods detail and to the flash-sale strip. Rows of type 4 and 16 are handed to the
 * FilterBarHelper given to setStickyViewHelper. replaceProducts swaps out one component's goods
 * rows after a reload.
 */
package com.valvato.app.rosegal.galvinex.adapter

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.FilterBarHelper
import app.galvinex.bean.ComponentBean
import app.model.MultiItem
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fz.imageloader.widget.RatioImageView
import com.rosegal.R
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity
import com.valvato.app.rosegal.util.CommonUtils
import section.ComponentClickHelper

/**
 * The rows of a component page, by the flag of their component (CodeFlagMapper): 1 a title, 2 a
 * banner strip, 4 the navigation tabs and 16 the filter bar (both drawn by the sticky view
 * helper, which also draws their sticky copies), 8 a row of two goods cards, 32 a strip of
 * flash-sale goods. A goods card opens its goods detail, a banner its link.
 */
class GalviNexNativePageAdapter(private val lifecycle: Lifecycle) :
    BaseMultiItemQuickAdapter<MultiItem<*>, BaseViewHolder>(), LoadMoreModule {

    /**
     * Page source passed on when goods detail is opened and given to the flash-sale strip.
     */
    private var pageSource: String? = null
    private var pageId: String? = null
    private var pageTitle: String? = null
    private var topicId: String? = null
    /**
     * Null until setStickyViewHelper is called; while it is null, rows of type 4 and 16 stay as
     * inflated.
     */
    private var stickyViewHelper: FilterBarHelper? = null

    /**
     * Types 2 and 32 share the banner layout, so both strips rely on it holding a RecyclerView
     * with the id rv_strip.
     */
    init {
        addItemType(1, R.layout.galvinex_component_title)
        addItemType(2, R.layout.galvinex_component_banner)
        addItemType(4, R.layout.galvinex_item_navigation_layout)
        addItemType(8, R.layout.galvinex_component_product_row)
        addItemType(16, R.layout.galvinex_item_product_filter_layout)
        addItemType(32, R.layout.galvinex_component_banner)
    }

    fun setPageSource(pageSource: String?) {
        this.pageSource = pageSource
    }

    fun setPageId(pageId: String?) {
        this.pageId = pageId
    }

    fun setPageTitle(pageTitle: String?) {
        this.pageTitle = pageTitle
    }

    fun setTopicId(topicId: String?) {
        this.topicId = topicId
    }

    fun setStickyViewHelper(helper: FilterBarHelper) {
        stickyViewHelper = helper
    }

    /**
     * After a sort or filter reload: the goods rows that follow the sticky row (stickyPosition is
     * 1-based) and belong to linkedComponentId give way to the new rows.
     */
    fun replaceProducts(stickyPosition: Int, linkedComponentId: String?, components: List<MultiItem<*>>?) {
        // Index stickyPosition is the first row after the sticky one; negative values clamp to 0.
        val start = maxOf(stickyPosition, 0)
        var end = start
        while (end < data.size) {
            val bean = data[end].value as? ComponentBean
            // Stops at the first row that is not type 8 or, when an id is given, belongs to
            // another component; a null id takes every consecutive type-8 row. For example, with
            // start 3, rows 3 to 5 from the component and a title at 6, end becomes 6.
            if (data[end].type != 8 || (linkedComponentId != null && bean?.component_id != linkedComponentId)) {
                break
            }
            end++
        }
        // Removing from the back keeps the lower indices valid while rows are deleted.
        for (i in end - 1 downTo start) {
            data.removeAt(i)
        }
        // Null components only removes rows; new rows are inserted at start, and the whole list is
        // redrawn.
        components?.let { data.addAll(start, it) }
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: MultiItem<*>) {
        // Rows whose value is not a ComponentBean are left unbound.
        val component = item.value as? ComponentBean ?: return
        holder.itemView.tag = component.component_id
        when (item.type) {
            1 -> holder.setText(R.id.tv_title, component.component_data?.title)
            // A new strip adapter is built on each bind, so no strip state survives a rebind.
            2 -> bindStrip(holder, GalviNexScrollBannerViewPagerAdapter<ComponentBean.BannerItem>(component, clickHelper()).apply {
                setList(component.component_data?.list)
            })
            4, 16 -> stickyViewHelper?.onViewChanged(holder.itemView, true, item)
            8 -> bindProductRow(holder, component)
            32 -> bindStrip(holder, GalviNexSpikeProductAdapter(component).apply {
                setPageName(pageSource)
                setList(component.list)
                // A click looks up the strip item at the clicked position; openGoods ignores a
                // missing item.
                setOnItemClickListener { _, _, position -> openGoods(getItemOrNull(position)) }
            })
        }
    }

    /**
     * Null when the context is not a FragmentActivity; the banner adapter then gets no click
     * helper.
     */
    private fun clickHelper(): ComponentClickHelper? = (context as? FragmentActivity)?.let { ComponentClickHelper(it) }

    private fun bindStrip(holder: BaseViewHolder, stripAdapter: RecyclerView.Adapter<*>) {
        val recyclerView = holder.getView<RecyclerView>(R.id.rv_strip)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = stripAdapter
    }

    private fun bindProductRow(holder: BaseViewHolder, component: ComponentBean) {
        // A null list hides both cards, and a single product leaves the right card invisible.
        val products = component.list ?: emptyList()
        bindCard(holder.getView(R.id.card_left), products.getOrNull(0))
        bindCard(holder.getView(R.id.card_right), products.getOrNull(1))
    }

    private fun bindCard(card: View, product: ComponentBean.ProductBean?) {
        if (product == null || product.isInvalid) {
            // INVISIBLE keeps the card's space in the row.
            card.visibility = View.INVISIBLE
            return
        }
        card.visibility = View.VISIBLE
        card.findViewById<RatioImageView>(R.id.iv_image).loadImage(product.getImageUrl(), 0, 0)
        card.findViewById<TextView>(R.id.tv_title).text = product.goods_title
        card.findViewById<TextView>(R.id.tv_shop_price).text = CommonUtils.formatPriceFromJson(product.shop_price)
        // A new listener is set on every bind and replaces the one left on a recycled card.
        card.setOnClickListener { openGoods(product) }
    }

    private fun openGoods(product: ComponentBean.ProductBean?) {
        if (product != null) {
            ProductDetailActivity.startActivity(context, product.goods_id, pageSource)
        }
    }
}
