/*
 * Checks the preference screen and the accelerometer control. A shadow accelerometer is added to
 * the sensor manager when a test needs one. The screen then offers three game modes and the tilt
 * inversion setting instead of two modes. assertScreen checks the mode list's default and each
 * check box's default. The last test sets tilt mode, sends one sensor reading and checks that it
 * turns the launcher and that a touch then fires.
 */
package com.fenroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import com.fenroria.activity.MainActivity;
import com.fenroria.activity.PreferencesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The preference screens and the accelerometer control. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /**
     * The application context gives the same sensor manager the activities built here use.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private Sensor addAccelerometer() {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added before any activity is built, so the screen or game sees it when
        // created.
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        return sensor;
    }

    @SuppressWarnings("deprecation")
    private void assertScreen(PreferencesActivity screen, int modes) {
        ListPreference mode = (ListPreference) screen.findPreference("gameModeKey");
        assertEquals(modes, mode.getEntryValues().length);
        assertEquals("0", mode.getValue());
        String[] keys = {"fullScreenKey", "gamePausedKey", "soundKey", "vibrationKey",
                "swapBubblesKey", "dontRushMeKey", "bubbleBlindKey"};
        boolean[] defaults = {true, false, true, true, false, true, false};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], defaults[i], ((CheckBoxPreference) screen.findPreference(keys[i])).isChecked());
        }
    }

    @Test
    @SuppressWarnings("deprecation")
    public void withoutAnAccelerometerTheScreenOffersNoTilt() {
        PreferencesActivity screen = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        assertScreen(screen, 2);
        assertNull(screen.findPreference("invertAccelKey"));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void withAnAccelerometerTheScreenOffersTiltAndItsInversion() {
        addAccelerometer();
        PreferencesActivity screen = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        assertScreen(screen, 3);
        assertNotNull(screen.findPreference("invertAccelKey"));
    }

    @Test
    public void aTiltTurnsThePuzzleLauncherInAccelerometerMode() {
        Sensor sensor = addAccelerometer();
        // Mode "2" is committed before the game starts. The menu is created first so the game's
        // image files exist.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("gameModeKey", "2").commit();
        Robolectric.buildActivity(MainActivity.class).create();
        Robolectric.buildActivity(FrozenBubble.class).setup();
        assertTrue(AccelerometerManager.isListening());

        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {2, 0, 9}).build());
        assertEquals(14f, FrozenBubble.mGameThread.field.position, 0);
        // In tilt mode, a touch anywhere fires.
        FrozenBubble.mGameThread.touch(0, 0);
        assertTrue(FrozenBubble.mGameThread.field.moving);
    }
}
