/*
 * Holds one sheet record and converts it to and from a JsonMap through the jsonLoad and jsonSave
 * overrides of Datum. The record has an id, a chapter code, a name, an enabled flag and a sort
 * order. Both overrides use the same five key constants, so a map written by jsonSave reads back
 * into the same values. The copy constructor backs clone. Every field is a string or a primitive,
 * so a copy shares nothing mutable with its source.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;

/**
 * Sheet
 */
public class Sheet extends Datum
		implements Serializable
{
	private static final long serialVersionUID = 3678947553865515186L;
	
	/**
	 * jsonLoad and jsonSave both use these five names, so changing one changes the JSON format for
	 * reading and writing alike.
	 */
	private final String KEY_SHEET_ID = "sheetid";
	private final String KEY_CHAPTER_CODE = "chaptercode";
	private final String KEY_SHEET_NAME = "sheetname";
	private final String KEY_ENABLED = "enabled";
	private final String KEY_SORT_ORDER = "sortorder";
	
	private String m_strSheetId = null;
	private String m_strChapterCode = null;
	private String m_strSheetName = null;
	private boolean m_bEnabled = false;
	private int m_nSortOrder = 0;
	
	public Sheet()
	{
	}
	
	/**
	 * A null source gives the same state as the no-argument constructor: null strings, false and
	 * 0.
	 */
	public Sheet(Sheet sheet)
	{
		m_strSheetId 	= sheet == null ? null : sheet.getSheetId();
		m_strChapterCode= sheet == null ? null : sheet.getChapterCode();
		m_strSheetName 	= sheet == null ? null : sheet.getSheetName();
		m_bEnabled 		= sheet == null ? false : sheet.getEnabled();
		m_nSortOrder 	= sheet == null ? 0 	: sheet.getSortOrder();
	}
	
	public String getSheetId()
	{
		return m_strSheetId;
	}
	
	public void setSheetId(String strSheetId)
	{
		m_strSheetId = strSheetId;
	}
	
	public String getChapterCode()
	{
		return m_strChapterCode;
	}
	
	public void setChapterCode(String strChapterCode)
	{
		m_strChapterCode = strChapterCode;
	}
	
	public String getSheetName()
	{
		return m_strSheetName;
	}
	
	public void setSheetName(String strSheetName)
	{
		m_strSheetName = strSheetName;
	}
	
	public boolean getEnabled()
	{
		return m_bEnabled;
	}
	
	public void setEnabled(boolean bEnabled)
	{
		m_bEnabled = bEnabled;
	}
	
	public int getSortOrder()
	{
		return m_nSortOrder;
	}
	
	public void setSortOrder(int nSortOrder)
	{
		m_nSortOrder = nSortOrder;
	}
	
	@Override
	protected void jsonLoad(String strKey, JsonMap jsonmap)
			throws Exception
	{
		// getString is given "" as its second argument, while a new Sheet starts with null
		// strings, so a loaded Sheet and a fresh one need not hold the same values.
		m_strSheetId 	= jsonmap.getString	(KEY_SHEET_ID, "");
		m_strChapterCode= jsonmap.getString	(KEY_CHAPTER_CODE, "");
		m_strSheetName 	= jsonmap.getString	(KEY_SHEET_NAME, "");
		m_bEnabled 		= jsonmap.getBoolean(KEY_ENABLED, false);
		// The number is narrowed with intValue to fit the int field.
		m_nSortOrder 	= jsonmap.getNumber	(KEY_SORT_ORDER, 0).intValue();
	}
	
	@Override
	protected void jsonSave(String strKey, JsonMap jsonmap)
	{
		jsonmap.setString(KEY_SHEET_ID, m_strSheetId);
		jsonmap.setString(KEY_CHAPTER_CODE, m_strChapterCode);
		jsonmap.setString(KEY_SHEET_NAME, m_strSheetName);
		jsonmap.setBoolean(KEY_ENABLED, m_bEnabled);
		jsonmap.setNumber(KEY_SORT_ORDER, m_nSortOrder);
	}
	
	/**
	 * Builds the result with the copy constructor, so it is a separate Sheet with equal field
	 * values.
	 */
	@Override
	public Object clone()
	{
		return (new Sheet(this));
	}
}
