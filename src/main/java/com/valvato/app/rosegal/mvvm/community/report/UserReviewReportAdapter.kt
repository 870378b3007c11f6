/*
 * Shows report reasons as a single-choice list in which only one checkbox is checked at a time.
 * One delegate binds each ReportReason to a checkbox. The shared selectedPosition decides which
 * row is checked. A click moves the selection, redraws the old and new rows, then passes the
 * position and reason to callback.
 */
package com.valvato.app.rosegal.mvvm.community.report

import adapter.LoadingBinding
import android.view.LayoutInflater
import binding.ReportReasonBinding
import com.fz.common.view.utils.ViewUtils
import delegate.ListDelegate

class UserReviewReportAdapter(
    private val callback: (Int, ReportReason) -> Unit
) :
    LoadingBinding<List<ReportReason>>() {
    /**
     * The value -1 means nothing is selected yet, so the guard in the click handler skips
     * redrawing a previous row.
     */
    var selectedPosition = -1
    init {
        addDelegate(
            ListDelegate<ReportReason, ReportReasonBinding>(
                { layoutInflater, parent ->
                    ReportReasonBinding.inflate(layoutInflater, parent, false)
                },
                { any, _, _ ->
                    any is ReportReason
                },
                -1,
                {
                    bind {
                        val bind = binding
                        bind.cbReason.text = item.content
                        // The checked state comes from selectedPosition rather than the view
                        // itself, so recycled rows never keep a stale check.
                        bind.cbReason.isChecked = selectedPosition == bindingAdapterPosition
                        ViewUtils.setDebouncedClickListener(bind.cbReason) {
                            val lastSelectedPosition = selectedPosition
                            selectedPosition = bindingAdapterPosition
                            if (lastSelectedPosition >= 0) {
                                // Redrawing the old row unchecks it: moving the selection from row
                                // 2 to row 5 refreshes row 2, then row 5.
                                notifyItemChanged(lastSelectedPosition)
                            }
                            notifyItemChanged(selectedPosition)
                            callback.invoke(selectedPosition, item)
                        }
                    }
                },
                {
                    LayoutInflater.from(it.context)
                },
            ),
        )
    }
}
