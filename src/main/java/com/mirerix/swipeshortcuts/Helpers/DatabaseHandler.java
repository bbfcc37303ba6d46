/*
 * Stores shortcuts in one SQLite table whose primary key is the launch intent's URI. Each public
 * method opens the database, does one insert, delete or query and closes it again, so callers hold
 * no connection between calls. SQLiteOpenHelper calls onCreate the first time the file is opened
 * and onUpgrade when DATABASE_VERSION rises.
 */
package com.mirerix.swipeshortcuts.Helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirerix.swipeshortcuts.ObjectClasses.Shortcut;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: one table of shortcuts keyed by the launch intent's URI.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "shortcuts.db";
    private static final String TABLE_SHORTCUTS = "shortcuts";
    private static final String KEY_INTENT = "intent";
    private static final String KEY_NAME = "name";
    private static final String KEY_TYPE = "type";
    private static final String KEY_ICON = "icon";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_SHORTCUTS + " (" + KEY_INTENT + " TEXT PRIMARY KEY, "
                + KEY_NAME + " TEXT, " + KEY_TYPE + " TEXT, " + KEY_ICON + " BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version rise drops the table, and every saved row with it, before recreating it
        // empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHORTCUTS);
        onCreate(db);
    }

    public void addShortcut(Shortcut shortcut) {
        ContentValues values = new ContentValues();
        values.put(KEY_INTENT, shortcut.intent);
        values.put(KEY_NAME, shortcut.name);
        values.put(KEY_TYPE, shortcut.type);
        values.put(KEY_ICON, shortcut.icon);
        SQLiteDatabase db = getWritableDatabase();
        // A second row with the same intent breaks the primary key, so insert returns -1 and the
        // existing row stays unchanged.
        db.insert(TABLE_SHORTCUTS, null, values);
        db.close();
    }

    public void deleteShortcut(String intent) {
        SQLiteDatabase db = getWritableDatabase();
        // Matches the whole URI exactly, so an unknown intent deletes nothing.
        db.delete(TABLE_SHORTCUTS, KEY_INTENT + " = ?", new String[]{intent});
        db.close();
    }

    /**
     * All shortcuts, grouped by type so that the list can put one header before each type.
     */
    public List<Shortcut> getAllShortcuts() {
        List<Shortcut> shortcuts = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_SHORTCUTS, new String[]{KEY_INTENT, KEY_NAME, KEY_TYPE, KEY_ICON},
                null, null, null, null, KEY_TYPE + ", " + KEY_NAME);
        while (cursor.moveToNext()) {
            // Column indexes 0 to 3 follow the order of the projection array above.
            shortcuts.add(new Shortcut(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getBlob(3)));
        }
        cursor.close();
        db.close();
        return shortcuts;
    }
}
