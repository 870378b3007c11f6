/*
 * Abstract base for screens that host one fragment and use no XML layout. onInit builds a
 * FrameLayout root in code, gives it R.id.root_container_id and the default background, sets it as
 * the content view, then puts the subclass's fragment into it through
 * NavigationUtil.replaceFragment, together with the name, tag and back-stack choice. Subclasses
 * supply those four values. Closing the screen plays a slide-down animation.
 */
package com.valvato.app.rosegal.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.brower.BaseActivity;
import com.valvato.app.rosegal.util.NavigationUtil;
import com.rosegal.R;

/**
 * 默认的fragment tacker
 */

public abstract class FragmentActivity extends BaseActivity {
    @Override
    public void initViews(Bundle savedInstanceState) {
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        FrameLayout view = new FrameLayout(this);
        setContentView(view);
        view.setBackgroundColor(ContextCompat.getColor(this, R.color.default_content_view_background_color));
        // The id has to be set before replaceFragment, which uses it to find the container.
        view.setId(R.id.root_container_id);
        NavigationUtil.replaceFragment(getSupportFragmentManager(), R.id.root_container_id, getFragment(), getFragmentName(), getFragmentTag(), isAddToBackStack());
    }

    @Override
    public int getLayoutId() {
        // Returns 0 because the content view is built in code in onInit instead of inflated from a
        // layout.
        return 0;
    }

    protected abstract Fragment getFragment();

    @Override
    public void onLoadData(Bundle savedInstanceState) {

    }

    @Override
    public void finish() {
        super.finish();
        // Called right after finish so the slide-down pair replaces the default exit animation.
        overridePendingTransition(R.anim.slide_down_enter, R.anim.slide_down_exit);
    }

    @Override
    public void bindListeners(Bundle savedInstanceState) {

    }

    /**
     * Determines the tag for the fragment
     *
     * @return fragment tag
     */
    protected abstract String getFragmentTag();

    /**
     * Determines the fragment
     *
     * @return fragment name
     */
    protected abstract String getFragmentName();

    protected abstract boolean isAddToBackStack();
}
