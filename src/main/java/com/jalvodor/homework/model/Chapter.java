/*
 * Holds one chapter entry and converts it to and from a JsonMap through the Datum hooks. The entry
 * has a code, a parent code, a name and an integer sort order. jsonSave and jsonLoad share the
 * four KEY_ constants, and clone goes through the copy constructor.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;

public class Chapter extends Datum implements Serializable 
{
	private static final long serialVersionUID = 6809533865993899615L;

	
	private final String	KEY_CHAPTER_CODE			= "chaptercode";
	private final String	KEY_PARENT_CODE				= "parentcode";
	private final String	KEY_CHAPTER_NAME			= "chaptername";
	private final String	KEY_SORT_ORDER				= "sortorder";
	
	
	private String	m_strChapterCode					= null;
	private String	m_strParentCode						= null;
	private String	m_strChapterName			 		= null;
	private int		m_nSortOrder 						= 0;
	
	
	public Chapter()
	{
	}
	
	
	/**
	 * A null reference gives null strings and a zero sort order, which is the same state as the
	 * no-argument constructor.
	 */
	public Chapter(Chapter reference)
	{
		m_strChapterCode	= (reference == null) ? null : reference.getChapterCode();
		m_strParentCode		= (reference == null) ? null : reference.getParentCode();
		m_strChapterName	= (reference == null) ? null : reference.getChapterName();
		m_nSortOrder		= (reference == null) ?   0   : reference.getSortOrder();
	}
	
	
	public String getChapterCode() 
	{
		return m_strChapterCode;
	}


	public void setChapterCode(String strChapterCode) 
	{
		this.m_strChapterCode = strChapterCode;
	}


	public String getParentCode() 
	{
		return m_strParentCode;
	}


	public void setParentCode(String strParentCode) 
	{
		this.m_strParentCode = strParentCode;
	}


	public String getChapterName() 
	{
		return m_strChapterName;
	}


	public void setChapterName(String strChapterName) 
	{
		this.m_strChapterName = strChapterName;
	}


	public int getSortOrder() 
	{
		return m_nSortOrder;
	}


	public void setSortOrder(int nSortOrder) 
	{
		this.m_nSortOrder = nSortOrder;
	}


	/**
	 * Loads the four fields from the keys jsonSave writes, and strName is unused. The sort order
	 * is narrowed with intValue, so a fraction is dropped (a stored 2.7 loads as 2) and a value
	 * outside the int range does not come back unchanged.
	 */
	@Override
	protected void jsonLoad(String strName, JsonMap objJsonMap) throws Exception 
	{
		m_strChapterCode  = objJsonMap.getString(KEY_CHAPTER_CODE, "");
		m_strParentCode   = objJsonMap.getString(KEY_PARENT_CODE, "");
		m_strChapterName  = objJsonMap.getString(KEY_CHAPTER_NAME, "");
		m_nSortOrder      = objJsonMap.getNumber(KEY_SORT_ORDER, 0).intValue();
	}


	@Override
	protected void jsonSave(String strName, JsonMap objJsonMap) 
	{
		objJsonMap.setString(KEY_CHAPTER_CODE,  m_strChapterCode);
		objJsonMap.setString(KEY_PARENT_CODE,   m_strParentCode);
		objJsonMap.setString(KEY_CHAPTER_NAME,  m_strChapterName);
		objJsonMap.setNumber(KEY_SORT_ORDER,    m_nSortOrder);
	}


	/**
	 * Returns a new Chapter built by the copy constructor, so edits to the copy never reach this
	 * object's fields.
	 */
	@Override
	public Object clone()
	{	
		return new Chapter(this);
	}
}
