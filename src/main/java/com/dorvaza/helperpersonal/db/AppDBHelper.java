/*
 * Opens the app's single SQLite database through one shared helper and defines its schema.
 * getDbInstance gives every caller the same helper, built on first use. Android's SQLiteOpenHelper
 * then calls onCreate when the database file has no schema yet, or onUpgrade when the stored
 * version is below the one passed to the constructor. onCreate builds all thirteen tables at once.
 * onUpgrade replays the same statements one by one, each in its own try block, so a device on any
 * older version ends up with the same tables.
 */
package com.dorvaza.helperpersonal.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Sqlite database helper
 * 
 * 
 */
public class AppDBHelper extends SQLiteOpenHelper {
	/**
	 * Lazily created shared instance; it is only written inside the synchronized getDbInstance, so
	 * two threads cannot each build their own helper.
	 */
	private static AppDBHelper db = null;
	/**
	 * The one monitor of every DAO on this database: each closes it after its statement, so no two
	 * may run at once.
	 */
	public static final byte[] _writeLock = new byte[0];

	private AppDBHelper(Context context) {
		// Raising the version above 18 makes existing installs go through onUpgrade on their next
		// open; the file name fixes where the data lives, so changing it starts a new, empty
		// database.
		super(context, "capinfo.db", null, 18);
	}

	// 单例模式
	public static synchronized AppDBHelper getDbInstance(Context context) {
		// Only the Context from the first call is kept; later calls get the existing helper
		// whatever Context they pass.
		if (db == null) {
			db = new AppDBHelper(context);
		}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite uses type affinity, so lengths such as varchar(20) or integer(10) are not
		// enforced and a longer string is stored as given.
		db.execSQL("create table family_member(id integer PRIMARY KEY,name varchar(20),num varchar(20))");
		db.execSQL("create table order_info(id integer PRIMARY KEY,detail varchar(100),num varchar(20),price varchar(20)," +
				"ordername varchar(20),state integer(10),date varchar(20))");
		db.execSQL("create table card_info(id integer PRIMARY KEY,idcard varchar(20),oldcard varchar(20),type integer(10)," +
		                                   "flag integer(10),name varchar(20))");
		db.execSQL("create table serviceshop_kind_info(id integer PRIMARY KEY,shopname varchar(20))");
		db.execSQL("create table serviceshop_info(id integer PRIMARY KEY,name varchar(20),address varchar(100)," +
		                                           "phoneNum varchar(20),shopid integer(10),districtid integer(10),streetid integer(10))");
		db.execSQL("create table location_info(id integer PRIMARY KEY,name varchar(20),parentid integer(10))");
		db.execSQL("create table life_info(id integer PRIMARY KEY,name varchar(20),signalprice varchar(20)," +
		                                    "superprice varchar(20),date varchar(20))");
		db.execSQL("create table agree_info(id integer PRIMARY KEY,myName varchar(100),sex integer(10),birthday varchar(20)," +
		                                     "callNum varchar(20),phoneNum varchar(20),idCard varchar(20),address varchar(100)," +
		                                     "addNear varchar(100),company varchar(100),hos varchar(100),his varchar(100),name1 varchar(20)," +
		                                    "phoneNum1 varchar(20),relation1 varchar(20),name2 varchar(20),phoneNum2 varchar(20)," +
		                                    "relation2 varchar(20),loginnum varchar(20))");
		db.execSQL("create table user_info(id integer PRIMARY KEY,phonenum varchar(20),password varchar(100),flag integer(10))");
		db.execSQL("create table order_userinfo(id integer PRIMARY KEY,name varchar(20),phonenum varchar(20),cardnum varchar(30)," +
				   "address varchar(100))");
		db.execSQL("create table shop_userinfo(id integer PRIMARY KEY,name varchar(20),sex integer(10),phonenum varchar(20),address varchar(100))");
		db.execSQL("create table pro_kind_info(id integer PRIMARY KEY,kindname varchar(20))");
		// Only this last table is guarded, so an error here is silently ignored and the rest of
		// the schema still stands.
		try {
			db.execSQL("create table sn_estimate_apply(id integer PRIMARY KEY,card varchar(20),name varchar(20),sex varchar(20),"
					+ "elderlyCall varchar(20),county varchar(20),countyId varchar(20),street varchar(20),streetId varchar(20),"
					+ "community varchar(20),communityId varchar(20),address varchar(20),urgent varchar(20),phone varchar(20),photo varchar(20))");
		} catch (Exception e) {
			
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Neither version argument is read: every statement runs on each upgrade, and a failure
		// such as creating a table that already exists is swallowed so the following steps still
		// run.
		try {
			db.execSQL("create table family_member(id integer PRIMARY KEY,name varchar(20),num varchar(20))");
		} catch (Exception e) {
		}
		try {
			db.execSQL("create table order_info(id integer PRIMARY KEY,detail varchar(100),num varchar(20),price varchar(20)," +
					"ordername varchar(20),state integer(10),date varchar(20))");
		} catch (Exception e) {
		}
		try {
			// card_info is only altered here, never created; the column is added where it is
			// missing, and the duplicate-column error is ignored where it already exists.
			db.execSQL("alter table card_info add name varchar(20)");
		} catch (Exception e) {
		}
		try {
			db.execSQL("create table serviceshop_kind_info(id integer PRIMARY KEY,shopname varchar(20))");
		} catch (Exception e) {
		}
		try {
			db.execSQL("create table serviceshop_info(id integer PRIMARY KEY,name varchar(20),address varchar(100)," +
					"phoneNum varchar(20),shopid integer(10),districtid integer(10),streetid integer(10))");
		} catch (Exception e) {
		}
		try {
			db.execSQL("create table location_info(id integer PRIMARY KEY,name varchar(20),parentid integer(10))");
		} catch (Exception e) {
		}
		try {
			db.execSQL("create table life_info(id integer PRIMARY KEY,name varchar(20),signalprice varchar(20)," +
					"superprice varchar(20),date varchar(20))");
		} catch (Exception e) {
		}
		try {
			db.execSQL("create table agree_info(id integer PRIMARY KEY,myName varchar(100),sex integer(10),birthday varchar(20)," +
					"callNum varchar(20),phoneNum varchar(20),idCard varchar(20),address varchar(100)," +
					"addNear varchar(100),company varchar(100),hos varchar(100),his varchar(100),name1 varchar(20)," +
					"phoneNum1 varchar(20),relation1 varchar(20),name2 varchar(20),phoneNum2 varchar(20)," +
					"relation2 varchar(20),loginnum varchar(20))");
		} catch (Exception e) {
		}
		try {
			// This runs after the create above. On a database that already had agree_info without
			// loginnum, the column is added; on a table just created with loginnum, the statement
			// fails and the error is ignored.
			db.execSQL("ALTER TABLE agree_info ADD COLUMN loginnum text;"); 
		} catch (Exception e) {
		}
		try {
			db.execSQL("create table user_info(id integer PRIMARY KEY,phonenum varchar(20),password varchar(100),flag integer(10))");
		} catch (Exception e) {
		}
		try {
			db.execSQL("create table order_userinfo(id integer PRIMARY KEY,name varchar(20),phonenum varchar(20),cardnum varchar(30)," +
					   "address varchar(100))");
		} catch (Exception e) {
		}
		try {
			db.execSQL("create table shop_userinfo(id integer PRIMARY KEY,name varchar(20),sex integer(10),phonenum varchar(20),address varchar(100))");
		} catch (Exception e) {
		}
		try{
			db.execSQL("create table pro_kind_info(id integer PRIMARY KEY,kindname varchar(20))");
		}catch (Exception e) {
		}
		try {
			db.execSQL("create table sn_estimate_apply(id integer PRIMARY KEY,card varchar(20),name varchar(20),sex varchar(20),"
					+ "elderlyCall varchar(20),county varchar(20),countyId varchar(20),street varchar(20),streetId varchar(20),"
					+ "community varchar(20),communityId varchar(20),address varchar(20),urgent varchar(20),phone varchar(20),photo varchar(20))");
		} catch (Exception e) {
		}
	}

}
