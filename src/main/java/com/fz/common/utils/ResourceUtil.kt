@file:JvmName("ResourceUtil")
@file:JvmMultifileClass

package com.fz.common.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.Dimension
import androidx.core.content.ContextCompat
import com.fz.common.view.utils.dpFloatToPx
import kotlin.math.roundToInt

/**
 * Falls back to 0, which is fully transparent, when no context can be obtained.
 */
@ColorInt
fun Any?.getColor(@ColorRes resourceId: Int): Int {
    return getColor(resourceId, 0)
}

/**
 * Gets a color from its resource id or returns the given default color if no context is available.
 *
 * @param resourceId the resource id of the color to obtain
 * @param defaultColor the default value to use if no context is available
 * @return The int value of the color
 */
@ColorInt
fun Any?.getColor(@ColorRes resourceId: Int, @ColorInt defaultColor: Int): Int {
    // Any receiver may be passed. Without a context the default is logged and returned instead of
    // throwing.
    val context = getContext()
        ?: return logErrorAndReturnInt(defaultColor) { "Context  is null." }
    return getColorFromContext(context, resourceId)
}

/**
 * Gets a color from its resource id.
 *
 * @param context the context to retrieve the color from
 * @param resourceId the resource id of the color to retrieve
 * @return The int color value
 */
@ColorInt
fun Any?.getColorFromContext(context: Context, @ColorRes resourceId: Int): Int {
    return ContextCompat.getColor(context, resourceId)
}

/**
 * Gets a color from its resource id.
 *
 * @param resId the resource id of the color to obtain
 * @return The int value representing the color, or -1 if no context is available
 */
@ColorInt
fun Any?.getColorCompat(@ColorRes resId: Int): Int {
    // The fallback -1 is 0xFFFFFFFF as a ColorInt, which is opaque white, not a sentinel distinct
    // from real colors.
    val context = getContext()
        ?: return logErrorAndReturnInt(-1) {
            "Context  is null."
        }

    return ContextCompat.getColor(context, resId)
}

/**
 * Gets the dimension in pixels from the resource id
 *
 * @param resId the resource id of the dimension
 * @return the resource in pixels value
 */
@Dimension
fun Context.getDimens(resId: Int): Int {
    val value = TypedValue()

    // Returns 0 when no resources are available.
    val resources = getResource()
        ?: return logErrorAndReturnInt(0) {
            "Resource  is null."
        }
    try {
        // Try and fetch the resource into the typed value. This takes into
        // account the current resources configuration, so will allow us to
        // match the current resource.
        resources.getValue(resId, value, true)
        // complexToDimension converts the number using its own unit, e.g. dp, sp or px. The converted value
        // is rounded to the nearest pixel, so 10.5 becomes 11.
        if (value.type == TypedValue.TYPE_DIMENSION) {
            // A dimension value is converted from its float value
            return TypedValue.complexToDimension(value.data, resources.displayMetrics).roundToInt()
        }
    } catch (e: Exception) {
        // Failures and non-dimension values fall through to getDimensionPixelSize.
        e.printStackTrace()
    }

    // In all other cases, use the default resource
    return resources.getDimensionPixelSize(resId)
}

/**
 * Returns the resources of the context obtained from this object.
 *
 * @return  a [Resources] object if a context is available, null otherwise
 */
fun Any?.getResource(): Resources? {
    val context = getContext()
        ?: return logWarnAndReturn(null) { "Context  is null." }

    return context.resources

}

/**
 * The id is -1 when the attribute is absent from the theme or is not a reference. The array is
 * recycled only after reading and must not be used afterwards.
 */
fun Context.getStyledAttrResourceId(@AttrRes attrId: Int):Int {
    val array = obtainStyledAttributes(intArrayOf(attrId))
    val resourceId = array.getResourceId(0, -1)
    array.recycle()
    return resourceId
}

fun Any?.getStyledAttrResourceIdFromContext(context: Context, @AttrRes attrId: Int):Int {
    return context.getStyledAttrResourceId(attrId)
}

/**
 * Gets a String from its resource id.
 *
 * @param resourceId the resource id of the String to retrieve
 * @return The String, or an empty string if no resources are available
 */
fun Any?.getString(resourceId: Int): String{
    val resources = getResource()
    if (resources == null) {
        return logWarnAndReturn("") { "Resource  is null." } ?:""
    }

    return resources.getString(resourceId)
}

/**
 * Gets a String from its resource id and inserts the specified params.
 *
 * @param resourceId the resource id of the String to retrieve
 * @param formatArgs arguments for formatting the string
 * @return The formatted String, or an empty string if there was a failure retrieving the
 * string
 */
fun Any?.getString(resourceId: Int, vararg formatArgs: Any): String{
    val resources = getResource()
    if (resources == null) {
        return logWarnAndReturn("") { "Resource  is null." } ?: ""
    }

    // Format arguments are applied as in String.format, using the current locale.
    return resources.getString(resourceId, *formatArgs) ?: ""
}

/**
 * Gets a String array from its resource id.
 *
 * @return The string array, or an empty array if no resources are available
 */
fun Any?.getStringArray(resourceId: Int): Array<String>{
    val _default:Array<String> = emptyArray()
    val resources = getResource()
    if (resources == null) {
        // Returns a new empty array rather than null when no resources are available.
        return logWarnAndReturn(_default) { "Resource  is null." } ?: _default
    }

    return resources.getStringArray(resourceId)
}

/**
 * Resolves the theme attribute [resId] against the theme of [context] and returns
 * the resource id it points to.
 */
fun Any?.getThemeAttrResourceId(context: Context, @AttrRes resId: Int):Int {
    val outValue = TypedValue()
    // resolveRefs = true follows references to the final resource. resourceId stays 0 if the
    // attribute is unresolved or is not a resource.
    context.theme.resolveAttribute(resId, outValue, true)
    return outValue.resourceId
}

fun Any?.getThemeAttrResourceIdOrDefault(context: Context, @AttrRes resId: Int, defaultRes: Int): Int {
    val resourceId = getThemeAttrResourceId(context, resId)
    // 0 means nothing was resolved, so defaultRes is used instead.
    return if (resourceId != 0) resourceId else defaultRes
}
