package com.im.sdk.utils

import java.util.regex.Pattern

/**
 * Helpers on the chat's message text: event arguments, attachment marks "[FJ:id]", emoji marks
 * "[EJ:code]" and base64 thumbnails.
 */
object ImUtils {
    private val ATTACHE_PATTERN: Pattern = Pattern.compile("\\[FJ:([^\\]]+)]")
    private val EMOJI_PATTERN: Pattern = Pattern.compile("\\[EJ:([0-9a-fA-F]+)]")
    private val BASE64_PATTERN: Pattern = Pattern.compile("^(data:image/(\\w+);base64,)(.+)$", Pattern.DOTALL)

    @JvmStatic
    fun checkArgs(vararg args: Any?): Any? = checkArgs(0, *args)

    @JvmStatic
    fun checkArgs(index: Int, vararg args: Any?): Any? {
        return if (args.isNotEmpty() && index < args.size) args[index] else null
    }

    @JvmStatic
    fun isEmpty(value: Any?): Boolean {
        return when (value) {
            null -> true
            is CharSequence -> value.isEmpty()
            is Collection<*> -> value.isEmpty()
            is Map<*, *> -> value.isEmpty()
            else -> false
        }
    }

    /** The id of the first attachment mark in the text, or null. */
    @JvmStatic
    fun findAttacheId(text: String?): String? {
        if (text == null) return null
        val matcher = ATTACHE_PATTERN.matcher(text)
        return if (matcher.find()) matcher.group(1) else null
    }

    /** The text cut into plain pieces and attachment marks, in order. */
    @JvmStatic
    fun findAttache(text: String?): List<String> {
        val list = ArrayList<String>()
        if (text.isNullOrEmpty()) return list
        val matcher = ATTACHE_PATTERN.matcher(text)
        var last = 0
        while (matcher.find()) {
            if (matcher.start() > last) list.add(text.substring(last, matcher.start()))
            list.add(matcher.group())
            last = matcher.end()
        }
        if (last < text.length) list.add(text.substring(last))
        return list
    }

    /** Groups of a "data:image/..;base64,.." thumbnail: whole, prefix, image type, data; empty if none. */
    @JvmStatic
    fun findBase64(thumbnail: String?): List<String> {
        val list = ArrayList<String>()
        if (thumbnail == null) return list
        val matcher = BASE64_PATTERN.matcher(thumbnail)
        if (matcher.find()) {
            for (i in 0..matcher.groupCount()) list.add(matcher.group(i) ?: "")
        }
        return list
    }

    /** The code (hex) of the first emoji mark in the text, or null. */
    @JvmStatic
    fun findEmoJiId(text: String?): String? {
        if (text == null) return null
        val matcher = EMOJI_PATTERN.matcher(text)
        return if (matcher.find()) matcher.group(1) else null
    }

    /** The emoji mark that starts at index, or null. */
    @JvmStatic
    fun findEmoJi(index: Int, text: CharSequence?): String? {
        if (text == null || index < 0 || index >= text.length) return null
        val matcher = EMOJI_PATTERN.matcher(text)
        return if (matcher.find(index) && matcher.start() == index) matcher.group() else null
    }
}
