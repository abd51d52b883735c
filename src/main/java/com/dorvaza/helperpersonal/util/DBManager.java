/*
 * Opens location.db under the app's database folder, creates the location_info and
 * serviceshop_info tables if missing, and fills each empty one from its tab-separated raw file.
 * The constructor must run first, since it sets the static context that openDatabase and seed
 * read; each open makes a new connection and stores it in the static database field for
 * closeDatabase.
 */
package com.dorvaza.helperpersonal.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvaza.helperpersonal.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The places database (location_info, serviceshop_info), kept apart from AppDBHelper's. It is
 * opened on each call and closed by its caller; an empty table is filled from its file in res/raw.
 */
public class DBManager {
    public static final String DB_NAME = "location.db";
    private static Context context;
    private static SQLiteDatabase database;

    public DBManager(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static SQLiteDatabase openDatabase() {
        // No constructor has run yet, so there is no context to find the file or the raw
        // resources.
        if (context == null) {
            return null;
        }
        java.io.File file = context.getDatabasePath(DB_NAME);
        // openOrCreateDatabase cannot create the file if its folder is missing, so the folder is
        // made first.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("create table if not exists location_info(id integer PRIMARY KEY,name varchar(20),parentid integer(10))");
        db.execSQL("create table if not exists serviceshop_info(id integer PRIMARY KEY,name varchar(20),address varchar(100)," +
                "phoneNum varchar(20),shopid integer(10),districtid integer(10),streetid integer(10))");
        seed(db, "location_info", "insert into location_info (id,name,parentid) values (?,?,?)", R.raw.location_info);
        seed(db, "serviceshop_info", "insert into serviceshop_info (id,name,address,phoneNum,shopid,districtid,streetid) values (?,?,?,?,?,?,?)",
                R.raw.serviceshop_info);
        database = db;
        return db;
    }

    /**
     * Fills an empty table from its file in res/raw: one row a line, the columns separated by tabs,
     * lines starting with # skipped.
     */
    private static void seed(SQLiteDatabase db, String table, String insert, int rawId) {
        Cursor cursor = db.rawQuery("select count(*) from " + table, null);
        // Seeds only when the count is exactly 0, so rows are never inserted twice across opens.
        boolean empty = cursor.moveToFirst() && cursor.getInt(0) == 0;
        cursor.close();
        if (!empty) {
            return;
        }
        db.beginTransaction();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(rawId), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() > 0 && !line.startsWith("#")) {
                    db.execSQL(insert, line.split("\t"));
                }
            }
            reader.close();
            db.setTransactionSuccessful();
        } catch (IOException e) {
            LogHelper.e("DBManager", "seed " + table + " failed: " + e);
        } finally {
            db.endTransaction();
        }
    }

    public void closeDatabase() {
        if (database != null) {
            database.close();
        }
    }
}
