/*
 * Fragment helpers: addFragment runs one add transaction, pushed on the back stack only when a
 * name is given, and getColor forwards to the fragment's getColor extension.
 */
package com.fz.common.fragment

import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.fz.common.utils.getColor

/**
 * Fragment 工具。
 */
object FragmentUtils {
    /**
     * 把 fragment 加入容器 containerId，并以 backStackName 入栈（为 null 时不入栈）。
     */
    @JvmStatic
    fun addFragment(fragmentManager: FragmentManager, containerId: Int, fragment: Fragment, tag: String?, backStackName: String?) {
        val transaction = fragmentManager.beginTransaction().add(containerId, fragment, tag)
        if (backStackName != null) {
            transaction.addToBackStack(backStackName)
        }
        // commitAllowingStateLoss lets the add go through after the host has saved its state,
        // where commit would throw; the change can then be lost on restore.
        transaction.commitAllowingStateLoss()
    }

    @JvmStatic
    fun getColor(fragment: Fragment, @ColorRes colorRes: Int): Int = fragment.getColor(colorRes)
}
