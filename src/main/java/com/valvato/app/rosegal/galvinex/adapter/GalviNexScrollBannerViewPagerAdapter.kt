/*
 * Binds image items into same-sized rows whose images load at a fixed width and height. A row
 * click becomes a call on the ComponentClickHelper with the component, the item and its position.
 * The size defaults to the screen width with a 4:3 height, unless positive values are set through
 * setItemWidth and setItemHeight.
 */
package com.valvato.app.rosegal.galvinex.adapter

import android.view.View
import android.view.ViewGroup
import app.galvinex.bean.ComponentBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fz.common.view.utils.ViewUtils
import com.fz.imageloader.widget.RatioImageView
import com.valvato.app.rosegal.util.DeviceUtil
import com.rosegal.R
import section.ComponentClickHelper
import ui.section.ImageItem

class GalviNexScrollBannerViewPagerAdapter<T : ImageItem>(private var component: ComponentBean?, private var componentClickHelper: ComponentClickHelper?) :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.galvinex_item_image_view) {
    private var itemWidth = 0
    private var itemHeight = 0

    /**
     * The item is read back from the row's id tag; a tag that is not an ImageItem is passed on as
     * null. Nothing happens unless both a component and a click helper are present.
     */
    private fun onBannerClicked(adapter: GalviNexScrollBannerViewPagerAdapter<*>, position: Int, view: View?) {
        val imageItem = if (view != null) view.getTag(R.id.recycler_view_item_id) else null
        var itemBean: ImageItem? = null
        if (imageItem is ImageItem) {
            itemBean = imageItem
        }

        val currentComponent = adapter.component
        if (currentComponent != null) {
            val clickHelper = adapter.componentClickHelper
            if (clickHelper != null) {
                clickHelper.onItemClick(view!!, currentComponent, itemBean, position)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: T) {
        // The position is taken at bind time and captured by the click lambda.
        val position = holder.layoutPosition
        val itemView: View = holder.itemView
        // The width and height are derived once and then reused. On a 1080px screen, the width is
        // 1080 and the height is 1080 * 3 / 4.0 = 810. Positive values already set through the
        // setters are kept.
        if (itemWidth <= 0) {
            itemWidth = DeviceUtil.getScreenWidthFor(this.context)
        }
        if (itemHeight <= 0) {
            itemHeight = (itemWidth * 3 / 4.0).toInt()
        }

        itemView.setTag(R.id.recycler_view_item_id, item)
        ViewUtils.setOnClick(itemView) { view -> onBannerClicked(this, position, view) }

        val imageView = itemView.findViewById<RatioImageView>(R.id.image_view)
        var params = imageView.getLayoutParams()
        // Missing params get a WRAP_CONTENT placeholder, which the explicit size then overwrites.
        if (params == null) {
            params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        params.width = itemWidth
        params.height = itemHeight
        imageView.setLayoutParams(params)
        imageView.loadImage(item.getImageUrl(), itemWidth, itemHeight)
    }

    /**
     * A value of zero or below makes the next bind derive the size again.
     */
    fun setItemHeight(height: Int) {
        itemHeight = height
    }

    fun setItemWidth(width: Int) {
        itemWidth = width
    }
}
