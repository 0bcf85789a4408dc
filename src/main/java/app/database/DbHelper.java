/*
 * Names and builds each account's SQLite file. The file is edu_ plus the account name plus .db,
 * and it holds a User table keyed by uid and a Msg table of chat messages. SQLiteOpenHelper calls
 * onCreate for a new file. It calls onUpgrade when the file's stored version is below version.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
	/**
	 * Raising this value makes existing files run onUpgrade. New files skip onUpgrade, so onCreate
	 * must always build the newest schema.
	 */
	public static int version = 4;
	public static String tablePrefix = "edu_";
	public static String userTable = "User";
	public static String msgTable = "Msg";
	
	public DbHelper(Context context, String dbName) {
		// For example, dbName "u1" opens or creates the file edu_u1.db.
		super(context, tablePrefix.concat(dbName).concat(".db"), null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE  if not exists " + userTable + " ("
				+ "uid TEXT NOT NULL DEFAULT ''," //主键,uid
				+ "icon TEXT NOT NULL DEFAULT ''," //头像
				+ "birth TEXT NOT NULL DEFAULT ''," //生日
				+ "mobile TEXT NOT NULL DEFAULT ''," //手机号
				+ "token TEXT NOT NULL DEFAULT ''," //token
				+ "name TEXT NOT NULL DEFAULT ''," //名字
				+ "id_card TEXT NOT NULL DEFAULT ''," //身份证
				+ "type TEXT NOT NULL DEFAULT ''," 
				+ "degree TEXT NOT NULL DEFAULT ''," 
				+ "sid TEXT NOT NULL DEFAULT ''," 
				+ "status TEXT NOT NULL DEFAULT ''," //状态
				+ "ctime TEXT NOT NULL DEFAULT ''," //创建时间
				+ "mtime TEXT NOT NULL DEFAULT ''," //最近更新时间
				+ "addr TEXT NOT NULL DEFAULT ''," //地址
				+ "gender TEXT NOT NULL DEFAULT ''," //性别
				+ "openid TEXT NOT NULL DEFAULT ''," //openid
				+ "openidqq TEXT NOT NULL DEFAULT ''," //openidQQ
				+ "openidweibo TEXT NOT NULL DEFAULT ''," //openidWEIBO
				+ "isNovice TEXT NOT NULL DEFAULT ''," //是否新手
				+ "primary key (uid)" //主键
				+  ")");
		// isread defaults to '0' (read) and sendSuccess to '0'. ChatMsgDao writes "1", "0" and "2"
		// as text and matches them as text.
		db.execSQL("CREATE TABLE  if not exists " + msgTable + " ("
				+ "_id INTEGER primary key AUTOINCREMENT,"
				+ "chatId TEXT NOT NULL DEFAULT ''," //chatId
				+ "from_id TEXT NOT NULL DEFAULT ''," //信息发送者id
				+ "to_id TEXT NOT NULL DEFAULT ''," //信息接收者id
				+ "msg_type TEXT NOT NULL DEFAULT ''," //信息分类
				+ "msg TEXT NOT NULL DEFAULT ''," //信息内容
				+ "icon TEXT NOT NULL DEFAULT ''," //信息中显示的ICON信息
				+ "name TEXT NOT NULL DEFAULT ''," //信息中显示的name
				+ "ctime TEXT NOT NULL DEFAULT ''," //信息中的发送时间
				+ "isread TEXT NOT NULL DEFAULT '0'," //是否未读，1未读，0已读
				+ " sendSuccess TEXT NOT NULL DEFAULT '0' "//发送状态，2为已发送
				+  ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The steps add up and run in order. A version-1 file gets all three, while a version-3
		// file only gains the Msg table.
		if (oldVersion < 2) {
			db.execSQL("ALTER TABLE " + userTable + " ADD COLUMN openidqq TEXT NOT NULL DEFAULT '';");
			db.execSQL("ALTER TABLE " + userTable + " ADD COLUMN openidweibo TEXT NOT NULL DEFAULT '';");
		}
		if (oldVersion < 3) {
			db.execSQL("ALTER TABLE " + userTable + " ADD COLUMN sid TEXT NOT NULL DEFAULT '';");
		}
		if (oldVersion < 4) {
			// Same definition as in onCreate. A column added in one place must also be added in
			// the other.
			db.execSQL("CREATE TABLE  if not exists " + msgTable + " ("
					+ "_id INTEGER primary key AUTOINCREMENT,"
					+ "chatId TEXT NOT NULL DEFAULT ''," //chatId
					+ "from_id TEXT NOT NULL DEFAULT ''," //信息发送者id
					+ "to_id TEXT NOT NULL DEFAULT ''," //信息接收者id
					+ "msg_type TEXT NOT NULL DEFAULT ''," //信息分类
					+ "msg TEXT NOT NULL DEFAULT ''," //信息内容
					+ "icon TEXT NOT NULL DEFAULT ''," //信息中显示的ICON信息
					+ "name TEXT NOT NULL DEFAULT ''," //信息中显示的name
					+ "ctime TEXT NOT NULL DEFAULT ''," //信息中的发送时间
					+ "isread TEXT NOT NULL DEFAULT '0'," //是否未读，1未读，0已读
					+ " sendSuccess TEXT NOT NULL DEFAULT '0' "//发送状态，2为已发送
					+  ")");
		}
	}
}
