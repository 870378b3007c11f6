/*
 * Fragment base whose only addition is a log method that writes debug lines under the tag given to
 * its constructor.
 */
package com.fenvatec.library.view.fragment.base;

import androidx.fragment.app.Fragment;

import app.support.AppLog;

/**
 * 打印基类Fragment
 */

public abstract class BaseLogFragment extends Fragment {
    //标签
    private String tag;

    public BaseLogFragment(String tag) {
        this.tag = tag;
    }

    /**
     * 打印日志
     */
    protected final void log(String message) {
        AppLog.debug(tag, message);
    }
}
