/*
 * Receives a request's outcome: onSuccess with code, message and parsed data, or onError with the
 * failure.
 */
package app.http;

import com.valvato.hqpay.model.BaseResponse;

import java.io.IOException;

/**
 * 链接请求回调接口
 * @param <T>接口解析后数据类型，若请求链接需要返回泛型对象，传递实体类Class
 */
public interface ResultCallback<T> {
    void onSuccess(BaseResponse baseResponse, T data);
    void onError(IOException e);
}
