/*
 * Applies the SDK's chosen language and country to each activity's context, and sets up screen
 * density scaling for the activity's lifetime. attachBaseContext wraps the base context with
 * IMSdk.language and IMSdk.country through wrapContext. wrapContext builds a configuration context
 * on Android N and later, and before that updates the resources in place. onCreate sets up
 * ScreenAdapter and onDestroy resets it.
 */
package com.im.sdk.ui

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import com.fz.common.view.utils.ScreenAdapter
import com.im.sdk.IMSdk

import app.utils.StringUtil

import java.util.Locale

open class IMBaseActivity : AppCompatActivity() {

    companion object {
        /**
         * Runs once when the class loads, before any subclass inflates a layout, so vector
         * drawables can be loaded from resources.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        @JvmStatic
        fun changeAppLanguage(ctx: Context, locale: String, country: String): Context {
            return wrapContext(ctx, locale, country)
        }

        /**
         * Any exception is printed and the original context is returned, so the activity still
         * starts in the device locale; for example, language en with country null becomes
         * Locale("en", "").
         */
        fun wrapContext(ctx: Context, localeLanguage: String, country: String?): Context {
            return try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    createConfigContext(ctx, localeLanguage, country)
                } else {
                    updateConfigLegacy(ctx, localeLanguage, country)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ctx
            }
        }

        @TargetApi(Build.VERSION_CODES.N)
        fun createConfigContext(ctx: Context, language: String, country: String?): Context {
            // The locale and layout direction are set on the configuration taken from
            // ctx.resources, and createConfigurationContext then builds a new context that the
            // caller must use instead of ctx.
            val configuration = ctx.resources.configuration
            val locale = Locale(language, country ?: "")
            configuration.apply {
                // 设置全部语言
                setLocale(locale)
                // 设置方向  (小语种: setLayoutDirection)
                setLayoutDirection(locale)
            }
            return ctx.createConfigurationContext(configuration)
        }

        fun updateConfigLegacy(ctx: Context, language: String, country: String?): Context {
            val res = ctx.resources
            val displayMetrics = res.displayMetrics
            val configuration = res.configuration
            val locale = Locale(language, country ?: "")
            configuration.apply {
                // 设置全部语言
                this.locale = locale
                // 设置方向  (小语种: setLayoutDirection)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    setLayoutDirection(locale)
                }
            }
            // Before N the existing resources are updated in place, so the same ctx comes back
            // with its locale changed.
            res.updateConfiguration(configuration, displayMetrics)
            return ctx
        }
    }

    var currentActivity: Context? = null

    override fun attachBaseContext(newBase: Context) {
        val lang = IMSdk.language
        val country = IMSdk.country

        var newBase = newBase
        // With no language set, the base context is attached unchanged.
        if (StringUtil.isNotEmpty(lang))
            newBase = wrapContext(newBase, lang!!, country)
        super.attachBaseContext(newBase)
        // Also applies the wrapped configuration as the activity's override configuration, and
        // before N pushes it into the resources again; any failure here is ignored.
        try {
            val resources = newBase.resources
            val configuration = resources.configuration
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                applyOverrideConfiguration(configuration)
            } else {
                applyOverrideConfiguration(configuration)
                resources.updateConfiguration(configuration, resources.displayMetrics)
            }
        } catch (e: java.lang.Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentActivity = this
        //这里调用初始化
        ScreenAdapter.setup(this)
        // Sets up ScreenAdapter for this activity with a design width of 360; onDestroy undoes it
        // with resetDensity.
        ScreenAdapter.setDesignWidth(this, 360.0f)
    }

    override fun onDestroy() {
        super.onDestroy()
        //结束之后清除dpi值
        ScreenAdapter.resetDensity(this)
    }
}
