/*
 * Shows toasts from any thread. Every show variant ends in showTextWithDuration or showView, which
 * pick the length and hand the toast to runOnMain. The short and long helpers differ only in the
 * duration they pass, and the resource variants resolve the string first.
 */
package app.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fenvatec.library.BaseApplication;

/**
 * 全局 Toast：用应用 Context 显示，可在任意线程调用。
 */
public class ToastHelper {
    /**
     * Bound to the main looper, so work posted from background threads runs on the thread where
     * toasts must be created.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(int resId) {
        showResourceWithDuration(resId, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text) {
        showTextWithDuration(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(CharSequence text) {
        showTextWithDuration(text, Toast.LENGTH_SHORT);
    }

    public static void showText(CharSequence text) {
        showTextWithDuration(text, Toast.LENGTH_SHORT);
    }

    public static void showMsg(CharSequence text) {
        showTextWithDuration(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        showTextWithDuration(text, Toast.LENGTH_LONG);
    }

    public static void showShortResource(int resId) {
        showResourceWithDuration(resId, Toast.LENGTH_SHORT);
    }

    public static void showRes(int resId) {
        showResourceWithDuration(resId, Toast.LENGTH_SHORT);
    }

    public static void showLongResource(int resId) {
        showResourceWithDuration(resId, Toast.LENGTH_LONG);
    }

    public static void showResourceWithDuration(int resId, int duration) {
        // The string is resolved on the calling thread, so an unknown resId throws there before
        // any toast is queued.
        showTextWithDuration(BaseApplication.getAppContext().getString(resId), duration);
    }

    /**
     * @param duration Toast.LENGTH_SHORT / LENGTH_LONG, or a time in milliseconds (3500 and more is long)
     */
    public static void showTextWithDuration(final CharSequence text, int duration) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Maps any duration to one of Toast's two lengths: 5000 ms gives LENGTH_LONG, while 2000
        // ms and LENGTH_SHORT give short.
        final int length = duration == Toast.LENGTH_LONG || duration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getAppContext(), text, length).show();
            }
        });
    }

    /**
     * 以自定义 View 显示 Toast。
     */
    public static void showView(final View view, final int gravity, final int yOffset) {
        if (view == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Context context = view.getContext() != null ? view.getContext() : BaseApplication.getAppContext();
                Toast toast = new Toast(context);
                toast.setView(view);
                // The x offset is always 0, so only gravity and yOffset place the toast.
                toast.setGravity(gravity, 0, yOffset);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the toast is shown at once, before the call returns; from any other
        // thread it is queued and shown later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
