/*
 * Pairs a sheet ID with a corrected flag and maps them to and from a keyed JSON object under
 * "resheetid" and "iscorrected". Copying and clone go through the copy constructor.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;

public class ReplyInfo extends Datum implements Serializable
{
	public ReplyInfo()
	{
		m_strReSheetId = null;
		m_bIsCorrected = false;
	}

	/**
	 * A null source gives a null ID and false, matching the no-argument constructor.
	 */
	public ReplyInfo(ReplyInfo info)
	{
		m_strReSheetId = (info == null) ? null : info.getReSheetId();
		m_bIsCorrected = (info == null) ? false : info.getIsCorrected();
	}
	
	public String getReSheetId() { return m_strReSheetId; }
	public void setReSheetId(String sheetId) { m_strReSheetId = sheetId; }
	
	public boolean getIsCorrected() { return m_bIsCorrected; }
	public void setIsCorrected(boolean isCorrected) { m_bIsCorrected = isCorrected; }

	@Override
	protected void jsonLoad(String name, JsonMap object) throws Exception
	{
		// An absent ID loads as "" rather than null, and an absent flag loads as false.
		m_strReSheetId = object.getString(KEY_RE_SHEET_ID, "");		
		m_bIsCorrected = object.getBoolean(KEY_IS_CORRECTED, false);
	}

	@Override
	protected void jsonSave(String name, JsonMap object)
	{
		// The same key constants are used here as in jsonLoad, so saved values load back
		// unchanged.
		object.setString(KEY_RE_SHEET_ID, m_strReSheetId);
		object.setBoolean(KEY_IS_CORRECTED, m_bIsCorrected);
	}

	@Override
	public Object clone() { return new ReplyInfo(this); }
	
	private final String KEY_RE_SHEET_ID = "resheetid";
	private final String KEY_IS_CORRECTED = "iscorrected";
	
	private String m_strReSheetId;
	private boolean m_bIsCorrected;
	
	private static final long serialVersionUID = 7320385857423230557L;
	
}
