/*
 * Loads one of two preference screens, choosing the full one only when AccelerometerManager
 * reports an accelerometer on this device.
 */
package com.fenroria.activity;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.fenroria.AccelerometerManager;
import com.fenroria.R;

public class PreferencesActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener 
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		if(AccelerometerManager.isSupported(getApplicationContext()))
		{
			addPreferencesFromResource(R.xml.preferences);
		}
		else
		{
			addPreferencesFromResource(R.xml.non_accel_preferences);
		}
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) 
    {
        // Whenever this object handles a preference change, returning false tells the framework to
        // reject it, so the new value is not saved.
        return false;
    }
}
