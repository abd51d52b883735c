/*
 * Stores order contact details in the order_userinfo table: name, phone number, card number and
 * address. insert, deleteAll and query each open the AppDBHelper database, run one statement and
 * close it while holding the lock shared with the other DAOs on that helper. query reads back
 * every row as an OrderUserInfoEntity through getListByCursor.
 */
package com.dorvaza.helperpersonal.service.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvaza.helperpersonal.db.AppDBHelper;
import com.dorvaza.helperpersonal.service.entity.OrderUserInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class OrderUserInfoDao {

    /**
     * The monitor that every DAO on AppDBHelper's database shares.
     */
    public static final byte[] _writeLock = AppDBHelper._writeLock;
    private Context context;
    private AppDBHelper db;

    public OrderUserInfoDao(Context context) {
        this.context = context;
        db = AppDBHelper.getDbInstance(context);
    }

    public void insert(OrderUserInfoEntity entity) {
        synchronized (_writeLock) {
            SQLiteDatabase database = db.getWritableDatabase();
            if (database != null) {
                // The four bound values follow the column order name, phonenum, cardnum, address.
                // The id is not supplied here.
                database.execSQL("insert into order_userinfo (name,phonenum,cardnum,address)values(?,?,?,?)",
                        new Object[]{entity.getName(), entity.getPhoneNum(), entity.getCardNum(),
                                entity.getAddress()});
                database.close();
            }
        }
    }

    public void deleteAll() {
        synchronized (_writeLock) {
            SQLiteDatabase database = db.getWritableDatabase();
            if (database != null) {
                // Removes every stored contact row.
                database.execSQL("delete from order_userinfo ");
                database.close();
            }
        }
    }

    public List<OrderUserInfoEntity> query() {
        synchronized (_writeLock) {
            // Returns null only when no database is returned. A table with no rows gives an empty
            // list.
            SQLiteDatabase database = db.getReadableDatabase();
            List<OrderUserInfoEntity> list = null;
            if (database != null) {
                Cursor cursor = database.rawQuery("select * from order_userinfo", null);
                // The cursor is read to the end before it and then the database are closed.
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
     * Copies each row's columns by name into a new entity. Re-entering the lock from query does
     * not block, because Java monitors are reentrant.
     */
    public List<OrderUserInfoEntity> getListByCursor(Cursor cursor) {
        synchronized (_writeLock) {
            List<OrderUserInfoEntity> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String phone = cursor.getString(cursor.getColumnIndex("phonenum"));
                String card = cursor.getString(cursor.getColumnIndex("cardnum"));
                String address = cursor.getString(cursor.getColumnIndex("address"));

                OrderUserInfoEntity entity = new OrderUserInfoEntity();
                entity.setId(id);
                entity.setName(name);
                entity.setPhoneNum(phone);
                entity.setCardNum(card);
                entity.setAddress(address);

                list.add(entity);
            }
            return list;
        }
    }
}
