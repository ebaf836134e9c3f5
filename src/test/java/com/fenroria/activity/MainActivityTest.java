/*
 * Checks that setting up MainActivity writes a .png and a .stat.png file into the files directory
 * for each name in MainActivity.names. It also checks that the puzzle, arcade and about buttons
 * each start their activity. Last, it checks that ShortcutActivity returns a home-screen shortcut
 * result whose intent opens the main menu.
 */
package com.fenroria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenroria.FrozenBubble;
import com.fenroria.R;
import com.fenroria.ShootBubbleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The main menu, the image files it restores, and the home-screen shortcut. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startWritesTheImagesAndEachButtonStartsItsGame() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String name : MainActivity.names) {
            // File.length returns 0 for a missing file, so this fails whether a file is absent or
            // empty.
            assertTrue(new File(menu.getFilesDir(), name + ".png").length() > 0);
            assertTrue(new File(menu.getFilesDir(), name + ".stat.png").length() > 0);
        }
        // buttons and started are parallel arrays: a click on buttons[i] must start started[i].
        int[] buttons = {R.id.b_puzzle, R.id.b_arcade, R.id.b_about};
        Class<?>[] started = {FrozenBubble.class, ShootBubbleActivity.class, AboutActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(started[i].getName(),
                    shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }

        // With the files in place the puzzle starts instead of relaunching the menu.
        FrozenBubble game = Robolectric.buildActivity(FrozenBubble.class).setup().get();
        assertFalse(game.isFinishing());
        // getNextStartedActivity is null when the puzzle started nothing during setup.
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void shortcutCarriesTheIntentForTheMainMenu() {
        // Only create is run: the result is already set during creation.
        ShortcutActivity shortcut = Robolectric.buildActivity(ShortcutActivity.class).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(shortcut).getResultCode());
        Intent result = shadowOf(shortcut).getResultIntent();
        // The launch intent travels inside EXTRA_SHORTCUT_INTENT, with the app name as the label
        // and an icon resource beside it.
        Intent launch = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(shortcut.getString(R.string.app_name), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertNotNull(result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE));
    }
}
