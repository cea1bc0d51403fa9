/*
 * Holds one class's homework record for a task date: a class code, the task date both as a seconds
 * stamp and as a formatted string, a download-finished flag and a Homeworks list. jsonLoad fills
 * the fields from a JsonMap and jsonSave writes them back. The copy constructor and clone give an
 * independent copy whose homework list holds cloned elements. jsonSave never writes the formatted
 * date; jsonLoad rebuilds it from the stamp each time.
 */
package com.jalvodor.homework.model;

import com.jalvodor.common.DateUtility;
import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonList;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;
import java.util.Date;

public class HomeworkHistory extends Datum implements Serializable{
	private static final long serialVersionUID = -7061418434829703278L;
	/**
	 * Pattern for m_strTaskDate: year, month and day joined by dots, with month and day padded to
	 * two digits.
	 */
	public static final String TASK_DATE_FORMAT = "yyyy.MM.dd";

	/**
	 * jsonLoad and jsonSave share these keys, so changing one renames the stored field, and data
	 * saved under the old name then loads with its default.
	 */
	private final String KEY_CLASS_CODE = "classcode";
	private final String KEY_TASK_DATE_STAMP = "taskdate_stamp";
	private final String KEY_INFO_DOWN_FINISHED = "info_down_finished";
	private final String KEY_HOMEWORKS = "homeworks";
	
	private String m_strClassCode;
	private String m_strTaskDate;
	private long   m_nTaskDate;
	private boolean m_bInfoDownFinished;
	private Homeworks m_Homeworks;
	
	public HomeworkHistory()
	{
		m_strClassCode = null;
		m_strTaskDate  = null;
		m_nTaskDate    = 0;
		m_bInfoDownFinished = false;
		m_Homeworks    = new Homeworks();
	}
	
	public HomeworkHistory(HomeworkHistory reference)
	{
		m_strClassCode = (reference == null ? null : reference.getClassCode());
		m_strTaskDate  = (reference == null ? null : reference.getTaskDate());
		m_nTaskDate    = (reference == null ? 0    : reference.getTaskDateStamp());
		m_bInfoDownFinished = (reference == null ? false : reference.getInfoDownFinished());
		// The list is copied from the source, so clone() yields an object whose homework
		// changes stay separate from the original.
		m_Homeworks    = (reference == null || reference.getHomeworks() == null ? null
				: (Homeworks) reference.getHomeworks().clone());	
	}
	
	public String getClassCode() {
		return m_strClassCode;
	}
	
	public void setClassCode(String strClassCode) {
		this.m_strClassCode = strClassCode;
	}

	public String getTaskDate() {
		return m_strTaskDate;
	}
	
	public void setTaskDate(String strTaskDate) {
		this.m_strTaskDate = strTaskDate;
	}
	
	public long getTaskDateStamp() {
		return m_nTaskDate;
	}
	
	public void setTaskDateStamp(long nTaskDate) {
		this.m_nTaskDate = nTaskDate;
	}
	
	public boolean getInfoDownFinished() {
		return m_bInfoDownFinished;
	}
	
	public void setInfoDownFinished(boolean bInfoDownFinished) {
		this.m_bInfoDownFinished = bInfoDownFinished;
	}
	
	public Homeworks getHomeworks() {
		return m_Homeworks;
	}
	
	public void setHomeworks(Homeworks homeworks) {
		this.m_Homeworks = homeworks;
	}
	@Override
	protected void jsonLoad(String strJson, JsonMap jsonMap) throws Exception {
		
		m_strClassCode = jsonMap.getString(KEY_CLASS_CODE, "");
		
		// A missing stamp falls back to the current Unix time, so the record is dated at load time
		// instead of being left at zero.
		m_nTaskDate    = jsonMap.getNumber(KEY_TASK_DATE_STAMP, DateUtility.getUnixTime()).longValue();
		// The stamp is in seconds while Date takes milliseconds, hence the multiplication by 1000:
		// a stamp of 60 becomes new Date(60000).
		m_strTaskDate  = DateUtility.format(new Date(m_nTaskDate * 1000), TASK_DATE_FORMAT);
		
		m_bInfoDownFinished = jsonMap.getBoolean(KEY_INFO_DOWN_FINISHED, false);
		
		// An absent list is read as an empty JsonList, so jsonImport is always given a list.
		JsonList jsonArrayHomeworkHis = jsonMap.getList(KEY_HOMEWORKS, new JsonList());
		m_Homeworks.jsonImport(jsonArrayHomeworkHis);
	}

	@Override
	protected void jsonSave(String strJson, JsonMap jsonMap) {
		
		jsonMap.setString(KEY_CLASS_CODE,   m_strClassCode);
		jsonMap.setNumber(KEY_TASK_DATE_STAMP, m_nTaskDate);
		jsonMap.setBoolean(KEY_INFO_DOWN_FINISHED, m_bInfoDownFinished);
		
		jsonMap.setList(KEY_HOMEWORKS, (JsonList) m_Homeworks.jsonExport());

	}

	@Override
	public Object clone() {
		return new HomeworkHistory(this);
	}
}
