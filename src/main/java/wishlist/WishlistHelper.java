package wishlist;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.rosegal.R;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.fenvatec.library.util.ToastUtil;

/**
 * The wish button of a goods list. A logged-in user's tap adds the goods to the wishlist through
 * the host's GoodsViewModel while the host shows its loading; a guest is told to log in.
 */
public class WishlistHelper {

    public interface Host {
        Activity getHostActivity();

        LifecycleOwner getLifecycleOwner();

        GoodsViewModel getViewModel();

        void onLoginResult(boolean isLoggedIn);
    }

    /**
     * Where the tap came from: the page, its sort and the 1-based position of the goods.
     */
    public static class TrackingParams {
        public final String pageKey;
        public final String sortKey;
        public final int position;

        public TrackingParams(String pageKey, String sortKey, int position) {
            this.pageKey = pageKey;
            this.sortKey = sortKey;
            this.position = position;
        }
    }

    private Host host;
    private final Observer<Boolean> resultObserver = ok -> {
        if (host != null) {
            host.onLoginResult(false);
            if (Boolean.TRUE.equals(ok)) ToastUtil.showToast(R.string.add_favorite_succeed);
        }
    };

    public WishlistHelper(Host host) {
        this.host = host;
        host.getViewModel().getWishResult().observe(host.getLifecycleOwner(), resultObserver);
    }

    public void toggleWishlist(String goodsId, TrackingParams params) {
        if (host == null) return;
        boolean loggedIn = UserSessionHelper.isLoggedIn();
        host.onLoginResult(loggedIn);
        if (loggedIn) {
            host.getViewModel().addToWishlist(goodsId);
        } else {
            ToastUtil.showToast(R.string.text_sign_in);
        }
    }

    public void release() {
        if (host != null) host.getViewModel().getWishResult().removeObserver(resultObserver);
        host = null;
    }
}
