/*
 * Contract for a header view driven by over-scroll distance and progress.
 */
package app.ui.header;

import android.view.View;

public interface OverScrollHeader {
  void onOverScroll(float scrollY, float scrollProgress);

  boolean isActive();

  int getVisibleHeight();

  View getHeaderView();

  void reset();
}
