/*
 * Stores family contacts in the family_member table, mapping rows of id, name and num to and from
 * FamilyMemberEntity. Each insert, update, delete and query method takes the lock shared with
 * AppDBHelper and opens a database from the single helper instance. It then runs one SQL statement
 * and closes the database before releasing the lock, so calls from different threads run one at a
 * time. query reads every row through getListByCursor, which builds the list of entities.
 */
package com.dorvaza.helperpersonal.family.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvaza.helperpersonal.db.AppDBHelper;
import com.dorvaza.helperpersonal.family.entity.FamilyMemberEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>
 * 类描述：亲属成员。
 */
public class FamilyMemberDao {
	/**
	 * Same lock object as the helper's, so this DAO runs one at a time with any other code that
	 * synchronizes on AppDBHelper._writeLock.
	 */
	public static final byte[] _writeLock = AppDBHelper._writeLock;
	private AppDBHelper db;
	private Context context;
	public FamilyMemberDao(Context context){
		this.context = context;
		db = AppDBHelper.getDbInstance(context);
	}
	/**
	 * 插入联系人。
	 * @param entity
	 */
	public void insert(FamilyMemberEntity entity){
		synchronized (FamilyMemberDao._writeLock) {
			SQLiteDatabase sd = this.db.getWritableDatabase();
			if (null != sd) {
				// Values are bound as parameters in the order id, name, num, matching the column
				// list.
				sd.execSQL("insert into family_member (id,name,num)"
						+ "values(?,?,?)", new Object[] { 
						entity.getItemId(),
						entity.getName(),
						entity.getPhoneNum(),
					});
				sd.close();
			}
		}
	}
	public void update(FamilyMemberEntity entity){
		synchronized (FamilyMemberDao._writeLock) {
			SQLiteDatabase sd = this.db.getWritableDatabase();
			if (null != sd) {
				// Parameter order is name, num, then id for the where clause; an id with no
				// matching row changes nothing.
				sd.execSQL("update family_member set name=?,num=?  where id=? ", new Object[] { 
						entity.getName(),
						entity.getPhoneNum(),
						entity.getItemId()
					});
				sd.close();
			}
		}
	}
	public void deleteAll(){
		synchronized (FamilyMemberDao._writeLock) {
			SQLiteDatabase sd = this.db.getWritableDatabase();
			if (null != sd) {
				sd.execSQL("delete from family_member ");
				sd.close();
			}
		}
	}
	/**
	 * 查询项目。
	 * @return
	 */
	public List<FamilyMemberEntity> query(){
		synchronized (FamilyMemberDao._writeLock) {
			SQLiteDatabase sd = this.db.getReadableDatabase();
			Cursor cursor = null;
			// Stays null if no database is returned, so callers then get null rather than an empty
			// list.
			List<FamilyMemberEntity> list = null;
			if (null != sd) {
				cursor = sd.rawQuery("select * from family_member",null);
				list = this.getListByCursor(cursor);
				if (cursor!= null) cursor.close();
				sd.close();
			}
			return list;
		}
	}
	
	
	/**
	 * Reads from the cursor's current position to the end, so a fresh cursor yields every row and
	 * an empty table gives an empty list. Java locks are re-entrant, so taking the lock again
	 * while query holds it does not block. The cursor is not closed here.
	 */
	public List<FamilyMemberEntity> getListByCursor(Cursor cursor){
		synchronized (FamilyMemberDao._writeLock) {
			List<FamilyMemberEntity> list = new ArrayList<FamilyMemberEntity>();
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String num = cursor.getString(cursor.getColumnIndex("num"));
				FamilyMemberEntity entity = new FamilyMemberEntity();
				entity.setItemId(id);
				entity.setName(name);
				entity.setPhoneNum(num);
				list.add(entity);
			}
			return list;
		}
	}
}
