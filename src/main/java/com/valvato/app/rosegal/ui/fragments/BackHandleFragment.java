/*
 * Base fragment that owns a message handler, a non-cancelable loading dialog and a visibility
 * callback to its host. initHandler marks the fragment attached, and initLoadingDialog only builds
 * the dialog while that flag is set, so the handler must be set up first; onDetach clears the flag
 * and empties the handler queue. showProgressDialog and dismissProgressDialog share
 * progressShowing. Showing is also blocked while stateSaved is set, which runs from
 * onSaveInstanceState to the next onStart, or while userVisible is false. A host that implements
 * FragmentVisibilityListener is told on every resume and every unhide.
 */
package com.valvato.app.rosegal.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.FragmentManager;

import messaging.MessageHandler;

import com.valvato.app.rosegal.dialogs.LoadingDialogFragment;
import app.utils.LogUtil;
import com.rosegal.R;
import com.fenvatec.library.view.fragment.base.BaseFragment;

public abstract class BackHandleFragment extends BaseFragment implements MessageHandler.MessageCallback {
    protected MessageHandler handler;
    protected Context hostContext;
    private LoadingDialogFragment loadingDialog;
    /**
     * True from onSaveInstanceState until the next onStart. A dialog fragment shown in that window
     * risks the framework's state-loss IllegalStateException, so showing is skipped then.
     */
    protected boolean stateSaved = false;
    /**
     * Mirrors setUserVisibleHint and starts true, so a fragment that never receives a hint can
     * still show the dialog.
     */
    protected boolean userVisible = true;

    /**
     * 创建消息处理器并标记为已附加
     */
    @Override
    public void initHandler() {
        //创建消息接收器
        handler = new MessageHandler(this);
        attached = true;
    }

    /**
     * Set only by initHandler, not by onAttach, and cleared in onDetach; the dialog methods do
     * nothing while it is false.
     */
    protected boolean attached;

    public String getItemTitleText() {
        return "";
    }

    @Override
    public void initLoadingDialog() {
        // If this runs before initHandler, loadingDialog stays null and later show calls do
        // nothing.
        if(attached) {
            loadingDialog = new LoadingDialogFragment();
            loadingDialog.setCancelable(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
        if(context instanceof FragmentVisibilityListener) {
            visibilityListener = ((FragmentVisibilityListener) context);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
        //取消消息队列
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.logDebug(getClass().getSimpleName(), "onHiddenChanged：" + hidden);
        if(!hidden && visibilityListener != null) {
            visibilityListener.onFragmentVisible(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(visibilityListener != null) {
            visibilityListener.onFragmentVisible(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        stateSaved = false;
    }

    /**
     * 子类可重写此方法处理消息
     * @param event
     */
    @Override
    public void handleMessage(Message event) {

    }
    public void dismissProgressDialog() {
        if(!attached) return;
        // dismissAllowingStateLoss lets the dismiss go through even after state was saved, and
        // resetting the flag allows the next show.
        if(loadingDialog != null && progressShowing) {
            loadingDialog.dismissAllowingStateLoss();
            progressShowing = false;
            LogUtil.logInfo("dismissProgressDialog>>>>");
        }
        LogUtil.logInfo("dismissProgressDialog>>>>（2）");
    }

    private boolean progressShowing;
	protected FragmentVisibilityListener visibilityListener;

	public void showLoadingDialog() {
        showProgressDialog(getString(R.string.loading));
    }

    protected void showProgressDialog(String message) {
        if(!attached) return;
        // Because of progressShowing, repeated show calls do nothing until dismissProgressDialog
        // runs.
        if(stateSaved || progressShowing || !userVisible) {
            return;
        }
        if(loadingDialog != null) {
            if(loadingDialog.getDialog() != null){
                // A dialog still on screen is dismissed first, so the fragment can be shown again
                // with the new message.
                if(loadingDialog.getDialog().isShowing()){
                    loadingDialog.dismissAllowingStateLoss();
                }
                LogUtil.logInfo("showProgressDialog>>>>" + "message:" + message);
            }
            loadingDialog.setMessage(message);
            FragmentManager fm = getFragmentManager();
            loadingDialog.showSafely(fm, "dialog");
            progressShowing = true;
            LogUtil.logInfo("showProgressDialog>>>>" + "message(2):" + message);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }

	/**
	 * Fragment重新显示时通知宿主
	 */
	public interface FragmentVisibilityListener {
        void onFragmentVisible(BackHandleFragment fragment);
    }
}
