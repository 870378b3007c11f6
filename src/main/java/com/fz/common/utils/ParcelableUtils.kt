/*
 * Reads Parcelable values and lists from Bundles and Intents across Android versions. On API 33
 * (TIRAMISU) and later it uses the class-typed getters, and earlier it uses the deprecated untyped
 * ones. The list getters never return null: a null container or a missing key gives a new empty
 * ArrayList. getParcelableCompat returns null in those cases instead.
 */
package com.fz.common.utils

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract as ResultContract

object ParcelableUtils {
    /**
     * The contract passes its input Intent through as the launch Intent and wraps the result code
     * and data in an ActivityResult.
     */
    private val ACTIVITY_RESULT_CONTRACT: ResultContract<Intent, ActivityResult> = object : ResultContract<Intent, ActivityResult>() {
        override fun createIntent(context: Context, input: Intent): Intent {
            return input
        }

        override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
            return ActivityResult(resultCode, intent)
        }
    }

    @JvmStatic
    fun <T : Parcelable> getParcelableArrayListCompat(bundle: Bundle?, key: String?, clazz: Class<T>): ArrayList<T> {
        if (bundle == null) {
            return arrayListOf()
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getParcelableArrayList(key, clazz) ?: arrayListOf()
        } else {
            @Suppress("DEPRECATION")
            bundle.getParcelableArrayList(key) ?: arrayListOf()
        }
    }

    @JvmStatic
    fun <T : Parcelable> getParcelableArrayListExtraCompat(intent: Intent?, key: String?, clazz: Class<T>): ArrayList<T> {
        if (intent == null) {
            return arrayListOf()
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra(key, clazz) ?: arrayListOf()
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra(key) ?: arrayListOf()
        }
    }

    @JvmStatic
    fun <T> getParcelableCompat(bundle: Bundle?, key: String?, clazz: Class<T>): T? {
        if(bundle == null) return null
        // T has no Parcelable bound here, so clazz alone decides the type requested on API 33 and
        // later.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getParcelable(key, clazz)
        } else {
            @Suppress("DEPRECATION", "UNCHECKED_CAST")
            bundle.getParcelable<Parcelable>(key) as T?
        }
    }
}
