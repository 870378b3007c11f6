/*
 * Binds the splash and login layout: bind finds two FrameLayouts, an ImageView and four TextViews
 * under a ConstraintLayout root and passes them to the private constructor. A missing view stops
 * the lookup and throws a NullPointerException naming that view's id.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rosegal.R;

public final class SplashLoginBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout guidePage;

    @NonNull
    public final FrameLayout socialLogin;

    @NonNull
    public final ImageView splash;

    /**
     * root is the same object as rootView; both are kept, and getRoot returns rootView.
     */
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView loginTips;

    @NonNull
    public final TextView regist;

    @NonNull
    public final TextView signin;

    @NonNull
    public final TextView skip;

    private SplashLoginBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout guidePage,
            @NonNull FrameLayout socialLogin, @NonNull ImageView splash,
            @NonNull ConstraintLayout root, @NonNull TextView loginTips, @NonNull TextView regist,
            @NonNull TextView signin, @NonNull TextView skip) {
        this.rootView = rootView;
        this.guidePage = guidePage;
        this.socialLogin = socialLogin;
        this.splash = splash;
        this.root = root;
        this.loginTips = loginTips;
        this.regist = regist;
        this.signin = signin;
        this.skip = skip;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SplashLoginBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // id is updated before each lookup, so after a break it still names the view that was
            // not found.
            id = R.id.fl_guide_page;
            FrameLayout guidePage = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (guidePage == null) {
                break missingId;
            }

            id = R.id.fl_social_login;
            FrameLayout socialLogin = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (socialLogin == null) {
                break missingId;
            }

            id = R.id.iv_splash;
            ImageView splash = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (splash == null) {
                break missingId;
            }

            // The root is cast only after the first three lookups succeed, so a missing
            // fl_guide_page is reported as a missing view before a root of the wrong type can
            // throw ClassCastException here.
            ConstraintLayout root = (ConstraintLayout) rootView;

            id = R.id.tv_login_tips;
            TextView loginTips = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (loginTips == null) {
                break missingId;
            }

            id = R.id.tv_regist;
            TextView regist = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (regist == null) {
                break missingId;
            }

            id = R.id.tv_signin;
            TextView signin = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (signin == null) {
                break missingId;
            }

            id = R.id.tv_skip;
            TextView skip = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (skip == null) {
                break missingId;
            }

            // Arguments must follow the constructor's parameter order: guidePage, socialLogin,
            // splash, root, then the four TextViews.
            return new SplashLoginBinding((ConstraintLayout) rootView, guidePage, socialLogin,
                    splash, root, loginTips, regist, signin, skip);
        }
        // Reached only by a break; getResourceName gives the readable name of the id that failed
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
