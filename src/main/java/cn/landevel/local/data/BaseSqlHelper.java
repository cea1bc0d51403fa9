/*
 * Base for the table helpers: each subclass gets the one process-wide SqlHelper for landevel.db
 * version 1 and keeps the last database it opened in db.
 */
package cn.landevel.local.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseSqlHelper {
	protected SqlHelper dbHelper;  
	
    /** 
     *  数据库名 
     */  
    protected static final String DB_NAME = "landevel.db";  
      
    /** 
     * 数据库版本 
     */  
    protected static final int VERSION = 1;
    
    /** 
     * SQLiteDatabase实例 
     */  
    protected SQLiteDatabase db; 
    
    protected BaseSqlHelper(Context context){
    	dbHelper = SqlHelper.getInstance(context,DB_NAME,null,VERSION);
    }
}
