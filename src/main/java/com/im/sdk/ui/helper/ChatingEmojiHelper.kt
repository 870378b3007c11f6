package com.im.sdk.ui.helper

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.im.sdk.R
import com.im.sdk.emoji.EmojiProcessHelper
import com.im.sdk.emoji.Emojicon
import com.im.sdk.ui.ChattingActivity
import com.im.sdk.ui.IMEmojiFragment
import com.im.sdk.ui.helper.adapter.ImEmojiViewPagerAdapter
import com.im.sdk.widget.CircleIndicator

/**
 * Must be constructed after the activity's content view holds view_pager_emoji and indicator.
 * ll_emoji may be absent; then showing and hiding do nothing and emojiShown stays false.
 */
class ChatingEmojiHelper(private val activity: ChattingActivity) {
    private val emojiPager: ViewPager = activity.findViewById(R.id.view_pager_emoji)
    private val indicator: CircleIndicator = activity.findViewById(R.id.indicator)
    private val emojiContainer: View? = activity.findViewById(R.id.ll_emoji)
    var emojiShown = false
        private set


    init {
        // Keeps two pages on each side of the current one alive.
        emojiPager.offscreenPageLimit = 2
        val fragments = createEmojiPages()
        emojiPager.adapter =
            ImEmojiViewPagerAdapter(activity.supportFragmentManager, fragments)
        indicator.setViewPager(emojiPager)
    }

    fun showEmojiPanel() {
        // The input panel is hidden first so it and the emoji panel are not open at once.
        activity.hideKeyboardOnRoot()
        emojiContainer?.let {
            it.visibility = View.VISIBLE
            emojiShown = true
        }
    }

    fun toggleEmojiPanel() {
        if (emojiShown) {
            hideEmojiPanel()
        } else {
            showEmojiPanel()
        }
    }

    fun hideEmojiPanel() {
        emojiContainer?.let {
            it.visibility = View.GONE
            emojiShown = false
        }
    }


    // Splits the emoji cells into pages of 24; a trailing partial page is not added.
    private fun createEmojiPages(): List<Fragment> {
        val fragments = mutableListOf<Fragment>()
        val emojicons = loadEmojiList()
        var list: MutableList<Emojicon>? = ArrayList()
        var j = 0
        while (j < emojicons.size) {
            list?.add(emojicons.get(j))
            if (list?.size!! % 24 == 0) {
                fragments.add(IMEmojiFragment.newInstance(ArrayList(list)))
                list = mutableListOf()
            }
            ++j
        }
        return fragments
    }

    private fun loadEmojiList(): List<Emojicon> {
        val emojIcons = EmojiProcessHelper.DATA
        val imEmojicons = emojIcons.toList()
        val list = ArrayList<Emojicon>()
        for ((index, byteNum) in imEmojicons.withIndex()) {
            list.add(Emojicon(byteNum))
            // A backspace cell is added whenever the emoji count reaches a multiple of 23. For
            // example, 23 emojis give 23 cells, a backspace and the closing backspace: 25 cells.
            // That makes one page of 24, and createEmojiPages drops the last cell.
            if ((index + 1) % 23 == 0 && imEmojicons.size != index) {
                list.add(Emojicon(R.drawable.im_ic_backspace_black_24dp, ""))
            }
        }
        var mod = imEmojicons.size % 23
        var empty = 0;
        if (mod != 0) {
            empty = 23 - mod
        }

        // When the emoji count is not a multiple of 23, blank cells with drawable 0 fill the last
        // page up to the closing backspace.
        repeat(empty) {
            list.add(Emojicon(0, ""))
        }
        list.add(Emojicon(R.drawable.im_ic_backspace_black_24dp, ""))
        return list
    }
}
