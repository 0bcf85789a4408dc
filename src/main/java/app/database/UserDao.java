/*
 * Saves, reads and updates the account's user row in the User table. Each method opens a
 * connection, keeps any query cursor in the inherited field, and closes both in finally. Errors
 * are printed and turned into -1, 0, false or null. insert replaces a whole row by uid. updateUser
 * writes only filled-in fields, but to every row. updateIcon and updateMobile change one column of
 * the row matching uid. hasUser and queryUser only look at whatever row the query returns first.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.renvenia.model.entity.UserInfo;

import app.util.LogUtils;

/**
 * 用户表数据操作类
 *
 */
public class UserDao extends BaseDao {

    /**
     * The user name selects the database file, so each account has its own User table.
     */
    public UserDao(Context context, String username){
        this.dbHelper = new DbHelper(context, username);
    }

    /**
     * 插入一条用户记录
     *
     * @param user
     * @return 返回记录ID
     */
    public long insert(UserInfo user) {
        long id = -1;
        try {
            openDatabase();
            ContentValues values = new ContentValues();
            values.put("uid", user.uid);
            values.put("birth", user.birth);
            values.put("mobile", user.mobile);
            values.put("icon", user.icon);
            values.put("name", user.name);
            values.put("id_card", user.id_card);
            values.put("type", user.type);
            values.put("degree", user.degree);
            values.put("sid", user.sid);
            values.put("status", user.status);
            values.put("ctime", user.ctime);
            values.put("mtime", user.mtime);
            values.put("addr", user.addr);
            values.put("gender", user.gender);
            values.put("openid", user.openid);
            values.put("openidqq", user.openidqq);
            values.put("openidweibo", user.openidweibo);
            values.put("isNovice", user.isNovice);
            LogUtils.debug("addData:" + values.toString());
            // uid is the primary key, so replace with an existing uid deletes that row and inserts
            // this one with every column taken from user. It returns the new rowid, or -1 on
            // failure.
            id = database.replace(DbHelper.userTable, null, values);//replace insert
        } catch (Exception e) {
            e.printStackTrace();
            id = -1;
        } finally {
            close();
        }
        return id;
    }

    /**
     * 更新用户
     *
     * @param user
     * @return 更新的行数
     */
    public long updateUser(UserInfo user) {
        long id = 0;
        try {
            openDatabase();
            ContentValues values = new ContentValues();
            // Empty or null fields are left out, so their stored values stay as they are. mobile
            // and the three openid columns are always written, with null turned into "", so those
            // columns can be cleared.
            if (!TextUtils.isEmpty(user.uid)) values.put("uid", user.uid);
            if (!TextUtils.isEmpty(user.birth)) values.put("birth", user.birth);
            values.put("mobile", user.mobile == null ? "" : user.mobile);
            if (!TextUtils.isEmpty(user.icon)) values.put("icon", user.icon);
            if (!TextUtils.isEmpty(user.name)) values.put("name", user.name);
            if (!TextUtils.isEmpty(user.id_card)) values.put("id_card", user.id_card);
            if (!TextUtils.isEmpty(user.type)) values.put("type", user.type);
            if (!TextUtils.isEmpty(user.degree)) values.put("degree", user.degree);
            if (!TextUtils.isEmpty(user.sid)) values.put("sid", user.sid);
            if (!TextUtils.isEmpty(user.status)) values.put("status", user.status);
            if (!TextUtils.isEmpty(user.ctime)) values.put("ctime", user.ctime);
            if (!TextUtils.isEmpty(user.mtime)) values.put("mtime", user.mtime);
            if (!TextUtils.isEmpty(user.addr)) values.put("addr", user.addr);
            if (!TextUtils.isEmpty(user.gender)) values.put("gender", user.gender);
            values.put("openid", user.openid == null ? "" : user.openid);
            values.put("openidqq", user.openidqq == null ? "" : user.openidqq);
            values.put("openidweibo", user.openidweibo == null ? "" : user.openidweibo);
            if (!TextUtils.isEmpty(user.isNovice)) values.put("isNovice", user.isNovice);
            LogUtils.debug("loginUpdateUser:" + values);
            // There is no where clause, so the values apply to every row in User. The result is
            // the number of rows changed, or 0 if an exception was caught.
            id = database.update(DbHelper.userTable, values, null, null);
        }catch (Exception e){
            e.printStackTrace();
            id = 0;
        }finally {
            close();
        }
        return id;
    }

    /**
     * 查看用户
     *
     * @return 是否存在用户
     */
    public boolean hasUser() {
        boolean ret = false;
        try {
            openDatabase();
            // Only checks whether any row exists, without looking at uid.
            cursor = database.query(DbHelper.userTable, null, null, null, null, null, null, null);
            if (cursor.moveToNext()) {
                ret = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            close();
        }
        return ret;
    }

    /**
     * 查看当前登录用户
     *
     * @return 用户信息，没有时为null
     */
    public UserInfo queryUser() {
        UserInfo user = null;
        try {
            openDatabase();
            cursor = database.query(DbHelper.userTable, null, null, null, null, null, null, null);
            // Only the first row is read. No ordering is given, so if there are several rows
            // SQLite decides which one comes first.
            if (cursor.moveToNext()) {
                user = new UserInfo();
                user.uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
                user.birth = cursor.getString(cursor.getColumnIndexOrThrow("birth"));
                user.icon = cursor.getString(cursor.getColumnIndexOrThrow("icon"));
                user.mobile = cursor.getString(cursor.getColumnIndexOrThrow("mobile"));
                user.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                user.id_card = cursor.getString(cursor.getColumnIndexOrThrow("id_card"));
                user.type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                user.degree = cursor.getString(cursor.getColumnIndexOrThrow("degree"));
                user.sid = cursor.getString(cursor.getColumnIndexOrThrow("sid"));
                user.status = cursor.getString(cursor.getColumnIndexOrThrow("status"));
                user.ctime = cursor.getString(cursor.getColumnIndexOrThrow("ctime"));
                user.mtime = cursor.getString(cursor.getColumnIndexOrThrow("mtime"));
                user.openid = cursor.getString(cursor.getColumnIndexOrThrow("openid"));
                user.openidqq = cursor.getString(cursor.getColumnIndexOrThrow("openidqq"));
                user.openidweibo = cursor.getString(cursor.getColumnIndexOrThrow("openidweibo"));
                user.gender = cursor.getString(cursor.getColumnIndexOrThrow("gender"));
                user.addr = cursor.getString(cursor.getColumnIndexOrThrow("addr"));
                user.isNovice = cursor.getString(cursor.getColumnIndexOrThrow("isNovice"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return user;
    }

    /**
     * 更新头像
     *
     * @param user
     * @return 是否成功
     */
    public boolean updateIcon(UserInfo user) {
        openDatabase();
        boolean ret = false;
        ContentValues values = new ContentValues();
        // If icon is empty, values stays empty. SQLiteDatabase.update rejects empty values with an
        // exception, which is caught, and the method returns false.
        if (!TextUtils.isEmpty(user.icon)) values.put("icon", user.icon);
        LogUtils.debug("updateProfile:" + values.toString());
        long id = 0;
        try {
            // String.valueOf turns a null uid into "null", which is compared like any other uid
            // text. If no row matches, false is returned.
            String[] selectionArgs = new String[] { String.valueOf(user.uid) };
            id = database.update(DbHelper.userTable, values, "uid = ?", selectionArgs);
            if (id > 0) {
                ret = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            close();
        }
        return ret;
    }

    /**
     * 更新手机号
     *
     * @param user
     * @return 是否成功
     */
    public boolean updateMobile(UserInfo user) {
        openDatabase();
        boolean ret = false;
        ContentValues values = new ContentValues();
        // mobile is written as given, unlike in updateUser, where null becomes "". A null here
        // conflicts with the column's NOT NULL rule. The resulting exception is caught and false
        // is returned.
        values.put("mobile", user.mobile);
        long id = 0;
        try {
            String[] selectionArgs = new String[] { String.valueOf(user.uid) };
            id = database.update(DbHelper.userTable, values, "uid = ?", selectionArgs);
            if (id > 0) {
                ret = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            close();
        }
        return ret;
    }
}
