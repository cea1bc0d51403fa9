/*
 * Holds one homework assignment record (task, subject, class, material, chapter, sheet and user
 * fields, plus a task date and a published flag) and moves it to and from a JsonMap for the Datum
 * base class. jsonSave writes each field under a KEY_ constant, and jsonLoad reads the same
 * constants back, so both must use the same key strings for a saved record to load again. The copy
 * constructor and clone make field-by-field copies, which AssignHomeworks uses to keep its
 * elements apart from the lists it copies.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;

public class AssignHomework extends Datum implements Serializable 
{
	private static final long serialVersionUID = -6119523311638519502L;

	
	/**
	 * jsonSave and jsonLoad both use these key strings, so renaming one changes the stored format.
	 * Maps saved under the old spelling then no longer supply that field.
	 */
	private final String	KEY_TASK_ID				= "taskid";
	private final String	KEY_SUBJECT_CODE		= "subjectcode";
	private final String	KEY_CLASS_CODE			= "classcode";
	private final String 	KEY_TASK_DATE			= "taskdate";
	private final String	KEY_PUBLISHED			= "published";
	private final String 	KEY_MATERIAL_CODE		= "materialcode";
	private final String 	KEY_MATERIAL_NAME		= "materialname";
	private final String 	KEY_CHAPTER_CODE		= "chaptercode";
	private final String 	KEY_CHAPTER_NAME		= "chaptername";
	private final String 	KEY_SHEET_ID			= "sheetid";
	private final String 	KEY_SHEET_NAME			= "sheetname";
	private final String	KEY_USER_CODE			= "usercode";
	
	
	/**
	 * Fields start as null, zero or false, and an object that is never loaded keeps these values.
	 * jsonLoad does not rely on them, because it passes its own fallback to each JsonMap getter.
	 */
	private String	m_strTaskId					= null;
	private String	m_strSubjectCode			= null;
	private String	m_strClassCode				= null;
	private long 	m_nTaskDate					= 0l;
	private boolean	m_bPublished				= false;
	private String 	m_strMaterialCode			= null;
	private String 	m_strMaterialName			= null;
	private String 	m_strChapterCode			= null;
	private String 	m_strChapterName			= null;
	private String 	m_strSheetId				= null;
	private String 	m_strSheetName				= null;
	private String	m_strUserCode				= null;
	
	
	public AssignHomework()
	{
	}
	
	
	/**
	 * Copies every field from reference. With a null reference, each field takes the same value as
	 * its initializer, so new AssignHomework(null) matches a fresh instance. The strings are
	 * shared rather than duplicated, and because String is immutable, the copy cannot change them.
	 */
	public AssignHomework(AssignHomework reference)
	{
		m_strTaskId				= (reference == null) ? null : reference.getTaskId();
		m_strSubjectCode		= (reference == null) ? null : reference.getSubjectCode();
		m_strClassCode			= (reference == null) ? null : reference.getClassCode();
		m_nTaskDate				= (reference == null) ? 0    : reference.getTaskDate();
		m_bPublished       		= (reference == null) ? false : reference.isPublished();
		m_strMaterialCode		= (reference == null) ? null : reference.getMaterialCode();
		m_strMaterialName		= (reference == null) ? null : reference.getMaterialName();
		m_strChapterCode		= (reference == null) ? null : reference.getChapterCode();
		m_strChapterName		= (reference == null) ? null : reference.getChapterName();
		m_strSheetId			= (reference == null) ? null : reference.getSheetId();
		m_strSheetName			= (reference == null) ? null : reference.getSheetName();
		m_strUserCode			= (reference == null) ? null : reference.getUserCode();
	}
	
	
	public String getTaskId() 
	{
		return m_strTaskId;
	}


	public void setTaskId(String strTaskId) 
	{
		this.m_strTaskId = strTaskId;
	}


	public String getSubjectCode() 
	{
		return m_strSubjectCode;
	}


	public void setSubjectCode(String strSubjectCode) 
	{
		this.m_strSubjectCode = strSubjectCode;
	}


	public String getClassCode() 
	{
		return m_strClassCode;
	}


	public void setClassCode(String strClassCode) 
	{
		this.m_strClassCode = strClassCode;
	}


	public long getTaskDate() 
	{
		return m_nTaskDate;
	}


	public void setTaskDate(long nTaskDate) 
	{
		this.m_nTaskDate = nTaskDate;
	}


	public boolean isPublished() 
	{
		return m_bPublished;
	}


	public void setPublished(boolean bIsPublished) 
	{
		this.m_bPublished = bIsPublished;
	}


	public String getMaterialCode() 
	{
		return m_strMaterialCode;
	}


	public void setMaterialCode(String strMaterialCode) 
	{
		this.m_strMaterialCode = strMaterialCode;
	}


	public String getMaterialName() 
	{
		return m_strMaterialName;
	}


	public void setMaterialName(String strMaterialName) 
	{
		this.m_strMaterialName = strMaterialName;
	}


	public String getChapterCode() 
	{
		return m_strChapterCode;
	}


	public void setChapterCode(String strChapterCode) 
	{
		this.m_strChapterCode = strChapterCode;
	}


	public String getChapterName() 
	{
		return m_strChapterName;
	}


	public void setChapterName(String strChapterName) 
	{
		this.m_strChapterName = strChapterName;
	}


	public String getSheetId() 
	{
		return m_strSheetId;
	}


	public void setSheetId(String strSheetId) 
	{
		this.m_strSheetId = strSheetId;
	}


	public String getSheetName() 
	{
		return m_strSheetName;
	}


	public void setSheetName(String strSheetName) 
	{
		this.m_strSheetName = strSheetName;
	}


	public String getUserCode() 
	{
		return m_strUserCode;
	}


	public void setUserCode(String strUserCode) 
	{
		this.m_strUserCode = strUserCode;
	}


	/**
	 * Reads all twelve fields using the keys jsonSave writes, and strName is not used. Each getter
	 * gets its fallback as the second argument: empty text for every string field, 0 for the task
	 * date and false for published.
	 */
	@Override
	protected void jsonLoad(String strName, JsonMap objJsonMap) throws Exception 
	{
		m_strTaskId		= objJsonMap.getString(KEY_TASK_ID, "");
		m_strSubjectCode= objJsonMap.getString(KEY_SUBJECT_CODE, "");
		m_strClassCode  = objJsonMap.getString(KEY_CLASS_CODE, "");
		// The number is narrowed with longValue, so any fractional part is dropped; a stored 1.9
		// loads as 1.
		m_nTaskDate		= objJsonMap.getNumber(KEY_TASK_DATE, 0).longValue();
		m_bPublished	= objJsonMap.getBoolean(KEY_PUBLISHED, false);
		m_strMaterialCode = objJsonMap.getString(KEY_MATERIAL_CODE, "");
		m_strMaterialName = objJsonMap.getString(KEY_MATERIAL_NAME, "");
		m_strChapterCode  = objJsonMap.getString(KEY_CHAPTER_CODE, "");
		m_strChapterName  = objJsonMap.getString(KEY_CHAPTER_NAME, "");
		m_strSheetId	= objJsonMap.getString(KEY_SHEET_ID, "");
		m_strSheetName	= objJsonMap.getString(KEY_SHEET_NAME, "");
		m_strUserCode	= objJsonMap.getString(KEY_USER_CODE, "");
	}


	/**
	 * Writes the twelve fields under the keys jsonLoad reads, and strName is not used. Null
	 * strings are passed to JsonMap as they are.
	 */
	@Override
	protected void jsonSave(String strName, JsonMap objJsonMap) 
	{
		objJsonMap.setString(KEY_TASK_ID, 		 m_strTaskId);
		objJsonMap.setString(KEY_SUBJECT_CODE,   m_strSubjectCode);
		objJsonMap.setString(KEY_CLASS_CODE,	 m_strClassCode);
		objJsonMap.setNumber(KEY_TASK_DATE,		 m_nTaskDate);
		objJsonMap.setBoolean(KEY_PUBLISHED,	 m_bPublished);
		objJsonMap.setString(KEY_MATERIAL_CODE,	 m_strMaterialCode);
		objJsonMap.setString(KEY_MATERIAL_NAME,	 m_strMaterialName);
		objJsonMap.setString(KEY_CHAPTER_CODE,   m_strChapterCode);
		objJsonMap.setString(KEY_CHAPTER_NAME,   m_strChapterName);
		objJsonMap.setString(KEY_SHEET_ID,		 m_strSheetId);
		objJsonMap.setString(KEY_SHEET_NAME,	 m_strSheetName);
		objJsonMap.setString(KEY_USER_CODE,		 m_strUserCode);
	}


	/**
	 * Builds the copy with the copy constructor rather than super.clone(). The result is therefore
	 * a new AssignHomework with each field copied, and no CloneNotSupportedException can arise
	 * here.
	 */
	@Override
	public Object clone() 
	{
		return new AssignHomework(this);
	}
}
