/*
 * Stores category names in the pro_kind_info table. insert adds one name, deleteAll empties the
 * table, and query reads every row back with its id. Each operation opens the AppDBHelper
 * database, runs one statement and closes it while holding the lock shared with the other DAOs on
 * that helper.
 */
package com.dorvaza.helperpersonal.service.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvaza.helperpersonal.db.AppDBHelper;
import com.dorvaza.helperpersonal.service.entity.ProkindEntity;

import java.util.ArrayList;
import java.util.List;

public class ProkindDao {
    /**
     * The monitor that every DAO on AppDBHelper's database shares.
     */
    public static final byte[] _writeLock = AppDBHelper._writeLock;
    private Context context;
    private AppDBHelper db;

    public ProkindDao(Context context) {
        this.context = context;
        db = AppDBHelper.getDbInstance(context);
    }

    public void insert(ProkindEntity prokindEntity) {
        synchronized (_writeLock) {
            SQLiteDatabase database = db.getWritableDatabase();
            if (database != null) {
                // Only kindname is supplied. Nothing here checks for an existing row with the same
                // name, so inserting a name twice stores two rows.
                database.execSQL("insert into pro_kind_info (kindname) values (?)",
                        new Object[]{prokindEntity.getKindName()});
                database.close();
            }
        }
    }

    public void deleteAll() {
        synchronized (_writeLock) {
            SQLiteDatabase database = db.getWritableDatabase();
            if (database != null) {
                // Clears every category row.
                database.execSQL("delete from pro_kind_info ");
                database.close();
            }
        }
    }

    public List<ProkindEntity> query() {
        synchronized (_writeLock) {
            // The list stays null only when no database is returned. An empty table gives an empty
            // list.
            SQLiteDatabase database = db.getReadableDatabase();
            List<ProkindEntity> list = null;
            if (database != null) {
                Cursor cursor = database.rawQuery("select * from pro_kind_info", null);
                list = getListByCursor(cursor);
                if (cursor != null) {
                    cursor.close();
                }
                database.close();
            }
            return list;
        }
    }

    /**
     * Builds one entity per row from its id and kindname. The caller owns and closes the cursor.
     */
    public List<ProkindEntity> getListByCursor(Cursor cursor) {
        synchronized (_writeLock) {
            List<ProkindEntity> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                int itemId = cursor.getInt(cursor.getColumnIndex("id"));
                String kindName = cursor.getString(cursor.getColumnIndex("kindname"));

                ProkindEntity prokindEntity = new ProkindEntity();
                prokindEntity.setItemId(itemId);
                prokindEntity.setKindName(kindName);

                list.add(prokindEntity);
            }
            return list;
        }
    }
}
