/*
 * Holds one homework item and maps it to and from a JsonMap for the Datum base class. The item has
 * task, subject, material, chapter and sheet fields, an assigner string and a download-finished
 * flag. jsonSave and jsonLoad share the nine KEY_ constants, and they stay in step only while
 * those strings match. Unlike AssignHomework, it has no class, date or published fields, and its
 * clone goes through the copy constructor.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;

public class Homework extends Datum implements Serializable 
{
	private static final long serialVersionUID = -3159706026757526599L;

	
	private final String	KEY_TASK_ID						= "taskid";
	private final String	KEY_SUBJECT_CODE				= "subjectcode";
	private final String	KEY_MATERIAL_CODE				= "materialcode";
	private final String	KEY_MATERIAL_NAME				= "materialname";
	private final String	KEY_CHAPTER_CODE				= "chaptercode";
	private final String 	KEY_CHAPTER_NAME				= "chaptername";
	private final String 	KEY_SHEET_ID				 	= "sheetid";
	private final String 	KEY_ASSIGNER				 	= "assigner";
	/**
	 * Key for the download flag. Previously saved flags load only while this exact spelling is
	 * kept.
	 */
	private final String 	KEY_DOWNLOAD_FINISHED		 	= "download_finished";
	
	
	/**
	 * Defaults are null and false. jsonLoad passes its own fallbacks, so these initial values
	 * matter only for objects that are never loaded.
	 */
	private String	m_strTaskId							= null;
	private String 	m_strSubjectCode 					= null;
	private String	m_strMaterialCode					= null;
	private String	m_strMaterialName					= null;
	private String	m_strChapterCode					= null;
	private String 	m_strChapterName 					= null;
	private String 	m_strSheetId 					    = null;
	private String 	m_strAssigner 					    = null;
	private boolean m_bDownloadFinished 				= false;
	
	
	public Homework()
	{
	}
	
	
	/**
	 * Copies all nine fields. A null reference gives the same state as new Homework().
	 */
	public Homework(Homework reference)
	{
		m_strTaskId				= (reference == null) ? null : reference.getTaskId();
		m_strSubjectCode		= (reference == null) ? null : reference.getSubjectCode();
		m_strMaterialCode		= (reference == null) ? null : reference.getMaterialCode();
		m_strMaterialName		= (reference == null) ? null : reference.getMaterialName();
		m_strChapterCode		= (reference == null) ? null : reference.getChapterCode();
		m_strChapterName		= (reference == null) ? null : reference.getChapterName();
		m_strSheetId			= (reference == null) ? null : reference.getSheetId();
		m_strAssigner			= (reference == null) ? null : reference.getAssigner();
		m_bDownloadFinished     = (reference == null) ? false : reference.getDownloadFinished();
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


	public String getAssigner() 
	{
		return m_strAssigner;
	}


	public void setAssigner(String strAssigner) 
	{
		this.m_strAssigner = strAssigner;
	}


	/**
	 * The copy constructor calls this getter by name, so renaming it also means updating that
	 * constructor.
	 */
	public boolean getDownloadFinished() 
	{
		return m_bDownloadFinished;
	}
	
	public void setDownloadFinished(boolean bDownloadFinished)
	{
		this.m_bDownloadFinished = bDownloadFinished;
	}


	/**
	 * Loads all nine fields from the keys jsonSave writes, and strName is unused. Each getter gets
	 * its fallback as the second argument: empty text for the strings and false for the download
	 * flag.
	 */
	@Override
	protected void jsonLoad(String strName, JsonMap objJsonMap) throws Exception 
	{
		m_strTaskId		  = objJsonMap.getString(KEY_TASK_ID, "");
		m_strSubjectCode  = objJsonMap.getString(KEY_SUBJECT_CODE, "");
		m_strMaterialCode = objJsonMap.getString(KEY_MATERIAL_CODE, "");
		m_strMaterialName = objJsonMap.getString(KEY_MATERIAL_NAME, "");
		m_strChapterCode  = objJsonMap.getString(KEY_CHAPTER_CODE, "");
		m_strChapterName  = objJsonMap.getString(KEY_CHAPTER_NAME, "");
		m_strSheetId 	  = objJsonMap.getString(KEY_SHEET_ID, "");
		m_strAssigner	  = objJsonMap.getString(KEY_ASSIGNER, "");
		m_bDownloadFinished  = objJsonMap.getBoolean(KEY_DOWNLOAD_FINISHED, false);
	}


	/**
	 * Writes the nine fields in the same order and under the same keys that jsonLoad reads. Null
	 * strings are handed to JsonMap as they are.
	 */
	@Override
	protected void jsonSave(String strName, JsonMap objJsonMap) 
	{
		objJsonMap.setString(KEY_TASK_ID,		  m_strTaskId);
		objJsonMap.setString(KEY_SUBJECT_CODE,	  m_strSubjectCode);
		objJsonMap.setString(KEY_MATERIAL_CODE,	  m_strMaterialCode);
		objJsonMap.setString(KEY_MATERIAL_NAME,	  m_strMaterialName);
		objJsonMap.setString(KEY_CHAPTER_CODE,	  m_strChapterCode);
		objJsonMap.setString(KEY_CHAPTER_NAME,	  m_strChapterName);
		objJsonMap.setString(KEY_SHEET_ID,		  m_strSheetId);
		objJsonMap.setString(KEY_ASSIGNER,	  	  m_strAssigner);
		objJsonMap.setBoolean(KEY_DOWNLOAD_FINISHED, m_bDownloadFinished);
	}


	/**
	 * Returns a new Homework built field by field through the copy constructor.
	 */
	@Override
	public Object clone() 
	{
		return new Homework(this);
	}
}
