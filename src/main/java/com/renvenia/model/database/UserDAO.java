/*
 * Stores the logged-in user's profile in the per-user User table. Every method calls open(), does
 * one query or write, then closes through BaseDao.close(), so no handle stays open between calls.
 * Full records go in through replace; login refresh and the key use update with no where clause;
 * icon and phone use update by uid. Most methods catch and print errors and return -1, 0, false or
 * null instead of throwing.
 */
package com.renvenia.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.renvenia.common.utils.CommLog;
import com.renvenia.model.entity.UserInfo;

/***
 * 用户信息存储
 */
public class UserDAO extends BaseDao {

    /**
     * currentDBName becomes MarkDBHelper's userid, which selects the database file this DAO reads
     * and writes.
     */
    public UserDAO(Context context, String currentDBName) {
        baseDbHelper = new MarkDBHelper(context, currentDBName);
    }

    /**
     * 保存登陆用户的基本信息
     */
    public long addUser(UserInfo userInfo) {
        try {
            open();
            ContentValues values = new ContentValues();
            values.put("uid", userInfo.uid);
            values.put("icon", userInfo.icon);
            values.put("birth", userInfo.birth);
            values.put("mobile", userInfo.mobile);
            values.put("token", userInfo.token);
            values.put("name", userInfo.name);
            values.put("id_card", userInfo.id_card);
            values.put("type", userInfo.type);
            values.put("degree", userInfo.degree);
            values.put("status", userInfo.status);
            values.put("ctime", userInfo.ctime);
            values.put("mtime", userInfo.mtime);
            values.put("addr", userInfo.addr);
            values.put("gender", userInfo.gender);
            values.put("openid", userInfo.openid);
            values.put("isNovice", userInfo.isNovice);
            CommLog.d("addData:" + values.keySet());
            // replace inserts a new row, or swaps in a new one for an existing uid. seckey isn't
            // in values, so for that row it goes back to ''. Returns the new row id, or -1 on
            // failure.
            return database.replace(MarkDBHelper.TB_USER, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.close();
        }
        return -1;
    }

    /**
     * 取得当前用户的登陆信息
     */
    public UserInfo getUserInfo() {
        UserInfo result = null;
        try {
            open();
            // There is no selection or order, so the first row returned is the one read. seckey is
            // not loaded into UserInfo.
            cursor = database.query(MarkDBHelper.TB_USER, null, null, null, null, null, null, null);
            UserInfo ui;
            if (cursor.moveToNext()) {
                ui = new UserInfo();
                ui.uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
                ui.birth = cursor.getString(cursor.getColumnIndexOrThrow("birth"));
                ui.icon = cursor.getString(cursor.getColumnIndexOrThrow("icon"));
                ui.mobile = cursor.getString(cursor.getColumnIndexOrThrow("mobile"));
                ui.token = cursor.getString(cursor.getColumnIndexOrThrow("token"));
                ui.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                ui.id_card = cursor.getString(cursor.getColumnIndexOrThrow("id_card"));
                ui.type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                ui.degree = cursor.getString(cursor.getColumnIndexOrThrow("degree"));
                ui.status = cursor.getString(cursor.getColumnIndexOrThrow("status"));
                ui.ctime = cursor.getString(cursor.getColumnIndexOrThrow("ctime"));
                ui.mtime = cursor.getString(cursor.getColumnIndexOrThrow("mtime"));
                ui.openid = cursor.getString(cursor.getColumnIndexOrThrow("openid"));
                ui.gender = cursor.getString(cursor.getColumnIndexOrThrow("gender"));
                ui.addr = cursor.getString(cursor.getColumnIndexOrThrow("addr"));
                ui.isNovice = cursor.getString(cursor.getColumnIndexOrThrow("isNovice"));
                result = ui;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.close();
        }
        return result;
    }

    /**
     * 删除登陆用户的登陆信息
     */
    public void deleteUser() {
        // Clears every row. Unlike most methods here it has no catch, so errors reach the caller.
        open();
        database.delete(MarkDBHelper.TB_USER, null, null);
        super.close();
    }

    /**
     * 当前的登陆信息是否存在（唯一登陆表）
     */
    public boolean existUser() {
        boolean existFlag = false;
        try {
            open();
            cursor = database.query(MarkDBHelper.TB_USER, null, null, null, null, null, null, null);
            // True as soon as the table has any row.
            existFlag = cursor.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.close();
        }
        return existFlag;
    }

    /**
     * 登陆时所返回UserInfo更新用
     */

    public long loginUpdateUser(UserInfo userInfo) {
        try {
            open();
            ContentValues values = new ContentValues();
            //只更新非空字段
            if (!TextUtils.isEmpty(userInfo.uid)) {
                values.put("uid", userInfo.uid);
            }
            if (!TextUtils.isEmpty(userInfo.birth)) {
                values.put("birth", userInfo.birth);
            }
            if (!TextUtils.isEmpty(userInfo.mobile)) {
                values.put("mobile", userInfo.mobile);
            }
            if (!TextUtils.isEmpty(userInfo.icon)) {
                values.put("icon", userInfo.icon);
            }
            if (!TextUtils.isEmpty(userInfo.token)) {
                values.put("token", userInfo.token);
            }
            if (!TextUtils.isEmpty(userInfo.name)) {
                values.put("name", userInfo.name);
            }
            if (!TextUtils.isEmpty(userInfo.id_card)) {
                values.put("id_card", userInfo.id_card);
            }
            if (!TextUtils.isEmpty(userInfo.type)) {
                values.put("type", userInfo.type);
            }
            if (!TextUtils.isEmpty(userInfo.degree)) {
                values.put("degree", userInfo.degree);
            }
            if (!TextUtils.isEmpty(userInfo.status)) {
                values.put("status", userInfo.status);
            }
            if (!TextUtils.isEmpty(userInfo.ctime)) {
                values.put("ctime", userInfo.ctime);
            }
            if (!TextUtils.isEmpty(userInfo.mtime)) {
                values.put("mtime", userInfo.mtime);
            }
            if (!TextUtils.isEmpty(userInfo.addr)) {
                values.put("addr", userInfo.addr);
            }
            if (!TextUtils.isEmpty(userInfo.gender)) {
                values.put("gender", userInfo.gender);
            }
            if (!TextUtils.isEmpty(userInfo.openid)) {
                values.put("openid", userInfo.openid);
            }
            if (!TextUtils.isEmpty(userInfo.isNovice)) {
                values.put("isNovice", userInfo.isNovice);
            }
            CommLog.d("loginUpdateUser:" + values.keySet());
            // There is no where clause, so every row is touched. Returns the number of rows
            // changed, or 0 when none changed or on error.
            return database.update(MarkDBHelper.TB_USER, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.close();
        }
        return 0;
    }

    /**
     * 更新头像
     * u.icon等于更新值
     */
    public boolean updateUserIcon(UserInfo userInfo) {
        open();
        ContentValues cv = new ContentValues();
        if (!TextUtils.isEmpty(userInfo.icon)) {
            cv.put("icon", userInfo.icon);
        }
        CommLog.d("updateProfile:" + cv.toString());
        long updateResult = 0;
        try {
            String clause = "uid = ?";
            // String.valueOf turns a null uid into "null", which matches no row, so the method
            // returns false.
            String[] args = {String.valueOf(userInfo.uid)};
            updateResult = database.update(MarkDBHelper.TB_USER, cv, clause, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.close();
        }
        // True only when at least one row with that uid changed.
        return updateResult > 0;
    }

    /**
     * 更新电话
     * u.mobile等于更新值
     */
    public boolean updateUserPhoneNumber(UserInfo userInfo) {
        open();
        ContentValues cv = new ContentValues();
        // Unlike the icon update, mobile has no empty check, so an empty string clears the stored
        // number.
        cv.put("mobile", userInfo.mobile);
        long updateResult = 0;
        try {
            String clause = "uid = ?";
            String[] args = {String.valueOf(userInfo.uid)};
            updateResult = database.update(MarkDBHelper.TB_USER, cv, clause, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.close();
        }
        return updateResult > 0;
    }


    /**
     * 获取存储的seckey
     */
    public String getSecKey() {
        String seckey = "";
        open();
        // Reads the first row's seckey. With no row it stays "", and a null is also mapped to "".
        cursor = database.query(MarkDBHelper.TB_USER, new String[]{"seckey"}, null, null, null, null, null, null);
        if (cursor.moveToNext()) {
            seckey = cursor.getString(cursor.getColumnIndexOrThrow("seckey"));
        }
        super.close();
        return seckey == null ? "" : seckey;
    }

    /**
     * 更新存储的seckey
     */
    public void setSecKey(String seckey) {
        open();
        ContentValues cv = new ContentValues();
        cv.put("seckey", seckey);
        // No where clause, so every row gets the key. With no row saved nothing is stored, and
        // getSecKey keeps returning "".
        database.update(MarkDBHelper.TB_USER, cv, null, null);
        super.close();
    }

}
