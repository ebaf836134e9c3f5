/*
 * Checks the about screen that AboutActivity builds: the texts it fills in from resources, the
 * version shown after the app name, and the permissions text made from a resource array. It also
 * checks the intents its email, homepage and Facebook buttons start. Robolectric records started
 * activities instead of launching them, so each click is read back with getNextStartedActivity.
 */
package com.fenroria.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.fenroria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about screen's texts and its three buttons. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * Reads a TextView's text as a String so it can be compared with resource strings.
     */
    private String text(AboutActivity about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTextsAndVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.about_text), text(about, R.id.t_about));
        // The version follows the app name after two spaces.
        assertEquals(about.getString(R.string.app_name) + "  1.0", text(about, R.id.t_app_name));
        String[] permissions = about.getResources().getStringArray(R.array.permissions);
        // The permissions are joined in reverse array order, entry 1 first and then entry 0, each
        // followed by a blank line.
        assertEquals(permissions[1] + "\n\n" + permissions[0] + "\n\n", text(about, R.id.t_permissions_txt));
        assertTrue(text(about, R.id.t_features_txt).length() > 0);
        assertTrue(text(about, R.id.t_change_log_data).length() > 0);
    }

    @Test
    public void theButtonsMailAndOpenTheHomepageOrItsFallbackAndFacebook() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.b_email).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        // The email button starts a chooser. The mail intent sits inside it under EXTRA_INTENT,
        // with R.string.email as its only recipient.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {about.getString(R.string.email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        about.findViewById(R.id.b_homepage).performClick();
        // With activity checking off, the first homepage click starts the about_homepage address
        // as is.
        assertEquals(about.getString(R.string.about_homepage), shadowOf(about).getNextStartedActivity().getDataString());

        // No app takes the store link: the homepage opens in its place.
        String fallback = about.getString(R.string.no_market_homepage);
        // Only the fallback address is given an activity that resolves it, so the store link has
        // nothing to open it.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(fallback)), browser);
        // With checking on, Robolectric refuses to start an intent that nothing resolves. That
        // makes the first link fail, so only the fallback can be the one recorded.
        shadowOf(about.getApplication()).checkActivities(true);
        about.findViewById(R.id.b_homepage).performClick();
        assertEquals(fallback, shadowOf(about).getNextStartedActivity().getDataString());
        // Checking is switched off again so the Facebook click is recorded even though no resolver
        // was added for it.
        shadowOf(about.getApplication()).checkActivities(false);

        about.findViewById(R.id.b_facebook).performClick();
        assertEquals(about.getString(R.string.facebook_page), shadowOf(about).getNextStartedActivity().getDataString());
    }
}
