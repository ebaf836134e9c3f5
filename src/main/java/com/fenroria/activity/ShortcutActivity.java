package com.fenroria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import com.fenroria.R;

/**
 * 
 * An activity which makes a shortcut on the desktop, using the app's icon.
 *
 */
public class ShortcutActivity extends Activity
{
	@Override
	public void onCreate(Bundle b)
	{
		super.onCreate(b);
		setupShortcut();
		// The activity finishes at once; the result set in setupShortcut is delivered to the
		// caller on finish.
		finish();
	}

	// Setup a shortcut
	private void setupShortcut() 
	{
		// Intent that launches the game
		Intent shortcutIntent = new Intent();
		shortcutIntent.setClass(this, MainActivity.class);
		
		// Flags for the shortcut
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Intent to create the shortcut
		Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		Parcelable iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		// The caller reads the shortcut intent, name and icon from this result.
		setResult(RESULT_OK, intent);
		Toast.makeText(this, R.string.app_name, Toast.LENGTH_SHORT).show();	
	}
}
