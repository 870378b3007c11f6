package com.fenvatec.library.view.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Fragment 基类：onCreate 时 initHandler、initLoadingDialog；视图由 getLayoutId 打气，
 * 创建后依次调用 initViews、initData、setListeners；第一次对用户可见时调用 onFirstVisible。
 */
public abstract class BaseFragment extends BaseLogFragment {
    private boolean firstVisibleDone;

    public BaseFragment() {
        super("BaseFragment");
    }

    public abstract int getLayoutId();

    public void initHandler() {
    }

    public void initLoadingDialog() {
    }

    public void initViews(View rootView, Bundle savedInstanceState) {
    }

    public void initData(View rootView, Bundle savedInstanceState) {
    }

    public void setListeners() {
    }

    public void onFirstVisible() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate...");
        initHandler();
        initLoadingDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return getLayoutId() > 0 ? inflater.inflate(getLayoutId(), container, false) : null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, savedInstanceState);
        initData(view, savedInstanceState);
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstVisibleDone && getUserVisibleHint()) {
            firstVisibleDone = true;
            onFirstVisible();
        }
    }
}
