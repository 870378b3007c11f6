package com.valvato.app.rosegal.mvvm.db;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a local (database or preference) read: hands the value to onResult and only logs a
 * failure.
 */
public abstract class DbObserver<T> implements MaybeObserver<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(T t) {
        onResult(t);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onResult(T t);
}
