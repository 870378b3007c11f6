package com.valvato.app.rosegal.ui.activitys;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.entitys.BannerBean;
import com.valvato.app.rosegal.ui.fragments.NewSpecialTemplateFragment;
import com.valvato.app.rosegal.util.DeepLinkUtil;

/**
 * Hosts NewSpecialTemplateFragment, which reads special_id from this intent (DeepLinkHelper type
 * 18, DeepLinkRouter nativeSpecialTemplateNew). The fragment sets the title and hands its banner
 * clicks here.
 */
public class NewSpecialTemplateActivity extends RGBaseActivity {

    @Override
    protected Fragment getFragment() {
        Fragment fragment = new NewSpecialTemplateFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    public void setTitleText(String title) {
        super.setTitleText(title);
    }

    /**
     * The adapter position of a floor is the banner position reported for it.
     */
    public int convertPosition(int position) {
        return position;
    }

    public void onBannerClick(BannerBean bannerBean, int position) {
        DeepLinkUtil.openBanner(this, "SpecialBanner", position, bannerBean);
    }

    public void onGoodsBannerClick(BannerBean bannerBean, int position) {
        DeepLinkUtil.openBanner(this, "SpecialGoodsBanner", position, bannerBean);
    }
}
