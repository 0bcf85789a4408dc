/*
 * Opens a per-user SQLite file named from the prefix, the user id and ".db". It defines the single
 * User table, keyed by uid, with every column TEXT NOT NULL and defaulting to ''. New installs get
 * seckey in onCreate, and older databases gain it in onUpgrade.
 */
package com.renvenia.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MarkDBHelper extends SQLiteOpenHelper {
    private static String DB_NAME = "edu_";
    /**
     * Version 2 adds the seckey column that UserDAO's getSecKey and setSecKey use.
     */
    private static int versionCode = 2;

    /*表名*/
    public static String TB_USER = "User";

    public MarkDBHelper(Context context, String userid) {
        // Each userid gets its own file: "42" gives the prefix followed by "42.db".
        super(context, DB_NAME.concat(userid).concat(".db"), null, versionCode);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // uid is the primary key, so a replace with an existing uid overwrites that row instead of
        // adding one.
        String userCreateSql = "CREATE TABLE  if not exists " + TB_USER + " ("
                + "uid TEXT NOT NULL DEFAULT '',"
                + "icon TEXT NOT NULL DEFAULT '',"
                + "birth TEXT NOT NULL DEFAULT '',"
                + "mobile TEXT NOT NULL DEFAULT '',"
                + "token TEXT NOT NULL DEFAULT '',"
                + "name TEXT NOT NULL DEFAULT '',"
                + "id_card TEXT NOT NULL DEFAULT '',"
                + "type TEXT NOT NULL DEFAULT '',"
                + "degree TEXT NOT NULL DEFAULT '',"
                + "status TEXT NOT NULL DEFAULT '',"
                + "ctime TEXT NOT NULL DEFAULT '',"
                + "mtime TEXT NOT NULL DEFAULT '',"
                + "addr TEXT NOT NULL DEFAULT '',"
                + "gender TEXT NOT NULL DEFAULT '',"
                + "openid TEXT NOT NULL DEFAULT '',"
                + "isNovice TEXT NOT NULL DEFAULT '',"
                + "seckey TEXT NOT NULL DEFAULT ''," +

                "primary key (uid)"
                + ")";
        db.execSQL(userCreateSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The version 1 to 2 step is the only one. ADD COLUMN needs the DEFAULT here because the
        // column is NOT NULL and existing rows must get a value.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE " + TB_USER + " ADD COLUMN seckey TEXT NOT NULL DEFAULT ''");
        }
    }

}
