/*
 * Reads the Google advertising ID by binding to the Play services identifier service and calling
 * it over a raw Binder transaction; startAdIdFetch stores the result in ProfilePreferences. The
 * work runs on the BackgroundTaskRunner pool. fetchAdId binds, blocks on AdIdConnection until
 * onServiceConnected hands over the binder, asks AdIdServiceProxy for the ID, then unbinds.
 */
package app.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import app.cache.ProfilePreferences;

import java.util.concurrent.LinkedBlockingQueue;

public class GoogleAdIdProvider {
    /**
     * On the main thread it returns a message string instead of an ID. takeBinder waits for
     * onServiceConnected, which Android delivers on the main thread, so waiting there would never
     * end. getPackageInfo throws NameNotFoundException to the caller when the Play Store package
     * is absent. Returns "" when binding fails.
     */
    public static String fetchAdId(Context context) throws Exception {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return "Cannot call in the main thread, You must call in the other thread";
        }

        context.getPackageManager().getPackageInfo("com.android.vending", 0);
        AdIdConnection conn = new AdIdConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        boolean flag = context.bindService(intent, conn, 1);
        if (flag) {
            try {
                AdIdServiceProxy proxy = new AdIdServiceProxy(conn.takeBinder());
                return proxy.readAdId();
            } finally {
                // Unbinding in finally releases the connection even when the transaction throws.
                context.unbindService(conn);
            }
        }

        return "";
    }

    public static void startAdIdFetch(Context context) {
        // 在子线程异步获取ADID
        BackgroundTaskRunner.getInstance().execute(() -> {
            loadAdId(context);
        });
    }

    /**
     * Stores only a non-blank ID, under _google_ad_id. Every exception from fetchAdId, such as a
     * missing Play Store, is swallowed and nothing is stored.
     */
    private static void loadAdId(Context context) {
        try {
            String adId = fetchAdId(context);
            Log.d("获取到的Google AD ID", adId);
            if (StringUtil.hasText(adId)) {
                ProfilePreferences.getInstance(context).putString("_google_ad_id", adId);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Passes the binder from the connection callback to the thread blocked in fetchAdId through a
     * one-slot queue.
     */
    private static final class AdIdConnection implements ServiceConnection {

        boolean connected = false;
        private final LinkedBlockingQueue<IBinder> binderQueue =
                new LinkedBlockingQueue<IBinder>(1);

        /**
         * May be called only once per connection; a second call throws IllegalStateException. It
         * blocks until onServiceConnected has put the binder in the queue.
         */
        public IBinder takeBinder() throws InterruptedException {
            if (connected) {
                throw new IllegalStateException();
            }
            connected = true;
            return binderQueue.take();
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                this.binderQueue.put(iBinder);
            } catch (InterruptedException ex) {

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    }

    private static final class AdIdServiceProxy implements IInterface {
        private IBinder binder;

        public AdIdServiceProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return this.binder;
        }

        /**
         * Writes the service's interface token, sends transaction code 1, rethrows any remote
         * exception through readException and reads the ID string. Both parcels are recycled in
         * finally, including when the call throws.
         */
        public String readAdId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String adId = null;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                reply.readException();
                adId = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }

            return adId;
        }
    }
}
