/*
 * Holds typed references to the views of a layout with a ConstraintLayout root, filled by the
 * static bind method and exposed as final fields. bind checks twelve child ids in a fixed order
 * and reports the first missing one by resource name; otherwise it builds the object through the
 * private constructor. The root view is stored twice, as the private rootView returned by getRoot
 * and as the public containerLayout field, so both refer to the same object.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvato.app.rosegal.view.ClearEditText;
import com.rosegal.R;

public final class DebugBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnBrowserUrl;

    /**
     * Not a child lookup: bind assigns the root view itself here, so changes made through this
     * field and through getRoot act on one view.
     */
    @NonNull
    public final ConstraintLayout containerLayout;

    @NonNull
    public final ClearEditText etBrowserUrl;

    @NonNull
    public final RecyclerView rv;

    @NonNull
    public final SwitchCompat swOpen;

    /**
     * Filled from the id tv_clean_cache and typed Button. The same id-to-field difference applies
     * to btnCookie (tv_cookie) and btnToken (tv_token).
     */
    @NonNull
    public final Button btnCleanCache;

    @NonNull
    public final Button btnCookie;

    @NonNull
    public final TextView tvJenkinsId;

    @NonNull
    public final TextView tvOpen;

    @NonNull
    public final TextView tvSave;

    @NonNull
    public final TextView tvTestDeeplink;

    @NonNull
    public final Button btnToken;

    @NonNull
    public final TextView tvUserId;

    /**
     * Private, and called only from bind. The parameter order must match the argument order in
     * bind exactly. Several neighbours share the types Button or TextView, so a swap would compile
     * and bind a field to the wrong view.
     */
    private DebugBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBrowserUrl,
            @NonNull ConstraintLayout containerLayout, @NonNull ClearEditText etBrowserUrl,
            @NonNull RecyclerView rv, @NonNull SwitchCompat swOpen, @NonNull Button btnCleanCache,
            @NonNull Button btnCookie, @NonNull TextView tvJenkinsId, @NonNull TextView tvOpen,
            @NonNull TextView tvSave, @NonNull TextView tvTestDeeplink, @NonNull Button btnToken,
            @NonNull TextView tvUserId) {
        this.rootView = rootView;
        this.btnBrowserUrl = btnBrowserUrl;
        this.containerLayout = containerLayout;
        this.etBrowserUrl = etBrowserUrl;
        this.rv = rv;
        this.swOpen = swOpen;
        this.btnCleanCache = btnCleanCache;
        this.btnCookie = btnCookie;
        this.tvJenkinsId = tvJenkinsId;
        this.tvOpen = tvOpen;
        this.tvSave = tvSave;
        this.tvTestDeeplink = tvTestDeeplink;
        this.btnToken = btnToken;
        this.tvUserId = tvUserId;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DebugBinding bind(@NonNull View rootView) {
        // On the first missing child view, break out with its id for the error below.
        int id;
        missingId: {
            id = R.id.btn_browser_url;
            Button btnBrowserUrl = ViewBindings.findChildViewById(rootView, id);
            if (btnBrowserUrl == null) {
                break missingId;
            }

            // The root is taken as the container without a search or a null check. This cast
            // throws ClassCastException if the root is not a ConstraintLayout, before the
            // remaining children are checked.
            ConstraintLayout containerLayout = (ConstraintLayout) rootView;

            id = R.id.et_browser_url;
            ClearEditText etBrowserUrl = ViewBindings.findChildViewById(rootView, id);
            if (etBrowserUrl == null) {
                break missingId;
            }

            id = R.id.rv;
            RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
            if (rv == null) {
                break missingId;
            }

            id = R.id.sw_open;
            SwitchCompat swOpen = ViewBindings.findChildViewById(rootView, id);
            if (swOpen == null) {
                break missingId;
            }

            // Looked up under a tv_ id but held as Button. The view found must be a Button or a
            // subclass, or the assignment throws ClassCastException.
            id = R.id.tv_clean_cache;
            Button tvCleanCache = ViewBindings.findChildViewById(rootView, id);
            if (tvCleanCache == null) {
                break missingId;
            }

            id = R.id.tv_cookie;
            Button tvCookie = ViewBindings.findChildViewById(rootView, id);
            if (tvCookie == null) {
                break missingId;
            }

            id = R.id.tv_jenkins_id;
            TextView tvJenkinsId = ViewBindings.findChildViewById(rootView, id);
            if (tvJenkinsId == null) {
                break missingId;
            }

            id = R.id.tv_open;
            TextView tvOpen = ViewBindings.findChildViewById(rootView, id);
            if (tvOpen == null) {
                break missingId;
            }

            id = R.id.tv_save;
            TextView tvSave = ViewBindings.findChildViewById(rootView, id);
            if (tvSave == null) {
                break missingId;
            }

            id = R.id.tv_test_deeplink;
            TextView tvTestDeeplink = ViewBindings.findChildViewById(rootView, id);
            if (tvTestDeeplink == null) {
                break missingId;
            }

            id = R.id.tv_token;
            Button tvToken = ViewBindings.findChildViewById(rootView, id);
            if (tvToken == null) {
                break missingId;
            }

            id = R.id.tv_user_id;
            TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
            if (tvUserId == null) {
                break missingId;
            }

            return new DebugBinding((ConstraintLayout) rootView, btnBrowserUrl, containerLayout,
                    etBrowserUrl, rv, swOpen, tvCleanCache, tvCookie, tvJenkinsId, tvOpen, tvSave, 
                    tvTestDeeplink, tvToken, tvUserId);
        }
        // id holds the id assigned just before the failed lookup, so the message names that view;
        // for example, a missing sw_open gives a name ending in id/sw_open.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
