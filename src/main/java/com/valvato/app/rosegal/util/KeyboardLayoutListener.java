/*
 * Detects the soft keyboard by watching the height of the window's visible frame on every global
 * layout pass, once register has attached the listener. A drop of more than 200 px counts as the
 * keyboard opening and a rise of more than 200 px as it closing; either one notifies the callback.
 * When the keyboard opens, the root view is shifted up just far enough that the focused EditText's
 * bottom, plus bottomOffset, clears the visible frame. When it closes, the shift is removed.
 */
package com.valvato.app.rosegal.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private View rootView;
    private KeyboardCallback callback;
    private int bottomOffset;
    private EditText focusedEditText;
    /**
     * 0 means no baseline yet. The first layout pass only records the height.
     */
    private int previousHeight = 0;

    public KeyboardLayoutListener(View rootView) {
        this.rootView = rootView;
        setBottomOffset(0);
    }

    private boolean updateFocusedEditText() {
        // The cast requires the root view's context to be an Activity. A non-EditText focus keeps
        // the previously remembered EditText.
        Activity activity = (Activity) rootView.getContext();
        if (activity != null) {
            View focus = activity.getCurrentFocus();
            if (focus instanceof EditText) {
                focusedEditText = (EditText) focus;
            }
            return true;
        }
        return false;
    }

    private void moveRootView(boolean shown, int bottom) {
        Rect rect = new Rect();
        int offset = 0;
        if (focusedEditText != null) {
            focusedEditText.getGlobalVisibleRect(rect);
            // Example: an EditText bottom of 1500, bottomOffset 20 and a visible bottom of 1200
            // give an offset of 320, so the view moves up 320 px. A negative offset means the
            // field is already fully visible.
            offset = rect.bottom + bottomOffset - bottom;
        }
        if (offset < 0) {
            // EditText full visible, don't move
        } else if (shown) {
            rootView.setTranslationY(-offset);
        } else {
            rootView.setTranslationY(0);
        }
    }

    public void register() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setCallback(KeyboardCallback callback) {
        this.callback = callback;
    }

    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    @Override
    public void onGlobalLayout() {
        if (!updateFocusedEditText()) return;
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int height = rect.height();
        if (this.previousHeight == 0) {
            this.previousHeight = height;
            return;
        }
        if (this.previousHeight == height) {
            return;
        }
        // Changes of 200 px or less leave the baseline unchanged and trigger nothing.
        if (this.previousHeight - height > 200) {
            // look like keyboard opened
            this.previousHeight = height;
            if (callback != null) {
                callback.onKeyboardShown();
            }
            moveRootView(true, rect.bottom);
        } else if (height - this.previousHeight > 200) {
            // if window height larger than previous height with
            // keyboard show, looks like keyboard closed.
            this.previousHeight = height;
            if (callback != null) {
                callback.onKeyboardHidden();
            }
            moveRootView(false, 0);
        }
    }

    public interface KeyboardCallback {

        void onKeyboardShown();

        void onKeyboardHidden();

    }
}
