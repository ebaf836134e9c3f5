/*
 * Builds an about screen: onCreate fills text views from string and array resources, including the
 * app name followed by the version name, and onStart wires three buttons to an email chooser and
 * two web pages. getVersionName asks the PackageManager for this package's version name and
 * returns null when the package is not found. In that case string concatenation shows "null" after
 * the title. The click listeners are set again on every onStart; each set replaces the listener
 * already on that button.
 */
package com.fenroria.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenroria.R;

public class AboutActivity extends Activity 
{
	/**
	 * Get an array as a string, items in reverse order, each followed by \n\n.
	 * 
	 * @param resId
	 * @return String
	 */
	private String getArrayAsString(int resId)
	{
		String output = "";
		
		CharSequence[] array = getResources().getTextArray(resId);
		
        // Each item is put in front of the text so far, so the order comes out reversed: ["a","b"]
        // becomes "b\n\na\n\n". An empty array gives "".
        for(int i = 0; i < array.length; i++)
        {
        	output = array[i].toString() + "\n\n" + output;
        }
        
        return(output);
	}
	
	/**
	 * Returns the app's version name, or null if it can't be found.
	 * 
	 * @param context
	 * @return String
	 */
	public static String getVersionName(Context context)
    {
      String versionName = null;
      
      try
      {
        // The component is built only to get the package name, which is the package of the given
        // context.
        ComponentName comp = new ComponentName(context, context.getClass());
        // Flags 0 requests no optional extra data; only the basic version fields are needed.
        PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
        versionName = pinfo.versionName;
      }
      catch(PackageManager.NameNotFoundException e)
      {
    	  
      }
      return versionName;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.about_layout);
		
		TextView t_about = (TextView) findViewById(R.id.t_about);
		t_about.setText(getResources().getText(R.string.about_text));
		
		String title = getResources().getString(R.string.app_name);
		title = title+" ";
		
		TextView t_name = (TextView) findViewById(R.id.t_app_name);
		t_name.setText(title+" "+getVersionName(this));
		
		TextView t_permissions = (TextView) findViewById(R.id.t_permissions_txt);
		t_permissions.setText(getArrayAsString(R.array.permissions));
		
		TextView t_features = (TextView) findViewById(R.id.t_features_txt);
		t_features.setText(getArrayAsString(R.array.features));
		
		TextView t_changeLog = (TextView) findViewById(R.id.t_change_log_data);
		t_changeLog.setText(getArrayAsString(R.array.change_log_data));
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
		
		// The buttons are looked up here rather than in onCreate; this works only because
		// setContentView in onCreate has already run.
		Button b_email = (Button) findViewById(R.id.b_email);
		b_email.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
	
				final String [] recipients = {getString(R.string.email)};
				
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				
				sendIntent.putExtra(Intent.EXTRA_TEXT, "");
				// The subject repeats the title shown on screen, so a sent message carries the app
				// name and the version name.
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getVersionName(AboutActivity.this));
				sendIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
				// The message/rfc822 type limits the chooser to apps that handle mail.
				sendIntent.setType("message/rfc822");
				
				startActivity(Intent.createChooser(sendIntent, getString(R.string.email_me)));
			}
		});
		
		Button b_home = (Button) findViewById(R.id.b_homepage);
		b_home.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// If starting the viewer fails, for example because no app can open the URI, the
				// catch opens the no_market_homepage URI instead. Any exception thrown by that
				// second start is not caught.
				try
				{
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_homepage)));
					startActivity(myIntent);
				}
				catch(Exception e)
				{
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.no_market_homepage)));
					startActivity(myIntent);
				}
			}
		});
		
		Button b_facebook = (Button) findViewById(R.id.b_facebook);
		b_facebook.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				try
				{
					// The Facebook page uses the same fallback as the homepage button.
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_page)));
					startActivity(myIntent);
				}
				catch(Exception e)
				{
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.no_market_homepage)));
					startActivity(myIntent);
				}
			}
		});
	}
}
