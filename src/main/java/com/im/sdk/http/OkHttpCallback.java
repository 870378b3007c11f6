package com.im.sdk.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.im.sdk.IMSdk;
import com.im.sdk.gson.GsonFactory;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Subclasses must be direct subclasses with a concrete type argument, usually anonymous classes.
 * The entity class is read from that argument at runtime.
 */
public abstract class OkHttpCallback<T> implements Callback {
    private final Gson gson;

    public OkHttpCallback() {
        this.gson = GsonFactory.create();
    }

    @SuppressWarnings("unchecked")
    private Class<T> getEntityClass(Object instance) {
        Type superClass = instance.getClass().getGenericSuperclass();
        // For new OkHttpCallback<WebSiteBean>(){} this returns WebSiteBean. If the argument is a
        // type variable or another parameterized type, the cast fails.
        return (Class)((ParameterizedType)superClass).getActualTypeArguments()[0];
    }

    public abstract void onFailure(final Exception e);

    public abstract void onSuccess(T entity);

    /**
     * Called when the request could not be executed due to cancellation, a connectivity problem or
     * timeout. Because networks can fail during an exchange, it is possible that the remote server
     * accepted the request before the failure.
     *
     * @param call
     * @param e
     */
    @Override
    public void onFailure(Call call, final IOException e) {
        // Transport failures are re-posted so that onFailure(Exception) always runs on the main
        // thread.
        IMSdk.postMain(new Runnable() {
            @Override
            public void run() {
                onFailure(e);
            }
        });
    }

    /**
     * Called when the HTTP response was successfully returned by the remote server. The callback may
     * proceed to read the response body with {@link Response#body}. The response is still live until
     * its response body is closed with {@code response.body().close()}. The recipient of the callback
     * may even consume the response body on another thread.
     * <p>
     * <p>Note that transport-layer success (receiving a HTTP response code, headers and body) does
     * not necessarily indicate application-layer success: {@code response} may still indicate an
     * unhappy HTTP response code like 404 or 500.
     *
     * @param call
     * @param response
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Before the SDK is initialised, a response is not parsed. Its body is closed and
        // onFailure runs instead of onSuccess.
        if(IMSdk.isIsInitialize()){
            ResponseBody body = response.body();
            Class entityClass = getEntityClass(this);
            // The HTTP status code is never checked. Any response body is parsed as T, including
            // error pages.
            TypeAdapter adapter = gson.getAdapter(TypeToken.get(entityClass));
            JsonReader reader = gson.newJsonReader(body.charStream());
            try {
                final Object entity = adapter.read(reader);
                IMSdk.postMain(new Runnable() {
                    @Override
                    public void run() {
                        // The entity is fully read before the body is closed in finally, so
                        // closing it does not affect this later main-thread callback.
                        onSuccess((T)entity);
                    }
                });
            } catch (final Exception e) {
                e.printStackTrace();
                // Parse errors are reported through onFailure(Exception), also on the main thread.
                IMSdk.postMain(new Runnable() {
                    @Override
                    public void run() {
                        onFailure(e);
                    }
                });
            } finally {
                body.close();
            }
        } else {
            response.close();
            onFailure(call, new IOException("SDK is not initialized"));
        }
    }
}
