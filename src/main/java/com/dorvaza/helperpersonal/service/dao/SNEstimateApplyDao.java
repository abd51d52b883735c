/*
 * Persists SNEstimateApplyDetailBean objects as rows of sn_estimate_apply and reads them back.
 * insert writes fourteen columns. update rewrites twelve of them on the rows whose card matches.
 * queryByCard selects rows by card and passes the cursor to getListByCursor, which builds one bean
 * per row. Each method takes a writable or readable handle from the AppDBHelper instance and
 * closes it before leaving. The id column is never written here and is only read back.
 */
package com.dorvaza.helperpersonal.service.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvevex.helperpersonal.service.entity.SNEstimateApplyDetailBean;
import com.dorvaza.helperpersonal.db.AppDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rows of sn_estimate_apply, keyed in practice by the card column. Every method
 * holds _writeLock, which every DAO on AppDBHelper's database shares, so calls are serialized
 * with the other DAOs using the same database.
 */
public class SNEstimateApplyDao {

    private Context context;
    /**
     * This is the same array instance as AppDBHelper._writeLock, not a new one. Java monitors are
     * reentrant, so getListByCursor can lock it again while queryByCard already holds it.
     */
    public final static byte[] _writeLock = AppDBHelper._writeLock;

    private AppDBHelper db;

    public SNEstimateApplyDao(Context context) {
        this.context = context;
        // The helper is resolved once per DAO through its static factory, but database handles are
        // opened per call from it and never kept in a field.
        db = AppDBHelper.getDbInstance(context);
    }

    // 添加数据
    public void insert(SNEstimateApplyDetailBean applyDetailBean) {
        synchronized (_writeLock) {
            SQLiteDatabase db = this.db.getWritableDatabase();
            // When no handle comes back, the insert is skipped without any exception reaching the
            // caller.
            if (db != null) {
                // The code makes no check for an existing card, so whether a second insert with
                // the same card is refused depends on the table schema. Values are bound by
                // position, so the getter order must follow the column list: for example, the
                // twelfth placeholder is urgent and the fourteenth is photo.
                db.execSQL(
                        "insert into sn_estimate_apply (card,name,sex,elderlyCall,county,countyId,street,streetId,community,communityId,address,urgent,phone,photo)" +
                        "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{applyDetailBean.getCard(), applyDetailBean.getName(), applyDetailBean.getSex(),
                                applyDetailBean.getElderlyCall(),applyDetailBean.getCounty(), applyDetailBean.getCountyId(),
                                applyDetailBean.getStreet(), applyDetailBean.getStreetId(),applyDetailBean.getCommunity(),
                                applyDetailBean.getCommunityId(), applyDetailBean.getAddress(), applyDetailBean.getUrgent(),
                                applyDetailBean.getPhone(), applyDetailBean.getPhoto()
                        });
                db.close();
            }
        }
    }

    // 更新数据
    public void update(String card, SNEstimateApplyDetailBean applyDetailBean) {
        // photo is not among the updated columns, so a stored photo is kept. A card with no
        // matching row updates nothing and raises no error.
        synchronized (_writeLock) {
            SQLiteDatabase db = this.db.getWritableDatabase();
            if (db != null) {
                // card is bound last, as the thirteenth value, filling the where-clause
                // placeholder after the twelve set columns.
                db.execSQL(
                        "update sn_estimate_apply set name=?,sex=?,elderlyCall=?,county=?,countyId=?,street=?,streetId=?,community=?,communityId=?,address=?,urgent=?,phone=? " +
                        " where card=?",

                        new Object[]{applyDetailBean.getName(), applyDetailBean.getSex(),
                                applyDetailBean.getElderlyCall(), applyDetailBean.getCounty(), applyDetailBean.getCountyId(),
                                applyDetailBean.getStreet(), applyDetailBean.getStreetId(), applyDetailBean.getCommunity(),
                                applyDetailBean.getCommunityId(), applyDetailBean.getAddress(), applyDetailBean.getUrgent(),
                                applyDetailBean.getPhone(), card
                        });
                db.close();
            }
        }
    }


    // 按身份证号查询数据
    public List<SNEstimateApplyDetailBean> queryByCard(String card) {
        synchronized (_writeLock) {
            // This stays null when no readable handle is returned, so callers must tell null (no
            // database) apart from an empty list (no matching rows).
            List<SNEstimateApplyDetailBean> applyDetail = null;
            SQLiteDatabase db = this.db.getReadableDatabase();
            if (db != null) {
                // a null card cannot be bound, and "card=null" matches no row
                String sql = "select * from sn_estimate_apply where card=" + (card == null ? "null" : "?") + " order by id asc";
                // The selection-args array must match the placeholder count: one element when the
                // text holds '?', and null when the literal null was written instead.
                Cursor cursor = db.rawQuery(sql, card == null ? null : new String[]{card});
                // getListByCursor reads the cursor to its end but does not close it; closing is
                // left to this method.
                applyDetail = getListByCursor(cursor);
                if (cursor != null)
                    cursor.close();

                db.close();
            }
            return applyDetail;
        }
    }

    /**
     * Builds one bean per remaining row, reading every column by name so the column order of
     * select * does not matter. On a fresh cursor the first moveToNext lands on row one; a cursor
     * already moved forward yields only the rows after it. A cursor with zero rows gives an empty
     * list, never null.
     */
    public List<SNEstimateApplyDetailBean> getListByCursor(Cursor cursor) {
        synchronized (_writeLock) {
            List<SNEstimateApplyDetailBean> list = new ArrayList<SNEstimateApplyDetailBean>();
            while (cursor.moveToNext()) {
                SNEstimateApplyDetailBean item = new SNEstimateApplyDetailBean();
                // id is read as an int, while the other fourteen columns, sex and urgent included,
                // are read as strings.
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String card = cursor.getString(cursor.getColumnIndex("card"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String sex = cursor.getString(cursor.getColumnIndex("sex"));

                String call = cursor.getString(cursor.getColumnIndex("elderlyCall"));
                String county = cursor.getString(cursor.getColumnIndex("county"));
                String countyId = cursor.getString(cursor.getColumnIndex("countyId"));
                String street = cursor.getString(cursor.getColumnIndex("street"));
                String streetId = cursor.getString(cursor.getColumnIndex("streetId"));
                String community = cursor.getString(cursor.getColumnIndex("community"));
                String communityId = cursor.getString(cursor.getColumnIndex("communityId"));
                String address = cursor.getString(cursor.getColumnIndex("address"));

                String urgent = cursor.getString(cursor.getColumnIndex("urgent"));
                String phone = cursor.getString(cursor.getColumnIndex("phone"));
                String photo = cursor.getString(cursor.getColumnIndex("photo"));

                item.setId(id);
                item.setCard(card);
                item.setName(name);
                item.setSex(sex);
                item.setElderlyCall(call);
                item.setCounty(county);
                item.setCountyId(countyId);
                item.setStreet(street);
                item.setStreetId(streetId);
                item.setCommunity(community);
                item.setCommunityId(communityId);
                item.setAddress(address);
                item.setUrgent(urgent);
                item.setPhone(phone);
                item.setPhoto(photo);

                list.add(item);
            }
            return list;
        }
    }
}
