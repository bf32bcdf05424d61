/*
 * Stores favorite and watch-history videos in a local SQLite database with two tables of the same
 * shape, each keyed by video id. A caller creates an instance, calls open to get a writable
 * handle, runs the insert, query or delete methods, and then calls close. The context passed to
 * the constructor is kept in a static field, so every instance opens the database through the
 * context given most recently. Query methods turn rows into VideoInfo objects, marking favorites
 * true and history entries false.
 */
package com.elrerix.effortlessenglishpasal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrerix.effortlessenglishpasal.object.VideoInfo;

import java.util.ArrayList;

/**
 * A class presenting database operation.
 * It contains database insert, delete and query operations and database open close features.
 */

public class MyDatabase
    {
    /**
     * Each MyDatabase instance has its own handle, so opening or closing another instance leaves
     * this one alone. Open sets it, and close releases it through this instance's helper.
     */
    SQLiteDatabase db;
    /**
     * A new helper replaces this one on each open; close goes through this field, so calling close
     * before any open throws a NullPointerException.
     */
    private OpenHelper openHelper;
    /**
     * Static, so all instances share it and each constructor call overwrites it.
     */
    private static Context context;
    private static final String DATABASE_NAME = "DB_USER";
    private static final String TABLE_FAVORITE = "FAVORITE";
    private static final String TABLE_HISTORY = "HISTORY";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_VIDEO_ID = "videoid";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_URL = "url";
    /**
     * Raising this number runs onUpgrade, which drops both tables together with all their rows.
     */
    private static final int DATABASE_VERSION = 1;

    public MyDatabase(Context c)
        {
        context = c;
        }

    /**
     * Callers must call open before any query, insert or delete, because db stays null until then.
     * The synchronized keyword locks only this instance.
     */
    public synchronized MyDatabase open() throws SQLException
        {
        // On first use, getWritableDatabase creates the database file and runs onCreate.
        openHelper = new OpenHelper(context);
        db = openHelper.getWritableDatabase();
        return this;
        }

    public void close()
        {
        openHelper.close();
        }

    // Helper that creates the tables of the database.
    private class OpenHelper extends SQLiteOpenHelper
        {

        public OpenHelper(Context context)
            {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            }

        @Override
        public void onCreate(SQLiteDatabase db)
            {

            // Video id is the primary key, so a video appears at most once per table, and every
            // other column rejects null.
            db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " (" +
                COLUMN_VIDEO_ID + " TEXT PRIMARY KEY, " +
                COLUMN_TITLE + " TEXT NOT NULL, " +
                COLUMN_DATE + " TEXT NOT NULL, " +
                COLUMN_URL + " TEXT NOT NULL" + ");");

            db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (" +
                COLUMN_VIDEO_ID + " TEXT PRIMARY KEY, " +
                COLUMN_TITLE + " TEXT NOT NULL, " +
                COLUMN_DATE + " TEXT NOT NULL, " +
                COLUMN_URL + " TEXT NOT NULL" + ");");

            }

        // Drops and recreates the tables on upgrade.
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
            {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE );
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY );
            onCreate(db);
            }
        }




    /**
     * Returns the new row id, or -1 if the insert fails, for example when the id is already a
     * favorite or a value is null.
     */
    public long insertFavorite(String videoId, String title, String date, String url)
        {

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_VIDEO_ID, videoId);
        cv.put(COLUMN_TITLE, title);
        cv.put(COLUMN_DATE, date);
        cv.put(COLUMN_URL, url);
        return db.insert(TABLE_FAVORITE, null, cv);
        }


    public ArrayList<VideoInfo> getFavoriteVideo() {
        // columns requested from the database
        String[] columns = {COLUMN_VIDEO_ID, COLUMN_TITLE, COLUMN_DATE, COLUMN_URL };

        Cursor c = db.query(TABLE_FAVORITE, columns, null, null, null, null, null);
        ArrayList<VideoInfo> videoFavorite = new ArrayList<VideoInfo>();

        int iID = c.getColumnIndex(COLUMN_VIDEO_ID);
        int iTITLE = c.getColumnIndex(COLUMN_TITLE);
        int iDATE = c.getColumnIndex(COLUMN_DATE);
        int iURL = c.getColumnIndex(COLUMN_URL);

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            String id = c.getString(iID);
            String title = c.getString(iTITLE);
            String date = c.getString(iDATE);
            String url = c.getString(iURL);

            // The VideoInfo constructor takes url, title, date, id and the favorite flag in that
            // order, and every row here is a favorite.
            videoFavorite.add(new VideoInfo(url, title, date, id, true));
            c.moveToNext();
            }

            c.close();
        return videoFavorite;
        }

    public int deleteFavoriteVideo(String videoId)
        {
    // Returns the number of rows removed, which is 0 when the id was not stored.
    return db.delete(TABLE_FAVORITE, COLUMN_VIDEO_ID + "=?", new String[]{videoId});
        }


    public boolean isFavoriteVideo(String id)
        {
        boolean b = true;

            // Returns true when at least one row matches the id; the cursor is closed on both
            // branches before returning.
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_FAVORITE + " WHERE " + COLUMN_VIDEO_ID + " =?", new String[] {id});
            if (cursor.getCount() > 0) {
                cursor.close();
                } else {
                cursor.close();
                b = false;
                }


        return b;
        }

    public long insertHistory(String videoId, String title, String date, String url)
        {

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_VIDEO_ID, videoId);
        cv.put(COLUMN_TITLE, title);
        cv.put(COLUMN_DATE, date);
        cv.put(COLUMN_URL, url);
        // History uses the same primary key, so a video already in history is not added again and
        // the insert returns -1.
        return db.insert(TABLE_HISTORY, null, cv);
        }


    public ArrayList<VideoInfo> getHistoryVideo() {
        // columns requested from the database
        String[] columns = { COLUMN_VIDEO_ID, COLUMN_TITLE, COLUMN_DATE, COLUMN_URL };

        Cursor c = db.query(TABLE_HISTORY, columns, null, null, null, null, null, null);
        ArrayList<VideoInfo> videoHistory = new ArrayList<VideoInfo>();

        int iID = c.getColumnIndex(COLUMN_VIDEO_ID);
        int iTITLE = c.getColumnIndex(COLUMN_TITLE);
        int iDATE = c.getColumnIndex(COLUMN_DATE);
        int iURL = c.getColumnIndex(COLUMN_URL);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            String id = c.getString(iID);
            String title = c.getString(iTITLE);
            String date = c.getString(iDATE);
            String url = c.getString(iURL);

            // History rows are built with the favorite flag false, whatever the FAVORITE table
            // holds for that id.
            videoHistory.add(new VideoInfo(url, title, date, id, false));
            c.moveToNext();
            }

            c.close();
        return videoHistory;
        }

    public int deleteAllHistoryVideo()
        {
    // A null where clause removes every row of HISTORY.
    return db.delete(TABLE_HISTORY, null, null);
        }

    }
