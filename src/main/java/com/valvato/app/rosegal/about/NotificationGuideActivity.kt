/*
 * Shows a screen that asks the user to turn on notifications and logs the yes or no choice against
 * the page that opened it. The companion's launch reads a stored guide version and time from
 * GroupSettings to decide whether to open the screen. onCreate passes those same keys the current
 * version and time, so each opening feeds the next launch check. onStart closes the screen as soon
 * as notifications are on.
 */
package com.valvato.app.rosegal.about

import android.content.Context
import android.content.Intent
import android.os.Bundle

import by.kirich1409.viewbindingdelegate.viewBinding

import app.events.TrackingEvents

import com.valvato.app.rosegal.base.RGBaseActivity
import com.valvato.app.rosegal.base.requestNotificationPermission
import com.valvato.app.rosegal.databinding.ActivityNotificationGuideBinding
import com.valvato.app.rosegal.util.GroupSettings
import com.valvato.app.rosegal.util.NotificationUtils
import com.rosegal.R

class NotificationGuideActivity : RGBaseActivity() {

    companion object Launcher {
        /**
         * Opens the guide while notifications are off, once per guide version
         * and again after three days have passed since it was last shown.
         */
        fun launch(context: Context, pageSource: String) {
            val enabled = NotificationUtils.isNotificationEnabled(context)
            val lastGuideVersion =
                GroupSettings.getValue("group_setting", "last_push_guide_version", "")
            val lastGuideTime =
                GroupSettings.getValue("group_setting", "last_push_guide_time", 0L)
            val isGuideVersionChanged =
                "7.0.8" != lastGuideVersion
            val isGuideTimeLongEnough =
                System.currentTimeMillis() - lastGuideTime > 3 * 24 * 3600 * 1000
            if (!enabled && (isGuideVersionChanged || isGuideTimeLongEnough)) {
                context.startActivity(
                    Intent(context, NotificationGuideActivity::class.java)
                        .putExtra("page", pageSource)
                )
            }
        }
    }

    private val binding: ActivityNotificationGuideBinding by viewBinding(ActivityNotificationGuideBinding::bind)
    private var pageSource: String? = null
    override fun isLightStatusBar(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_notification_guide
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.btnNo.setOnClickListener {
            TrackingEvents.trackPageAction(pageSource, "no")
            finish()
        }
        binding.btnYes.setOnClickListener {
            TrackingEvents.trackPageAction(pageSource, "yes")
            // The guide closes only when the callback's flag is true; otherwise it stays open so
            // the user can try again.
            requestNotificationPermission {
                if (it) {
                    finish()
                }
            }
        }
        // The listeners read pageSource only when clicked, so setting it after them still reaches
        // them.
        pageSource = intent.getStringExtra("page")
        // Uses the same group and keys that launch reads, with the version string launch compares
        // against.
        GroupSettings.queryInGroup(
            "group_setting",
            "last_push_guide_version",
            "7.0.8"
        )
        GroupSettings.queryInGroup(
            "group_setting",
            "last_push_guide_time",
            System.currentTimeMillis()
        )
    }

    override fun onStart() {
        super.onStart()
        // This runs each time the screen returns, so enabling notifications in system settings and
        // coming back closes the guide.
        if (NotificationUtils.isNotificationEnabled(this)) {
            finish()
        }
    }
}
