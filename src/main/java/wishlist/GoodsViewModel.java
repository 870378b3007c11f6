/*
 * Sends a favourite request through UserBusinessUtil and reduces the outcome of either callback to
 * one Boolean posted to wishResult for observers.
 */
package wishlist;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.valvato.app.rosegal.util.UserBusinessUtil;

import org.json.JSONObject;

import app.network.crypto.AsyncLoadTask;

/**
 * Adds a goods of a list to the user's wishlist. wishResult gets true when the server answers
 * status 0, false otherwise.
 */
public class GoodsViewModel extends ViewModel {

    private final MutableLiveData<Boolean> wishResult = new MutableLiveData<>();

    public MutableLiveData<Boolean> getWishResult() {
        return wishResult;
    }

    public void addToWishlist(String goodsId) {
        UserBusinessUtil.getInstance().updateFavorite(goodsId, true, new AsyncLoadTask<String>() {
            @Override
            public void onNext(String response) {
                boolean ok = false;
                try {
                    // A missing status reads as -1 and unparsable JSON throws into the catch, so
                    // both post false; only status 0 counts as success.
                    ok = new JSONObject(response).optInt("status", -1) == 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // postValue works from any thread, so it does not matter which thread runs the
                // callback.
                wishResult.postValue(ok);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                wishResult.postValue(false);
            }
        });
    }
}
