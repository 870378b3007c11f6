/*
 * Extends PopupWindow so it can be placed next to an anchor view by numeric position and gravity
 * codes. showRelativeTo measures the content view against the window's visible display frame,
 * turns the codes into x and y offsets with computeX and computeY, and passes them to
 * showInPosition. With clipping on, the offsets stay relative to the anchor, the y offset is
 * clamped to the display and the popup is shown as a dropdown. With clipping off, the offsets are
 * shifted to the anchor's window coordinates and the popup is shown at that absolute location. A
 * content view must be set before showRelativeTo, which measures it.
 */
package com.valvato.app.rosegal.galvinex.widget.popupwindow;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.widget.PopupWindowCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;

/** 自定义PopupWindow，相对于指定视图显示 */
public class RelativePopupWindow extends PopupWindow {

  public RelativePopupWindow() {
    super();
  }

  public RelativePopupWindow(View contentView, int width, int height) {
    super(contentView, width, height);
  }

  public RelativePopupWindow(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Turns a width or height setting into a size for a measure spec: MATCH_PARENT becomes the
   * display size passed as backupSize, and anything else goes through MeasureSpec.getSize, so a
   * plain pixel value such as 300 stays 300.
   */
  static int resolveDimension(int sourceSize, int backupSize) {
    switch (sourceSize) {
      case ViewGroup.LayoutParams.MATCH_PARENT:
        return backupSize;
      default:
        return View.MeasureSpec.getSize(sourceSize);
    }
  }

  /**
   * WRAP_CONTENT lets the content measure freely; every other value, including MATCH_PARENT
   * resolved to the display size, is imposed exactly.
   */
  private static int specMode(int measureSpec) {
    switch (measureSpec) {
      case ViewGroup.LayoutParams.WRAP_CONTENT:
        return View.MeasureSpec.UNSPECIFIED;
      default:
        return View.MeasureSpec.EXACTLY;
    }
  }

  /**
   * Example: a width of MATCH_PARENT on a 1080-pixel-wide frame gives an EXACTLY spec of 1080.
   */
  static int measureSpecFor(int measureSpec, int backupSize) {
    return View.MeasureSpec.makeMeasureSpec(resolveDimension(measureSpec, backupSize),
        specMode(measureSpec));
  }

  /**
   * 0: centered on the anchor, 1: left of the anchor, 2: right of the anchor,
   * 4: right edges aligned, otherwise left edges aligned.
   */
  protected int computeX(View anchor, int gravity, int xoff, int windowWidth) {
    switch (gravity) {
      case 0:
        // Example: anchor width 200, window width 300 and xoff 0 give 100 - 150 = -50, which
        // centres the window over the anchor.
        return xoff + (anchor.getWidth() / 2 - windowWidth / 2);
      case 1:
        return xoff - windowWidth;
      case 2:
        return xoff + anchor.getWidth();
      case 4:
        return xoff - (windowWidth - anchor.getWidth());
    }
    return xoff;
  }

  /**
   * 0: centered on the anchor, 1: above the anchor, 3: top edges aligned,
   * 4: bottom edges aligned, otherwise below the anchor.
   */
  protected int computeY(View anchor, int position, int yoff, int windowHeight) {
    switch (position) {
      case 0:
        return yoff - (anchor.getHeight() / 2 + windowHeight / 2);
      case 1:
        // yoff counts from the anchor's bottom, so subtracting the window and anchor heights puts
        // the window's bottom at the anchor's top; e.g. heights 400 and 100 give yoff - 500.
        return yoff - (windowHeight + anchor.getHeight());
      case 3:
        return yoff - anchor.getHeight();
      case 4:
        return yoff - windowHeight;
    }
    return yoff;
  }


  public void showRelativeTo(View anchor, int position, int gravity, int xoff, int yoff,
      boolean clipping) {

    setClippingEnabled(clipping);

    View contentView = getContentView();
    Rect display = new Rect();
    contentView.getWindowVisibleDisplayFrame(display);
    int displayWidth = display.width();
    int displayHeight = display.height();
    contentView.measure(measureSpecFor(getWidth(), displayWidth),
        measureSpecFor(getHeight(), displayHeight));

    int windowWidth = contentView.getMeasuredWidth();
    int windowHeight = contentView.getMeasuredHeight();

    int[] anchorPos = new int[2];

    anchor.getLocationInWindow(anchorPos);
    // anchorBottom is in window coordinates; it is the shift for absolute placement and the base
    // for the clamp in showInPosition.
    int anchorBottom = anchorPos[1] + anchor.getHeight();
    // Without clipping, the offsets become absolute window coordinates for showAtLocation; with
    // clipping they stay relative to the anchor for the dropdown.
    if (!clipping) {
      xoff += anchorPos[0];
      yoff += anchorBottom;
    }

    showInPosition(anchor, position, gravity, xoff, yoff, clipping, displayHeight, windowWidth,
        windowHeight, anchorBottom);
  }

  public void showRelativeTo(View anchor, int position, int gravity, boolean clipping) {
    showRelativeTo(anchor, position, gravity, 0, 0, clipping);
  }

  protected void showInPosition(View anchor, int position, int gravity, int xoff, int yoff,
      boolean clipping, int displayHeight, int windowWidth, int windowHeight, int anchorBottom) {
    int finalYposition = computeY(anchor, position, yoff, windowHeight);
    int finalXposition = computeX(anchor, gravity, xoff, windowWidth);

    if (clipping) {
      // finalYposition + anchorBottom is the popup's top in window coordinates, so the clamp keeps
      // it between 0 and displayHeight - windowHeight. For example, anchorBottom 1600, window 400,
      // display 1800 and y 0 give 2000 > 1800, so y becomes -200.
      if (finalYposition + anchorBottom < 0) {
        finalYposition = -anchorBottom;
      } else if (finalYposition + anchorBottom + windowHeight > displayHeight) {
        finalYposition = displayHeight - anchorBottom - windowHeight;
      }
      PopupWindowCompat.showAsDropDown(this, anchor, finalXposition, finalYposition, 0);
    } else {
      // No clamp applies on this path: the window is placed at the computed absolute coordinates,
      // and the placement is reported to VdsAgent.
      showAtLocation(anchor, Gravity.NO_GRAVITY, finalXposition, finalYposition);
      VdsAgent.showAtLocation(this, anchor, Gravity.NO_GRAVITY, finalXposition, finalYposition);
    }
  }
}
