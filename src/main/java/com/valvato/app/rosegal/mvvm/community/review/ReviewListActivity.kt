package com.valvato.app.rosegal.mvvm.community.review

import androidx.fragment.app.Fragment
import com.rosegal.R
import com.valvato.app.rosegal.base.RGBaseActivity

/**
 * Hosts ProductReviewListFragment, the reviews of one goods (extras goods_id, goods_img_url,
 * goods_price, is_collect, is_review_relation_goods); the title shows the review count.
 */
class ReviewListActivity : RGBaseActivity() {

    override fun getFragment(): Fragment = ProductReviewListFragment()

    override fun getTitleRes(): Int = R.string.community_reviews

    fun updateReviewCount(count: Int) {
        setTitleText(getString(R.string.community_reviews_count, count))
    }
}
