package com.fenroria;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds a puzzle level set: 75 bytes a level, rows of 8 and 7 bubbles taking turns.
 */
public class LevelManager {

    public static final int LEVEL_SIZE = 75;

    /** The current 0-based level index. */
    public static int currentLevel;

    private final byte[] levels;

    /** A start outside the set starts at the first level. */
    public LevelManager(byte[] levels, int startingLevel) {
        this.levels = levels;
        currentLevel = startingLevel >= 0 && startingLevel < getLevelCount() ? startingLevel : 0;
    }

    /** The bytes of a file in the assets. */
    public static byte[] readAsset(Context context, String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = context.getAssets().open(name);
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException(name + " is missing from the assets", e);
        }
        return out.toByteArray();
    }

    /** The default level set from the assets, one level a line; the line ends are dropped. */
    public static byte[] readDefaultLevels(Context context) {
        return new String(readAsset(context, "levels.txt")).replaceAll("[\r\n]", "").getBytes();
    }

    public int getLevelCount() {
        return levels.length / LEVEL_SIZE;
    }

    public byte[] getCurrentLevel() {
        byte[] level = new byte[LEVEL_SIZE];
        System.arraycopy(levels, currentLevel * LEVEL_SIZE, level, 0, LEVEL_SIZE);
        return level;
    }

    /** Goes to the next level, wrapping to the first after the last. */
    public void goToNextLevel() {
        currentLevel = (currentLevel + 1) % getLevelCount();
    }

    /**
     * Formats seconds as m:ss, or as h:mm:ss when withHours is set and the time reaches an hour.
     */
    public static String getFormattedTime(long seconds, boolean withHours) {
        if (withHours && seconds >= 3600) {
            return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
