/*
 * Owns one socket.io connection to the IM server and passes its events on to a single
 * IMEventListener. initSocket builds the socket once, with the access token added to the URL. It
 * registers a Callback for each connection and message event and hooks the manager's ping to emit
 * a heartbeat; later calls only reconnect the existing socket. Every registered event and every
 * emit acknowledgement is logged through NetWorkLogHelper and then handed to notifySuccess, or to
 * a per-call listener in sendMessage. disConnect clears the handlers and drops the socket, so the
 * next initSocket builds a new one with the current token.
 */
package com.im.sdk.socket;

import android.util.Log;

import com.im.sdk.IMEventListener;
import com.im.sdk.IMSdk;
import com.im.sdk.NetWorkLogHelper;
import app.utils.LogUtil;
import com.im.sdk.utils.IMUtils;
import com.im.sdk.utils.SSLSocket;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Socket连接管理类
 */
public final class SocketManager {
    public static final String TAG = "SocketManager";

    /**
     * Null until initSocket succeeds and again after disConnect; the other methods test it before
     * use, but getSocket can hand out null.
     */
    Socket socket;

    public Socket getSocket() {
        return socket;
    }

    /**
     * Receives every registered socket event, plus sendMessage results whose call passed no
     * listener of its own; when null, results are only logged.
     */
    IMEventListener eventListener;

    public void setEventListener(IMEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * 初始化连接
     */
    public void initSocket() {
        LogUtil.d(TAG, "Service initSocket");
        IO.Options options;
        // The socket is built only once. A later call finds it and only reconnects it if needed,
        // so a changed access token is used only after disConnect has cleared the socket.
        if (null == socket) {
            options = new IO.Options();
            // Automatic reconnection with a short back-off: retries start around 200 ms and the
            // delay never grows past 500 ms.
            options.reconnection = true;
            options.reconnectionDelay = 200;
            options.reconnectionDelayMax = 500;
            options.sslContext = SSLSocket.getSSLContext();
            // Starts on HTTP long polling and allows the client to upgrade to WebSocket.
            options.transports = new String[]{"polling", "websocket"};
            options.hostnameVerifier = SSLSocket.getHostnameVerifier();
            LogUtil.d(TAG, "Service initSocket");
            try {
                // The token is read once, here, as a query parameter. On a malformed URL the
                // exception is only printed, socket stays null and the block below is skipped, so
                // no connection is attempted.
                socket = IO.socket(IMSdk.socketUrl + "?accessToken=" + IMSdk.instance().getServiceAccessToken(), options);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            if (null != socket) {
                // Clears all socket listeners and the manager's ping listener before the set below
                // is registered.
                socket.off();
                socket.io().off("ping");
                // Each Callback carries the int that notifySuccess passes as the event type, so
                // the listener tells events apart by that number, not by event name.
                socket.on(Socket.EVENT_CONNECT, new Callback(90))
                        .on(Socket.EVENT_DISCONNECT, new Callback(91))
                        .on(Socket.EVENT_CONNECT_ERROR, new Callback(92))
                        .on(Socket.EVENT_CONNECT_TIMEOUT, new Callback(93))
                        .on("confirmJoin", new Callback(114))
                        .on("receiveMsg", new Callback(113))
                        .on("receiveEndTalk", new Callback(115))
                        .on("receiveCommon", new Callback(111))
                        .on("receiveTyping", new Callback(112));
                // Rides on the engine's ping: each time it fires, a webHeartbeat event is emitted
                // with the current access token inside a JSON string. The ack is only logged, and
                // a JSON or emit failure is printed and swallowed.
                socket.io().on("ping", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        try {
                            if (null != socket) {
                                JSONObject object = new JSONObject();
                                object.put("accessToken", IMSdk.instance().getServiceAccessToken());
                                socket.emit("webHeartbeat", object.toString(), new Ack() {
                                    @Override
                                    public void call(Object... args) {
                                        Log.d(TAG, "心跳了一小下");
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                LogUtil.d(TAG, "Service initSocket");
                // Connecting is asynchronous; the outcome arrives later through the connect or
                // error Callbacks.
                socket.connect();
            }
        } else {
            if (!socket.connected()) {
                socket.connect();
            }
            return;
        }
        LogUtil.d(TAG, "Service initSocket");
    }

    //返回结果
    void notifySuccess(int eventType, Object... arg) {
        LogUtil.d("UploadFile>>>eventType:" + eventType + ",args:" + Arrays.toString(arg));
        // With no listener set, results go no further than the log.
        if (null != eventListener) {
            LogUtil.d("UploadFile>>>eventType:" + eventType + ",args:" + Arrays.toString(arg));
            eventListener.onSuccess(eventType, arg);
        }
    }

    //返回失败
    void notifyError(int eventType, Object args, Exception e) {
        if (null != eventListener) {
            eventListener.onError(eventType, args, e);
        }
    }

    /**
     * Used as the key for socket logs; gives "unknown" when there is no socket or its id is empty,
     * as before the first connect.
     */
    String getSocketId() {
        String socketId = null;
        if (null != socket) {
            socketId = socket.id();
        }
        return IMUtils.isEmpty(socketId) ? "unknown" : socketId;
    }

    /**
     * 断开连接，注销资源
     */
    public void disConnect() {
        // Teardown runs whenever a socket exists, whether it is connected or reconnecting.
        if(socket != null) {
            // Handlers are removed before disconnecting, so this deliberate disconnect does not
            // reach the listener as an EVENT_DISCONNECT. Clearing the reference then makes
            // initSocket build a new socket.
            socket.off();
            socket.io().off("ping");
            socket.disconnect();
            socket = null;
        } else {
            Log.w(TAG,"socket is null ,please to current init");
        }
    }

    /**
     * Socket的连接回调的封装
     */
    private class Callback implements Emitter.Listener {
        /**
         * Passed unchanged to notifySuccess as the event type.
         */
        final int eventType;

        public Callback(int eventType) {
            this.eventType = eventType;
        }

        @Override
        public void call(Object... args) {
            // Logs the raw event arguments with an empty payload, then forwards them as they
            // arrived.
            NetWorkLogHelper.instance().addSocketLog(getSocketId(), "", Arrays.toString(args));
            //返回结果给外层
            notifySuccess(eventType, args);
        }
    }

    /**
     * 判断是否已经建立与服务端的连接
     *
     * @return true 已连接；false 未连接
     */
    public boolean isConnectedToServer() {
        return socket != null && socket.connected();
    }

    /**
     * 判断socket当前状态
     *
     * @return true 已连接
     */
    boolean isSocketConnected() {
        // Same test as isConnectedToServer; sendMessage uses it when the send runs.
        return socket != null && socket.connected();
    }

    /**
     * Socket发送消息，延迟400毫秒运行
     *
     * @param eventName 事件名称
     * @param eventType 事件类型
     * @param extra     事件参数
     * @param payload   载荷数据
     */
    public void sendMessage(final String eventName, final int eventType, final String extra, final Object payload, final IMEventListener listener) {
        // The whole send runs later on the main thread, so the connection is checked when the send
        // runs, not when it is called. A non-null listener gets the result; otherwise the
        // manager-wide eventListener does.
        IMSdk.postDelayedMain(new Runnable() {
            @Override
            public void run() {
                if (isSocketConnected()) {
                    socket.emit(eventName, payload, new Ack() {
                        @Override
                        public void call(Object... args) {
                            NetWorkLogHelper.instance().addSocketLog(getSocketId(), payload, Arrays.toString(args));
                            Object obj;
                            // An ack with no arguments is reported as an empty JSONObject, so
                            // receivers always get a non-null first value followed by extra.
                            if (args != null && args.length > 0) {
                                obj = args[0];
                            } else {
                                obj = new JSONObject();
                            }
                            if (null != listener) {
                                listener.onSuccess(eventType, obj, extra);
                            } else {
                                notifySuccess(eventType, obj, extra);
                            }
                        }
                    });
                } else {
                    // Nothing is queued while disconnected: the receiver gets onError with extra
                    // as the args and a RuntimeException.
                    if (null != listener) {
                        listener.onError(eventType, extra, new RuntimeException("mSocket disconnect"));
                    } else {
                        notifyError(eventType, extra, new RuntimeException("mSocket disconnect"));
                    }
                }
            }
        }, 400);
    }

}
