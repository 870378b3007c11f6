package com.valvato.app.rosegal.mvvm.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.fenvatec.library.BaseApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.rosegal.R;

/**
 * Facebook and Google sign-in offered on the first-launch splash. A signed-in user is taken on by
 * the splash (LoginSucceedEvent), so this fragment does not finish the activity itself.
 */
public class SocialLoginFragment extends GoogleFacebookLoginFragment {

    ConstraintLayout constraintLayout;

    /**
     * The Facebook and Google buttons side by side; without Play services it is hidden and the
     * single full-width Facebook button shows instead.
     */
    Group loginGroup;

    TextView tvFbLoginSingle;

    public static SocialLoginFragment newInstance() {
        return new SocialLoginFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_login;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        boolean useGoogle = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(BaseApplication.getAppContext()) == ConnectionResult.SUCCESS;
        loginGroup.setVisibility(useGoogle ? View.VISIBLE : View.GONE);
        tvFbLoginSingle.setVisibility(useGoogle ? View.GONE : View.VISIBLE);
    }

    public void onBtnClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_facebook || id == R.id.tv_facebook_single) {
            triggerFacebookLogin();
        } else if (id == R.id.tv_google_plus) {
            startGoogleLogin();
        }
    }
}
