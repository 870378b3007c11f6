/*
 * Formats timestamps as English-locale date strings, "MM/dd/yyyy HH:mm" by default. Values shorter
 * than 13 digits are first treated as seconds-like and scaled up to milliseconds.
 */
package com.im.sdk.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Utils {
    const val DATE_FORMAT = "MM/dd/yyyy HH:mm"

    @JvmStatic
    fun format(timeInMillis: Long, format: String? = DATE_FORMAT): String {
        val timeInMillis = normalizeTimeMillis(timeInMillis)
        val date = Date(timeInMillis)
        // A new SimpleDateFormat is created on each call. It formats in the device's default time
        // zone.
        val formatter = SimpleDateFormat(format, Locale.ENGLISH)
        return formatter.format(date)
    }

    // Pads shorter timestamps (e.g. seconds) with zeros to 13 digits.
    fun normalizeTimeMillis(timeInMillis: Long): Long {
        // Length is counted on the decimal string. For example, 1700000000 (10 digits) gets three
        // zeros and becomes 1700000000000. Values with 13 or more digits are returned unchanged.
        return if(timeInMillis.toString().length < 13){
            val length = 13 - timeInMillis.toString().length
            var padded = timeInMillis.toString()
            if(length > 0){
                repeat(length){
                    padded += "0"
                }
            }
            padded.toLong()
        } else {
            timeInMillis
        }
    }

    @JvmStatic
    fun format(l: Long): String {
        return format(l, DATE_FORMAT)
    }
}
