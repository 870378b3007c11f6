/*
 * Runs a Callable on the IO scheduler and hands its result to a SafeSubscriber on the Android main
 * thread. There are three variants: a defer turned into a buffered Flowable, Flowable.fromCallable
 * and Observable.fromCallable. The one-argument overloads pass a typed null, so the work still
 * runs but its result is only logged.
 */
package com.im.sdk.utils

import app.utils.LogUtil

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.Callable

import org.reactivestreams.Subscriber

object RxJavaUtil {

    @JvmStatic
    fun <T : Any> deferCallable(runnable: Callable<T>) {
        // The static type of the null decides which SafeSubscriber constructor runs. Subscriber
        // sets up the subscription holder, and Observer sets up the disposable holder.
        deferCallable(runnable,null as Subscriber<T>?)
    }

    @JvmStatic
    fun <T : Any> flowableCallable(runnable: Callable<T>) {
        flowableCallable(runnable,null as Subscriber<T>?)
    }

    @JvmStatic
    fun <T : Any> observerCallable(runnable: Callable<T>) {
        observerCallable(runnable,null as Observer<T>?)
    }

    @JvmStatic
    fun <T : Any> deferCallable(runnable: Callable<T>,subscriber:Subscriber<T>?) {
        // The callable runs at subscription time on an IO thread, so this log reports false; a
        // null result completes empty instead of erroring.
        Observable.defer {
            LogUtil.d("TestRxJava>>>mainThread:${isMainThread()}");
            runnable.call()?.let { justOrEmpty(it) } ?: Observable.empty()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .toFlowable(BackpressureStrategy.BUFFER).subscribe(SafeSubscriber<T>(subscriber));
    }

    @JvmStatic
    fun <T : Any> flowableCallable(runnable: Callable<T>,subscriber:Subscriber<T>?) {
        Flowable.fromCallable(runnable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(SafeSubscriber<T>(subscriber));
    }

    @JvmStatic
    fun <T : Any> observerCallable(runnable: Callable<T>,subscriber:Observer<T>?) {
        // In RxJava 3 a null returned from fromCallable arrives at the subscriber as onError.
        Observable.fromCallable(runnable).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SafeSubscriber<T>(subscriber))
    }

    fun <T : Any> justOrEmpty(response: T): Observable<T> {
        return if (response != null) Observable.just(response) else Observable.empty()
    }
}
