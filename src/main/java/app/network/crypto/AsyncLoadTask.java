/*
 * Base task that can hold a Context: the one-argument constructor stores it and sets
 * contextAttached, and the start and finish hooks are empty.
 */
package app.network.crypto;

import android.content.Context;

import app.task.BaseTask;

/**
 * 可持有Context的异步任务
 *
 */
public abstract class AsyncLoadTask<T> extends BaseTask<T> {

    Context context;
    boolean contextAttached = false;

    public AsyncLoadTask() {}

    public AsyncLoadTask(Context context) {
        this.context = context;
        contextAttached = true;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
