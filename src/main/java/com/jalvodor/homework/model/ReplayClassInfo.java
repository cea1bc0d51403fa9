/*
 * Records one class's code and two int counts, named replys and corrects, and maps them to and
 * from a keyed JSON object. Copying and clone go through the copy constructor.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;

public class ReplayClassInfo extends Datum implements Serializable
{
	public ReplayClassInfo()
	{
		m_strClassCode = null;
		m_nReplys = 0;
		m_nCorrects = 0;
	}
	
	/**
	 * A null source gives a null code and both counts at zero, the same as the default
	 * constructor.
	 */
	public ReplayClassInfo(ReplayClassInfo info) 
	{
		m_strClassCode = (info == null) ? null : info.getClassCode();
		m_nReplys = (info == null) ? 0 : info.getReplys();
		m_nCorrects = (info == null) ? 0 : info.getCorrects();
	}
	
	public String getClassCode() { return m_strClassCode; }
	public void setClassCode(String strClasscode) { m_strClassCode = strClasscode; }	
	
	public int getReplys() { return m_nReplys; }
	public void setReplys(int nReplys) { m_nReplys = nReplys; }
	
	public int getCorrects() {  return m_nCorrects; }
	public void setCorrects(int nCorrects)  { m_nCorrects = nCorrects; }

	@Override
	protected void jsonLoad(String name, JsonMap object) throws Exception
	{
		// An absent class code loads as an empty string, not null.
		m_strClassCode = object.getString(KEY_CLASS_CODE, "");		
		// Missing counts fall back to 0. The stored number is turned into an int with intValue, so
		// for standard Number types a fractional value such as 3.7 loads as 3.
		m_nReplys = object.getNumber(KEY_REPLYS, 0).intValue();
		m_nCorrects = object.getNumber(KEY_CORRECTS, 0).intValue();
	}

	@Override
	protected void jsonSave(String name, JsonMap object)
	{
		object.setString(KEY_CLASS_CODE, m_strClassCode);
		// The counts are written as plain numbers under the same keys that jsonLoad reads.
		object.setNumber(KEY_REPLYS, m_nReplys);
		object.setNumber(KEY_CORRECTS, m_nCorrects);
	}	

	@Override
	public Object clone() { return new com.jalvodor.homework.model.ReplayClassInfo(this); }
	
	private final String KEY_CLASS_CODE = "classcode";
	private final String KEY_REPLYS = "replys";
	private final String KEY_CORRECTS = "corrects";
	
	private String m_strClassCode;
	private int m_nReplys;
	private int m_nCorrects;	
	
	private static final long serialVersionUID = -9153312585040894188L;	
}
