/*
 * Reads the area table as a parent/child hierarchy. Provinces are the rows whose pid is 0, and the
 * cities of a province are the rows whose pid equals that province's id. Each call queries the
 * shared database and maps every matching row to an Area.
 */
package cn.landevel.local.data;

import android.content.Context;
import android.database.Cursor;

import cn.jalvodor.model.BaseModel;
import cn.landevel.model.Area;

import java.util.ArrayList;
import java.util.List;

public class AreaSqlHelper extends BaseSqlHelper {
	
	private static AreaSqlHelper m_Instance;
	
	protected AreaSqlHelper(Context Context){
		super(Context);
	}
	
	/**
	 * Only the first context passed is used, and later calls return that same instance.
	 */
	public static synchronized AreaSqlHelper getInstance(Context context){
		if(m_Instance == null){
			m_Instance = new AreaSqlHelper(context);
		}
		return m_Instance;
	}
	
	public List<BaseModel> getProvinces(){
		return getCities(0);
	}
	
	public List<BaseModel> getCities(int provinceId){
		List<BaseModel> beans = new ArrayList<BaseModel>();
		db = dbHelper.getWritableDatabase();
			//利用游标遍历所有数据对象  
		String args = "pid = " + provinceId;
		Cursor cursor = db.query("area", null,args, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				Area bean = new Area();
				bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
				bean.setParentId(cursor.getInt(cursor.getColumnIndex("pid")));
				bean.setName(cursor.getString(cursor.getColumnIndex("name")));
				beans.add(bean);
			}
		}finally{
			//为了防止内存泄漏，Cursor需要在必要时进行关闭。  
			cursor.close();
		}
		return beans;
	}
	
}
