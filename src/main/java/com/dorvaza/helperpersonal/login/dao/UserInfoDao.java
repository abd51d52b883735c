/*
 * Reads and writes user_info rows through the shared AppDBHelper and maps each row to a
 * UserInfoEntity. Every method holds the shared write lock, opens the database, runs one statement
 * and closes the database before returning. Calls from different threads therefore run one at a
 * time.
 */
package com.dorvaza.helperpersonal.login.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvaza.helperpersonal.db.AppDBHelper;
import com.dorvaza.helperpersonal.login.entity.UserInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：登录用户信息（user_info）。
 */
public class UserInfoDao {
	/**
	 * The same object as AppDBHelper._writeLock, so code elsewhere that locks it is serialized
	 * with these methods.
	 */
	public static final byte[] _writeLock = AppDBHelper._writeLock;
	private AppDBHelper db;

	public UserInfoDao(Context context) {
		db = AppDBHelper.getDbInstance(context);
	}

	public void insert(UserInfoEntity entity) {
		synchronized (_writeLock) {
			SQLiteDatabase sd = this.db.getWritableDatabase();
			// Values are bound as parameters in column order; id comes from the entity rather than
			// being generated here.
			sd.execSQL("insert into user_info (id,phonenum,password,flag) values(?,?,?,?)",
					new Object[] { entity.getItemId(), entity.getPhoneNum(), entity.getPassword(), entity.getFlag() });
			sd.close();
		}
	}

	public void update(UserInfoEntity entity) {
		synchronized (_writeLock) {
			SQLiteDatabase sd = this.db.getWritableDatabase();
			// Matches on id only; if no row has that id, nothing changes and no error is raised.
			sd.execSQL("update user_info set phonenum=?,password=?,flag=? where id=?",
					new Object[] { entity.getPhoneNum(), entity.getPassword(), entity.getFlag(), entity.getItemId() });
			sd.close();
		}
	}

	public List<UserInfoEntity> query() {
		synchronized (_writeLock) {
			// Reads take the same lock, so they never run alongside an insert or update from this
			// class.
			SQLiteDatabase sd = this.db.getReadableDatabase();
			List<UserInfoEntity> list = new ArrayList<UserInfoEntity>();
			Cursor cursor = sd.rawQuery("select * from user_info", null);
			while (cursor.moveToNext()) {
				UserInfoEntity entity = new UserInfoEntity();
				// Columns are looked up by name, so select * works whatever the table's column
				// order.
				entity.setItemId(cursor.getInt(cursor.getColumnIndex("id")));
				entity.setPhoneNum(cursor.getString(cursor.getColumnIndex("phonenum")));
				entity.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				entity.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
				list.add(entity);
			}
			cursor.close();
			sd.close();
			// An empty table gives an empty list, never null.
			return list;
		}
	}
}
