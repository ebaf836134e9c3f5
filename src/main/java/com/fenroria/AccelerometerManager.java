/*
 * Keeps at most one accelerometer listener registered at a time and passes each reading's three
 * axis values to the caller's AccelerometerListener. The state is static, so startListening and
 * stopListening called from anywhere act on the same registration, and isListening reports whether
 * one is active.
 */
package com.fenroria;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Hands each accelerometer reading to one AccelerometerListener.
 */
public class AccelerometerManager {

    private static SensorManager sensorManager;
    private static SensorEventListener sensorListener;

    /** True when the device has an accelerometer. */
    public static boolean isSupported(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return manager != null && !manager.getSensorList(Sensor.TYPE_ACCELEROMETER).isEmpty();
    }

    public static boolean isListening() {
        return sensorListener != null;
    }

    /** Starts handing x, y and z of each reading to the listener, in place of any earlier one. */
    public static void startListening(Context context, final AccelerometerListener listener) {
        // Unregisters any earlier listener first, so two registrations never run side by side.
        stopListening();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer nothing is registered and sensorListener stays null, so
        // isListening then returns false.
        if (sensor == null) {
            return;
        }
        sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                listener.onAccelerationChanged(event.values[0], event.values[1], event.values[2]);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public static void stopListening() {
        if (sensorListener != null) {
            // sensorManager is always assigned before sensorListener, so it is non-null here.
            sensorManager.unregisterListener(sensorListener);
            sensorListener = null;
        }
    }
}
