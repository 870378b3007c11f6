/*
 * Renders shipment packages as rows showing the tracking number, dates, origin and destination.
 * When a package has track info, the row also shows up to three stacked levels of events (to,
 * from, first vessel), each with its own nested ShipTrackAdapter. Labels given through the setters
 * replace the string-resource defaults and must be set before binding to show. A shrink icon on
 * each row toggles the track container with a 600 ms height animation. The shared animating flag
 * ignores further taps in any row until the running animation ends, and closedHeight carries the
 * measured height from the click handler into animateOpen.
 */
package com.im.sdk.ui.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fz.common.view.utils.LayoutUtils
import com.im.sdk.R
import com.im.sdk.bean.ai.ShipPackage
import com.im.sdk.ui.CustomLinearLayoutManager
import com.im.sdk.widget.RotateImageView

/**
 * The package list is copied into a new ArrayList, so later changes to the caller's list do not
 * reach the adapter.
 */
class LogisticsPackageAdapter(packages: List<ShipPackage>) :
    BaseMultiItemQuickAdapter<ShipPackage, BaseViewHolder>(ArrayList<ShipPackage>(packages)) {

    override fun convert(
        helper: BaseViewHolder,
        shipPackage: ShipPackage
    ) {
        helper.setText(R.id.tv_shipping_no_label, trackingNoLabel)
        helper.setText(R.id.tv_eta_label, etaLabel)
        helper.setText(R.id.tv_ship_time_label, shipDateLabel)
        helper.setText(R.id.tv_deadline_label, deadlineLabel)
        helper.setText(R.id.tv_shipping_no_label, trackingNoLabel)
        helper.setText(R.id.tv_shipping_no, shipPackage.shippingNumber)
        helper.setText(R.id.tv_eta, shipPackage.eta)
        helper.setText(R.id.tv_ship_time, shipPackage.shipDate)
        helper.setText(R.id.tv_deadline, shipPackage.deadlineDate)
        // Example: with fromLabel "From: " and fromCode "CN" the text is "From: CN"; with a null
        // or empty label, fromCode is formatted into im_text_ship_from instead.
        val shipFrom: String =
            if (TextUtils.isEmpty(fromLabel)) context.getString(R.string.im_text_ship_from, shipPackage.fromCode) else (fromLabel + shipPackage.fromCode)
        val shipTo: String =
            if (TextUtils.isEmpty(toLabel)) context.getString(R.string.im_text_ship_to, shipPackage.toCode) else (toLabel + shipPackage.toCode)
        helper.setText(R.id.tv_ship_to, shipTo)
        helper.setText(R.id.tv_ship_from, shipFrom)
        // The deadline value and its label are hidden together when deadlineDate is null or empty.
        val hasDeadline = !TextUtils.isEmpty(shipPackage.deadlineDate)
        helper.setVisible(R.id.tv_deadline, hasDeadline)
        helper.setVisible(R.id.tv_deadline_label, hasDeadline)
        // Rows are recycled, so each bind resets the container to visible and wrap_content; a
        // collapse or animation on a previous bind leaves it GONE or at a fixed height.
        val clTrackContainer = helper.getView<View>(R.id.cl_logistics_track)
        clTrackContainer.visibility = View.VISIBLE
        clTrackContainer.layoutParams = clTrackContainer.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }

        val ivShrink = helper.getView<RotateImageView>(R.id.iv_up)
        // The icon starts unrotated to match the expanded container that was just restored.
        ivShrink.setRotated(false)
        ivShrink.setOnClickListener {
            // animating belongs to the whole adapter, so a tap on any row during an animation is
            // ignored; it is cleared only in the animators' end listeners.
            if (animating) {
                return@setOnClickListener
            }
            animating = true
            // Measured from this row's container each time it opens, and used as its open height.
            if (clTrackContainer.visibility == View.GONE) {
                // The container is measured at its current width with unlimited height, which
                // gives the full content height the opening animation grows to.
                clTrackContainer.measure(
                    View.MeasureSpec.makeMeasureSpec(clTrackContainer.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                closedHeight = clTrackContainer.measuredHeight
            }
            if (clTrackContainer.visibility == View.GONE) {
                animateOpen(clTrackContainer)
                ivShrink.setRotated(false)
            } else {
                animateClose(clTrackContainer)
                ivShrink.setRotated(true)
            }
        }

        val llTrack = helper.getView<LinearLayout>(R.id.ll_track_list)
        // Recycled rows still hold the previous package's level views, so they are cleared before
        // new ones are added.
        llTrack.removeAllViews()
        if (shipPackage.hasTrackInfo()) {
            helper.setVisible(R.id.tv_ship_to, true)
            helper.setVisible(R.id.tv_ship_from, true)
            llTrack.visibility = View.VISIBLE
            helper.setVisible(R.id.tv_no_ship_track_tips, false)
            helper.setVisible(R.id.tv_ship_track_url, false)
            // Only the first non-empty level, in the order to, from, vessel, gets isChecked true.
            // Example: if to is empty and from has 3 events, the from level is checked and the
            // vessel level is not.
            val hasTo =
                shipPackage.to != null && shipPackage.to!!.size > 0
            addTrackLevel(llTrack, hasTo, shipTo, "", shipPackage.to)
            val hasFrom =
                shipPackage.from != null && shipPackage.from!!.size > 0
            addTrackLevel(
                llTrack,
                hasFrom && !hasTo,
                shipFrom,
                "",
                shipPackage.from
            )
            val hasVessel: Boolean = shipPackage.frist != null && shipPackage.frist!!.size > 0
            addTrackLevel(
                llTrack,
                hasVessel && !hasFrom && !hasTo,
                if (TextUtils.isEmpty(vesselLabel)) context.getString(R.string.im_text_first_vessel) else vesselLabel,
                "",
                shipPackage.frist
            )
        } else {
            // Without track info, the route lines and the level list are hidden, and a tip and the
            // track URL are shown in their place.
            helper.setVisible(R.id.tv_ship_to, false)
            helper.setVisible(R.id.tv_ship_from, false)
            llTrack.visibility = View.GONE
            helper.setVisible(R.id.tv_no_ship_track_tips, true)
            helper.setVisible(R.id.tv_ship_track_url, true)
            helper.setText(
                R.id.tv_no_ship_track_tips,
                R.string.im_tips_no_ship_track_info
            )
            helper.setText(
                R.id.tv_ship_track_url,
                shipPackage.trackUrl
            )
        }
    }

    init {
        // Rows are looked up by item type, so each ShipPackage is expected to report type 0 to use
        // this layout.
        addItemType(0, R.layout.im_item_logistics_package)
    }

    private fun addTrackLevel(
        llTrack: LinearLayout, isChecked: Boolean,
        address: String?, queryTakes: String?, tracks: List<ShipPackage.TrackBean>?
    ) {
        // A null or empty track list adds no view, so the tracks!! below is reached only with a
        // non-null list.
        val size = tracks?.size ?: 0
        if (size <= 0) {
            return
        }
        val levelView = LayoutUtils.inflate(llTrack, R.layout.im_item_track_level)
        val levelTextView = levelView.findViewById<TextView>(R.id.tv_level)
        levelTextView.text = address
        val queryTakesTextView = levelView.findViewById<TextView>(R.id.tv_level_query_takes)
        queryTakesTextView.text = queryTakes
        val trackRV = levelView.findViewById<View>(R.id.rv_level_track) as RecyclerView
        val trackAdapter = ShipTrackAdapter(isChecked, tracks!!)
        trackRV.setLayoutManager(CustomLinearLayoutManager(context, true))
        trackRV.setAdapter(trackAdapter)
        llTrack.addView(levelView)
    }

    /**
     * A null or empty label falls back to a string resource only for from, to and vessel; the
     * tracking, ETA, ship-date and deadline labels are set exactly as given.
     */
    private var trackingNoLabel: String? = null
    fun setTrackingNoLabel(trackingNoLabel: String?) {
        this.trackingNoLabel = trackingNoLabel
    }

    private var etaLabel: String? = null
    fun setEtaLabel(etaLable: String?) {
        this.etaLabel = etaLable
    }

    private var shipDateLabel: String? = null
    fun setShipDateLabel(shipDateLable: String?) {
        this.shipDateLabel = shipDateLable
    }

    private var deadlineLabel: String? = null
    fun setDeadlineLabel(deadlineLable: String?) {
        this.deadlineLabel = deadlineLable
    }

    private var toLabel: String? = null
    fun setToLabel(toLable: String?) {
        this.toLabel = toLable
    }

    private var fromLabel: String? = null
    fun setFromLabel(fromLable: String?) {
        this.fromLabel = fromLable
    }

    private var vesselLabel: String? = null
    fun setVesselLabel(vesselLable: String?) {
        this.vesselLabel = vesselLable
    }

    /**
     * Shared by all rows; the click handler sets it and the end listener of each animation clears
     * it.
     */
    var animating = false

    /**
     * Holds -1 until a container is measured for opening; each opening measure overwrites it, so
     * it holds the height of the last container opened.
     */
    private var closedHeight = -1

    fun animateOpen(view: View) {
        // The view is made visible before animating so each height step from 0 up to closedHeight
        // is laid out.
        view.visibility = View.VISIBLE
        val animator = createHeightAnimator(view, 0, closedHeight)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animating = false
            }
        })
        animator.start()
    }

    fun animateClose(view: View) {
        // Starts from the height found in the latest measure pass and shrinks to 0.
        val origHeight = view.measuredHeight
        val animator = createHeightAnimator(view, origHeight, 0)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The view becomes GONE only at the end so the collapse stays visible, and the
                // next tap then takes the open branch.
                view.visibility = View.GONE
                animating = false
            }
        })
        animator.start()
    }

    private fun createHeightAnimator(
        view: View,
        start: Int, end: Int
    ): ValueAnimator {
        // Each frame writes the animated value into layoutParams.height and assigns the params
        // back, which requests a new layout; a run from 0 to 300 ends at 300 after 600 ms.
        val animator = ValueAnimator.ofInt(start, end)
        animator.duration = 600
        animator.setStartDelay(0)
        animator.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Int

            // 更新view的Layout
            val layoutParams = view.layoutParams
            layoutParams.height = value
            view.layoutParams = layoutParams
        }
        return animator
    }
}
