/*
 * Stores chat messages in the per-account Msg table, reads them back and counts them. Every public
 * method follows the same cycle: it opens a connection through openDatabase, keeps any query
 * cursor in the inherited cursor field, and calls close in finally. That shared state means calls
 * must not overlap on one instance. On failure, exceptions are printed and a neutral value is
 * returned instead of being thrown: -1, 0, false, null or the rows read so far. isread and
 * sendSuccess hold text flags, which the methods compare as strings.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;

import com.renvenia.model.entity.ChatMsgInfo;

import app.util.LogUtils;

import java.util.ArrayList;

/**
 * 聊天消息表数据操作类
 * 
 */
public class ChatMsgDao extends BaseDao {

	/**
	 * DbHelper turns the user name into its own database file, so each account's messages are kept
	 * apart.
	 */
	public ChatMsgDao(Context context, String username){
		this.dbHelper = new DbHelper(context, username);
	}

	/**
	 * 插入一条记录
	 * 
	 * @param entity
	 * @return 返回记录ID
	 */
	public long insert(ChatMsgInfo entity) {
		long id = -1;
		try {
			openDatabase();
			ContentValues values = new ContentValues();
			values.put("chatId", entity.chatId);
			values.put("from_id", entity.getFromId());
			values.put("to_id", entity.getTo());
			values.put("icon", entity.getInfo().getIcon());
			values.put("name", entity.getInfo().getName());
			values.put("msg", entity.getMsg());
			values.put("msg_type", entity.getType());
			values.put("ctime", entity.ctime);
			values.put("isread", entity.isread);
			values.put("sendSuccess", entity.sendSuccess);
			LogUtils.error("addData:" + values.toString());
			// The Msg table's only key is _id, which is not set here, so replace has no conflict
			// to resolve and adds a new row. It returns the new rowid, or -1 if the write failed.
			id = database.replace(DbHelper.msgTable, null, values);//replace insert
		} catch (Exception e) {
			e.printStackTrace();
			id = -1;
		} finally {
			// Runs whether or not the write succeeded. Any exception leaves id at -1.
			close();
		}
		return id;
	}

	/**
	 * 获取聊天最新一条
	 * 
	 * @param chatId
	 * @return 最新一条消息，没有时为null
	 */
	public ChatMsgInfo findLatest(String chatId) {
		ChatMsgInfo entity = null;
		try {
			openDatabase();
			String[] selectionArgs = new String[] { String.valueOf(chatId) };

			// _id grows with each insert, so ordering it descending puts the most recently stored
			// row for this chat first. Only that row is read.
			cursor = database.query(DbHelper.msgTable, null, "chatId = ?", selectionArgs, null, null, "_id desc", null);
			if (cursor.moveToNext()) {
				entity = new ChatMsgInfo("");
				entity.setFromId(cursor.getString(cursor.getColumnIndexOrThrow("from_id")));
				entity.info.setIcon(cursor.getString(cursor.getColumnIndexOrThrow("icon")));
				entity.chatId = cursor.getString(cursor.getColumnIndexOrThrow("chatId"));
				entity.setToId(cursor.getString(cursor.getColumnIndexOrThrow("to_id")));
				entity.info.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
				entity.setMsg(cursor.getString(cursor.getColumnIndexOrThrow("msg")));
				entity.setType(cursor.getString(cursor.getColumnIndexOrThrow("msg_type")));
				// isread, sendSuccess and ctime are TEXT columns and are copied into the entity as
				// strings.
				entity.isread = cursor.getString(cursor.getColumnIndexOrThrow("isread"));
				entity.sendSuccess = cursor.getString(cursor.getColumnIndexOrThrow("sendSuccess"));
				entity.ctime = cursor.getString(cursor.getColumnIndexOrThrow("ctime"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return entity;
	}

	/**
	 * 计算未读
	 *
	 * @return 未读消息数
	 */
	public int countUnread() {
		int ret = 0;
		try {
			openDatabase();
			String[] selectionArgs = new String[] { String.valueOf(1) };

			// Counts rows whose isread is "1", across every chat, by stepping through the cursor.
			// An empty table gives 0.
			cursor = database.query(DbHelper.msgTable, null, "isread = ?", selectionArgs, null, null, "_id asc", null);
			while (cursor.moveToNext()) {
				ret++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return ret;
	}

	/**
	 * 更新为已读
	 * 
	 * @param chatId,
	 * @return 是否成功
	 */
	public boolean markRead(String chatId) {
		openDatabase();
		boolean ret = false;
		ContentValues values = new ContentValues();
		// Only rows of this chat that are still "1" are changed to "0". If none were unread,
		// update reports 0 rows and the method returns false.
		values.put("isread", "0");
		LogUtils.debug("updateProfile:" + values.toString());
		long id = 0;
		try {
			String[] selectionArgs = new String[] { String.valueOf(chatId), String.valueOf(1) };
			id = database.update(DbHelper.msgTable, values, "chatId = ? AND isread = ?", selectionArgs);
			if (id > 0) {
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return ret;
	}
	/**
	 * 更新为已发送
	 * 
	 * @param chatId,
	 * @return 是否成功
	 */
	public boolean markSent(String chatId, String time) {
		openDatabase();
		boolean ret = false;
		ContentValues values = new ContentValues();
		values.put("sendSuccess", "2");
		LogUtils.debug("updateProfile:" + values.toString());
		long id = 0;
		try {
			String[] selectionArgs = new String[] { String.valueOf(chatId), time };
			// A message is matched by chat and exact ctime text, and every matching row gets
			// sendSuccess "2". For example, markSent("c1", "123") changes all rows of chat c1
			// whose ctime is "123".
			id = database.update(DbHelper.msgTable, values, "chatId = ? AND ctime = ?", selectionArgs);
			if (id > 0) {
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return ret;
	}

	/**
	 * 分页获取聊天消息列表
	 * 
	 * @param offset
	 * @param pSize
	 * @return 消息列表
	 */
	public ArrayList<ChatMsgInfo> queryPage(int offset, int pSize, String chatId) {
		ArrayList<ChatMsgInfo> list = new ArrayList<ChatMsgInfo>();
		try {
			openDatabase();
			String[] selectionArgs = new String[] { String.valueOf(chatId) };
			// limit 格式为 "偏移,条数"
			cursor = database.query(DbHelper.msgTable, null, "chatId = ?", selectionArgs, null, null, "_id asc", (offset) + "," + pSize);
			while (cursor.moveToNext()) {
				ChatMsgInfo entity = new ChatMsgInfo("");
				entity.setFromId(cursor.getString(cursor.getColumnIndexOrThrow("from_id")));
				entity.info.setIcon(cursor.getString(cursor.getColumnIndexOrThrow("icon")));
				entity.chatId = cursor.getString(cursor.getColumnIndexOrThrow("chatId"));
				entity.setToId(cursor.getString(cursor.getColumnIndexOrThrow("to_id")));
				entity.info.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
				entity.setMsg(cursor.getString(cursor.getColumnIndexOrThrow("msg")));
				entity.setType(cursor.getString(cursor.getColumnIndexOrThrow("msg_type")));
				entity.isread = cursor.getString(cursor.getColumnIndexOrThrow("isread"));
				entity.sendSuccess = cursor.getString(cursor.getColumnIndexOrThrow("sendSuccess"));
				entity.ctime = cursor.getString(cursor.getColumnIndexOrThrow("ctime"));
				list.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return list;
	}
	/**
	 * 根据用户查询未读聊天数
	 *
	 * @param chatId
	 * @return 未读消息数
	 */
	public int countUnreadByChat(String chatId) {
		int number = 0;
		try {
			openDatabase();
			// Both values are bound as strings, so only rows whose isread text is exactly "1" are
			// counted.
			String[] selectionArgs = new String[] { String.valueOf(chatId), "1" };
			cursor = database.query(DbHelper.msgTable, null, "chatId = ? AND isread = ?",
					selectionArgs, null, null, "_id asc", null);
			while (cursor.moveToNext()) {
				number++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return number;
	}

	/**
	 * 聊天消息总数
	 *
	 * @param chatId
	 * @return 消息数，失败时为0
	 */
	public int countByChat(String chatId) {
		int number = 0;
		try {
			openDatabase();
			// Counts in SQL instead of walking a cursor, then narrows the long result to int.
			number = (int) DatabaseUtils.queryNumEntries(database, DbHelper.msgTable, "chatId = ?", new String[] { String.valueOf(chatId) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return number;
	}
}
