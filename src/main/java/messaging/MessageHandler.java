/*
 * Delivers messages on the main looper to a callback held only weakly, so the handler does not
 * keep that callback alive. Once the callback is collected, handleMessage quietly drops each
 * message.
 */
package messaging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler，把消息交给回调；只弱引用回调，回调被回收后消息被丢弃。
 */
public class MessageHandler extends Handler {
    private final WeakReference<MessageCallback> callback;

    public MessageHandler(MessageCallback callback) {
        super(Looper.getMainLooper());
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback target = callback.get();
        if (target != null) {
            target.handleMessage(msg);
        }
    }

    /**
     * 消息回调。
     */
    public interface MessageCallback {
        void handleMessage(Message msg);
    }
}
