/*
 * Reads location records from the location_info table in a database opened through DBManager, not
 * AppDBHelper. Each record has an id, a name and a parentid. Rows link to their parent by id, so
 * query(pid) lists the children of one node and queryStreetID finds rows by exact name. The lock
 * here is this class's own and is not shared with the AppDBHelper DAOs.
 */
package com.dorvaza.helperpersonal.service.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvaza.helperpersonal.service.entity.LocationInfoEntity;
import com.dorvaza.helperpersonal.util.DBManager;

import java.util.ArrayList;
import java.util.List;

public class LocationInfoDao {
    /**
     * An empty array used only as a monitor for this class's queries.
     */
    public static final byte[] _writeLock = new byte[0];
    private Context context;
    /**
     * Reassigned on each query to the database just opened, and closed before the query returns.
     */
    private SQLiteDatabase db;

    public LocationInfoDao(Context context) {
        this.context = context;
    }

    public List<LocationInfoEntity> queryStreetID(String name) {
        synchronized (_writeLock) {
            db = DBManager.openDatabase();
            List<LocationInfoEntity> list = null;
            if (db != null) {
                // The name is bound as an argument. String.valueOf turns a null name into the text
                // "null", which is then searched for.
                Cursor cursor = db.rawQuery("select * from location_info where name=?",
                        new String[]{String.valueOf(name)});
                list = getListByCursor(cursor);
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
            return list;
        }
    }

    public List<LocationInfoEntity> query(int pid) {
        synchronized (_writeLock) {
            db = DBManager.openDatabase();
            List<LocationInfoEntity> list = null;
            if (db != null) {
                // The int is written straight into the SQL text, so a pid of 5 gives "where
                // parentid=5".
                Cursor cursor = db.rawQuery("select * from location_info where parentid=" + pid, null);
                list = getListByCursor(cursor);
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
            return list;
        }
    }

    /**
     * Maps id, name and parentid from each row. The caller closes the cursor.
     */
    public List<LocationInfoEntity> getListByCursor(Cursor cursor) {
        synchronized (_writeLock) {
            List<LocationInfoEntity> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                int p_id = cursor.getInt(cursor.getColumnIndex("parentid"));

                LocationInfoEntity info = new LocationInfoEntity();
                info.setLocationId(id);
                info.setLocationName(name);
                info.setParentId(p_id);

                list.add(info);
            }
            return list;
        }
    }
}
