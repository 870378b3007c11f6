package com.valvato.app.rosegal.visionsearch;

import android.view.View;

import butterknife.Unbinder;

import com.rosegal.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import y0.b_2;
import y0.d_2;

/**
 * Binds civ_image to cropImageView and routes clicks on tv_confirm to onClick. unbind detaches
 * that listener and throws if it is called twice.
 */
public class ImageCropFragment_ViewBinding implements Unbinder {

  private ImageCropFragment target;
  private View confirmView;

  public ImageCropFragment_ViewBinding(ImageCropFragment target, View source) {
    this.target = target;

    target.cropImageView = d_2.f(source, R.id.civ_image, "field 'cropImageView'", CropImageView.class);
    // The id comes from com.im.sdk.R, the same class ImageCropFragment.onClick compares against.
    confirmView = d_2.e(source, com.im.sdk.R.id.tv_confirm, "method 'onClick'");
    confirmView.setOnClickListener(
        new b_2() {
          @Override
          public void b(View v) {
            target.onClick(v);
          }
        });
  }

  @Override
  public void unbind() {
    ImageCropFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.cropImageView = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
