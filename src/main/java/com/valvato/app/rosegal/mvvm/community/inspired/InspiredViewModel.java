package com.valvato.app.rosegal.mvvm.community.inspired;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.valvato.app.rosegal.net.common.ApiObserver;
import com.valvato.app.rosegal.net.common.RequestParams;
import com.valvato.app.rosegal.net.ApiClient2;
import com.valvato.app.rosegal.util.SharedPrefsUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exposes a paged inspired list. Null is posted when a load fails.
 */
public class InspiredViewModel extends AndroidViewModel{

    private MutableLiveData<InspiredListBean> inspiredList=new MutableLiveData<>();
    public InspiredViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<InspiredListBean> getInspiredList() {
        return inspiredList;
    }

    /**
     * Loads one page. The list type is always "like", and user id "0" is sent when none is stored.
     */
    public void loadInspired(int page){
        RequestParams params=new RequestParams();
        params.put("m_action","v2_9.ins_goods.ins_list");
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("user_id",SharedPrefsUtil.get("group_user", "user_id", (Object) "0"));
            jsonObject.put("type","like");
            jsonObject.put("page",page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("m_param",jsonObject.toString());
        ApiClient2.getApi().getInspiredList(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver(getApplication()){
                    @Override
                    public void onNext(Object o) {
                        // The cast requires getInspiredList to emit an InspiredListBean. Any other
                        // type throws ClassCastException here.
                        publishInspired((InspiredListBean) o);
                    }

                    public void publishInspired(InspiredListBean inspiredListBean){
                        inspiredList.postValue(inspiredListBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Observers must handle null as the error case.
                        inspiredList.postValue(null);
                    }
                });

    }

}
