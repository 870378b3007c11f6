/*
 * Wraps an optional downstream so that one object can subscribe to both Observables and Flowables.
 * A Subscriber is wrapped in a StrictSubscriber and an Observer in a SafeObserver. Which
 * constructor runs decides whether subscriptionRef or disposableRef exists. The upstream handle is
 * stored once and asked for an unbounded amount. dispose and cancel then release whichever holder
 * is present.
 */
package com.im.sdk.utils

import app.utils.LogUtil

import io.reactivex.rxjava3.core.FlowableSubscriber
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.subscribers.StrictSubscriber
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper
import io.reactivex.rxjava3.internal.util.EndConsumerHelper
import io.reactivex.rxjava3.observers.SafeObserver

import java.util.concurrent.atomic.AtomicReference

import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

//RxJava,重写SafeSubscriber，用来处理任务取消
open class SafeSubscriber<T : Any> : Observer<T>,FlowableSubscriber<T>, Subscriber<T>,Disposable,Subscription {

    /**
     * Created by the no-arg and Subscriber constructors and null for the Observer one; holds the
     * upstream Subscription once it arrives.
     */
    @JvmField
    var subscriptionRef: AtomicReference<Subscription>?;
    /**
     * Created only by the Observer constructor; holds the upstream Disposable.
     */
    @JvmField
    var disposableRef: AtomicReference<Disposable>?;
    @JvmField
    var safeObserver: SafeObserver<T>? = null;
    @JvmField
    var strictSubscriber: StrictSubscriber<T>? = null;
    /**
     * Set when a Subscription arrives; until then request forwards nothing.
     */
    @JvmField
    var subscribed = false;

    constructor(){
        subscriptionRef = AtomicReference();
        disposableRef = null;
    }

    constructor(sub: Subscriber<T>?) : super() {
        if (sub != null) {
            this.strictSubscriber = StrictSubscriber<T>(sub);
        }
        this.subscriptionRef = AtomicReference();
        this.disposableRef = null;
    }

    constructor(observer: Observer<T>?) {
        if (observer != null) {
            this.safeObserver = SafeObserver<T>(observer);
        }
        this.disposableRef = AtomicReference();
        this.subscriptionRef = null;
    }

    /**
     * On the Observable path subscriptionRef is null, so this request does nothing.
     */
    fun requestMax(){
        LogUtil.d("SafeSubscriber>>>onStart>>>")
        this.request(Long.MAX_VALUE);
    }

    override fun cancel() {
        LogUtil.d("SafeSubscriber>>>cancel>>>")
        dispose()
    }

    override fun dispose() {
        LogUtil.d("SafeSubscriber>>>dispose>>>")
        subscriptionRef?.let {
            SubscriptionHelper.cancel(it)
        }
        disposableRef?.let {
            DisposableHelper.dispose(it);
        }
    }

    /**
     * subscriptionRef is checked first, then disposableRef; with neither present the result is
     * false.
     */
    override fun isDisposed(): Boolean {
        LogUtil.d("SafeSubscriber>>>isDisposed>>>")
       return subscriptionRef?.run {
            return@run get() == SubscriptionHelper.CANCELLED
        } ?:disposableRef?.run {
            return@run get() == DisposableHelper.DISPOSED
        } ?:false
    }

    override fun onSubscribe(d: Disposable) {
        LogUtil.d("SafeSubscriber>>>onSubscribe>>>d:$d")
        // setOnce stores d only if nothing is stored yet, and reports a second subscription
        // otherwise.
        if (disposableRef != null && EndConsumerHelper.setOnce(disposableRef!!,d, this.javaClass)) {
            requestMax()
        }
        safeObserver?.onSubscribe(d)
    }

    override fun onNext(t: T) {
        LogUtil.d("SafeSubscriber>>>onNext>>>t:$t")
        // With no wrapped downstream, items are only logged.
        strictSubscriber?.onNext(t) ?:safeObserver?.onNext(t)
    }

    /**
     * onComplete is called right after the error is forwarded, so the wrapped downstream is handed
     * both signals.
     */
    override fun onError(e: Throwable) {
        LogUtil.d("SafeSubscriber>>>onError>>>e:$e")
        e.printStackTrace();
        strictSubscriber?.onError(e) ?:safeObserver?.onError(e)
        onComplete();
    }

    override fun onComplete() {
        LogUtil.d("SafeSubscriber>>>onComplete>>>")
        strictSubscriber?.onComplete() ?:safeObserver?.onComplete()
    }

    /**
     * subscribed is set before setOnce so that the requestMax call inside it can reach the stored
     * Subscription.
     */
    override fun onSubscribe(s: Subscription) {
        LogUtil.d("SafeSubscriber>>>onSubscribe>>>s:$s")
        subscribed = true;
        if (subscriptionRef != null && EndConsumerHelper.setOnce(subscriptionRef!!, s,this.javaClass)) {
            requestMax();
        }
        strictSubscriber?.onSubscribe(s)
    }

    override fun request(n: Long) {
        LogUtil.d("SafeSubscriber>>>request>>>n:$n")
        if (subscriptionRef != null) {
            if (subscribed)
                subscriptionRef!!.get().request(n);
        }
    }
}
