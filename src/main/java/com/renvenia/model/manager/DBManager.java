/*
 * Creates a new UserDAO for the given context and name on each call; nothing is cached.
 */
package com.renvenia.model.manager;

import android.content.Context;

import com.renvenia.model.database.UserDAO;

/**
 * DBManager
 */
public class DBManager {

    /**
     * 获取UserDAO
     */
    public static UserDAO getUserDAO(Context context, String fontName) {
        return new UserDAO(context, fontName);
    }
}
