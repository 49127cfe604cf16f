/*
 * Opens a prebuilt SQLite database named "style" that ships in the assets and reads songs, levels
 * and timed lyric lines from it. prepareDatabase probes the file read-only and, when that fails,
 * lets the helper create it and copies the asset over it. openDatabase stores a read-write
 * connection in the public database field, which every query method uses, so it must run first;
 * setFavorite and findBeytIndex open it themselves and close both it and the helper before
 * returning. Lyric lookups select rows by song name, order them by _id and address a line by its
 * position in that order.
 */
package com.ellatro.chakame;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LyricDatabase extends SQLiteOpenHelper {
    String databasePath;
    public final String databaseDir;
    public final String databaseName;

    public SQLiteDatabase database;

    ContentValues values = new ContentValues();

    private final Context context;

    public LyricDatabase(Context context) {
        // Version 3 with empty onCreate and onUpgrade, so the tables come only from the asset
        // copy.
        super(context, "style", null, 3);
        this.databaseDir = "data/data/com.ellatro.chakame/databases/";
        this.databaseName = "style";
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Connections opened through the helper use a rollback journal rather than write-ahead
        // logging.
        db.disableWriteAheadLogging();
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    // Copies the bundled database from the assets when it cannot be opened yet
    public void prepareDatabase() {
        boolean dbExist = databaseExists();
        if (!dbExist) {
            // Creating the helper's database first makes the databases directory and file exist,
            // so the FileOutputStream below can open the path; the copy then replaces the file's
            // contents.
            this.getReadableDatabase();
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
            }
        }
    }

    public boolean databaseExists() {
        SQLiteDatabase checkDB = null;

        try {
            databasePath = context.getDatabasePath(databaseName).getAbsolutePath();
            // Opening a missing file throws an SQLException subclass, caught here, which leaves
            // checkDB null so the method returns false.
            checkDB = SQLiteDatabase.openDatabase(databasePath, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLException e) {
        }
        if (checkDB != null) checkDB.close();
        return checkDB != null;
    }

    public void copyDatabaseFromAssets() throws IOException {
        databasePath = context.getDatabasePath(databaseName).getAbsolutePath();
        FileOutputStream myOutput = new FileOutputStream(databasePath);
        byte[] buffer = new byte[1024];
        int length;
        InputStream myInput = context.getAssets().open("style");
        // read returns -1 at the end of the stream, which ends the loop.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        myInput.close();
        myOutput.flush();
        myOutput.close();
    }

    public void openDatabase() {
        databasePath = context.getDatabasePath(databaseName).getAbsolutePath();
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * The caller owns and must close the returned cursor. The player query has no ORDER BY, so
     * index follows SQLite's row order; an index past the end leaves the cursor after the last
     * row.
     */
    public Cursor getPlayerCursor(int index) {
        Cursor cursor = database.query("player", null, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            cursor.moveToPosition(index);
        }
        return cursor;
    }

    public Cursor getInfoCursor(int index, int level) {
        // level is concatenated into the WHERE clause, and rows are numbered in _id order.
        Cursor cursor = database.query("info", null, " level=" + level, null, null, null, "_id");
        if (cursor != null) {
            cursor.moveToFirst();
            cursor.moveToPosition(index);
        }
        return cursor;
    }

    /**
     * The caller chooses the three column names; rows whose title column is null are left out.
     */
    public Cursor getLevelCursor(String titleColumn, String singerColumn, String photoColumn) {
        return database.query("Level", new String[]{titleColumn, singerColumn, photoColumn}, titleColumn +
                " not null", null, null, null, null);
    }

    /**
     * Reads startqueiz from the row whose _id equals questionNumber. With no such row moveToFirst
     * fails and getInt throws CursorIndexOutOfBoundsException.
     */
    public int getStartQueiz(int questionNumber) {
        Cursor cursor = database.query("Lyric", null, "_id = " + questionNumber, null, null, null, "_id");
        if (cursor != null) {
            cursor.moveToFirst();
            int result = cursor.getInt(cursor.getColumnIndex("startqueiz"));
            cursor.close();
            return result;
        } else {
            cursor.close();
            return 0;
        }
    }

    public int getEndQueiz(int questionNumber) {
        Cursor cursor = database.query("Lyric", null, "_id = " + questionNumber, null, null, null, "_id");
        if (cursor != null) {
            cursor.moveToFirst();
            int result = cursor.getInt(cursor.getColumnIndex("endqueiz"));
            cursor.close();
            return result;
        } else {
            cursor.close();
            return 0;
        }
    }

    /**
     * Opens its own connection and finishes with close, which also shuts the field the query
     * methods use, so they need openDatabase again. Rows match on the id column, not _id.
     */
    public void setFavorite(String favorite, int id) {
        ContentValues values = new ContentValues();
        values.put("favorite", favorite);
        openDatabase();
        database.update("player", values, "id=" + id, null);
        close();
    }

    public Cursor getPlayerById(int id) {
        Cursor cursor = database.query("player", null, "id=" + id, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * LIKE takes songName as a bound argument, so with no % or _ in it the whole name must match,
     * ignoring ASCII case.
     */
    public Cursor getWordCursor(String songName) {
        return database.query("Lyric", null, " songname like ?" +
                " and word not null", new String[]{String.valueOf(songName)}, null, null, "_id ASC");
    }

    /**
     * Only the exact string "favorite" limits the rows to favorites; null or any other value
     * returns every player.
     */
    public Cursor getFavoritePlayers(String favorite) {
        return "favorite".equals(favorite) ?
                database.query("player", null, "favorite like 'favorite'", null, null, null, null) :
                database.query("player", null, null, null, null, null, null);
    }

    public Cursor getQuestionCursor(String songName) {
        return database.query("Lyric", null, " songname like ?" +
                " and question not null", new String[]{String.valueOf(songName)}, null, null, "_id");
    }

    /**
     * getBeyt, getBeytTranslate, getStart and getEnd share this query shape and read the row at
     * position index: beyt is column 0 here, the translation column 1 in the next method, start
     * column 1 and End column 2.
     */
    public String getBeyt(int index, String songName) {
        Cursor cursor = database.query("Lyric", new String[]{"beyt", "start", "End"}, " songname like ?",
                new String[]{String.valueOf(songName)}, null, null, "_id");
        if (cursor != null) {
            cursor.moveToFirst();
            cursor.moveToPosition(index);
            String result = cursor.getString(0);
            cursor.close();
            return result;
        } else {
            cursor.close();
            return "";
        }
    }

    public String getBeytTranslate(int index, String songName) {
        Cursor cursor = database.query("Lyric", new String[]{"beyt", "beyttranslate"},
                " songname like ?", new String[]{String.valueOf(songName)}, null, null, "_id");
        if (cursor != null) {
            cursor.moveToFirst();
            cursor.moveToPosition(index);
            String result = cursor.getString(1);
            cursor.close();
            return result;
        } else {
            cursor.close();
            return "";
        }
    }

    public int getStart(int index, String songName) {
        Cursor c = database.query("Lyric", new String[]{"beyt", "start", "End"},
                " songname like ?", new String[]{String.valueOf(songName)}, null, null, "_id");
        // An index outside the song's rows makes getInt throw CursorIndexOutOfBoundsException,
        // which here becomes 0.
        try {
            if (c != null) {
                c.moveToFirst();
                c.moveToPosition(index);
                int result = c.getInt(1);
                c.close();
                return result;
            } else {
                c.close();
                return 0;
            }
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            c.close();
            return 0;
        }
    }

    public int getEnd(int index, String songName) {
        Cursor cursor = database.query("Lyric", new String[]{"beyt", "start", "End"},
                " songname like ?", new String[]{String.valueOf(songName)}, null, null, "_id");
        if (cursor != null) {
            cursor.moveToFirst();
            cursor.moveToPosition(index);
            int result = cursor.getInt(2);
            cursor.close();
            return result;
        } else {
            cursor.close();
            return 0;
        }
    }

    public int getLyricCount(String songName) {
        Cursor cursor = database.query("Lyric", null, " songname like ?", new String[]{String.valueOf(songName)},
                null, null, "_id");
        if (cursor != null) {
            cursor.moveToFirst();
            // Number of lyric lines stored for the song, 0 when it has none.
            int result = cursor.getCount();
            cursor.close();
            return result;
        } else {
            cursor.close();
            return 0;
        }
    }

    // Returns the index of the line whose start time lies just before the given position
    public int findBeytIndex(int millis, String songName) {
        // Opens its own connection in the database field and closes it before returning.
        openDatabase();
        // Stays 0 when no line matches, for example when millis equals a start: with starts 0 and
        // 5000, millis 5000 fails 5000 > 5000 on row 1 and 5000 < 4999 on row 0, giving 0.
        int index = 0;
        try {
            Cursor cursor = database.query("Lyric", new String[]{"beyt", "start", "End"},
                    " songname like ?", new String[]{String.valueOf(songName)}, null, null, "_id");
            if (cursor != null) {
                // Each row is compared with the start time of the following row.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    int currentStart = cursor.getInt(1);
                    // The last line has no following row, so it runs to the end of the song.
                    int nextStart = cursor.moveToPosition(i + 1) ? cursor.getInt(1) : Integer.MAX_VALUE;
                    // A line matches when millis lies strictly between its start and one below the
                    // next start. With starts 0, 5000 and 9000, millis of 6000 gives index 1.
                    if (millis > currentStart && millis < nextStart - 1) {
                        index = i;
                        break;
                    } else {
                        cursor.moveToPosition(i);
                    }
                }
                cursor.close();
            }

        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        close();
        return index;
    }

    @Override
    public void close() {
        // Requires openDatabase to have set the field; the helper's own connection is closed after
        // it.
        database.close();
        super.close();
    }
}
