/*
 * Renders product-detail items of type 107 as two collapsible sections. The model section is built
 * from the goods' model_arr JSON: a picture, an optional title and key/value attributes in a
 * two-column grid. The detail section is built from phone_attr_table JSON: merged key/value rows,
 * or a "none" text when there are no rows. bindItem reads the goods detail from the callback,
 * binds the model section and then the detail section, and keeps the holder so collapseAll can
 * close both later. Header taps toggle their section and rotate the end arrow through one shared
 * ValueAnimator.
 */
package com.valvato.app.rosegal.mvvm.goods.delegate

import app.adapter.ListItemDelegate
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.support.CollectionUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fz.common.view.utils.TextViewUtils
import com.fz.common.view.utils.ViewUtils
import com.valvato.app.rosegal.adapters.layoutmanager.WrapGridLayoutManager
import com.valvato.app.rosegal.entitys.GoodsDetailBean
import com.valvato.app.rosegal.entitys.GoodsModelAttr
import com.valvato.app.rosegal.glide.ImageLoader
import com.valvato.app.rosegal.home.GoodsModelAttrAdapter
import com.valvato.app.rosegal.mvvm.goods.ProductDetailCallback
import com.valvato.app.rosegal.mvvm.goods.ProductDetailItem
import com.valvato.app.rosegal.util.CommonUtils
import com.valvato.app.rosegal.util.LocaleUtil
import com.fz.common.utils.DrawableUtils
import com.valvato.app.rosegal.view.ExpandAndCollapseLayout
import com.valvato.app.rosegal.view.listview.MyListView
import com.rosegal.R
import app.goodsdetail.GoodsInfoAdapter
import org.json.JSONArray
import org.json.JSONObject
import com.valvato.app.rosegal.util.StringUtils

class GoodsAttrDelegate(
    private val context: Context,
    private val callBack: ProductDetailCallback?,
) : ListItemDelegate<ProductDetailItem<Any>>() {

    companion object {
    }

    /**
     * Last holder passed to bindItem, or null before the first bind; collapseAll acts only on this
     * holder.
     */
    private var holder: BaseViewHolder? = null

    /**
     * Created on the first header tap and shared by both headers; its rotation direction is fixed
     * when it is created.
     */
    private var animator: ValueAnimator? = null

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = ViewUtils.inflateLayoutWithParent(parent, R.layout.adapter_product_item_model)
        return BaseViewHolder(view)
    }

    override fun matchesItem(item: ProductDetailItem<Any>): Boolean {
        // Only items whose type is 107 are rendered by this delegate.
        return item.type == 107
    }

    override fun bindItem(
        item: ProductDetailItem<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder
    ) {
        // The cast relies on the holder having come from createViewHolder, which always returns a
        // BaseViewHolder.
        this.holder = holder as BaseViewHolder
        // Malformed model_arr or phone_attr_table JSON throws here and is only logged; if the
        // model section throws, the detail section is not bound on this pass.
        try {
            // With no callback or no goods detail nothing is rebound, and the views keep whatever
            // a previous bind left in them.
            callBack?.getGoodsDetail()?.let {
                bindModelSection(holder, it)
                bindDetailSection(holder, it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindModelSection(holder: BaseViewHolder, goodsDetailBean: GoodsDetailBean) {
        // A goods without model_arr has no model section.
        val firstItem = if (StringUtils.isNotEmpty(goodsDetailBean.model_arr)) JSONObject(goodsDetailBean.model_arr) else JSONObject()
        val list = ArrayList<GoodsModelAttr>()
        val pic: String = firstItem.optString("pic")
        val title: String = firstItem.optString("title")
        // Every key except pic and title becomes an attribute in the JSONObject's iteration order;
        // keys with blank values are skipped.
        for (key in firstItem.keys()) {
            val value: String = firstItem.getString(key)
            if (key == "pic" || key == "title" || StringUtils.isBlank(value)) {
                continue
            }
            list.add(GoodsModelAttr(key, value))
        }

        // The title goes to index 0 so getSpanSize can give it a full row, e.g.
        // {"pic":"a.jpg","title":"M","Height":"175"} gives [("","M"), ("Height","175")].
        if (StringUtils.isNotEmpty(title)) {
            list.add(0, GoodsModelAttr("", title))
        }

        val hasPic = StringUtils.isNotEmpty(pic)
        val hasTitle = StringUtils.isNotEmpty(title)
        val hasItems = CollectionUtils.isNotEmpty(list)
        // The section is hidden only when there is neither a picture nor any attribute; a title
        // alone counts as an attribute.
        if (!hasPic && !hasItems) {
            holder.setVisible(R.id.group_model, false)
        } else {
            val tvModelHeader = holder.getView<TextView>(R.id.goods_model_expandable)
            val ecModelLayout = holder.getView<ExpandAndCollapseLayout>(R.id.ecLayout)
            val ivModelPic = ecModelLayout.targetView?.findViewById<ImageView>(R.id.iv_model_pic)
            val rvModelAttr = ecModelLayout.targetView?.findViewById<RecyclerView>(R.id.rv_model_attr)

            // The listener, layout manager and adapter are all recreated on every bind.
            ViewUtils.setDebouncedClickListener(tvModelHeader, View.OnClickListener { view -> onModelHeaderClick(tvModelHeader, ecModelLayout, view) })
            rvModelAttr?.layoutManager = WrapGridLayoutManager(context, 2)
            val adapter = GoodsModelAttrAdapter(list)
            adapter.setGridSpanSizeLookup { gridLayoutManager, i, j -> getSpanSize(hasTitle, gridLayoutManager, i, j) }
            rvModelAttr?.adapter = adapter

            holder.setVisible(R.id.group_model, true)

            if (hasPic) {
                ImageLoader.loadUrlWithConfig(ivModelPic, pic, ImageLoader.thumbnailConfig)
            } else if (ivModelPic != null) {
                // Resource 0 clears a picture left over from a previously bound goods that had
                // one.
                ivModelPic.setImageResource(0)
            }

            adapter.setShowTitle(hasTitle)
            adapter.setNewInstance(list)
        }
    }

    /**
     * With a title, position 0 spans both columns of the two-column grid and every other cell
     * spans one; without a title, every cell spans one.
     */
    private fun getSpanSize(hasTitle: Boolean, gridLayoutManager: GridLayoutManager, i: Int, j: Int): Int {
        return if(hasTitle && j == 0) 2 else 1
    }

    private fun onModelHeaderClick(tvHeader: TextView, ecModelLayout: ExpandAndCollapseLayout, view: View) {
        toggleExpand(tvHeader, ecModelLayout)
    }

    private fun bindDetailSection(holder: BaseViewHolder, goodsDetailBean: GoodsDetailBean) {
        val tvDetailHeader = holder.getView<TextView>(R.id.goods_detail_size_expandable)
        val ecDetailLayout = holder.getView<ExpandAndCollapseLayout>(R.id.ecDetailLayout)
        val lvDetail = ecDetailLayout.targetView?.findViewById<MyListView>(R.id.goods_info_list_view)
        val tvNoneText = ecDetailLayout.targetView?.findViewById<TextView>(R.id.goods_detail_none_text_view)
        val adapter: GoodsInfoAdapter

        val map = parseDetailAttrs(goodsDetailBean)
        // An empty map, from a missing table or all-empty attributes, shows the "none" text
        // instead of the list.
        if (map.isNotEmpty()) {
            adapter = GoodsInfoAdapter(map)
            tvNoneText?.visibility = View.GONE
            lvDetail?.visibility = View.VISIBLE
            lvDetail?.adapter = adapter
            CommonUtils.getInstance().setListViewHeight(lvDetail)
        } else {
            lvDetail?.visibility = View.GONE
            tvNoneText?.visibility = View.VISIBLE
        }
        ViewUtils.setDebouncedClickListener(tvDetailHeader, View.OnClickListener { view -> onDetailHeaderClick(tvDetailHeader, ecDetailLayout, view) })
    }

    /**
     * The table is a JSON array of objects whose "attr" string holds another JSON object; all
     * inner pairs merge into one insertion-ordered map, and later duplicates overwrite earlier
     * ones. For example,
     * [{"attr":"{\"Color\":\"Red\"}"},{"attr":"{\"Color\":\"Blue\",\"Size\":\"M\"}"}] gives
     * {Color=Blue, Size=M}.
     */
    private fun parseDetailAttrs(goodsDetailBean: GoodsDetailBean): Map<String, String> {
        val map = mutableMapOf<String, String>()
        val phoneAttr: String = goodsDetailBean.phone_attr_table
        if ("" != phoneAttr && "null" != phoneAttr) {
            val attrArray = JSONArray(phoneAttr)
            if (attrArray.length() > 0){
                for (i in 0 until attrArray.length()) {
                    val jsonObject = attrArray.optJSONObject(i)
                    // getString throws when an element has no "attr" key; the exception reaches
                    // bindItem's catch.
                    val values = jsonObject.getString("attr")
                    if (TextUtils.isEmpty(values)) {
                        continue
                    }
                    val json = JSONObject(values)
                    for (key in json.keys()) {
                        val value = json.getString(key)
                        if (!TextUtils.isEmpty(value)) {
                            map[key] = value
                        }
                    }
                }
            }
        }
        return map
    }

    private fun onDetailHeaderClick(tvHeader: TextView, ecDetailLayout: ExpandAndCollapseLayout, view: View) {
        toggleExpand(tvHeader, ecDetailLayout)
    }

    private fun toggleExpand(tvHeader: TextView, expandable: ExpandAndCollapseLayout) {
        // The direction is read before toggling: a collapsed section is about to expand, so the
        // arrow animates forward.
        animateArrow(tvHeader, !expandable.isExpanded)
        expandable.toggle()
    }

    private fun animateArrow(textView: TextView, expand: Boolean) {
        val drawable = ContextCompat.getDrawable(context, R.drawable.arrow_end)
        if (animator == null) {
            // Arabic layouts rotate to -90 so the arrow turns the mirrored way.
            animator = if (LocaleUtil.isArabic()) {
                ValueAnimator.ofFloat(0f, -90f)
            } else {
                ValueAnimator.ofFloat(0f, 90f)
            }.apply {
                duration = 200
            }
        }
        // Only the header tapped last receives frame updates, since the animator is shared.
        animator?.removeAllUpdateListeners()
        animator?.addUpdateListener { animation -> onArrowAnimationUpdate(textView, drawable, animation) }
        // start plays 0→±90 degrees and reverse plays back toward 0.
        if (expand) {
            animator?.start()
        } else {
            animator?.reverse()
        }
    }

    private fun onArrowAnimationUpdate(textView: TextView, drawable: Drawable?, animation: ValueAnimator) {
        // animatedValue is the current angle in degrees; each frame sets a freshly rotated copy of
        // the arrow as the end drawable.
        val elevation: Float = animation.animatedValue as Float
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable?.let { DrawableUtils.rotateDrawable(it, elevation) }, null)
    }

    /**
     * Closes any expanded section without animation and resets its arrow to the unrotated
     * drawable; it does nothing before the first bind.
     */
    fun collapseAll() {
        holder?.let {
            val tvModelHeader = it.getView<TextView>(R.id.goods_model_expandable)
            val ecModelLayout = it.getView<ExpandAndCollapseLayout>(R.id.ecLayout)
            val tvDetailHeader = it.getView<TextView>(R.id.goods_detail_size_expandable)
            val ecDetailLayout = it.getView<ExpandAndCollapseLayout>(R.id.ecDetailLayout)
            if (ecModelLayout.isExpanded) {
                TextViewUtils.setDrawableEndResource(tvModelHeader, R.drawable.arrow_end)
                ecModelLayout.toggle()
            }
            if (ecDetailLayout.isExpanded) {
                TextViewUtils.setDrawableEndResource(tvDetailHeader, R.drawable.arrow_end)
                ecDetailLayout.toggle()
            }
        }
    }
}
