/*
 * Turns accelerometer readings into focus requests. While resumed, it compares each reading with
 * the last one and, after movement above the threshold, calls onFocusReady once at the first calm
 * reading. The caller brackets each focus run with startFocus and onFocusFinished, and no request
 * is made while one is running. resume and pause register and unregister the sensor, and release
 * also drops the listener.
 */
package com.valvato.hqpay.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Asks for a new focus whenever the phone has moved and come to rest again (accelerometer), so the
 * card photo stays sharp without taps.
 */
public class CameraFocusManager implements SensorEventListener {

    public interface FocusListener {
        void onFocusReady();
    }

    /**
     * Sum of the absolute changes on the three axes, in m/s², above which a reading counts as
     * movement.
     */
    private static final float MOVE_THRESHOLD = 1.4f;

    private final SensorManager sensorManager;
    private final Sensor sensor;
    private FocusListener listener;
    private boolean focusing;
    private boolean paused = true;
    private float lastX, lastY, lastZ;
    /**
     * Set by movement, and set again on resume, so the first calm reading after resume asks for
     * focus.
     */
    private boolean moved = true;

    private CameraFocusManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without an accelerometer the sensor is null, so resume never registers and onFocusReady
        // never fires.
        sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public static CameraFocusManager create(Context context) {
        return new CameraFocusManager(context);
    }

    public void setFocusListener(FocusListener listener) {
        this.listener = listener;
    }

    public boolean isFocusing() {
        return focusing;
    }

    public void startFocus() {
        focusing = true;
    }

    public void onFocusFinished() {
        focusing = false;
    }

    public void resume() {
        paused = false;
        moved = true;
        if (sensor != null) sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void pause() {
        paused = true;
        if (sensor != null) sensorManager.unregisterListener(this);
    }

    public void release() {
        pause();
        listener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (paused) return;
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // For example, last (0.5, 0.3, 9.5) and now (0.1, 0.2, 9.8) give 0.4 + 0.1 + 0.3 = 0.8,
        // below 1.4, so the phone counts as still.
        float delta = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
        // The last values move on with every reading, so slow drift in small steps never adds up
        // to movement.
        lastX = x;
        lastY = y;
        lastZ = z;
        if (delta > MOVE_THRESHOLD) {
            moved = true;
        } else if (moved && !focusing && listener != null) {
            moved = false;
            listener.onFocusReady();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
