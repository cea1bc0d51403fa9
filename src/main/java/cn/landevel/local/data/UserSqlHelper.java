/*
 * Caches the logged-in user in t_user through the shared SqlHelper. addUser inserts a row,
 * updateUser and updateUserGrowup rewrite the row matching the user's id, clearUser empties the
 * table, and getLoginedUser rebuilds a User from the first row. The write methods are synchronized
 * on this singleton; getLoginedUser is not.
 */
package cn.landevel.local.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.landevel.config.App;
import cn.landevel.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSqlHelper extends BaseSqlHelper{
	
	private static UserSqlHelper m_Instance;
	
	private UserSqlHelper(Context context) {
		super(context);
	}

	public static synchronized UserSqlHelper getInstance(Context context){
		if(m_Instance == null){
			m_Instance = new UserSqlHelper(context);
		}
		return m_Instance;
	}
	

	/** 添加用户到数据库 */
	public synchronized void addUser(User user) {
		// Inserts a new row on every call and removes none, while getLoginedUser reads only the
		// first row the query returns.
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(SqlHelper.USER_ID, user.getId());
		cv.put(SqlHelper.USER_NAME, user.getUserName());
		cv.put(SqlHelper.USER_CODE, user.getUsercode());
		cv.put(SqlHelper.ACCOUNT_CODE, user.getAccountcode());
		cv.put(SqlHelper.ORG_ID, user.getDefaultOrgId());
		cv.put(SqlHelper.PROVINCE, user.getProvince());
		cv.put(SqlHelper.PASSWORD, user.getPassword());
		cv.put(SqlHelper.CITY, user.getCity());
		cv.put(SqlHelper.LOCATION, user.getLocation());
		cv.put(SqlHelper.FACE, user.getFace());
		cv.put(SqlHelper.SEX, user.getSex());
		cv.put(SqlHelper.MOBILE, user.getPhoneNumber());
		cv.put(SqlHelper.FANS_COUNT, user.getFollowerCount());
		cv.put(SqlHelper.FOLLOWED_COUNT, user.getFollowingCount());
		cv.put(SqlHelper.BIRTHDAY, user.getBirthday());
		cv.put(SqlHelper.SIGNATURE, user.getMood());
		// getLoginedUser parses this JSON, then replaces the org id, password and growup flag with
		// the values from their own columns.
		cv.put(SqlHelper.USER_JSON, user.toJsonString());
		cv.put(SqlHelper.GROWUP_ISONOFF, user.getGrowup_isonoff());
		App.Logger.d("create cache:user json", user.toJsonString());
		db.insert(SqlHelper.T_USER, null, cv);
	}

	/**
	 * 读取已登录的用户,如果用户未登录，返回 null
	 */
	public User getLoginedUser() {
		User user = null;

		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(SqlHelper.T_USER, null, null, null, null,
				null, null);
		if (cursor != null) {
			try {
				// With no rows, moveToFirst returns false and the method returns null; any rows
				// after the first are ignored.
				if (cursor.moveToFirst()) {
					try {
						String jsonStr = cursor.getString(cursor.getColumnIndex(SqlHelper.USER_JSON));
						JSONObject json = new JSONObject(jsonStr);
						//因为要在中间重新赋值密码
						user = new User(json, true);
						// The org id, password and growup flag are read from their own columns,
						// not from the JSON. setDefaultOrganization runs only after loadData has
						// run and the password has been set.
						user.loadData(cursor.getInt(cursor
								.getColumnIndex(SqlHelper.ORG_ID)));
						user.setPassword(cursor.getString(cursor
										.getColumnIndex(SqlHelper.PASSWORD)));
						user.setDefaultOrganization();
						user.setGrowup_isonoff(cursor.getInt(cursor.getColumnIndex(SqlHelper.GROWUP_ISONOFF)));
					} catch (JSONException e) {
						// JSON that cannot be parsed is treated the same as having no logged-in
						// user.
						user = null;
					}
				}
			} finally {
				// The cursor is closed on every path, including when parsing fails.
				cursor.close();
			}
		}

		return user;
	}

	public void close() {
		// Closes the SqlHelper that every other BaseSqlHelper subclass shares; their next
		// getWritableDatabase call reopens it.
		dbHelper.close();
	}

	public synchronized void updateUser(User user) {
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// Province and mobile are not part of this update, so their columns keep the values from
		// the first insert.
		cv.put(SqlHelper.USER_NAME, user.getUserName());
		cv.put(SqlHelper.USER_CODE, user.getUsercode());
		cv.put(SqlHelper.ACCOUNT_CODE, user.getAccountcode());
		cv.put(SqlHelper.ORG_ID, user.getDefaultOrgId());
		cv.put(SqlHelper.CITY, user.getCity());
		cv.put(SqlHelper.LOCATION, user.getLocation());
		cv.put(SqlHelper.FACE, user.getFace());
		cv.put(SqlHelper.PASSWORD, user.getPassword());
		cv.put(SqlHelper.SEX, user.getSex());
		cv.put(SqlHelper.FANS_COUNT, user.getFollowerCount());
		cv.put(SqlHelper.FOLLOWED_COUNT, user.getFollowingCount());
		cv.put(SqlHelper.BIRTHDAY, user.getBirthday());
		cv.put(SqlHelper.SIGNATURE, user.getMood());
		cv.put(SqlHelper.USER_JSON, user.toJsonString());
		cv.put(SqlHelper.GROWUP_ISONOFF, user.getGrowup_isonoff());
		App.Logger.d("update cache:user json", user.toJsonString());
		// Rows are matched by uid. If no row has this id, nothing is written and no row is added.
		db.update(SqlHelper.T_USER, cv, "uid=" + user.getId(), null);
	}
	
	public synchronized void updateUserGrowup(User user) {
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// Only the growup column changes. The JSON copy keeps its old value, but getLoginedUser
		// reads the flag from this column.
		cv.put(SqlHelper.GROWUP_ISONOFF, user.getGrowup_isonoff());
		App.Logger.d("update cache:user json", user.toJsonString());
		db.update(SqlHelper.T_USER, cv, "uid=" + user.getId(), null);
	}

	public synchronized void clearUser() {
		db = dbHelper.getWritableDatabase();
		// A null where clause deletes every row, after which getLoginedUser returns null.
		db.delete(SqlHelper.T_USER, null, null);
	}
}
