package com.dorvaza.helperpersonal.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The places database (location_info, serviceshop_info), kept apart from AppDBHelper's. It is
 * opened on each call and closed by its caller.
 */
public class DBManager {
    public static final String DB_NAME = "location.db";
    private static Context context;
    private static SQLiteDatabase database;

    public DBManager(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static SQLiteDatabase openDatabase() {
        if (context == null) {
            return null;
        }
        java.io.File file = context.getDatabasePath(DB_NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("create table if not exists location_info(id integer PRIMARY KEY,name varchar(20),parentid integer(10))");
        db.execSQL("create table if not exists serviceshop_info(id integer PRIMARY KEY,name varchar(20),address varchar(100)," +
                "phoneNum varchar(20),shopid integer(10),districtid integer(10),streetid integer(10))");
        database = db;
        return db;
    }

    public void closeDatabase() {
        if (database != null) {
            database.close();
        }
    }
}
