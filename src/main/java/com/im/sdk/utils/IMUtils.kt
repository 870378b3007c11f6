/*
 * Extension helpers on a nullable Context and on strings: toasts, thread and permission checks,
 * device id, photo download URLs, and values read from the host app's manifest (notification icon,
 * content-provider authority, notification channel). Each manifest reader catches lookup failures
 * and returns a fallback instead of throwing.
 */
package com.im.sdk.utils

import android.content.ComponentName
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.util.Patterns
import android.view.Gravity

import com.im.sdk.IMSdk
import com.im.sdk.bean.db.ImContentProvider

import app.utils.StringUtil
import toast.Toastify

import org.json.JSONException
import org.json.JSONObject

fun Context?.showToast(msg : String){
    Toastify.with(checkContext(this)).text(msg).show()
}

/**
 * With no gravity given the text is centred; every gravity overload uses a 0,0 offset.
 */
fun Context?.showToastByGravity(msg : String?){
    showToastByGravity(msg, Gravity.CENTER)
}

fun Context?.showToastByGravity(msg : String?,gravity:Int){
    Toastify.with(checkContext(this)).text(msg).setPosition(gravity,0,0).show()
}

fun Context?.showToastByGravity(res:Int){
    Toastify.with(checkContext(this)).textRes(res).show()
}

fun Context?.showToastByGravity(res:Int,gravity:Int){
    Toastify.with(checkContext(this)).textRes(res).setPosition(gravity,0,0).show()
}

/**
 * A null receiver falls back to IMSdk.context, so every toast helper here accepts a null
 * Context.
 */
fun checkContext(context: Context?):Context{
    val mContext: Context = context ?: IMSdk.context
    return mContext
}

fun Context?.showToast(res:Int){
    Toastify.with(checkContext(this)).textRes(res).show()
}

/**
 * Builds an explicit Intent for the class and asks the PackageManager for matching services, so a
 * service that is not declared gives false.
 */
fun Context.isIMSdkServiceAvailable(service: Class<*>?): Boolean {
    val intent: Intent = Intent(this, service)
    val pm = packageManager
    val resolveInfos = pm.queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY)
    return ! resolveInfos.isEmpty()
}

/**
 * A null receiver gives an empty string; otherwise ANDROID_ID from secure settings is returned,
 * and that can itself be null.
 */
fun Context?.getDeviceId(): String? {
    return if (this == null) {
        ""
    } else {
        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
    }
}

fun isMainThread(): Boolean {
    return Looper.myLooper() == Looper.getMainLooper()
}

fun Any?.checkArgs(vararg args : Any?):Any?{
   return this.checkArgs(0,*args)
}

/**
 * The receiver is ignored and only the varargs are read; an empty array, or an index at or past
 * its size, gives null.
 */
fun Any?.checkArgs(index  : Int,vararg args : Any?):Any?{
    if (args.size > 0 && index < args.size) {
        return args[index]
    }
    return null
}

fun String?.isIpAddress():Boolean{
    return !this.isNullOrEmpty() && Patterns.IP_ADDRESS.matcher(this).matches()
}

fun Context?.checkPermission(permission : String):Boolean{
    if(this == null){
        Log.e("ImUtils","context is null")
        return false
    }
    return checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
}

/**
 * A null receiver makes JSONObject.put drop the key, so data becomes {}. Example: "abc" gives
 * baseUrl + p/web_download?data={"_id":"abc"}.
 */
fun String?.getPhotoUrl():String{
    val jsonObject = JSONObject()
    try {
        jsonObject.put("_id", this)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
    return IMSdk.baseUrl + "p/web_download?data=" + jsonObject.toString()
}
/**
 * The SDK's icon meta-data wins, and 0 means unset, so the app icon is used instead; a null
 * context or an unknown package gives 0.
 */
fun Context?.getNotifyIcon():Int {
    if(this == null){
        return 0;
    }
    try {
        var applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        var icon = applicationInfo.metaData?.getInt("com.im.sdk.notify_small_icon") ?: 0;
        return if(icon == 0) applicationInfo.icon else icon;
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace();
    }
    return 0;
}

fun Context?.getAuthority(authority:String?):String?{
    return getAuthority(ImContentProvider::class.java,authority)
}

/**
 * Reads the authority of the provider component declared in the manifest; if the lookup throws or
 * the authority is empty, the passed-in value is returned unchanged.
 */
fun Context?.getAuthority(providerClass: Class<out ContentProvider>,authority:String?):String?{
    if(this == null){
        return null;
    }
    try {
        var providerName: ComponentName = ComponentName(this,providerClass.name)
        var providerInfo = packageManager.getProviderInfo(providerName, 0)
        if(StringUtil.isNotEmpty(providerInfo.authority)){
            return  providerInfo.authority;
        }
    } catch (e: Exception) {
        e.printStackTrace();
    }
    return authority;
}

/**
 * A null context, an absent meta-data bundle or key, or an empty value all end with the fixed
 * channel id "default".
 */
fun Context?.getNotificationChannel() : String?{
    if(this != null){
        try {
            var applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            var channelId = applicationInfo.metaData.getString("com.im.sdk.notification_channel_id")
            if(StringUtil.isNotEmpty(channelId)){
                return channelId;
            }
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }
    return "default";
}
