/*
 * Stores card records in the card_info table of the AppDBHelper database. Its operations insert,
 * update by id, delete all rows, and read every row back as CardInfoEntity objects. Each operation
 * opens the database, runs one statement and closes it while holding the lock shared with the
 * other DAOs on that helper. This keeps one DAO from closing the database while another is using
 * it. query passes its cursor to getListByCursor, which maps each row by column name.
 */
package com.dorvaza.helperpersonal.service.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvaza.helperpersonal.db.AppDBHelper;
import com.dorvaza.helperpersonal.service.entity.CardInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class CardInfoDao {
    /**
     * The monitor that every DAO on AppDBHelper's database shares, as each closes that database
     * after its statement.
     */
    public static final byte[] _writeLock = AppDBHelper._writeLock;
    private Context context;
    /**
     * The helper instance returned by AppDBHelper.getDbInstance, the same one the other DAOs use.
     */
    private AppDBHelper db;

    public CardInfoDao(Context context) {
        this.context = context;
        db = AppDBHelper.getDbInstance(context);
    }

    public void insert(CardInfoEntity infoEntity) {
        synchronized (_writeLock) {
            SQLiteDatabase database = db.getWritableDatabase();
            if (database != null) {
                // Values are bound to the placeholders by position, so this array's order must
                // match the column list. Bound values need no quoting.
                database.execSQL("insert into card_info (name,idcard,oldcard,type,flag)values(?,?,?,?,?)",
                        new Object[]{infoEntity.getUsername(), infoEntity.getIdCard(), infoEntity.getOldCard(),
                                infoEntity.getCardType(),
                                infoEntity.getFlag()});
                database.close();
            }
        }
    }

    public void update(CardInfoEntity infoEntity) {
        synchronized (_writeLock) {
            SQLiteDatabase database = db.getWritableDatabase();
            if (database != null) {
                // The id is the last argument, matching "where id=?". If no row has that id,
                // nothing changes and no error is raised.
                database.execSQL("update card_info set name=?,idcard=?,oldcard=?,type=?,flag=?  where id=? ",
                        new Object[]{infoEntity.getUsername(), infoEntity.getIdCard(),
                                infoEntity.getOldCard(), infoEntity.getCardType(), infoEntity.getFlag(),
                                infoEntity.getItemId()});
                database.close();
            }
        }
    }

    public void deleteAll() {
        synchronized (_writeLock) {
            SQLiteDatabase database = db.getWritableDatabase();
            if (database != null) {
                // Removes every row but keeps the table.
                database.execSQL("delete from card_info ");
                database.close();
            }
        }
    }

    public List<CardInfoEntity> query() {
        synchronized (_writeLock) {
            // The result stays null if no database is returned. An empty table gives an empty list
            // instead, so callers must handle both cases.
            SQLiteDatabase database = db.getReadableDatabase();
            List<CardInfoEntity> list = null;
            if (database != null) {
                Cursor cursor = database.rawQuery("select * from card_info", null);
                // Rows are mapped before the cursor closes, and the cursor is closed before the
                // database.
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
     * Reads forward from the cursor's current position with moveToNext, so a fresh cursor yields
     * every row. Java monitors are reentrant, so taking the lock again when called from query does
     * not block. The caller closes the cursor.
     */
    public List<CardInfoEntity> getListByCursor(Cursor cursor) {
        synchronized (_writeLock) {
            List<CardInfoEntity> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                // Each column is looked up by name, so the table must contain all of these
                // columns.
                int itemId = cursor.getInt(cursor.getColumnIndex("id"));
                String idcard = cursor.getString(cursor.getColumnIndex("idcard"));
                String oldcard = cursor.getString(cursor.getColumnIndex("oldcard"));
                int cardType = cursor.getInt(cursor.getColumnIndex("type"));
                int flag = cursor.getInt(cursor.getColumnIndex("flag"));
                String name = cursor.getString(cursor.getColumnIndex("name"));

                CardInfoEntity entity = new CardInfoEntity();
                entity.setItemId(itemId);
                entity.setIdCard(idcard);
                entity.setOldCard(oldcard);
                entity.setCardType(cardType);
                entity.setFlag(flag);
                entity.setUsername(name);

                list.add(entity);
            }
            return list;
        }
    }
}
