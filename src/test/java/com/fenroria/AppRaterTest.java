/*
 * Checks AppRater's rate prompt on a blank activity. Each test counts dialogs shown while
 * app_launched is called a given number of times, then presses one of the prompt's three buttons.
 * The neutral button restarts the launch count, the negative button stops all prompts, and the
 * positive button opens the store page and also stops prompts.
 */
package com.fenroria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rate prompt after some launches, and its three answers. */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    private Activity activity;

    @Before
    public void start() {
        // setup takes the activity through its whole start, so dialogs can be shown on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Launches the given number of times; returns the prompts shown meanwhile. */
    private int launch(int times) {
        // ShadowDialog's list of shown dialogs keeps growing within a test, so only dialogs added
        // during this call are counted.
        int shown = ShadowDialog.getShownDialogs().size();
        for (int i = 0; i < times; i++) {
            AppRater.app_launched(activity);
        }
        return ShadowDialog.getShownDialogs().size() - shown;
    }

    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs work posted by the click so its effect on the stored state is in place before the
        // next launch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void remindLaterStartsTheCountAgain() {
        // One launch short of the threshold shows nothing, and the next launch shows exactly one
        // prompt.
        assertEquals(0, launch(AppRater.LAUNCHES_UNTIL_PROMPT - 1));
        assertEquals(1, launch(1));
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, launch(AppRater.LAUNCHES_UNTIL_PROMPT - 1));
        assertEquals(1, launch(1));
    }

    @Test
    public void noThanksNeverAsksAgain() {
        launch(AppRater.LAUNCHES_UNTIL_PROMPT);
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Twice the threshold would have brought up a prompt had the count been restarted, so zero
        // prompts means none will come.
        assertEquals(0, launch(2 * AppRater.LAUNCHES_UNTIL_PROMPT));
    }

    @Test
    public void rateOpensTheStorePageAndNeverAsksAgain() {
        launch(AppRater.LAUNCHES_UNTIL_PROMPT);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The store link carries the app's package name.
        assertEquals("market://details?id=com.fenroria",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(0, launch(2 * AppRater.LAUNCHES_UNTIL_PROMPT));
    }
}
