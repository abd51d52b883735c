/*
 * Stores and reads personal-information rows in the agree_info table through the helper returned
 * by AppDBHelper.getDbInstance. Each public method holds the lock it shares with AppDBHelper while
 * it opens the database, runs one statement and closes it, so calls from different threads take
 * turns. insert binds one entity's eighteen fields, deleteAll empties the table, and query reads
 * every row and passes the cursor to getListByCursor, which builds the entities. Column names in
 * the SQL strings must match the names the cursor is read by.
 */
package com.dorvaza.helperpersonal.help.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvaza.helperpersonal.db.AppDBHelper;
import com.dorvaza.helperpersonal.help.entity.HelpAgreementEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮言个人信息
 */
public class HelpAgreementDao {
    private AppDBHelper db;
    private Context context;
    /**
     * Same object as AppDBHelper._writeLock, so these statements also take turns with any other
     * code that synchronizes on that lock.
     */
    public static final byte[] _writeLock = AppDBHelper._writeLock;

    public HelpAgreementDao(Context context) {
        this.context = context;
        db = AppDBHelper.getDbInstance(context);
    }



    /**
     * 插入数据
     *
     * @param entity
     */
    public void insert(HelpAgreementEntity entity) {
        synchronized (_writeLock) {
            SQLiteDatabase db = this.db.getWritableDatabase();
            if (db != null) {
                // The column list and the Object[] below are paired by position, so adding a field
                // means editing both in the same order; id is not supplied here.
                String sql = "insert into agree_info (myName,sex,birthday,callNum,phoneNum,idCard,address,addNear,company,hos,his,name1,phoneNum1,relation1,name2,phoneNum2,relation2,loginnum)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                db.execSQL(sql, new Object[]{entity.getMyName(), entity.getSex(),entity.getBirthday(), entity.getCallNum(), entity.getPhoneNum(), entity.getIdCard(),entity.getAddress(), entity.getAddNear(),
                        entity.getCompany(), entity.getHos(), entity.getHis(),entity.getName1(), entity.getPhoneNum1(), entity.getRelation1(), entity.getName2(), entity.getPhoneNum2(),
                entity.getRelation2(),entity.getLoginNum()});
                // The database is closed after every statement, and the next call opens it again
                // through the helper.
                db.close();
            }
        }
    }


    //删除所有数据
    public void deleteAll(){
        synchronized (_writeLock){
            SQLiteDatabase db = this.db.getWritableDatabase();
            if(null != db){
                // No where clause, so every row is removed.
                String sql = "delete from agree_info ";

                db.execSQL(sql);

                db.close();
            }
        }
    }

    //获取帮你协议
    public List<HelpAgreementEntity> query() {
        synchronized (_writeLock) {
            // Stays null when no database was obtained, so callers may get null as well as an
            // empty list.
            List<HelpAgreementEntity> list = null;
            SQLiteDatabase db = this.db.getReadableDatabase();
            if(null != db){
                Cursor cursor = db.rawQuery("select * from agree_info",null);

                // getListByCursor takes _writeLock again; Java monitors are reentrant, so the
                // thread already holding it does not block.
                list  =getListByCursor(cursor);


                // The cursor is closed here and not in getListByCursor, which only reads it.
                if(cursor != null){
                    cursor.close();
                }

                db.close();
            }

            return  list;

        }
    }



    /**
     * 根据cursor解析个人信息列表
     *
     * @param cursor
     * @return
     */
    public List<HelpAgreementEntity> getListByCursor(Cursor cursor) {
        // Also callable with any cursor from outside; the caller keeps ownership and must close
        // it.
        synchronized (_writeLock) {
            List<HelpAgreementEntity> list = new ArrayList<HelpAgreementEntity>();
            int id = 0;
            String myName;
            int sex;
            String birthday;
            String callNum;
            String phoneNum;
            String idCard;
            String address;
            String addNear;
            String company;
            String hos;
            String his;
            String name1;
            String phoneNum1;
            String relation1;
            String name2;
            String phoneNum2;
            String relation2;
            String loginNum;

            // A new cursor starts before the first row, so this loop visits every row; an empty
            // result gives an empty list.
            while (cursor.moveToNext()) {
                id = cursor.getInt(cursor.getColumnIndex("id"));
                myName = cursor.getString(cursor.getColumnIndex("myName"));
                // sex is read as an int, matching the int setter, while all other fields are
                // strings.
                sex = cursor.getInt(cursor.getColumnIndex("sex"));
                birthday = cursor.getString(cursor.getColumnIndex("birthday"));
                callNum = cursor.getString(cursor.getColumnIndex("callNum"));
                phoneNum = cursor.getString(cursor.getColumnIndex("phoneNum"));
                idCard = cursor.getString(cursor.getColumnIndex("idCard"));
                address = cursor.getString(cursor.getColumnIndex("address"));
                addNear = cursor.getString(cursor.getColumnIndex("addNear"));
                company = cursor.getString(cursor.getColumnIndex("company"));
                hos = cursor.getString(cursor.getColumnIndex("hos"));
                his = cursor.getString(cursor.getColumnIndex("his"));
                name1 = cursor.getString(cursor.getColumnIndex("name1"));
                phoneNum1 = cursor.getString(cursor.getColumnIndex("phoneNum1"));
                relation1 = cursor.getString(cursor.getColumnIndex("relation1"));
                name2 = cursor.getString(cursor.getColumnIndex("name2"));
                phoneNum2 = cursor.getString(cursor.getColumnIndex("phoneNum2"));
                relation2 = cursor.getString(cursor.getColumnIndex("relation2"));
                // The column is spelled loginnum in lower case, as in insert.
                loginNum = cursor.getString(cursor.getColumnIndex("loginnum"));

                HelpAgreementEntity entity = new HelpAgreementEntity();
                entity.setMyName(myName);
                entity.setSex(sex);
                entity.setBirthday(birthday);
                entity.setCallNum(callNum);
                entity.setPhoneNum(phoneNum);
                entity.setIdCard(idCard);
                entity.setAddress(address);
                entity.setAddNear(addNear);
                entity.setCompany(company);
                entity.setHos(hos);
                entity.setHis(his);
                entity.setName1(name1);
                entity.setPhoneNum1(phoneNum1);
                entity.setRelation1(relation1);
                entity.setName2(name2);
                entity.setPhoneNum2(phoneNum2);
                entity.setRelation2(relation2);

                entity.setLoginNum(loginNum);
                list.add(entity);

            }
            return list;
        }
    }





}
