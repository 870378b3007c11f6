/*
 * Keeps a single process-wide registry that maps each PlatformType to a PaymentPlatform built by a
 * PlatformFactory. A type must be registered with registerPlatform before startPayment, startAdyen
 * or submitAuth is called, because all three look the platform up through getPlatform. Registering
 * a type again releases the previous instance before the new one replaces it, and releaseAll
 * removes entries and releases them.
 */
package com.valvato.hqpay.manager;

import android.content.Context;

import com.valvato.hqpay.model.AuthInfo;

import payment.PaymentConfig;
import platform.PaymentPlatform;
import platform.PlatformFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import payment.api.PayApi;

public class PaymentPlatformManager {

    /**
     * 支持的平台
     */
    public enum PlatformType {
        ADYEN
    }

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed manager.
     */
    private static volatile PaymentPlatformManager instance;

    /**
     * 支持的支付平台
     */
    private Map<PlatformType, PaymentPlatform> platforms = new HashMap<>();

    private PaymentPlatformManager() {

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static PaymentPlatformManager getInstance() {
        if (instance == null) {
            synchronized (PaymentPlatformManager.class) {
                if (instance == null) {
                    instance = new PaymentPlatformManager();
                }
            }
        }
        return instance;
    }

    /**
     * Throws instead of returning null, so callers fail at once for a type that was never
     * registered.
     */
    private PaymentPlatform getPlatform(PlatformType platformType) {
        if (!platforms.containsKey(platformType)) {
            throw new RuntimeException("please create platform first");
        }

        return platforms.get(platformType);
    }

    /**
     * Each entry is removed from the map before release is called on it; any exception ends the
     * loop and is discarded.
     */
    public void releaseAll() {
        try {
            Set<PlatformType> set = platforms.keySet();

            for (PlatformType type : set) {
                PaymentPlatform platform = platforms.remove(type);
                platform.release();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 启动支付
     */
    public void startPayment(Context context, PlatformType paymentType) {
        // The platform's pay params are cast to PaymentConfig, so a platform returning another
        // type fails here with a ClassCastException.
        PayApi.startPayment(context, (PaymentConfig) getPlatform(paymentType).getPayParams());
    }

    public void startAdyen(Context context, AuthInfo authInfo) {
        getPlatform(PlatformType.ADYEN).start(context, authInfo);
    }

    /**
     * 提交权限信息给支付平台
     */
    public void submitAuth(PlatformType platformType, AuthInfo authInfo) {
        getPlatform(platformType).submitAuth(authInfo);
    }

    /**
     * 注册一个支付平台
     */
    public void registerPlatform(PlatformType platformType, PlatformFactory factory) {
        // Releasing the old platform first keeps a single live instance per type after
        // re-registration.
        if (platforms.containsKey(platformType)) {
            PaymentPlatform platform = platforms.get(platformType);
            platform.release();
        }

        platforms.put(platformType, factory.create());
    }
}
