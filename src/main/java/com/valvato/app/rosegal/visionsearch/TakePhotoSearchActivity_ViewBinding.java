/*
 * Wires up the camera search activity's views. It binds the container, the preview image and the
 * flash icon into the activity's fields. It sends clicks on five views (preview, flash, back,
 * shutter and camera switch) to the activity's single `onClick`, which branches on the view id.
 * Each clickable view is also stored here so `unbind` can remove its listener.
 */
package com.valvato.app.rosegal.visionsearch;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import binding.ViewClickListener;
import binding.ViewFinder;

import butterknife.Unbinder;

import com.rosegal.R;

public class TakePhotoSearchActivity_ViewBinding implements Unbinder {
  private TakePhotoSearchActivity target;

  private View viewIvShowTakePhoto;

  private View viewIvFlash;

  private View viewIvBack;

  private View viewIvTakePhoto;

  private View viewIvSwitchCamera;

  public TakePhotoSearchActivity_ViewBinding(final TakePhotoSearchActivity target, View source) {
    this.target = target;

    View view;
    // Required lookup: if the id is missing from `source`, the call fails and names `flContainer`
    // in the message.
    target.flContainer = ViewFinder.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", RelativeLayout.class);
    // This view serves as both a field and a click target, so it is looked up once, cast to
    // `ImageView` for the field and reused for the listener.
    view = ViewFinder.findRequiredView(source, R.id.iv_show_take_photo, "field 'ivShowTakePhoto' and method 'onClick'");
    target.ivShowTakePhoto = ViewFinder.castView(view, R.id.iv_show_take_photo, "field 'ivShowTakePhoto'", ImageView.class);
    viewIvShowTakePhoto = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The flash view is stored in the activity as `ivSwitchFlash`, and `toggleFlashMode` changes
    // its icon.
    view = ViewFinder.findRequiredView(source, R.id.iv_flash, "field 'ivSwitchFlash' and method 'onClick'");
    target.ivSwitchFlash = ViewFinder.castView(view, R.id.iv_flash, "field 'ivSwitchFlash'", ImageView.class);
    viewIvFlash = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Back, shutter and camera-switch are bound only for clicks; the activity has no fields for
    // them.
    view = ViewFinder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.iv_take_photo, "method 'onClick'");
    viewIvTakePhoto = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.iv_switch_camera, "method 'onClick'");
    viewIvSwitchCamera = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TakePhotoSearchActivity target = this.target;
    // A second call to `unbind` throws, because the first call cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flContainer = null;
    target.ivShowTakePhoto = null;
    target.ivSwitchFlash = null;

    // All five listeners are removed before the stored views are released, so later taps no longer
    // reach the activity's `onClick`.
    viewIvShowTakePhoto.setOnClickListener(null);
    viewIvShowTakePhoto = null;
    viewIvFlash.setOnClickListener(null);
    viewIvFlash = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvTakePhoto.setOnClickListener(null);
    viewIvTakePhoto = null;
    viewIvSwitchCamera.setOnClickListener(null);
    viewIvSwitchCamera = null;
  }
}
