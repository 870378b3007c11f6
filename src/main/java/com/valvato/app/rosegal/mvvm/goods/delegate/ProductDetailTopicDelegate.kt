/*
 * Binds the topic row (item type 111) of a product detail list. Each GoodsTopic in the item's list
 * becomes a scrollable tab, and the goods of the selected tab are shown in a list below it. The
 * selected index is stored in the delegate, so it survives rebinds. Selecting a tab rebuilds the
 * goods list for that topic. Each bind reports every not-yet-reported goods id to add-to-cart
 * tracking, with trackingIds preventing repeats until clearTrackingIds runs. Clicking an item
 * opens its product detail page. The add-cart button passes suit goods to the callback and opens
 * the detail page for all other goods.
 */
package com.valvato.app.rosegal.mvvm.goods.delegate

import app.adapter.ListItemDelegate
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fz.common.utils.HtmlUtils
import com.fz.common.view.utils.ViewUtils
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity
import com.valvato.app.rosegal.mvvm.goods.ProductDetailCallback
import com.valvato.app.rosegal.mvvm.goods.ProductDetailItem
import com.valvato.app.rosegal.mvvm.goods.adapter.ProductTopicAdapter
import com.valvato.app.rosegal.mvvm.goods.bean.GoodsBeanNew
import com.valvato.app.rosegal.mvvm.goods.bean.GoodsTopic
import com.google.android.material.tabs.TabLayout
import com.rosegal.R
import app.events.TrackingEvents

class ProductDetailTopicDelegate(
    private val context: Context,
    private val callBack: ProductDetailCallback?
) : ListItemDelegate<ProductDetailItem<Any>>() {

    /**
     * Shared by all binds; if a later list has fewer topics, getTabAt returns null and
     * bindTopicGoods returns early.
     */
    private var selectedTabPosition: Int = 0
    private var trackingSource: String = "goods_detail_topic"
    /**
     * Goods ids already sent to add-to-cart tracking by this delegate.
     */
    private val trackingIds: MutableList<String> by lazy { mutableListOf() }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BaseViewHolder(
            ViewUtils.inflateLayoutWithParent(
                parent,
                R.layout.adapter_product_item_topic
            )
        )
    }

    override fun matchesItem(item: ProductDetailItem<Any>): Boolean {
        return item.type == 111
    }

    override fun bindItem(
        item: ProductDetailItem<Any>,
        position: Int,
        viewHolder: RecyclerView.ViewHolder
    ) {
        val holder: BaseViewHolder = viewHolder as BaseViewHolder
        val value = item.value ?: return
        try {
            // The list cast is unchecked, so a wrongly typed element fails only when it is read;
            // that failure is caught below.
            val topicList = value as List<GoodsTopic>
            bindTabs(holder, topicList)
            // Called directly because select on a tab that is already selected fires only
            // onTabReselected, which does nothing, so bindTabs alone may not fill the goods list.
            bindTopicGoods(holder, topicList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindTabs(holder: BaseViewHolder, topicList: List<GoodsTopic>) {
        val tabLayout = holder.getView<TabLayout>(R.id.tab_layout)
        // Clearing first keeps repeated binds from stacking duplicate tabs and listeners.
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.removeAllTabs()
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        for (topicBean in topicList) {
            val tab = tabLayout.newTab()
            val customTabView = View.inflate(tabLayout.context, R.layout.customtab_topic, null)
            customTabView.findViewById<TextView>(R.id.tv_name)
                .text = HtmlUtils.toSpanned(topicBean.topicTitle)
            tab.customView = customTabView
            tabLayout.addTab(tab)
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                selectedTabPosition = tab.position
                // Only the title view's selected state is toggled here; the matching clear happens
                // in onTabUnselected.
                tab.customView!!.findViewById<View>(R.id.tv_name).isSelected = true
                bindTopicGoods(holder, topicList)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView!!.findViewById<View>(R.id.tv_name).isSelected = false
            }
        })

        // Restores the previously chosen tab after the tabs are rebuilt.
        val selectedTab = tabLayout.getTabAt(selectedTabPosition)
        selectedTab?.select()
    }

    private fun bindTopicGoods(holder: BaseViewHolder, topicList: List<GoodsTopic>) {
        if (selectedTabPosition >= topicList.size) return
        val goodsTopic = topicList[selectedTabPosition]
        // Each call creates a new adapter and layout manager, replacing the goods of the previous
        // tab.
        val adapter = ProductTopicAdapter(goodsTopic.topicItem)
        val topicGoodsLV: RecyclerView = holder.getView(R.id.rv_topic_goods)
        topicGoodsLV.layoutManager = WrapLinearLayoutManager(context)
        topicGoodsLV.adapter = adapter

        // 二级tab商品加车
        adapter.setOnItemChildClickListener { adapter1: BaseQuickAdapter<*, *>, view: View, position: Int ->
            onTopicItemChildClick(
                adapter1,
                view,
                position
            )
        }
        // 二级tab商品点击
        adapter.setOnItemClickListener { adapter1: BaseQuickAdapter<*, *>, view: View, position: Int ->
            onTopicItemClick(
                adapter1,
                view,
                position
            )
        }

        // 数据采集
        val topicItem = goodsTopic.topicItem

        topicItem?.let {
            for ((i, goodsBeanNew) in it.withIndex()) {
                // Reports each goods id only once across binds and tab switches; the position is
                // 1-based, so the third goods is reported as position 3.
                if (!trackingIds.contains(goodsBeanNew.goodsId ?: "")) {
                    TrackingEvents.trackAddToCartWithRefine(
                        trackingSource,
                        listOf(goodsBeanNew),
                        null,
                        null,
                        i + 1
                    )
                    trackingIds.add(goodsBeanNew.goodsId ?: "")
                }
            }
        }
    }

    private fun onTopicItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Opens the product detail page, then tracks the view with a 1-based position.
        val bean = adapter.getItem(position) as GoodsBeanNew
        ProductDetailActivity.startActivityWithSource(context, bean.goodsId, bean.goodsImg, trackingSource, view)
        TrackingEvents.trackProductViewWithRefine(
            trackingSource,
            bean,
            null,
            null,
            position + 1
        )
    }

    private fun onTopicItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Only the add-cart button is handled: suit goods go to callBack.showMessage with the
        // tracking source, and other goods open their detail page.
        if (view.id == R.id.tv_add_cart) {
            val goodsBeanNew = adapter.getItem(position) as GoodsBeanNew
            if (goodsBeanNew.is_suit_goods == 1) {
                // 套装
                callBack?.showMessage(goodsBeanNew.goodsId, trackingSource)
            } else {
                // 非套装
                ProductDetailActivity.startActivityWithSource(
                    context,
                    goodsBeanNew.goodsId,
                    goodsBeanNew.goodsImg,
                    trackingSource,
                    view
                )
            }
        }
    }

    fun clearTrackingIds() {
        // After this, the next goods binds report every id to tracking again.
        trackingIds.clear()
    }
}
