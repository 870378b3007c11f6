/*
 * Base subscriber for Flowable requests: subclasses supply onNext, and the optional context and
 * attachContext flag (true from the one-argument constructor) are only stored here for them.
 */
package com.valvato.app.rosegal.remote.config;

import android.content.Context;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

/**
 * 请求结果订阅者：订阅时请求全部数据，出错只打印
 */
public abstract class NetResultObserver<T> implements FlowableSubscriber<T> {

    protected Context context;
    protected boolean attachContext;

    public NetResultObserver() {
    }

    public NetResultObserver(Context context) {
        this(context, true);
    }

    public NetResultObserver(Context context, boolean attachContext) {
        this.context = context;
        this.attachContext = attachContext;
    }

    @Override
    public void onSubscribe(Subscription s) {
        // Requesting Long.MAX_VALUE turns off backpressure, so the source emits every item without
        // waiting.
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
