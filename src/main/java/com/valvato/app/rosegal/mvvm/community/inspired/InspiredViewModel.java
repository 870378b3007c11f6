/*
 * Loads one page of the inspired goods list and exposes it through a single LiveData. loadInspired
 * sends the current user id, a fixed type of "like" and the page number as a JSON m_param. It runs
 * the call on the IO scheduler and posts the typed InspiredServerBean on success or null on
 * failure. Each call replaces the previous value, so observers see only the latest page.
 */
package com.valvato.app.rosegal.mvvm.community.inspired;

import android.app.Application;
import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.fz.okhttp.params.OkRequestParams;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.remote.config.RequestParam;

import app.api.ServiceLocator;
import app.network.crypto.AsyncLoadTask;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class InspiredViewModel extends AndroidViewModel{

    private MutableLiveData<InspiredServerBean> inspiredList=new MutableLiveData<>();
    public InspiredViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<InspiredServerBean> getInspiredList() {
        return inspiredList;
    }

    /**
     * A JSONException while filling the object is only printed; the request is still sent with the
     * fields put before it.
     */
    public void loadInspired(int page){
        OkRequestParams params=new RequestParam();
        params.put("m_action","v2_9.ins_goods.ins_list");
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("user_id",UserSessionHelper.getUserId());
            jsonObject.put("type","like");
            jsonObject.put("page",page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("m_param",jsonObject.toString());
        ServiceLocator.getApi().getInspiredServer(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<InspiredServerBean>(){
                    @Override
                    public void onNext(InspiredServerBean o) {
                        // The cast requires getInspiredList to emit an InspiredServerBean. Any other
                        // type throws ClassCastException here.
                        publishInspired(o);
                    }

                    public void publishInspired(InspiredServerBean inspiredListBean){
                        // postValue delivers on the main thread and may collapse rapid successive
                        // values into the last one.
                        inspiredList.postValue(inspiredListBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Null here marks a failed request, as opposed to any bean the server
                        // returned.
                        inspiredList.postValue(null);
                    }
                });

    }

}
