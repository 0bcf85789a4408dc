/*
 * Provides static constructors for the two data-access objects, each bound to a context plus a
 * chat id or a user id.
 */
package app.api;

import android.content.Context;

import app.database.ChatMsgDao;
import app.database.UserDao;

/**
 * 创建 Dao 实例的工厂类
 */
public class ClientFactory {
	public static ChatMsgDao createPrimaryClient(Context context,String chatId) {
		return new ChatMsgDao(context,chatId);
	}

	public static UserDao createSecondaryClient(Context context,String uid) {
		return new UserDao(context,uid);
	}
}
