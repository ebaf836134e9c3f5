/*
 * Copies each missing image file into the app's files folder from the drawable of the same name,
 * then shows a menu whose three buttons open the puzzle game, the arcade game and the about
 * screen. onCreate runs the copy before it sets the layout, so the files are in place before any
 * button can start a game. Each button's listener is built by start, which captures the activity
 * class that button opens.
 */
package com.fenroria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenroria.FrozenBubble;
import com.fenroria.R;
import com.fenroria.ShootBubbleActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The main menu. On start it writes each missing image file that the games look for.
 */
public class MainActivity extends Activity {

    /** The images both games look for in the files folder, as NAME.png and NAME.stat.png. */
    public static String[] names = {"bubble_1", "bubble_2", "bubble_3", "bubble_4",
            "bubble_5", "bubble_6", "bubble_7", "bubble_8"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set. A failed write throws IllegalStateException out of
        // onCreate, so the menu is never shown.
        restoreImages();
        setContentView(R.layout.main_activity);
        start(R.id.b_puzzle, FrozenBubble.class);
        start(R.id.b_arcade, ShootBubbleActivity.class);
        start(R.id.b_about, AboutActivity.class);
    }

    /**
     * Wires one button id to a listener that starts the given activity class. The parameter is
     * final so the anonymous listener can capture it.
     */
    private void start(int button, final Class<?> activity) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, activity));
            }
        });
    }

    /** Writes NAME.png and NAME.stat.png from the drawable of that name where they are missing. */
    private void restoreImages() {
        for (String name : names) {
            // Each name yields two files with the same content, so the eight names give at most
            // sixteen files.
            for (String suffix : new String[] {".png", ".stat.png"}) {
                File file = new File(getFilesDir(), name + suffix);
                // Any file that already exists is left as it is, whatever it holds. Only missing
                // files are written, so later starts copy nothing.
                if (file.exists()) {
                    continue;
                }
                try {
                    // The resource is found by name, so "bubble_3" opens the drawable bubble_3.
                    // Both the .png and the .stat.png file receive these same bytes.
                    InputStream in = getResources().openRawResource(
                            getResources().getIdentifier(name, "drawable", getPackageName()));
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[4096];
                    // Copies in 4096-byte chunks until read returns -1 at the end of the stream. A
                    // 10000-byte image takes three writes: 4096, 4096 and 1808 bytes.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                } catch (IOException e) {
                    // Wraps the checked exception with the file's path, so the failure names the
                    // file that could not be written.
                    throw new IllegalStateException("cannot write " + file, e);
                }
            }
        }
    }
}
