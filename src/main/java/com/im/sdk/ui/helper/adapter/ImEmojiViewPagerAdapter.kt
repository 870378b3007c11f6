package com.im.sdk.ui.helper.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

internal class ImEmojiViewPagerAdapter
/**
 * Instantiates a new Emoji adapter.

 * @param fm        the fm
 * @param fragments the fragments
 */
(fm: FragmentManager,
 /**
  * Gets fragments.

  * @return the fragments
  */
 val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {

    // The position is used as a direct index, so it must stay below getCount(), which is the list
    // size.
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj);
    }
}
