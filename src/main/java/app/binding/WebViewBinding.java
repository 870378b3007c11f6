/*
 * Binds a FrameLayout root holding a MultiStateView and a NestedWebView, found by ids from
 * R.ViewIds; the first one missing is reported by name in a NullPointerException.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fz.multistateview.MultiStateView;
import com.valvato.app.rosegal.view.NestedWebView;
import com.rosegal.R;

public final class WebViewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MultiStateView multiStateView;

    @NonNull
    public final NestedWebView webView;

    private WebViewBinding(@NonNull FrameLayout rootView,
            @NonNull MultiStateView multiStateView, @NonNull NestedWebView webView) {
        this.rootView = rootView;
        this.multiStateView = multiStateView;
        this.webView = webView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WebViewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // id is set before each lookup so the error after a break names the view that was
            // missing.
            id = R.ViewIds.multi_state_view;
            MultiStateView multiStateView = (MultiStateView) ViewBindings.findChildViewById(rootView, id);
            if (multiStateView == null) {
                break missingId;
            }

            id = R.ViewIds.progress_WebView;
            NestedWebView webView = (NestedWebView) ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // The root is cast to FrameLayout only here, after both children are found, so a root
            // of another type fails with ClassCastException rather than the missing-view error.
            return new WebViewBinding((FrameLayout) rootView, multiStateView, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
