/*
 * Runs on the main thread to deliver a successful POST: a String responseType receives the data
 * text as is, and any other type receives JsonUtils.fromJson of it. PostCallback posts this only
 * when a callback exists, so none is checked here.
 */
package app.http;

import com.valvato.hqpay.model.BaseResponse;
import com.valvato.hqpay.utils.JsonUtils;

class PostSuccessRunnable implements Runnable {
    final BaseResponse baseResponse;
    final String dataJson;
    final PostCallback owner;

    PostSuccessRunnable(PostCallback owner, BaseResponse baseResponse, String dataJson) {
        this.owner = owner;
        this.baseResponse = baseResponse;
        this.dataJson=dataJson;
    }

    public void run() {
        if (owner.responseType.getName().equals(String.class.getName())) {
            owner.callback.onSuccess(baseResponse, dataJson);
        } else {
            owner.callback.onSuccess(baseResponse, JsonUtils.fromJson(dataJson, owner.responseType));
        }
    }

}
