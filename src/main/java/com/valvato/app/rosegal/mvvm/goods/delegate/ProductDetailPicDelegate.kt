/*
 * Binds the pictures row of the detail list into a horizontal, page-snapping RecyclerView and
 * keeps a "current/total" text in step with the page the user stops on. The page index lives on
 * the delegate, not on the view holder, so each bindItem restores it after the list is rebuilt,
 * and setCurrentPosition can move it from outside. Every bind creates a new adapter and replaces
 * the scroll listener, so the listener always counts against the pictures of the latest bind.
 */
package com.valvato.app.rosegal.mvvm.goods.delegate

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ListItemDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fz.common.view.utils.inflateLayoutWithParent
import com.rosegal.R
import com.valvato.app.rosegal.adapters.GoodsDetailImageAdapter
import com.valvato.app.rosegal.entitys.GoodsPicture
import com.valvato.app.rosegal.mvvm.goods.ProductDetailCallback
import com.valvato.app.rosegal.mvvm.goods.ProductDetailItem
import com.valvato.app.rosegal.util.ImageUtils
import com.valvato.app.rosegal.util.StringUtils
import com.valvato.app.rosegal.video.ProductVideoActivity

/**
 * First row of the detail list (item type 100): the goods pictures, one per page, with a page
 * indicator. A tap opens the picture viewer, or the video player for a picture with a video.
 */
class ProductDetailPicDelegate(private val context: Context, private val callBack: ProductDetailCallback?) :
    ListItemDelegate<ProductDetailItem<Any>>() {

    /**
     * Zero-based page index, shown as the index plus one; for example 2 of five pictures reads
     * "3/5".
     */
    private var currentPosition = 0
    /**
     * The list of the most recent bind; null until the first bind, when setCurrentPosition can
     * only store the index.
     */
    private var pictureList: RecyclerView? = null

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val holder = BaseViewHolder(parent.inflateLayoutWithParent(R.layout.adapter_product_item_pic))
        val list = holder.getView<RecyclerView>(R.id.rv_pictures)
        list.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Snapping leaves one whole page on screen at rest, which the idle check in the scroll
        // listener relies on to find the page.
        PagerSnapHelper().attachToRecyclerView(list)
        return holder
    }

    override fun matchesItem(item: ProductDetailItem<Any>): Boolean {
        return item.type == 100
    }

    @Suppress("UNCHECKED_CAST")
    override fun bindItem(item: ProductDetailItem<Any>, position: Int, viewHolder: RecyclerView.ViewHolder) {
        val holder = viewHolder as BaseViewHolder
        // A value that is not a List binds as no pictures; this one copy is shared by the adapter
        // and the click handler, so a click index always points into the shown list.
        val pictures = ArrayList(item.value as? List<GoodsPicture> ?: emptyList())
        val list = holder.getView<RecyclerView>(R.id.rv_pictures)
        val indicator = holder.getView<TextView>(R.id.tv_pic_indicator)
        pictureList = list
        val adapter = GoodsDetailImageAdapter(pictures)
        adapter.setOnItemClickListener { _, view, index ->
            val picture = pictures[index]
            if (StringUtils.isNotEmpty(picture.videoUrl)) {
                context.startActivity(
                    Intent(context, ProductVideoActivity::class.java).putExtra("video_url", picture.videoUrl)
                )
            } else {
                // The host activity from the callback is preferred; without a callback the
                // delegate's own context opens the viewer.
                ImageUtils.openImagePreview(callBack?.getHostActivity() ?: context, pictures, index, view)
            }
        }
        list.adapter = adapter
        // A kept index past a shorter list starts over; for example index 4 rebound with three
        // pictures becomes 0 and reads "1/3".
        if (currentPosition >= pictures.size) currentPosition = 0
        indicator.text = if (pictures.isEmpty()) "" else "${currentPosition + 1}/${pictures.size}"
        // Drops the previous bind's listener, which still holds the old pictures and indicator and
        // would keep writing a stale total.
        list.clearOnScrollListeners()
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val manager = recyclerView.layoutManager as LinearLayoutManager
                    val first = manager.findFirstCompletelyVisibleItemPosition()
                    // NO_POSITION comes back when no page is fully visible; the indicator then
                    // keeps its last text.
                    if (first != RecyclerView.NO_POSITION) {
                        currentPosition = first
                        indicator.text = "${first + 1}/${pictures.size}"
                    }
                }
            }
        })
        if (currentPosition < pictures.size) {
            list.scrollToPosition(currentPosition)
        }
    }

    /**
     * There is no range check here; an index at or past the end is set back to 0 at the next bind.
     */
    fun setCurrentPosition(position: Int) {
        currentPosition = position
        pictureList?.scrollToPosition(position)
    }
}
