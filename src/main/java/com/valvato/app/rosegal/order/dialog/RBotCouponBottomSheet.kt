/*
 * Runs a staged search for the best cart discount in a bottom sheet, driven by an integer state
 * from 0 to 8. goToState stores the state, rebuilds visibility and constraints, runs the show
 * method for that state, loads its Lottie animation and logs a tracking result. A tap on confirm
 * is dispatched by the button's current label, so each show method in effect chooses the next
 * action. Confirming in state 0 or 6 enters state 1 and calls the best-deals endpoint. The reply
 * leads to state 3 (coupons), 7 (none) or 6 (failure). Timed callbacks advance 1→2, 2→6, 3→4 and
 * 4→5, and each acts only if the state has not changed in the meantime.
 */
package com.valvato.app.rosegal.order.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.ServiceLocator
import app.binding.CouponDialogBinding
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.fz.common.utils.ResourceUtils
import com.fz.common.view.utils.DensityUtils
import com.fz.common.view.utils.TextViewUtils
import com.fz.common.view.utils.setOnDebouncedClickListener
import com.valvato.app.rosegal.dialogs.BaseDialogFragment
import com.valvato.app.rosegal.entitys.NetResult
import com.valvato.app.rosegal.extensions.countDown
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper
import com.valvato.app.rosegal.order.adapter.BestCouponAdapter
import com.valvato.app.rosegal.order.entitys.BestCouponResponse
import com.valvato.app.rosegal.order.utils.CouponSelectLayoutManager
import com.valvato.app.rosegal.remote.config.RequestParam
import com.valvato.app.rosegal.util.CommonUtils
import com.valvato.app.rosegal.util.DeviceUtil
import com.valvato.app.rosegal.util.HtmlUtil
import com.valvato.app.rosegal.util.PriceFormatter
import com.valvato.app.rosegal.util.TypefaceManager
import com.valvato.app.rosegal.view.CurrencyTextView
import com.rosegal.R
import com.fenvatec.library.BaseApplication
import app.events.BooleanHolder
import app.events.EventBusManager
import app.events.TrackingEvents
import formatting.OrderTextFormatter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.network.crypto.AsyncLoadTask
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import com.valvato.app.rosegal.util.StringUtils

class RBotCouponBottomSheet : BaseDialogFragment() {

    private lateinit var binding: CouponDialogBinding

    /**
     * Wait-state tips, shown one every two seconds in state 2, cycling through the array by
     * modulo.
     */
    private val waitTips = ResourceUtils.getResourceStringArray(activity, R.array.order_coupon_wait_tips)
    /**
     * Format argument inserted into most of the step messages.
     */
    private val bestDiscountText: String = ResourceUtils.getResourceString(context, R.string.text_best_discount)

    /**
     * Coupons from the last successful response. Once the carousel is built, it also holds a blank
     * placeholder at each end, so the real coupons sit at indices 1 to size-2.
     */
    private val couponList: MutableList<BestCouponResponse.BestCoupon> by lazy { mutableListOf() }
    private val couponAdapter by lazy { BestCouponAdapter(couponList) }
    private val couponLayoutManager by lazy { CouponSelectLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) }

    /**
     * Current step, 0 to 8. Delayed callbacks compare against it so they act only if the flow has
     * not moved on.
     */
    private var state: Int = 0
    /**
     * Grows by one per shown tip and is reduced modulo the array size. With 3 tips, values 1, 2,
     * 3, 4 show tips 1, 2, 0, 1.
     */
    private var tipIndex: Int = 0
    /**
     * Index in couponList of the highlighted coupon. It starts at 1 because index 0 is a
     * placeholder.
     */
    private var selectedIndex: Int = 1

    /**
     * The response's best_deals entry, read by the state 5 summary and by the apply action.
     */
    private var bestDeal: BestCouponResponse.BestCoupon? = null

    var autoConfirm: Boolean = false
    /**
     * Sent in a BooleanHolder when the sheet closes via close, OK or see-ya. It becomes false when
     * the request errors or returns no coupon.
     */
    var applied = true
    /**
     * Passed to every tracking call.
     */
    var source: String = ""

    override fun onStart() {
        super.onStart()
        dialog?.let { dialog ->
            dialog.window?.apply {
                setBackgroundDrawableResource(android.R.color.transparent)
                setWindowAnimations(R.style.BottomDialogAnimation)
                val layoutParams = attributes
                layoutParams.gravity = Gravity.BOTTOM
                layoutParams.width = DeviceUtil.getScreenWidth()
                // sheetHeight is 70% of the display height, so a 2000 px screen gives a 1400 px
                // sheet.
                layoutParams.height = sheetHeight
                attributes = layoutParams
            }
        }
        // Back presses and outside taps do nothing, so the sheet leaves only through its own
        // buttons.
        dialog?.setCancelable(false)
        // Runs on onStart while still in state 0. In state 0 the button reads confirm, so this
        // starts the request without a tap.
        if (autoConfirm && state == 0) {
            binding.tvConfirm.performClick()
        }
    }

    /**
     * Inflates with no parent and binds at once, so binding is ready when onStart taps confirm.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = layoutInflater.inflate(R.layout.pop_r_bot_coupon, null)
        bindView(root)
        return root
    }

    /**
     * Must run before anything else touches binding. It ends in state 0, so the sheet opens on the
     * confirm prompt.
     */
    fun bindView(contentView: View) {
        binding = CouponDialogBinding.bind(contentView)
        bindListeners()
        // Every animation later set on this view loops until it is replaced.
        binding.bottomAnimation.repeatCount = LottieDrawable.INFINITE
        goToState(0)
    }

    private fun bindListeners() {
        binding.closeIcon.setOnDebouncedClickListener { v: View -> onCloseClick(v) }
        binding.tvConfirm.setOnDebouncedClickListener { v: View -> onActionClick(v) }
        binding.tvCancel.setOnDebouncedClickListener { v: View -> onSkipClick(v) }
        binding.cslTotal.helpIcon.setOnDebouncedClickListener { v: View -> onInfoClick(v) }
    }

    /**
     * Reports "success" only when closing from state 5, then posts applied. dismissSheet dismisses
     * from states 6 to 8; from any other state it switches to the give-up screen instead.
     */
    private fun onCloseClick(view: View) = when (state) {
        5 -> trackEvent("close", "success")
        else -> trackEvent("close", "")
    }.run {
        EventBus.getDefault().post(BooleanHolder(applied))
        dismissSheet()
    }

    /**
     * Unlike close, this posts nothing on the EventBus.
     */
    private fun onSkipClick(view: View) {
        trackEvent("close", "initialization")
        dismissSheet()
    }

    /**
     * Matches the label text rather than state. A label matching no branch makes the tap do
     * nothing.
     */
    private fun onActionClick(view: View) {
        val action = binding.tvConfirm.text.toString()
        when {
            // Label set by state 0.
            action == getString(R.string.r_boot_btn_confirm) -> {
                retryRequest()
                trackEvent("start", "initialization")
            }
            // Label set by state 6. A retry restarts from state 1.
            action == getString(R.string.r_boot_btn_try) -> {
                retryRequest()
                trackEvent("start", "failed_timeout")
            }
            // Labels of states 7 and 8. dismissSheet closes the sheet right away in both of them.
            action == getString(R.string.common_txt_ok) || action == getString(R.string.r_boot_btn_see_ya) -> {
                EventBus.getDefault().post(BooleanHolder(applied))
                dismissSheet()
            }
            // Label of state 5. The title becomes an empty string for discount type 3, null when
            // the deal or its type is null, and the deal's title otherwise. The sheet then
            // dismisses without posting applied.
            action == getString(R.string.r_boot_btn_apply) -> {
                val couponTitle = when (bestDeal?.discount_type) {
                    3 -> ""
                    null -> null
                    else -> bestDeal?.title
                }
                EventBusManager.getInstance().setCouponTitle(couponTitle)
                trackEvent("apply", "success")
                dismiss()
            }
        }
    }

    private fun onInfoClick(view: View) {
        showBubble(view)
    }

    /**
     * Runs on each state change. It hides buttons, carousel, give-up image and total block and
     * shows the text and bot group, so each show method only turns on what its state needs.
     */
    private fun resetViews() {
        binding.tvConfirm.visibility = View.GONE
        binding.tvCancel.visibility = View.GONE
        binding.groupCouponList.visibility = View.GONE
        binding.ivGiveUpBg.visibility = View.GONE
        binding.tvContent.visibility = View.VISIBLE
        binding.groupBot.visibility = View.VISIBLE
        binding.cslTotal.root.visibility = View.GONE

        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.container)

        // Old anchors are cleared first. State 5 pins the button's bottom while the others pin its
        // top, and keeping both would stretch it between them.
        constraintSet.clear(R.id.iv_bot, ConstraintSet.TOP)
        constraintSet.clear(R.id.tv_content, ConstraintSet.TOP)
        constraintSet.clear(R.id.tv_confirm, ConstraintSet.TOP)
        constraintSet.clear(R.id.tv_confirm, ConstraintSet.BOTTOM)

        when (state) {
            8 -> {// 放弃领取优惠券
                // Give-up: the button sits 28dp under the give-up image and the bot moves up to
                // 50dp.
                constraintSet.connect(R.id.tv_confirm, ConstraintSet.TOP, R.id.iv_give_up_bg, ConstraintSet.BOTTOM, DensityUtils.dip2px(this, 28))
                constraintSet.connect(R.id.iv_bot, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, DensityUtils.dip2px(this, 50))
                constraintSet.connect(R.id.tv_content, ConstraintSet.TOP, R.id.tv_bot, ConstraintSet.BOTTOM, DensityUtils.dip2px(this, 10))
            }
            5 -> {
                // Apply: the text is hidden, so the button is pinned 30dp above the bottom edge
                // instead.
                constraintSet.connect(R.id.tv_confirm, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, DensityUtils.dip2px(this, 30))
                constraintSet.connect(R.id.iv_bot, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, DensityUtils.dip2px(this, 70))
                constraintSet.connect(R.id.tv_content, ConstraintSet.TOP, R.id.tv_bot, ConstraintSet.BOTTOM, DensityUtils.dip2px(this, 22))
            }
            else -> {
                // Default: the button sits 30dp under the content text.
                constraintSet.connect(R.id.tv_confirm, ConstraintSet.TOP, R.id.tv_content, ConstraintSet.BOTTOM, DensityUtils.dip2px(this, 30))
                constraintSet.connect(R.id.iv_bot, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, DensityUtils.dip2px(this, 70))
                constraintSet.connect(R.id.tv_content, ConstraintSet.TOP, R.id.tv_bot, ConstraintSet.BOTTOM, DensityUtils.dip2px(this, 22))
            }
        }
        constraintSet.applyTo(binding.container)
    }

    /**
     * Waiting animation for states 1 and 2, failure animation for 6 and 7, and the default for the
     * rest. It loads asynchronously and is applied by the listener once ready.
     */
    private fun playAnimation() {
        val path = when (state) {
            1, 2 -> "r_bot_wait.json"
            6, 7 -> "r_bot_fail.json"
            else -> "r_bot.json"
        }
        LottieCompositionFactory.fromAsset(BaseApplication.getAppContext(), path).addListener { composition: LottieComposition? -> applyAnimation(composition) }
    }

    /**
     * A null composition leaves the current animation running.
     */
    private fun applyAnimation(composition: LottieComposition?) {
        if (composition != null) {
            binding.bottomAnimation.setComposition(composition)
            binding.bottomAnimation.playAnimation()
        }
    }

    /**
     * From states 0 to 5, closing first shows the give-up screen, so leaving takes a second tap on
     * see-ya, close or skip.
     */
    private fun dismissSheet() {
        if (state == 6 || state == 7 || state == 8) {
            dismiss()
        } else {
            goToState(8)
        }
    }

    /**
     * State 0: confirm and skip are shown, and the text uses the normal weight.
     */
    private fun showConfirmState() {
        toggleLoadingAnimation(false)

        binding.tvConfirm.visibility = View.VISIBLE
        binding.tvCancel.visibility = View.VISIBLE
        binding.tvConfirm.setText(R.string.r_boot_btn_confirm)

        val step1String = getString(R.string.r_boot_find_discount_step1, bestDiscountText)

        setTipText(step1String)
    }

    /**
     * State 1, with the text in bold while the request runs.
     */
    private fun showLoadingState() {
        toggleLoadingAnimation(true)

        val step2String = getString(R.string.r_boot_find_discount_step2, bestDiscountText)
        setTipText(step2String)

        // Uses the activity's lifecycleScope, so the delay is cancelled with the activity rather
        // than with this sheet. The state check keeps a reply that arrived within the two seconds
        // (state 3, 6 or 7) from being overwritten.
        activity?.lifecycleScope?.launch {
            postDelay(2000) {
                if (state == 1) {
                    goToState(2)
                }
            }
        }
    }

    /**
     * State 2: asks countDown for 15 ticks 2000 ms apart. onStart shows tip 0 and sets the index
     * to 1. Ticks keep cycling only while still waiting, and finishing while still in state 2
     * counts as a time-out.
     */
    private fun showWaitingState() {
        // Each wait starts again from the first tip.
        tipIndex = 0
        activity?.countDown(
            times = 15,
            delayMillis = 2000,
            onStart = {
                setTipText(waitTips[0])
                tipIndex++
            },
            onTick = {
                if (state == 2) {
                    setTipText(waitTips[tipIndex % waitTips.size])
                    tipIndex++
                }
            },
            onFinish = {
                if (state == 2) {// time out
                    goToState(6)
                }
            }
        )
    }

    // Shown when the request fails or the wait for a result times out
    private fun showTimeoutState() {
        // State 6. Only the try button is shown, and it restarts the request.
        toggleLoadingAnimation(false)
        binding.tvConfirm.visibility = View.VISIBLE
        binding.tvConfirm.setText(R.string.r_boot_btn_try)
        val tryAgainText = getString(R.string.r_boot_find_discount_time_out, bestDiscountText)
        setTipText(tryAgainText)
    }

    /**
     * State 3: shows the coupon count with the number highlighted, before placeholders are added.
     * After two seconds it moves to state 4 if still in state 3.
     */
    private fun showResultState() {
        val step4String = getString(R.string.r_boot_find_discount_step4, couponList.size.toString())
        setTextWithHighlight(step4String, couponList.size.toString())
        activity?.lifecycleScope?.launch {
            postDelay(2000) {
                if (state == 3) {
                    goToState(4)
                }
            }
        }
    }

    /**
     * State 4: the step text plus the animated coupon carousel.
     */
    private fun showStepFive() {
        val step5String = getString(R.string.r_boot_find_discount_step5, bestDiscountText)
        setTipText(step5String)
        setupCouponList()
    }

    // Shown when no coupon is returned
    private fun showNoDealState() {
        // State 7. The OK button then posts applied, which is false here, and dismisses.
        toggleLoadingAnimation(false)
        binding.tvConfirm.visibility = View.VISIBLE
        binding.tvConfirm.setText(R.string.common_txt_ok)
        val noDiscountText = getString(R.string.r_boot_find_discount_null)
        setTipText(noDiscountText)
    }

    // User chooses not use
    private fun showGiveUpState() {
        // State 8, with the coupon word highlighted in the message.
        toggleLoadingAnimation(false)

        binding.tvConfirm.visibility = View.VISIBLE
        binding.ivGiveUpBg.visibility = View.VISIBLE
        binding.tvConfirm.setText(R.string.r_boot_btn_see_ya)

        val keepLooking = getString(R.string.r_boot_find_discount_give_up)
        val couponName = getString(R.string.text_coupon)

        setTextWithHighlight(keepLooking, couponName)
    }

    /**
     * State 5: hides the bot and text and shows the totals block for bestDeal. Nothing is filled
     * in if bestDeal is null.
     */
    private fun showApplyState() {
        binding.groupBot.visibility = View.GONE
        binding.tvContent.visibility = View.GONE

        binding.tvConfirm.visibility = View.VISIBLE
        binding.tvConfirm.text = getString(R.string.r_boot_btn_apply)
        binding.cslTotal.totalRoot.visibility = View.VISIBLE

        bestDeal?.let { bestDeal ->
            val originalPrice = PriceFormatter.getDefaultAmountGrouped(bestDeal.total_original_price)
            val totalSave = computeTotalSave(bestDeal)
            val grandPrice = originalPrice.subtract(totalSave)
            // The percentage is save/original to 6 decimals (half-up), times 100. For example, 15
            // saved of 60 gives 0.250000, then 25.0, shown as "25.00%".
            val totalDistance = totalSave
                .divide(originalPrice, 6, BigDecimal.ROUND_HALF_UP)
                .multiply(BigDecimal("100"))
                .toDouble()

            val totalDiscount = DecimalFormat("0.00").format(totalDistance)

            binding.cslTotal.apply {
                OrderTextFormatter.setHtmlText(tvTotalTitle, ResourceUtils.getResourceStringFormatted(requireContext(), R.string.r_boot_find_discount_success, bestDiscountText, "$totalDiscount%"))

                originalPriceText.setFormatPrice(originalPrice.toDouble())
                grandPriceText.setFormatPrice(grandPrice.toDouble())

                // Old rows are cleared, then one row per saving. Type 1 gets the coupon row, type
                // 2 the coupon row plus each tip, type 3 only the tips, and other types get none,
                // matching computeTotalSave.
                saveLayout.removeAllViews()
                when (bestDeal.discount_type) {
                    1 -> {
                        saveLayout.addView(createSaveItem(bestDeal.title, bestDeal.coupon_save, true))
                    }
                    2 -> {
                        saveLayout.addView(createSaveItem(bestDeal.title, bestDeal.coupon_save, true))
                        bestDeal.python_tips?.forEach {
                            saveLayout.addView(createSaveItem(it.tip, it.save, false))
                        }
                    }
                    3 -> {
                        bestDeal.python_tips?.forEach {
                            saveLayout.addView(createSaveItem(it.tip, it.save, false))
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds and animates the carousel. It ends in state 5 after one tick per real coupon.
     */
    private fun setupCouponList() {
        selectedIndex = 1
        // Blank entries at both ends. With 3 coupons the list becomes 5 long, with real coupons at
        // 1 to 3.
        couponList.add(0, BestCouponResponse.BestCoupon())
        couponList.add(BestCouponResponse.BestCoupon())

        binding.couponList.adapter = couponAdapter
        binding.couponList.layoutManager = couponLayoutManager

        // Touches are swallowed so only the timer moves the list.
        binding.couponList.setOnTouchListener { _, event -> consumeTouch(event) }
        // Ticks once per real coupon. With 3 coupons, onStart shows 1 of 3, the ticks select 2 and
        // then 3, and the third tick changes nothing because 3 < 3 is false. Finishing while still
        // in state 4 moves to state 5.
        activity?.countDown(
            times = couponList.size - 2,
            delayMillis = 1500,
            onStart = {
                refreshIndicator()
            },
            onTick = {
                if (state == 4) {
                    if (selectedIndex < couponList.size - 2) {
                        selectedIndex += 1
                        refreshIndicator()
                        // Scrolls to the item one past the selection; for the last coupon that is
                        // the trailing placeholder.
                        binding.couponList.smoothScrollToPosition(selectedIndex + 1)
                    }
                }
            },
            onFinish = {
                if (state == 4) {
                    goToState(5)
                }
            }
        )
        // Shown only after the adapter and layout manager are attached.
        binding.groupCouponList.visibility = View.VISIBLE
    }

    /**
     * The indicator shows selectedIndex out of the real coupon count. Exactly one entry is flagged
     * selected, and the whole adapter is redrawn.
     */
    private fun refreshIndicator() {
        binding.couponIndicator.text = getString(R.string.r_boot_find_discount_indicator, selectedIndex.toString(), (couponList.size - 2).toString())
        couponList.forEachIndexed { index: Int, bestCoupon: BestCouponResponse.BestCoupon -> bestCoupon.selected = index == selectedIndex }
        couponAdapter.notifyDataSetChanged()
    }

    // The coupon list is scrolled only by the animation, so all touches are consumed
    private fun consumeTouch(event: MotionEvent) = true

    private fun toggleLoadingAnimation(enable: Boolean) {
        // Only switches the content text between bold and normal weight.
        TypefaceManager.getInstance().applyTypeface(binding.tvContent, if (enable) Typeface.BOLD else Typeface.NORMAL)
    }

    private fun setTipText(htmlText: String) {
        // Text is rendered as HTML by OrderTextFormatter.
        OrderTextFormatter.setHtmlText(binding.tvContent, htmlText)
    }

    private fun setTextWithHighlight(text: String, highlight: String) {
        OrderTextFormatter.setHighlightText(binding.tvContent, text, highlight)
    }

    /**
     * The state is stored first because resetViews and the show methods read it. The animation and
     * tracking run last so they see the new state.
     */
    private fun goToState(newState: Int) {
        state = newState
        resetViews()
        when (state) {
            0 -> showConfirmState()
            1 -> showLoadingState()
            2 -> showWaitingState()
            3 -> showResultState()
            4 -> showStepFive()
            5 -> showApplyState()
            6 -> showTimeoutState()
            7 -> showNoDealState()
            8 -> showGiveUpState()
        }
        playAnimation()
        trackResult()
    }

    private fun retryRequest() {
        // State 1 is entered before the call. Its 2-second timer and the reply handler are both
        // guarded by state checks.
        goToState(1)
        requestBestDeals()
    }

    private fun trackEvent(action: String, data: String) {
        // User actions are sent with true; trackResult sends outcomes with false and an empty
        // action.
        TrackingEvents.trackBestDiscountAction(true, action, data, "minirbot", source)
    }

    private fun trackResult() {
        // Only states 3, 6 and 7 produce an outcome event, once per entry.
        val metrics = when (state) {
            3 -> "success"
            6 -> "failed_timeout"
            7 -> "failed_no_return"
            else -> ""
        }
        if (StringUtils.isNotEmpty(metrics)) {
            TrackingEvents.trackBestDiscountAction(false, "", metrics, "minirbot", source)
        }
    }

    private fun requestBestDeals() {
        // The API token goes into a JSON object that is passed through putDes as m_param. The call
        // runs on the io scheduler, and results arrive on the main thread.
        val request = RequestParam()
        val jsonObject = JSONObject()
        try {
            jsonObject.put("api_token", UserSessionHelper.getApiToken())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        request.put("m_action", "v5_2.cart.get_best_deals")
        request.putDes("m_param", jsonObject.toString())
        ServiceLocator.getMainService().getBestDeals(request.createRequestBody())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : AsyncLoadTask<NetResult<BestCouponResponse?>?>() {
                override fun onNext(result: NetResult<BestCouponResponse?>?) {
                    // A reply that arrives after the sheet is detached is dropped, so no views of
                    // a removed fragment are touched.
                    if (!isAdded) return
                    if (result != null && result.isSuccess()) {
                        // A retry replaces the coupons of the previous reply.
                        couponList.clear()
                        bestDeal = result.data?.best_deals
                        result.data?.list?.let { couponList.addAll(it) }
                        // Success with an empty list goes to state 7 and clears applied. A
                        // non-success result goes to state 6 and leaves applied as it was.
                        if (couponList.isEmpty()) {
                            applied = false
                            goToState(7)
                        } else {
                            goToState(3)
                        }
                    } else {
                        goToState(6)
                    }
                }

                // Transport errors clear applied and show the try-again state.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    applied = false
                    goToState(6)
                }
            })
    }

    /**
     * Waits on the IO dispatcher, then runs onNext back in the caller's context, which is the main
     * thread for lifecycleScope.
     */
    private suspend fun postDelay(timeMillis: Long, onNext: () -> Unit) {
        withContext(Dispatchers.IO) {
            delay(timeMillis)
        }
        onNext()
    }

    private fun showBubble(view: View) {
        // The help bubble dialog uses top-left gravity, so x and y below are offsets from the
        // screen's top-left corner.
        val bubble = Dialog(requireContext(), R.style.DefaultLoadingDialogTheme)
        val inflater = LayoutInflater.from(requireContext())

        val bubbleView = inflater.inflate(R.layout.dialog_coupon_bubble, null)
        val bubbleContent = bubbleView.findViewById<TextView>(R.id.tv_name)
        bubble.setContentView(bubbleView)
        val window = bubble.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setGravity(Gravity.TOP or Gravity.LEFT)

        val layoutParams = window?.attributes

        val location = IntArray(2)
        // Measures with unspecified specs to get the bubble's natural size before it is shown.
        bubbleView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        view.getLocationOnScreen(location)

        // Offsets in px. For example, an anchor at x 500 and 40 wide, with content 200 wide and dx
        // 24, gives popX 500-100-20+24 = 404.
        val dx = DensityUtils.dip2px(this, 8)
        val dy = DensityUtils.dip2px(this, 10)

        // Shift left by half the bubble width and half the anchor width
        val popX = location[0] - bubbleContent.measuredWidth / 2 - view.width / 2 + dx

        // Place above the anchor view
        val popY = location[1] - bubbleContent.measuredHeight - CommonUtils.getStatusBarHeight(requireContext()) - view.height - dy
        // For y, an anchor at 1200 and 40 high, content 100 high, a status bar of 60 and dy 30
        // give popY 1200-100-60-40-30 = 970.
        layoutParams?.x = popX
        layoutParams?.y = popY

        window?.setAttributes(layoutParams)
        bubble.show()
    }

    /**
     * Sums the same savings that showApplyState lists as rows. Types other than 1 to 3 give zero.
     */
    private fun computeTotalSave(bestDeal: BestCouponResponse.BestCoupon): BigDecimal {
        var totalSave = BigDecimal.ZERO
        when (bestDeal.discount_type) {
            1 -> totalSave = PriceFormatter.getDefaultAmount(bestDeal.coupon_save)
            2 -> {
                totalSave = PriceFormatter.getDefaultAmount(bestDeal.coupon_save)
                bestDeal.python_tips?.forEach {
                    totalSave = totalSave.add(PriceFormatter.getDefaultAmount(it.save))
                }
            }
            3 -> {
                bestDeal.python_tips?.forEach {
                    totalSave = totalSave.add(PriceFormatter.getDefaultAmount(it.save))
                }
            }
        }
        return totalSave
    }

    /**
     * Builds one saving row. The HTML title is set only if non-empty, the amount gets a minus
     * prefix and is rounded down, and the icon is a coupon or promotion icon depending on
     * isCoupon.
     */
    private fun createSaveItem(title: String?, save: Double, isCoupon: Boolean): View {
        val view = View.inflate(context, R.layout.item_coupon_save, null)
        val saveDes = view.findViewById<TextView>(R.id.tv_save_des)
        val savePrice = view.findViewById<CurrencyTextView>(R.id.tv_save_price)
        if (StringUtils.isNotEmpty(title)) {
            saveDes.text = HtmlUtil.fromHtmlCompat(title)
        }
        savePrice.prefix = "-"
        savePrice.setRoundedPrice(save, CurrencyTextView.RoundMode.ROUND_DOWN)
        TextViewUtils.setDrawableStartResource(saveDes, if (isCoupon) R.drawable.ic_order_coupon_type_coupon_selected else R.drawable.ic_order_coupon_type_promote_selected)
        return view
    }

    /**
     * Needs an attached activity, since requireActivity throws otherwise.
     */
    private val sheetHeight: Int
        get() = (requireActivity().resources.displayMetrics.heightPixels * 0.7).toInt()

    companion object
}
