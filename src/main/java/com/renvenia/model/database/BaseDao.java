/*
 * Base for DAOs. Subclasses set baseDbHelper, then wrap each query in open() and close(), which
 * share the database and cursor fields.
 */
package com.renvenia.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BaseDao {
    protected SQLiteDatabase database;
    protected MarkDBHelper baseDbHelper;
    protected Cursor cursor;

    /**
     * Closes any open handle before reopening. If getWritableDatabase throws, the error is only
     * printed and the old or null handle is returned, so callers see no exception.
     */
    public SQLiteDatabase open() {
        if (database != null) {
            if (database.isOpen()) {
                database.close();
                database = null;
            }
        }
        try {
            database = baseDbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return database;
    }

    public void close() {

        if (cursor != null) {
            cursor.close();
        }
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;

    }
}
