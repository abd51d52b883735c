/*
 * Keeps price records in the life_info table, each a name, two price strings and a date. insert,
 * deleteAll and query each open the AppDBHelper database, run one statement and close it while
 * holding the lock shared with the other DAOs on that helper. query maps its rows through
 * getListByCursor into CommonPriceEntity objects.
 */
package com.dorvaza.helperpersonal.service.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvaza.helperpersonal.db.AppDBHelper;
import com.dorvaza.helperpersonal.service.entity.CommonPriceEntity;

import java.util.ArrayList;
import java.util.List;

public class LifePriceInfoDao {
    /**
     * The monitor that every DAO on AppDBHelper's database shares.
     */
    public static final byte[] _writeLock = AppDBHelper._writeLock;
    private Context context;
    private AppDBHelper db;

    public LifePriceInfoDao(Context context) {
        this.context = context;
        db = AppDBHelper.getDbInstance(context);
    }

    public void insert(CommonPriceEntity entity) {
        synchronized (_writeLock) {
            SQLiteDatabase database = db.getWritableDatabase();
            if (database != null) {
                // The argument order must match the column list: getSinglePrive fills signalprice
                // and getSuperPrice fills superprice. The prices are stored as the strings passed
                // in.
                database.execSQL("insert into life_info (name,signalprice,superprice,date)values(?,?,?,?)",
                        new Object[]{entity.getVegetableName(), entity.getSinglePrive(),
                                entity.getSuperPrice(), entity.getDate()});
                database.close();
            }
        }
    }

    public void deleteAll() {
        synchronized (_writeLock) {
            SQLiteDatabase database = db.getWritableDatabase();
            if (database != null) {
                // Empties the table. Rows are not filtered by date.
                database.execSQL("delete from life_info ");
                database.close();
            }
        }
    }

    public List<CommonPriceEntity> query() {
        synchronized (_writeLock) {
            // The result stays null when no database is returned, but is an empty list for an
            // empty table.
            SQLiteDatabase database = db.getReadableDatabase();
            List<CommonPriceEntity> list = null;
            if (database != null) {
                Cursor cursor = database.rawQuery("select * from life_info", null);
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
     * Maps each remaining cursor row to an entity. The cursor is not closed here; query closes it
     * afterwards.
     */
    public List<CommonPriceEntity> getListByCursor(Cursor cursor) {
        synchronized (_writeLock) {
            List<CommonPriceEntity> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                int itemId = cursor.getInt(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                // Both prices are read back as strings, exactly as they were stored.
                String signalPrice = cursor.getString(cursor.getColumnIndex("signalprice"));
                String superPrice = cursor.getString(cursor.getColumnIndex("superprice"));
                String date = cursor.getString(cursor.getColumnIndex("date"));

                CommonPriceEntity entity = new CommonPriceEntity();
                entity.setItemId(itemId);
                entity.setVegetableName(name);
                entity.setSinglePrive(signalPrice);
                entity.setSuperPrice(superPrice);
                entity.setDate(date);

                list.add(entity);
            }
            return list;
        }
    }
}
