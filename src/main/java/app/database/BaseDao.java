/*
 * Shares one helper, connection and cursor among its subclasses. Each operation opens a fresh
 * writable connection, then closes the cursor and the connection afterwards.
 */
package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 基础数据库操作类
 * 
 */
public class BaseDao{

	public DbHelper dbHelper;
	public SQLiteDatabase database;
	public Cursor cursor;
	
	public void close() {
		// 关闭游标
		if (null != cursor){
			cursor.close();
		}
		// 关闭连接
		if (null != database && database.isOpen()){
			database.close();
		}
		database = null;
	}
	
	/**
	 * 打开数据库
	 * @return 可写数据库，打开失败时为null
	 */
	public SQLiteDatabase openDatabase() {		
		// Any earlier connection is closed first, so only one is held at a time.
		if (null != database && database.isOpen()) {
			database.close();
			database = null;
		}
		try {	
			database = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return database;
	}
	
}
