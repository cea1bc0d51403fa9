/*
 * Opens landevel.db and, when the file is first created, builds the t_user and area tables and
 * fills area from seven bundled asset scripts. One instance is kept in a static field, so every
 * BaseSqlHelper subclass shares the same open helper. The no-argument getInstance returns null
 * until the four-argument form has run. Table and column names are public constants that the query
 * helpers reuse.
 */
package cn.landevel.local.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import cn.landevel.config.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 创建数据库表
 */
public class SqlHelper extends SQLiteOpenHelper {

	private static SqlHelper m_Instance;  
	/**
	 * Used to read the asset scripts during onCreate.
	 */
	private Context context;  
	
	public static final String AREA_ID = "id";
	public static final String AREA_PARENT_ID = "pid";
	public static final String AREA_NAME = "name";
	public static final String T_AREA = "area";
	
	public static final String T_USER = "t_user";
	public static final String USER_ID = "uid";
	public static final String USER_CODE = "usercode";
	public static final String ACCOUNT_CODE = "accountcode";
	public static final String ORG_ID = "org_id";
	public static final String USER_NAME = "user_name";
	public static final String USER_TYPE = "usertype";
	public static final String PASSWORD = "password";
	public static final String FACE = "face";
	public static final String SEX = "sex";
	public static final String PROVINCE = "province";
	public static final String CITY = "city";
	public static final String LOCATION = "location";
	public static final String EMAIL = "email";
	public static final String MOBILE = "mobile";
	public static final String USER_SHOWPHONE = "show_phone";
	public static final String BIRTHDAY = "birthday";
	public static final String SIGNATURE = "signature";
	public static final String FANS_COUNT = "followers_count";
	public static final String FOLLOWED_COUNT = "followed_count";
	public static final String USER_JSON = "user_json";
	public static final String GROWUP_ISONOFF = "growup_isonoff";
	
	private SqlHelper(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.context = context;
	}
 
	/**
	 * The arguments count only on the first call; after that the existing helper is returned
	 * whatever name or version is passed.
	 */
	public static synchronized SqlHelper getInstance(Context context, String name,CursorFactory factory, int version) {  
		if (m_Instance == null) {  
			m_Instance = new SqlHelper(context, name, factory, version);  
		}  
		return m_Instance;  
	}  
  
	public static synchronized SqlHelper getInstance() {  
		return m_Instance;  
	}  
  
	/**
	 * Does nothing if no instance exists yet; a later getWritableDatabase call on the helper opens
	 * the database again.
	 */
	public static synchronized void closeDb() {
		if (m_Instance != null) {
			m_Instance.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once, when the database file is created. The tables must exist before initArea
		// inserts into area.
		createUserTable(db);
		createAreaTable(db);
		initArea(db);
	}
	
	private void createAreaTable(SQLiteDatabase db){
		StringBuilder builder = new StringBuilder();
		builder.append("create table if not exists ");
		builder.append(T_AREA);
		builder.append(" ( ");
		// area has no primary key or index, so the pid lookups in AreaSqlHelper scan the whole
		// table.
		builder.append(AREA_ID).append(" integer");
		builder.append(", ");
		builder.append(AREA_PARENT_ID).append(" integer"); 
		builder.append(", ");
		builder.append(AREA_NAME).append(" varchar"); 
		builder.append(")");
    	db.execSQL(builder.toString());
	}
	
	private void initArea(SQLiteDatabase db){
		long start = System.currentTimeMillis();
		String sql;
		int i = 0;
		try {
			// Loads area0.sql through area6.sql in order, each inside its own transaction.
			while(i < 7){
				 sql = readAreaSql("area"+i +".sql");
				 insertAreaTable(db, sql);
				 i++;
			}
		} catch (IOException e) {
		}
		long end = System.currentTimeMillis();
		// Logs the elapsed milliseconds for the whole load.
		App.Logger.e("insert duration", (end-start)+"");
	}
	
	private void insertAreaTable(SQLiteDatabase db, String sql){
		App.Logger.e("db is open", db.isOpen()+"");
		db.beginTransaction();  //手动设置开始事务
        //批量插入 
        db.execSQL(sql);  
        db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
        db.endTransaction();  //处理完成
	}
	
    private String readAreaSql(String fileName) throws IOException{
        InputStream in = context.getAssets().open(fileName, Context.MODE_PRIVATE);  
        try {  
        	int len = -1;
        	ByteArrayOutputStream result = new ByteArrayOutputStream(); 
        	byte[] buf = new byte[1024*4];
        	// Copies the stream in 4 KB chunks until read returns -1. read never returns 0 for a
        	// non-empty buffer, so > 0 is enough.
        	while ((len = in.read(buf)) > 0) {     
        		result.write(buf, 0, len);     
        	} 
        	// The bytes are decoded with the platform default charset, which on Android is UTF-8.
        	return new String(result.toByteArray());
        }finally{
        	// Closes the asset stream even when reading throws.
        	in.close();
        }
    }
	private void createUserTable(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		builder.append("create table if not exists ");
		builder.append(T_USER);
		builder.append(" ( ");
		// uid is a plain integer column, not a primary key, so nothing prevents several rows from
		// having the same uid.
		builder.append(USER_ID).append(" integer");
		builder.append(",");
		/** 用户编号 **/
		builder.append(USER_CODE).append(" varchar ");
		builder.append(",");
		/** 用户账号编号 **/
		builder.append(ACCOUNT_CODE).append(" varchar ");
		builder.append(",");
		/** 名字 **/
		builder.append(USER_NAME).append(" varchar not null");
		builder.append(",");
		builder.append(PASSWORD).append(" varchar");
		builder.append(",");
		/** 省 **/
		builder.append(PROVINCE).append(" integer");
		builder.append(",");
		/** 市 **/
		builder.append(CITY).append(" integer");
		builder.append(",");
		/** 位置信息 **/
		builder.append(LOCATION).append(" varchar");
		builder.append(",");
		/** 头像 **/
		builder.append(FACE).append(" varchar");
		builder.append(",");
		/** 手机号 **/
		builder.append(MOBILE).append(" varchar");
		builder.append(",");
		/** 性别 1代表男 2代表女 **/
		builder.append(SEX).append(" varchar");
		builder.append(",");
		/** 粉丝数量 **/
		builder.append(FANS_COUNT).append(" integer ");
		builder.append(",");
		/** 成长在线开关 **/
		builder.append(GROWUP_ISONOFF).append(" integer ");
		builder.append(",");
		/** 关注数量 **/
		builder.append(FOLLOWED_COUNT).append(" integer ");
		builder.append(",");
		/** 生日**/
		builder.append(BIRTHDAY).append(" integer ");
		builder.append(",");
		/** 个性签名 **/
		builder.append(SIGNATURE).append(" text ");
		builder.append(",");
		/** 默认组织ID**/
		builder.append(ORG_ID).append(" integer");
		builder.append(",");
		/**整个user的json**/
		builder.append(USER_JSON).append(" text");
		builder.append(")");
		
    	db.execSQL(builder.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
