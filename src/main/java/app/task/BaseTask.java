/*
 * RxJava Flowable subscriber base: onStart runs when the subscription arrives, and onFinish runs
 * when the stream ends by completion or, after the stack trace is printed, by error.
 */
package app.task;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

/**
 * 异步任务基类：订阅时 onStart，结束（完成或出错）时 onFinish
 */
public abstract class BaseTask<T> implements FlowableSubscriber<T> {

    public abstract void onStart();

    public abstract void onFinish();

    @Override
    public void onSubscribe(Subscription s) {
        // onStart runs before the request because request can deliver items synchronously, so any
        // setup is done before the first onNext.
        onStart();
        // Unbounded demand lets the source emit everything without waiting for further requests.
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }
}
