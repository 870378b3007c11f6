/*
 * Binds the crop view field and routes clicks on the confirm view to the fragment's onClick;
 * unbind undoes both.
 */
package com.valvato.app.rosegal.visionsearch;

import android.view.View;

import butterknife.Unbinder;

import com.rosegal.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ImageCropFragment_ViewBinding implements Unbinder {

  private ImageCropFragment target;
  private View confirmView;

  public ImageCropFragment_ViewBinding(ImageCropFragment target, View source) {
    this.target = target;

    target.cropImageView = Utils.findRequiredViewAsType(source, R.id.civ_image, "field 'cropImageView'", CropImageView.class);
    confirmView = Utils.findRequiredView(source, com.im.sdk.R.id.tv_confirm, "method 'onClick'");
    // DebouncingOnClickListener drops clicks that follow one another too quickly, so rapid taps do
    // not start several saves.
    confirmView.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
  }

  @Override
  public void unbind() {
    ImageCropFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.cropImageView = null;

    // Removing the listener drops its reference to the fragment along with the view.
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
