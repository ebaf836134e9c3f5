/*
 * Keeps one best-score row per level in a private SQLite database and reads those rows back as
 * single scores, a per-level array, pack or overall sums and player names. Every method opens the
 * database, does one query or write, and closes it in finally, so calls share nothing but the
 * database file. Only insertUpdateHighScore creates the table, so a read or delete before the
 * first save hits a missing table; the exception is logged and the method's default (zeros, an
 * empty string) is returned. A level pack groups 100 consecutive level ids.
 */
package com.fenroria.highscores;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DB {
    /**
     * Name of the database passed to openOrCreateDatabase with MODE_PRIVATE, so the file belongs
     * to this app.
     */
    private static final String DATABASE_NAME = "fenroria";
    private static final String TABLE_HIGHSCORES = "highscores";

    /**
     * Column names used as ContentValues keys; the raw SQL strings below spell the same names
     * directly, so a rename here must be repeated there.
     */
    private static final String id = "id";
    private static final String player = "player";
    private static final String level = "level";
    private static final String score = "score";
    private static final String time = "time";
    private static final String bubbles = "bubbles";

    /**
     * Saves a level's result: when no row exists for the level a new one is inserted, otherwise
     * the row is overwritten only if the new score is strictly higher. For example, with 500
     * stored, saving 500 or 450 changes nothing, not even the player name, while saving 600
     * replaces player, score, time and bubbles.
     */
    public static void insertUpdateHighScore(Context ctx, String name, int levelid, HighScore highScore) {
        SQLiteDatabase myDB = null;
        try {
            myDB = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            // This is the only place the table is created, so every other method relies on at
            // least one earlier save.
            String createHighscores = "CREATE TABLE IF NOT EXISTS highscores " +
                    "(id INTEGER PRIMARY KEY, player TEXT, level INT, score INT, time INT, bubbles INT);";
            myDB.execSQL(createHighscores);

            // The cursor only serves to count existing rows for the level; its columns are never
            // read.
            Cursor c = myDB.rawQuery("SELECT * FROM " + TABLE_HIGHSCORES + " WHERE level = '" + levelid + "'", null);

            if (c.getCount() == 0) {
                // INSERT NEW HIGHSCORE
                ContentValues values = new ContentValues();
                values.put(player, name);
                values.put(level, levelid);
                values.put(score, highScore.getScore());
                values.put(time, highScore.getTime());
                values.put(bubbles, highScore.getBubbles());
                myDB.insert(TABLE_HIGHSCORES, null, values);
            } else {
                // UPDATE HIGHSCORE (only if the new score is higher)
                ContentValues values = new ContentValues();
                values.put(player, name);
                values.put(score, highScore.getScore());
                values.put(time, highScore.getTime());
                values.put(bubbles, highScore.getBubbles());
                // The score condition in the WHERE clause is what keeps a lower result from
                // replacing a higher one; the level column is left out of values because the row
                // already holds it.
                myDB.update(TABLE_HIGHSCORES, values, "level = '" + levelid + "' AND score < " + highScore.getScore(), null);
            }
            c.close();

        } catch (Exception DbError) {
            // Failures are only logged, so the caller cannot tell whether the score was stored.
            Log.w("FenroRia", "DB Error", DbError);
        } finally {
            if (myDB != null) myDB.close();
        }
    }

    /**
     * Returns a 1200-slot array indexed by level id, with 0 for levels that have no row. Level ids
     * must lie between 0 and 1199: a larger id throws, the catch logs it, and because rows come in
     * ascending level order, slots before that id are already filled while later ones stay 0.
     */
    public static long[] getScores(Context ctx) {
        SQLiteDatabase myDB = null;
        long[] highscores = new long[1200];
        try {
            myDB = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor c = myDB.rawQuery("SELECT * FROM " + TABLE_HIGHSCORES + " ORDER BY level ASC", null);
            int iscore = c.getColumnIndex("score");
            int ilevel = c.getColumnIndex("level");
            c.moveToFirst();
            if (c != null && c.getCount() > 0) {
                do {
                    highscores[c.getInt(ilevel)] = c.getLong(iscore);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception DbError) {
            Log.w("FenroRia", "DB Error", DbError);
        } finally {
            if (myDB != null) myDB.close();
        }
        return highscores;
    }

    /**
     * Returns the stored score, bubble count and time for one level, or a HighScore of all zeros
     * when there is no row or the query fails.
     */
    public static HighScore getHighScore(Context ctx, int levelid) {
        SQLiteDatabase myDB = null;

        long curscore = 0;
        int bubblescount = 0;
        long ltime = 0;

        // Built before the try so that the no-row and error paths both return the zero defaults.
        HighScore hs = new HighScore(curscore, bubblescount, ltime);

        try {
            myDB = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor c = myDB.rawQuery("SELECT * FROM " + TABLE_HIGHSCORES + " WHERE level = " + levelid + " LIMIT 1", null);
            int iscore = c.getColumnIndex("score");
            int itime = c.getColumnIndex("time");
            int ibubbles = c.getColumnIndex("bubbles");
            c.moveToFirst();
            if (c != null && c.getCount() > 0) {
                do {
                    curscore = c.getLong(iscore);
                    ltime = c.getLong(itime);
                    bubblescount = c.getInt(ibubbles);
                    hs = new HighScore(curscore, bubblescount, ltime);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception DbError) {
            Log.w("FenroRia", "DB Error", DbError);
        } finally {
            if (myDB != null) myDB.close();
        }
        return hs;
    }

    /**
     * Sums the scores of pack levelpackid, which covers level ids levelpackid*100 through
     * levelpackid*100+99; pack 3, for example, sums levels 300 to 399.
     */
    public static long getLevelPackHighScore(Context ctx, int levelpackid) {
        SQLiteDatabase myDB = null;
        long sum = 0;
        try {
            myDB = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);

            // each level pack covers 100 level ids
            Cursor c = myDB.rawQuery("SELECT sum(score) AS score FROM " + TABLE_HIGHSCORES + " WHERE level >= " + levelpackid * 100 + "   AND level < " + (levelpackid + 1) * 100, null);
            int iscore = c.getColumnIndex("score");
            c.moveToFirst();
            if (c != null && c.getCount() > 0) {
                do {
                    sum = c.getLong(iscore);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception DbError) {
            Log.w("FenroRia", "DB Error", DbError);
        } finally {
            if (myDB != null) myDB.close();
        }
        return sum;
    }

    /**
     * Sums the score of every stored level, whatever its pack.
     */
    public static long getAllLevelPackHighScores(Context ctx) {
        SQLiteDatabase myDB = null;
        long sum = 0;
        try {
            myDB = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);

            Cursor c = myDB.rawQuery("SELECT sum(score) AS score FROM " + TABLE_HIGHSCORES, null);
            int iscore = c.getColumnIndex("score");
            c.moveToFirst();
            if (c != null && c.getCount() > 0) {
                do {
                    sum = c.getLong(iscore);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception DbError) {
            Log.w("DB", "DB Error", DbError);
        } finally {
            if (myDB != null) myDB.close();
        }
        return sum;
    }

    /**
     * Returns the name saved with the level's best score, or an empty string when the level has no
     * row or the query fails.
     */
    public static String getUserName(Context ctx, int levelid) {
        SQLiteDatabase myDB = null;
        String run_player = "";
        try {
            myDB = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor c = myDB.rawQuery("SELECT player FROM " + TABLE_HIGHSCORES + " WHERE level = " + levelid, null);
            int iplayer = c.getColumnIndex("player");
            c.moveToFirst();
            if (c != null && c.getCount() > 0) {
                do {
                    run_player = c.getString(iplayer);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception DbError) {
            Log.w("FenroRia", "DB Error", DbError);
        } finally {
            if (myDB != null) myDB.close();
        }
        return run_player;
    }

    /**
     * Removing the row makes the next insertUpdateHighScore call for this level take the insert
     * path, so any score is accepted again.
     */
    public static void resetLevelHighScore(Context ctx, int levelid) {
        SQLiteDatabase myDB = null;
        try {
            myDB = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDB.delete(TABLE_HIGHSCORES, "level = " + levelid, null);
        } catch (Exception DbError) {
            Log.w("FenroRia", "DB Error", DbError);
        } finally {
            if (myDB != null) myDB.close();
        }
    }

    /**
     * Deletes the same id range that getLevelPackHighScore sums, for example 100 to 199 for pack
     * 1.
     */
    public static void resetLevelPackHighScore(Context ctx, int levelpackid) {
        SQLiteDatabase myDB = null;
        try {
            myDB = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDB.delete(TABLE_HIGHSCORES, "level >= " + levelpackid * 100 + "   AND level < " + (levelpackid + 1) * 100, null);
        } catch (Exception DbError) {
            Log.w("DB", "DB Error", DbError);
        } finally {
            if (myDB != null) myDB.close();
        }
    }

    /**
     * Deletes every row but keeps the table, so later reads still find it.
     */
    public static void resetHighScore(Context ctx) {
        SQLiteDatabase myDB = null;
        try {
            myDB = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDB.delete(TABLE_HIGHSCORES, null, null);
        } catch (Exception DbError) {
            Log.w("FenroRia", "DB Error", DbError);
        } finally {
            if (myDB != null) myDB.close();
        }
    }
}
