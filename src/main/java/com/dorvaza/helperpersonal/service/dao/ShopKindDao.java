/*
 * Keeps a list of shop kinds, one shopname per row, in serviceshop_kind_info. insert adds one
 * name, deleteAll empties the table, and query returns every row through getListByCursor.
 * Replacing the whole list therefore means calling deleteAll before inserting the new names.
 */
package com.dorvaza.helperpersonal.service.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvaza.helperpersonal.db.AppDBHelper;
import com.dorvaza.helperpersonal.service.entity.ShopKindEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages serviceshop_kind_info. The static _writeLock serializes calls with every DAO on
 * AppDBHelper's database.
 */
public class ShopKindDao {
    private Context context;
    public final static byte[] _writeLock = AppDBHelper._writeLock;

    private AppDBHelper db;

    public ShopKindDao(Context context) {
        this.context = context;
        db = AppDBHelper.getDbInstance(context);
    }

    // 插入数据
    public void insert(ShopKindEntity shopKindEntity) {
        synchronized (_writeLock) {
            SQLiteDatabase db = this.db.getWritableDatabase();
            if (db != null) {
                // Only shopname is written; the id that getListByCursor later reads is left to the
                // table.
                db.execSQL(
                        "insert into serviceshop_kind_info (shopname) values (?)",
                        new Object[]{shopKindEntity.getShopName()});
                db.close();
            }
        }
    }

    // 删除所有数据
    public void deleteAll() {
        synchronized (_writeLock) {
            SQLiteDatabase db = this.db.getWritableDatabase();
            if (db != null) {
                // With no where clause every row is removed, but the table itself remains.
                db.execSQL("delete from serviceshop_kind_info ");
                db.close();
            }
        }
    }

    // 查询全部数据
    public List<ShopKindEntity> query() {
        synchronized (_writeLock) {
            List<ShopKindEntity> list = null;
            SQLiteDatabase db = this.db.getReadableDatabase();
            if (db != null) {
                // There is no order by, so the rows come back in whatever order SQLite returns
                // them.
                Cursor cursor = db.rawQuery("select * from serviceshop_kind_info", null);
                list = getListByCursor(cursor);
                if (cursor != null)
                    cursor.close();

                db.close();
            }
            // This is null when no handle was returned, and otherwise a list that may be empty.
            return list;
        }

    }

    /**
     * Maps each remaining row to a ShopKindEntity, with id going to itemId. Because the lock is
     * reentrant, query can call this while it already holds _writeLock.
     */
    public List<ShopKindEntity> getListByCursor(Cursor cursor) {
        synchronized (_writeLock) {
            List<ShopKindEntity> list = new ArrayList<ShopKindEntity>();
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String shopname = cursor.getString(cursor.getColumnIndex("shopname"));
                ShopKindEntity shopKindEntity = new ShopKindEntity();
                shopKindEntity.setItemId(id);
                shopKindEntity.setShopName(shopname);

                list.add(shopKindEntity);
            }
            return list;
        }

    }

}
