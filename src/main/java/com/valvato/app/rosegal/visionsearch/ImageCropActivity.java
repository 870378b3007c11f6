/*
 * Hosts ImageCropFragment under the crop title, handing out a new fragment instance from
 * getFragment.
 */
package com.valvato.app.rosegal.visionsearch;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.rosegal.R;

public class ImageCropActivity extends RGBaseActivity {
    @Override
    protected Fragment getFragment() {
        return new ImageCropFragment();
    }

    @Override
    protected int getTitleRes() {
        return R.string.image_crop_str_title;
    }
}
