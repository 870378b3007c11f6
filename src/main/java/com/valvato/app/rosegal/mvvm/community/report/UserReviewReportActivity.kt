/*
 * Fetches the report reasons once in onCreate, records the row the user taps in selectedReason,
 * and on the submit tap sends the intent's type and review_id together with that reason's content.
 * Both requests run in lifecycleScope, so they are cancelled with the activity. runCatching turns
 * a thrown request into null, and each path then reports it with the get_data_fail text. launch
 * builds the intent whose extras onCreate reads back, with type falling back to 0 when absent.
 */
package com.valvato.app.rosegal.mvvm.community.report

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ServiceLocator
import app.support.ToastHelper
import com.rosegal.R
import com.valvato.app.rosegal.base.RGBaseActivity
import com.valvato.app.rosegal.remote.config.RequestParam
import kotlinx.coroutines.launch

/**
 * Report screen for community content (type 2 is a buyer show, with its review id): lists the
 * reasons the community host gives, lets the user pick one and sends the report.
 */
class UserReviewReportActivity : RGBaseActivity() {

    /**
     * Stays null until a reason row is tapped; submit refuses to send while it is null.
     */
    private var selectedReason: ReportReason? = null

    override fun getLayoutId(): Int = R.layout.activity_user_review_report

    override fun getTitleRes(): Int = R.string.community_report

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val type = intent.getIntExtra("type", 0)
        val reviewId = intent.getStringExtra("review_id")
        val adapter = UserReviewReportAdapter { _, reason -> selectedReason = reason }
        val recyclerView = findViewById<RecyclerView>(R.id.rv_report_reason)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        findViewById<View>(R.id.tv_submit).setOnClickListener { submit(type, reviewId) }
        lifecycleScope.launch {
            val reasons = runCatching {
                ServiceLocator.getGoodsService().getReportReasons(RequestParam().createRequestBody())
            }.getOrNull()
            if (reasons == null) {
                ToastHelper.showShort(getString(R.string.get_data_fail))
            }
            // A failed load still sets an empty list, so no reason is listed and none can be
            // picked.
            adapter.setItems(reasons?.data ?: emptyList())
            adapter.notifyDataSetChanged()
        }
    }

    private fun submit(type: Int, reviewId: String?) {
        val reason = selectedReason
        if (reason == null) {
            ToastHelper.showShortResource(R.string.community_report_choose)
            return
        }
        showLoadingDialog()
        lifecycleScope.launch {
            val params = RequestParam()
            params.put("type", type)
            params.put("rid", reviewId)
            params.put("reason", reason.content)
            val result = runCatching { ServiceLocator.getGoodsService().submitReport(params.createRequestBody()) }.getOrNull()
            // Closed before the result is checked, so the dialog goes away on success and failure
            // alike.
            dismissLoadingDialog()
            if (result != null && result.isSuccess) {
                // On success the reply's data becomes the toast text and the screen closes; a
                // failed reply shows its msg instead.
                ToastHelper.showShort(result.data)
                finish()
            } else {
                ToastHelper.showShort(result?.msg ?: getString(R.string.get_data_fail))
            }
        }
    }

    companion object {
        @JvmStatic
        fun launch(activity: Activity, type: Int, reviewId: String?) {
            activity.startActivity(
                Intent(activity, UserReviewReportActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("review_id", reviewId)
            )
        }
    }
}
