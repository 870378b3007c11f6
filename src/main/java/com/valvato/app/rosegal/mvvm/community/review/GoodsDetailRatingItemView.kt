/*
 * Fills a review summary header with the average score and the size-fit breakdown. The score is
 * shown to one decimal and on a rating bar. Both setData overloads read the average and the "ok",
 * "small" and "big" fractions from either JSON or a bean. setSizeOverAllPercent turns those
 * fractions into whole numbers. setRatingPercent then sets the three progress bars against their
 * sum and writes percentage labels that always total 100. The binding is created in init, before
 * any setData call can use it.
 */
package com.valvato.app.rosegal.mvvm.community.review

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ReviewRatingBinding
import com.valvato.app.rosegal.entitys.GoodsDetailBean
import com.rosegal.R
import java.math.BigDecimal
import java.math.RoundingMode
import org.json.JSONObject

class GoodsDetailRatingItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defAttrStyle: Int = 0
) : ConstraintLayout(context, attrs, defAttrStyle) {

    private lateinit var bind: ReviewRatingBinding

    init {
        initView(context)
    }

    /**
     * Truncates the quotient to two decimals before scaling: 1 of 3 gives 0.33, then 33. It is
     * reached only through the total > 0 guard in setRatingPercent.
     */
    private fun percentOf(num: Int, total: Int): Int {
        val bigNum = BigDecimal(num.toString())
        val bigTotal = BigDecimal(total.toString())

        return bigNum.divide(bigTotal, 2, BigDecimal.ROUND_DOWN).multiply(BigDecimal(100.toString())).toInt()
    }

    private fun initView(context: Context) {
        View.inflate(context, R.layout.layout_review_head_info, this)
        bind = ReviewRatingBinding.bind(this)
    }

    private fun setRatingPercent(value1: Int, value2: Int, value3: Int, total: Int) {
        // Each bar's max is the shared sum, so the bar lengths show each share of the whole.
        bind.pbSmall.max = total
        bind.pbOk.max = total
        bind.pbLarge.max = total
        bind.pbSmall.progress = value1
        bind.pbOk.progress = value2
        bind.pbLarge.progress = value3

        // 确定占比的策略
        if (total > 0) {

            try {
                // The values are keyed by their label, so after sorting each value still knows
                // which TextView to write.
                val value1Entry = hashMapOf<TextView, Int>().apply {
                    put(bind.tvPercentSmall, value1)
                    put(bind.tvPercentOk, value2)
                    put(bind.tvPercentLarge, value3)
                }


                // The sort is ascending. The two smallest values get truncated percentages, and
                // the largest gets the remainder so the three add to 100: for 1, 1 and 1 out of 3,
                // that gives 33%, 33% and 34%.
                val sortedList = value1Entry.entries.sortedBy {
                    it.value
                }

                // Destructuring needs three entries, which the map always has because its three
                // TextView keys are distinct.
                val (min, mid, max) = sortedList
                val minPcg = percentOf(min.value, total)
                val midPcg = percentOf(mid.value, total)


                min.key.text = "${minPcg}%"
                mid.key.text = "${midPcg}%"
                max.key.text = "${100 - minPcg - midPcg}%"
            } catch (exc: Exception) {
                exc.printStackTrace()
            }
        }
    }

    private fun setSizeOverAllPercent(ok: String, small: String, big: String) {
        // A fraction like "0.25" becomes 25, and toInt drops any further digits, so "0.255" also
        // gives 25.
        val okValue = BigDecimal(ok).multiply(BigDecimal("100")).toInt()
        val smallValue = BigDecimal(small).multiply(BigDecimal("100")).toInt()
        val bigValue = BigDecimal(big).multiply(BigDecimal("100")).toInt()

        val total = okValue + smallValue + bigValue

        // The argument order small, ok, big matches pbSmall, pbOk and pbLarge.
        setRatingPercent(smallValue, okValue, bigValue, total)
    }

    fun setData(obj: JSONObject?) {
        obj?.let {
            val avgRateAll = it.optDouble("avg_rate_all", 0.0)
            val sizeOverJson = it.optJSONObject("size_over_all")
            val ok = sizeOverJson?.optString("ok") ?: ""
            val big = sizeOverJson?.optString("big") ?: ""
            val small = sizeOverJson?.optString("small") ?: ""
            // The value goes through toString so HALF_UP rounds the printed decimal: 4.25 shows as
            // 4.3.
            bind.tvRateNum.text = BigDecimal(avgRateAll.toString()).setScale(1, RoundingMode.HALF_UP).toString()
            bind.xRatingbar.setSelectedNumber(avgRateAll.toFloat())
            // The fit section is updated only when size_over_all is present. The average above is
            // shown either way.
            if (sizeOverJson != null) setSizeOverAllPercent(ok, small, big)
        }
    }

    fun setData(goodsDetailEntity: GoodsDetailBean?) {
        goodsDetailEntity?.let {
            val avgRateAll = it.avg_rate_all
            bind.tvRateNum.text = BigDecimal(avgRateAll.toString()).setScale(1, RoundingMode.HALF_UP).toString()
            bind.xRatingbar.setSelectedNumber(avgRateAll.toFloat())
            // A missing size_over_all returns early and leaves the fit bars unchanged. The average
            // has already been shown by then.
            val sizeOverJson = it.size_over_all ?: return
            val ok = sizeOverJson.ok
            val big = sizeOverJson.big
            val small = sizeOverJson.small
            setSizeOverAllPercent(ok, small, big)
        }
    }

}
