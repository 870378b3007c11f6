/*
 * Demo fragment that cycles through the base fragment's content states. Three seconds after the
 * base class asks for a content switch, it shows content, error or empty according to a static
 * step counter, then advances that counter. createEmptyView reads the same counter. Two buttons
 * demonstrate the timed loading indicator and the permission check.
 */
package com.valvato.app.rosegal.demo;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.valvato.app.rosegal.R;
import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.fenvatec.library.util.ToastUtil;

public class TestFragment extends RGBaseFragment {

    /**
     * Static, so it keeps counting across fragment instances; starting at 1, steps 1 to 10 give
     * content, error, empty, error, content, empty, content, error, empty, content.
     */
    public static int switchStep = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_test;
    }

    @Override
    protected void scheduleContentSwitch() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Divisors are tested from 5 down to 2 and the first match wins, e.g. 10 gives
                // content through 5, 12 gives error through 4, and 6 gives empty through 3.
                if (switchStep % 5 == 0) {
                    showContent();
                } else {
                    if (switchStep % 4 == 0) {
                        showError();
                    } else {
                        if (switchStep % 3 == 0) {
                            showEmpty(R.drawable.ic_launcher, R.string.text_coupons);
                        } else {
                            if (switchStep % 2 == 0) {
                                showError();
                            } else {
                                showContent();
                            }
                        }
                    }
                }
                // Incremented after the state is chosen, so each scheduled switch uses up exactly
                // one step.
                switchStep++;
            }
        }, 3000);
    }

    @Override
    protected View createEmptyView() {
        // A custom empty layout is returned only while the step is a multiple of 4; every other
        // step returns null.
        if (switchStep % 4 == 0) {
            return View.inflate(context, R.layout.activity_search_empty, null);
        }
        return null;
    }

    @Override
    protected void bindClickListeners(View rootView, Bundle savedInstanceState) {
        rootView.findViewById(R.id.tv1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }, 3000);
            }
        });

        rootView.findViewById(R.id.tv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // app-op names followed by the matching runtime permissions
                checkPermissions(new String[]{"android:camera",
                        "android:write_external_storage"}, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RGBaseActivity.PermissionResultCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        ToastUtil.show(granted ? "授权成功" : "授权失败");
                    }
                });
            }
        });
    }
}
