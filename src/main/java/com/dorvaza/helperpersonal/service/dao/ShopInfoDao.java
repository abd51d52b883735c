/*
 * Stores shop records in serviceshop_info and reads them back as ShopDetailEntity objects. It gets
 * its handle from DBManager.openDatabase and locks its own static _writeLock, so its calls are not
 * serialized with AppDBHelper's lock. Each method puts the handle into the shared db field, uses
 * it and closes it inside the lock, so between calls the field holds a closed handle. Rows are
 * filtered on the integer shopid and streetid columns, and the caller supplies ids on insert.
 */
package com.dorvaza.helperpersonal.service.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvaza.helperpersonal.service.entity.ShopDetailEntity;
import com.dorvaza.helperpersonal.util.DBManager;

import java.util.ArrayList;
import java.util.List;

public class ShopInfoDao {
    private SQLiteDatabase db;
    private Context context;
    /**
     * A zero-length array used only as a monitor; because it is static, it covers every instance
     * of this DAO.
     */
    public final static byte[] _writeLock = new byte[0];

    public ShopInfoDao(Context context) {
        this.context = context;
    }

    // 插入数据
    public void insert(ShopDetailEntity shopInfoEntity) {
        synchronized (_writeLock) {
            db = DBManager.openDatabase();
            if (db != null) {
                // The caller supplies id here. getShopKindId fills the shopid column, followed by
                // getDistrictId and getStreetId, in the order of the column list.
                db.execSQL(
                        "insert into serviceshop_info (id,name,address,phoneNum,shopid, districtid, streetid) values (?,?,?,?,?,?,?)",
                        new Object[]{shopInfoEntity.getItemId(), shopInfoEntity.getName(), shopInfoEntity.getAddress(),
                                shopInfoEntity.getPhoneNum(), shopInfoEntity.getShopKindId(),shopInfoEntity.getDistrictId()
                                ,shopInfoEntity.getStreetId()});
                db.close();
            }
        }
    }

    // 按 id 删除数据
    public void deleteById(int id) {
        synchronized (_writeLock) {
            db = DBManager.openDatabase();
            if (db != null) {
                // The int id is concatenated into the SQL text rather than bound. An id with no
                // matching row deletes nothing.
                db.execSQL("delete from serviceshop_info where id=" + id);
                db.close();
            }
        }
    }

    // 按店铺类型和街道查询数据
    public List<ShopDetailEntity> query(int shopId,int streetId) {
        synchronized (_writeLock) {
            List<ShopDetailEntity> shopList = null;
            db = DBManager.openDatabase();
            if (db != null) {
                // Both filters must match: query(3, 12) runs "where shopid=3 and  streetid=12".
                // The result is null when openDatabase returned no handle, and otherwise a list
                // that may be empty.
                Cursor cursor = db.rawQuery("select * from serviceshop_info where shopid=" + shopId + " and  streetid=" + streetId, null);
                shopList = getListByCursor(cursor);
                if (cursor != null)
                    cursor.close();

                db.close();
            }
            return shopList;
        }

    }

    /**
     * Maps each remaining row by column name into a ShopDetailEntity, sending shopid back to
     * ShopKindId so that insert and read agree. The id, shopid, districtid and streetid columns
     * are read as ints.
     */
    public List<ShopDetailEntity> getListByCursor(Cursor cursor) {
        synchronized (_writeLock) {
            List<ShopDetailEntity> list = new ArrayList<ShopDetailEntity>();
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String address = cursor.getString(cursor.getColumnIndex("address"));
                String phoneNum = cursor.getString(cursor.getColumnIndex("phoneNum"));
                int shopid = cursor.getInt(cursor.getColumnIndex("shopid"));
                int districtid = cursor.getInt(cursor.getColumnIndex("districtid"));
                int streetid = cursor.getInt(cursor.getColumnIndex("streetid"));
                ShopDetailEntity shopInfoEntity = new ShopDetailEntity();
                shopInfoEntity.setItemId(id);
                shopInfoEntity.setName(name);
                shopInfoEntity.setAddress(address);
                shopInfoEntity.setPhoneNum(phoneNum);
                shopInfoEntity.setShopKindId(shopid);
                shopInfoEntity.setDistrictId(districtid);
                shopInfoEntity.setStreetId(streetid);
                list.add(shopInfoEntity);
            }
            return list;
        }
    }
}
