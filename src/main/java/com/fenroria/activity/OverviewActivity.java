/*
 * Shows the default level set nine levels to a page and returns the level clicked in a level's
 * dialog to the caller as "selectedLevel". onCreate reads the unlocked level and current level
 * from the starting intent and loads the scores and level bytes. It keeps the unlocked level, the
 * shown page's pack and the scores in public static fields that code outside this class can read.
 * The minus and plus buttons and the first page all go through showPage, which lets the view set
 * the starting level and then refreshes the label and pack from what the view reports.
 */
package com.fenroria.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenroria.LevelManager;
import com.fenroria.R;
import com.fenroria.highscores.DB;
import com.fenroria.view.OverviewView;

/**
 * The level selector: pages of 9 levels of the default set. Returns the chosen 1-based level as
 * "selectedLevel".
 */
public class OverviewActivity extends Activity implements DialogInterface.OnClickListener {

    /**
     * Levels per page. Page starts are multiples of this.
     */
    private static final int PAGE = 9;

    /**
     * Set from the "unlockedLevel" extra on each create, and 0 when the extra is missing.
     */
    public static int unlockedLevel;
    /** The pack of 100 levels that the shown page lies in. */
    public static int levelPack;
    /**
     * Reloaded from DB.getScores on each create.
     */
    public static long[] highscores;

    private OverviewView overview;
    private TextView levelsText;
    /**
     * Number of whole levels in the default set, used to cap the last number in the page label.
     */
    private int levelCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.overview);
        unlockedLevel = getIntent().getIntExtra("unlockedLevel", 0);
        highscores = DB.getScores(this);
        byte[] levels = LevelManager.readDefaultLevels(this);
        // Integer division, so trailing bytes that do not fill a whole level are not counted.
        levelCount = levels.length / LevelManager.LEVEL_SIZE;
        overview = (OverviewView) findViewById(R.id.overview);
        overview.setLevels(levels);
        levelsText = (TextView) findViewById(R.id.t_levels);
        int current = getIntent().getIntExtra("currentLevel", 0);
        // Rounds the current level down to its page start. For current 23, 23 % 9 is 5, so the
        // page starts at 18 and is labelled "19 - 27".
        showPage(current - current % PAGE);
        overview.setClickable(true);
        findViewById(R.id.b_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new start may be out of range at either end. showPage uses what the view
                // reports back, not this value.
                showPage(overview.getStartingLevel() - PAGE);
            }
        });
        findViewById(R.id.b_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(overview.getStartingLevel() + PAGE);
            }
        });
    }

    private void showPage(int startingLevel) {
        overview.setStartingLevel(startingLevel);
        // Reads the start back from the view instead of using the argument, so any adjustment made
        // by setStartingLevel reaches the label and levelPack.
        int first = overview.getStartingLevel();
        // Integer division gives the pack of 100: a page starting at 99 is in pack 0, and one
        // starting at 108 is in pack 1.
        levelPack = first / 100;
        // Shows 1-based numbers and caps the end at the level count. A page starting at 18 in a
        // 25-level set reads "19 - 25".
        levelsText.setText((first + 1) + " - " + Math.min(first + PAGE, levelCount));
        // Redraws the grid for the new start.
        overview.invalidate();
    }

    /** OK or reset in a level's dialog: returns the clicked level. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button pressed (which) is not checked, so every button that reaches this listener
        // returns the same clicked level.
        setResult(RESULT_OK, new Intent().putExtra("selectedLevel", overview.getLevelClicked()));
        finish();
    }
}
