package com.fenvatec.library.view.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

/**
 * Fragment 基类：onCreate 时 initHandler、initLoadingDialog；视图由 getLayoutId 打气，
 * 创建后依次调用 initViews、initData、setListeners；第一次对用户可见时调用 onFirstVisible。
 */
public abstract class BaseFragment extends BaseLogFragment {
    private boolean firstVisibleDone;

    /**
     * The host while attached (null when the host is not a FragmentActivity); activity is the
     * same host under the name some pages use.
     */
    protected FragmentActivity hostActivity;
    protected FragmentActivity activity;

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

    /**
     * Runs right after initViews, for pages that name their view setup initView.
     */
    public void initView(View rootView, Bundle savedInstanceState) {
    }

    public void initData(View rootView, Bundle savedInstanceState) {
    }

    public void setListeners() {
    }

    public void onFirstVisible() {
    }

    /**
     * Called with onFirstVisible, the first time the page is resumed while visible.
     */
    public void lazyLoad() {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        View root = getView();
        return root == null ? null : (T) root.findViewById(id);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            hostActivity = (FragmentActivity) context;
            activity = hostActivity;
        }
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
        initView(view, savedInstanceState);
        initData(view, savedInstanceState);
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstVisibleDone && getUserVisibleHint()) {
            firstVisibleDone = true;
            onFirstVisible();
            lazyLoad();
        }
    }
}
