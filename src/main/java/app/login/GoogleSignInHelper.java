/*
 * Lazily builds a Google sign-in client and, when a Google API connection reports failure, starts
 * the resolution flow that the failure offers. The activity passed to getSignInClient is stored
 * and reused both to read string resources during client setup and to host the resolution intent.
 * For that reason, getSignInClient must have run before any failure callback.
 */
package app.login;

import android.content.IntentSender;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.utils.LogUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.rosegal.R;
import com.fenvatec.library.BaseApplication;

public class GoogleSignInHelper implements GoogleApiClient.OnConnectionFailedListener {
    private GoogleSignInClient client;
    private FragmentActivity activity;
    private ConnectionResult connectionResult;

    private void initClient() {
        try {
            // If Play Services is not available, or any step throws, client stays null and the
            // next getSignInClient call tries again.
            boolean hasGoogleService = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(BaseApplication.getAppContext()) == ConnectionResult.SUCCESS;
            if (hasGoogleService) {
                // Asks for an ID token for the web client id held in resources, plus the email,
                // with profile and email scopes.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(activity.getString(R.string.default_web_client_id))
                        .requestEmail().requestScopes(new Scope("profile"), new Scope("email")).build();
                LogUtil.logError("LoginActivity", activity.getString(R.string.default_web_client_id));
                client = GoogleSignIn.getClient(BaseApplication.getAppContext(), gso);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startResolution() {
        if (connectionResult != null) {
            if (connectionResult.hasResolution()) {
                try {
                    // Request code 1 identifies this resolution when its result comes back to the
                    // activity. A failure without a resolution does nothing.
                    connectionResult.startResolutionForResult(activity, 1);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public GoogleSignInClient getSignInClient(FragmentActivity activity) {
        this.activity = activity;
        // The activity is replaced on every call, but the client is built only once. The result
        // may be null when setup failed.
        if (client == null) {
            initClient();
        }
        return client;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        this.connectionResult = connectionResult;
        startResolution();
    }
}
