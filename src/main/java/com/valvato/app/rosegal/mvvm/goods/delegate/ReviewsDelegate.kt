/*
 * Binds the reviews section of the product detail list from the goods detail the callback
 * supplies. bindReviewCount fills the total and the rating header. bindReviews parses the review
 * JSON string, shows up to three ReviewItemLayout rows and wires the view-all entry. Taps go to
 * ReviewListActivity with product extras, to ReviewDetailActivity with the tapped review, or to an
 * image preview opened on the host activity. The container is cleared on every bind, so rebinding
 * never stacks rows.
 */
package com.valvato.app.rosegal.mvvm.goods.delegate

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ListItemDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fz.common.view.utils.inflateLayoutWithParent
import com.fz.common.view.utils.setDebouncedClickListener
import com.valvato.app.rosegal.entitys.GoodsDetailBean
import com.valvato.app.rosegal.entitys.GoodsPicture
import com.valvato.app.rosegal.mvvm.community.review.GoodsDetailRatingItemView
import com.valvato.app.rosegal.mvvm.community.review.ReviewDetailActivity
import com.valvato.app.rosegal.mvvm.community.review.ReviewItemLayout
import com.valvato.app.rosegal.mvvm.community.review.ReviewItemListener
import com.valvato.app.rosegal.mvvm.community.review.ReviewListActivity
import com.valvato.app.rosegal.mvvm.community.review.beans.ReviewListBean
import com.valvato.app.rosegal.mvvm.goods.ProductDetailCallback
import com.valvato.app.rosegal.mvvm.goods.ProductDetailItem
import com.valvato.app.rosegal.util.ImageUtils
import com.rosegal.R
import org.json.JSONArray

class ReviewsDelegate(val context: Context, val callBack: ProductDetailCallback?) :
    ListItemDelegate<ProductDetailItem<Any>>() {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = BaseViewHolder(
        parent.inflateLayoutWithParent(R.layout.adapter_product_item_review)
    )

    override fun matchesItem(item: ProductDetailItem<Any>): Boolean {
        return item.type == 108
    }

    override fun bindItem(
        item: ProductDetailItem<Any>,
        position: Int,
        viewHolder: RecyclerView.ViewHolder
    ) {
        val holder = viewHolder as BaseViewHolder

        // Any error while binding is caught and printed, so one malformed review payload cannot
        // break the list.
        try {
            callBack?.getGoodsDetail()?.let { bean ->
                bindReviewCount(holder, bean)
                bindReviews(holder, bean)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindReviewCount(holder: BaseViewHolder, bean: GoodsDetailBean) {
        //评论数量
        holder.setText(R.id.tv_reviews_count, "(" + bean.review_count + ")")
        //分类评论
        val ratingHeaderView = holder.getView<GoodsDetailRatingItemView>(R.id.rating_header)
        ratingHeaderView.setData(bean)
    }

    private fun bindReviews(holder: BaseViewHolder, bean: GoodsDetailBean) {
        // A missing or malformed review string becomes null instead of throwing, which hides the
        // view-all entry and adds no rows.
        val reviews: JSONArray? = try {
            JSONArray(bean.review)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        val viewAllReviews : View = holder.getView(R.id.view_all_reviews_container)
        //添加评论
        val reviewsContainer = holder.getView<LinearLayout>(R.id.ll_reviews)
        // Cleared before the early return below, so a recycled holder drops the rows left from its
        // previous product.
        reviewsContainer.removeAllViews()
        // Shown only for a non-empty array; an empty array passes the null check and sets the
        // click listener, but stays hidden and adds no rows.
        viewAllReviews.visibility = if (reviews != null && reviews.length() > 0) View.VISIBLE else View.GONE
        if (reviews == null) return
        viewAllReviews.setDebouncedClickListener {
            //review列表页面传参
            val mIntent = Intent(context, ReviewListActivity::class.java)
            mIntent.putExtra("goods_id", bean.goods_id)
            mIntent.putExtra("goods_img_url", bean.goods_img)
            mIntent.putExtra("goods_price", bean.shop_price)
            mIntent.putExtra("is_collect", bean.is_collect)
            // The int flag is passed as a boolean extra; only the value 1 maps to true.
            mIntent.putExtra("is_review_relation_goods", bean.is_review_relation_goods == 1)
            context.startActivity(mIntent)
        }
        // At most three reviews are inlined: 5 reviews give 3 rows, 2 give 2, and 0 gives none.
        val reviewCount = if (reviews.length() > 3) 3 else reviews.length()

        for(index in 0 until reviewCount){
            val gaReviewItem = ReviewItemLayout(context)
            gaReviewItem.setReviewRelationGoods(bean.is_review_relation_goods == 1)
            gaReviewItem.setReviewData(ReviewListBean().parseJson(reviews.optJSONObject(index))
                , object: ReviewItemListener {
                override fun onItemClick(reviewItem: ReviewListBean) {
                    //评论详情页面传参
                    val mIntentReviewDetail = Intent(context, ReviewDetailActivity::class.java)
                    mIntentReviewDetail.putExtra("review_bean", reviewItem)
                    context.startActivity(mIntentReviewDetail)
                }
                // index is the position of the tapped image, and the preview list holds every
                // big_img of that review in the same order, so the index picks the right picture.
                override fun onImageClick(imgView: ImageView, reviewItem: ReviewListBean, index: Int) {
                    val dataList = ArrayList<GoodsPicture>()
                    reviewItem.picList.forEach { item ->
                        val coverImg = GoodsPicture()
                        coverImg.imgOriginal = (item.big_img)
                        dataList.add(coverImg)
                    }
                    //打开大图预览界面
                    ImageUtils.openImagePreview(callBack?.getHostActivity(), dataList, index, imgView)
                }
            })
            reviewsContainer.addView(gaReviewItem)
        }
    }

}
