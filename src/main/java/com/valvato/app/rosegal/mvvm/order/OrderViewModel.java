/*
 * Loads the banner shown after payment and exposes it through a LiveData that the screen observes.
 * loadPayDoneBanner() sends a v4_1.common.pay_done_banner request on the io scheduler and delivers
 * on the main thread. It then posts either the parsed PayDoneBanner or, on error, null after
 * ApiObserver's own error handling has run.
 */
package com.valvato.app.rosegal.mvvm.order;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.valvato.app.rosegal.network.base.RequestParams;
import com.valvato.app.rosegal.network.base.ApiObserver;
import com.valvato.app.rosegal.network.ApiClient2;
import com.valvato.app.rosegal.mvvm.order.model.PayDoneBanner;
import com.valvato.app.rosegal.order.model.OrderBanner;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OrderViewModel extends AndroidViewModel {

    private MutableLiveData<PayDoneBanner> payDoneBanner = new MutableLiveData<>();

    private MutableLiveData<OrderBanner> orderBanner = new MutableLiveData<>();

    public OrderViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<PayDoneBanner> getPayDoneBanner() {
        return payDoneBanner;
    }

    public void loadPayDoneBanner() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("m_action", "v4_1.common.pay_done_banner");

        ApiClient2.getApi().getPayDoneBanner(requestParams.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<PayDoneBanner>(getApplication()) {

                    @Override
                    public void onNext(PayDoneBanner payDoneBanner) {
                        // Here payDoneBanner is the onNext parameter, which shadows the field of
                        // the same name.
                        onBannerLoaded(payDoneBanner);
                    }

                    public void onBannerLoaded(PayDoneBanner result) {
                        // Inside this method the name refers to the outer LiveData field again,
                        // not to onNext's parameter.
                        if (payDoneBanner != null) {
                            payDoneBanner.postValue(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handler runs first, then null is posted so observers learn that
                        // the load failed.
                        super.onError(e);
                        if (payDoneBanner != null) {
                            payDoneBanner.postValue(null);
                        }
                    }
                });
    }
}
