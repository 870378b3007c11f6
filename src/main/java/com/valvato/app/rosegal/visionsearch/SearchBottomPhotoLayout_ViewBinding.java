/*
 * Wires up the bottom photo layout. It binds the view stub and the button group into the target's
 * fields and routes clicks on the camera and photo buttons to the same `onBtnClick` handler. The
 * two clickable views are also kept here, so `unbind` can detach their listeners and clear the
 * target's fields.
 */
package com.valvato.app.rosegal.visionsearch;

import android.view.View;
import android.view.ViewStub;

import androidx.constraintlayout.widget.Group;

import binding.ViewClickListener;
import binding.ViewFinder;

import butterknife.Unbinder;

import com.rosegal.R;

public class SearchBottomPhotoLayout_ViewBinding implements Unbinder {
  private SearchBottomPhotoLayout target;

  private View viewTvCamera;

  private View viewTvPhoto;

  public SearchBottomPhotoLayout_ViewBinding(final SearchBottomPhotoLayout target, View source) {
    this.target = target;

    View view;
    // Required lookups: if the id is missing from `source`, the call fails, and the quoted text
    // names the field or method that needed it.
    target.vsPhonts = ViewFinder.findRequiredViewAsType(source, R.id.vs_photos, "field 'vsPhonts'", ViewStub.class);
    target.btnsGroup = ViewFinder.findRequiredViewAsType(source, R.id.btns_group, "field 'btnsGroup'", Group.class);
    // The camera button is bound only for its click; no field of the target receives it.
    view = ViewFinder.findRequiredView(source, R.id.tv_camera, "method 'onBtnClick'");
    viewTvCamera = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_photo, "method 'onBtnClick'");
    viewTvPhoto = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchBottomPhotoLayout target = this.target;
    // A second call to `unbind` throws, because the target reference was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vsPhonts = null;
    target.btnsGroup = null;

    // Listeners are removed from the stored views before the references are dropped, so the views
    // no longer call back into the target.
    viewTvCamera.setOnClickListener(null);
    viewTvCamera = null;
    viewTvPhoto.setOnClickListener(null);
    viewTvPhoto = null;
  }
}
