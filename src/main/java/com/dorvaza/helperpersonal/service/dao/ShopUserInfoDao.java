/*
 * Stores shop user details (name, sex, phone number and address) in shop_userinfo and reads them
 * back as ShopUserInfoEntity objects. insert appends one row, deleteAll clears the table, and
 * query reads all rows and converts them through getListByCursor. There is no update or lookup by
 * key, so changing a stored user means clearing the table and inserting again.
 */
package com.dorvaza.helperpersonal.service.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvaza.helperpersonal.db.AppDBHelper;
import com.dorvaza.helperpersonal.service.entity.ShopUserInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages shop_userinfo. Each call opens its own handle and closes it before returning. The static
 * _writeLock serializes calls with every DAO on AppDBHelper's database.
 */
public class ShopUserInfoDao {
    private Context context;
    public final static byte[] _writeLock = AppDBHelper._writeLock;
    private AppDBHelper db;

    public ShopUserInfoDao(Context context) {
        this.context = context;
        db = AppDBHelper.getDbInstance(context);
    }

    // 插入数据
    public void insert(ShopUserInfoEntity shopUserInfoEntity) {
        synchronized (_writeLock) {
            SQLiteDatabase db = this.db.getWritableDatabase();
            if (db != null) {
                // Four placeholders are bound in the order name, sex, phonenum, address; id is not
                // supplied and is only read back later.
                db.execSQL(
                        "insert into shop_userinfo (name,sex,phonenum,address)values(?,?,?,?)",
                        new Object[]{shopUserInfoEntity.getName(), shopUserInfoEntity.getSex(),
                                shopUserInfoEntity.getPhoneNum(), shopUserInfoEntity.getAddress()});
                db.close();
            }
        }
    }

    // 删除所有数据
    public void deleteAll() {
        synchronized (_writeLock) {
            SQLiteDatabase db = this.db.getWritableDatabase();
            if (db != null) {
                // With no where clause every user row is removed in one statement.
                db.execSQL("delete from shop_userinfo ");
                db.close();
            }
        }
    }

    // 查询全部数据
    public List<ShopUserInfoEntity> query() {
        synchronized (_writeLock) {
            List<ShopUserInfoEntity> personList = null;
            SQLiteDatabase db = this.db.getReadableDatabase();
            if (db != null) {
                // All rows are fetched unfiltered and unordered.
                Cursor cursor = db.rawQuery("select * from shop_userinfo", null);
                personList = getListByCursor(cursor);
                if (cursor != null)
                    cursor.close();

                db.close();
            }
            // This is null when no readable handle was returned, and otherwise a list that may be
            // empty.
            return personList;
        }

    }

    public List<ShopUserInfoEntity> getListByCursor(Cursor cursor) {
        synchronized (_writeLock) {
            List<ShopUserInfoEntity> list = new ArrayList<ShopUserInfoEntity>();
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                // sex is read as an int here, whereas SNEstimateApplyDao reads its own sex column
                // as a string.
                int sex = cursor.getInt(cursor.getColumnIndex("sex"));
                String phonenum = cursor.getString(cursor.getColumnIndex("phonenum"));
                String address = cursor.getString(cursor.getColumnIndex("address"));


                // The column reads above are finished before the entity is created, so the order
                // of the setters below has no effect on the result.
                ShopUserInfoEntity shopUserInfoEntity = new ShopUserInfoEntity();
                shopUserInfoEntity.setId(id);
                shopUserInfoEntity.setName(name);
                shopUserInfoEntity.setPhoneNum(phonenum);
                shopUserInfoEntity.setSex(sex);
                shopUserInfoEntity.setAddress(address);
                list.add(shopUserInfoEntity);
            }
            return list;
        }

    }

}
