/*
 * Wraps whatever content is set into a FrameLayout painted with a translucent mask, so the popup
 * dims what lies behind it and a click on the mask closes it. Showing through showAtLocation or
 * the four-argument showAsDropDown registers a one-shot layout listener that fades the mask in
 * once it is laid out. dismiss instead fades the mask out and calls the platform dismiss only when
 * that animation ends. showRelativeTo places the popup below the anchor, or above it when the room
 * below is less than maxHeight, and sizes the content from that room before handing off to the
 * inherited showInPosition. setContentView must run before showing, because the listener, the
 * animators and showRelativeTo all work on the wrapper it builds.
 */
package com.valvato.app.rosegal.galvinex.widget.popupwindow;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/** 自定义PopupWindow，带半透明的遮罩，点击遮罩任意区域可关闭PopupWindow */
public class MaskerPopupWindow extends RelativePopupWindow {

  /**
   * The caller's own view, kept so showRelativeTo can change its gravity and height inside the
   * wrapper; getContentView() returns the wrapper instead.
   */
  private View contentView;
  private FrameLayout container;
  /**
   * Room threshold in pixels for flipping above the anchor, and the height cap once limitHeight is
   * on; with the default 0 the popup goes below unless the anchor's bottom lies past the display
   * height.
   */
  private int maxHeight;
  /**
   * Set only by updateMaxHeight and never cleared in this class, so once it is on, every later
   * showRelativeTo caps the height.
   */
  private boolean limitHeight;

  public MaskerPopupWindow() {
    super();
  }

  public MaskerPopupWindow(View contentView, int width, int height) {
    super(contentView, width, height);
  }

  public MaskerPopupWindow(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** 添加布局改变监听器 */
  private void addLayoutListener() {
    if (container != null) {
      container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
        @Override public void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
          // Removing itself first makes the fade-in run once per show; left in place, every later
          // relayout of the container would restart it from alpha 0.
          container.removeOnLayoutChangeListener(this);
          animateIn();
        }
      });
    }
  }

  /** 动画：淡入 */
  private void animateIn() {
    ObjectAnimator ani = ObjectAnimator.ofFloat(container, "alpha", 0F, 1F);
    ani.setDuration(400);
    ani.setInterpolator(new AccelerateDecelerateInterpolator());
    ani.start();
  }

  /** 动画：淡出 */
  private void animateOut() {
    ObjectAnimator ani = ObjectAnimator.ofFloat(container, "alpha", 1F, 0F);
    ani.setDuration(300);
    ani.setInterpolator(new AccelerateDecelerateInterpolator());
    ani.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {
      }

      // The window is closed only here, after the 300 ms fade; the animator also calls
      // onAnimationEnd after a cancel, so the window still closes then.
      @Override public void onAnimationEnd(Animator animation) {
        MaskerPopupWindow.super.dismiss();
      }

      @Override public void onAnimationCancel(Animator animation) {
      }

      @Override public void onAnimationRepeat(Animator animation) {
      }
    });
    ani.start();
  }

  /** 使内容可容纳带背景蒙版的容器中，点击空白区域关闭PopupWindow */
  private View wrapContent(View contentView) {
    this.contentView = contentView;
    // Adding the content to a new FrameLayout gives it FrameLayout.LayoutParams, which
    // showRelativeTo casts and edits.
    container = new FrameLayout(contentView.getContext());
    container.addView(contentView);
    container.setBackgroundColor(Color.parseColor("#80000000"));
    container.setOnClickListener(this::onMaskClick);
    return container;
  }

  /** 淡出动画结束后才真正关闭 */
  @Override public void dismiss() {
    // There is no super call here: the real dismiss waits for the end of animateOut.
    animateOut();
  }

  @Override public void showRelativeTo(View anchor, int position, int gravity, int xoff, int yoff,
      boolean clipping) {

    setClippingEnabled(clipping);

    // Get the anchor's visible bounds
    Rect location = new Rect();
    // Unlike the base class, this locates the anchor by its visible rectangle in global
    // coordinates, and anchorPos takes that rectangle's bottom.
    anchor.getGlobalVisibleRect(location);

    // Get the ContentView
    View contentView = getContentView();
    Rect display = new Rect();

    contentView.getWindowVisibleDisplayFrame(display);
    int displayWidth = display.width();
    int displayHeight = display.height();

    // Measure the content
    contentView.measure(measureSpecFor(getWidth(), displayWidth),
        measureSpecFor(getHeight(), displayHeight));
    int windowWidth = contentView.getMeasuredWidth();
    int windowHeight = contentView.getMeasuredHeight();

    int anchorPos = location.bottom;

    if (!clipping) {
      yoff += anchorPos;
      xoff += 0;
    }

    FrameLayout.LayoutParams layoutParams =
        (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
    // Room below the anchor. For example, display height 1800, anchor bottom 1500 and maxHeight
    // 600 give 300 < 600, so the popup flips above, where the room is location.top - display.top,
    // e.g. 1400 - 60 = 1340.
    int maxShowHeight = displayHeight - anchorPos;
    int showPosition;
    if (maxShowHeight < maxHeight) {
      // 下方空间不足时改为显示在上方
      showPosition = 1;
      // This replaces the caller's yoff: computeY counts position 1 from the anchor bottom, which
      // is absolute without clipping and 0 with it.
      yoff = clipping ? 0 : anchorPos;
      maxShowHeight = location.top - display.top;
      // Bottom gravity keeps the content against the anchor when the popup sits above it; top
      // gravity does the same below.
      layoutParams.gravity = Gravity.BOTTOM;
    } else {
      layoutParams.gravity = Gravity.TOP;
      // Position 2 falls to computeY's default case, which leaves yoff unchanged, so the popup
      // sits directly below the anchor.
      showPosition = 2;
    }
    if (limitHeight) {
      // The height is the smaller of the room and maxHeight; in the example above, min(1340, 600)
      // gives 600.
      if (maxShowHeight < maxHeight) {
        layoutParams.height = maxShowHeight;
      } else {
        layoutParams.height = maxHeight;
      }
    } else {
      layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    showInPosition(anchor, showPosition, gravity, xoff, yoff, clipping, displayHeight, windowWidth,
        windowHeight, anchorPos);
  }

  public void setMaxHeight(int maxHeight) {
    this.maxHeight = maxHeight;
  }

  /** Caps the window's height at maxHeight from the next show on. */
  public void updateMaxHeight(int maxHeight) {
    this.maxHeight = maxHeight;
    this.limitHeight = true;
  }

  public void setGravity(int gravity) {

  }

  @Override public void setContentView(View contentView) {
    super.setContentView(wrapContent(contentView));
  }

  @Override public void setHeight(int height) {
    super.setHeight(height);
    if (container != null) {
      // The wrapper grows to at least the window height so the mask fills it; before
      // setContentView there is no wrapper, and only the window height is set.
      container.setMinimumHeight(height);
    }
  }

  /** 在对应组件下方显示PopupWindow */
  @Override public void showAsDropDown(View anchor) {
    super.showAsDropDown(anchor);
    VdsAgent.showAsDropDown(this, anchor);
  }

  /** 在对应组件下方显示PopupWindow */
  @Override public void showAsDropDown(View anchor, int xOff, int yOff) {
    super.showAsDropDown(anchor, xOff, yOff);
    VdsAgent.showAsDropDown(this, anchor, xOff, yOff);
  }

  /** 在对应组件下方显示PopupWindow */
  @Override public void showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
    addLayoutListener();
    // The listener is registered before the show call so it is in place for the shown container's
    // first layout.
    super.showAsDropDown(anchor, xOff, yOff, gravity);
    VdsAgent.showAsDropDown(this, anchor, xOff, yOff, gravity);
  }

  /** 显示在指定位置 */
  @Override public void showAtLocation(View parent, int gravity, int x, int y) {
    addLayoutListener();
    super.showAtLocation(parent, gravity, x, y);
    VdsAgent.showAtLocation(this, parent, gravity, x, y);
  }

  /** 点击蒙板区域触发的事件 */
  @Instrumented
  public final void onMaskClick(View view) {
    // Reports the click to the GrowingIO VdsAgent before closing; dismiss then runs the fade-out.
    VdsAgent.onClick(this, view);
    VdsAgent.lambdaOnClick(view);

    dismiss();
  }
}
