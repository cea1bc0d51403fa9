/*
 * Holds one class record and reads and writes it through a JsonMap for the Datum base class. The
 * record has a code, a name, an int classbound value and a long createtime value. Inside this
 * package the simple name Class means this type, not java.lang.Class, so code here that needs the
 * reflection type must write java.lang.Class in full.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;

public class Class extends Datum implements Serializable 
{
	private static final long serialVersionUID = -2136277207134818384L;

	
	private final String	KEY_CLASS_CODE			= "classcode";
	private final String	KEY_CLASS_NAME			= "classname";
	private final String	KEY_CLASS_BOUND			= "classbound";
	private final String	KEY_CREATE_TIME			= "createtime";
	
	
	private String	m_strClassCode	= null;
	private String	m_strClassName  = null;
	private int		m_nClassBound 	= 0;
	private long	m_nCreateTime 	= 0l;
	
	
	public Class()
	{
		
	}
	
	
	/**
	 * Copies the four fields. With a null reference, the result matches a freshly built Class.
	 */
	public Class(Class reference)
	{
		m_strClassCode	= (reference == null) ? null : reference.getClassCode();
		m_strClassName	= (reference == null) ? null : reference.getClassName();
		m_nClassBound	= (reference == null) ?   0   : reference.getClassBound();
		m_nCreateTime	= (reference == null) ?   0l  : reference.getCreateTime();
	}


	public String getClassCode() 
	{
		return m_strClassCode;
	}


	public void setClassCode(String strClassCode) 
	{
		this.m_strClassCode = strClassCode;
	}


	public String getClassName() 
	{
		return m_strClassName;
	}


	public void setClassName(String strClassName) 
	{
		this.m_strClassName = strClassName;
	}


	public int getClassBound() 
	{
		return m_nClassBound;
	}


	public void setClassBound(int nClassBound) 
	{
		this.m_nClassBound = nClassBound;
	}


	public long getCreateTime() 
	{
		return m_nCreateTime;
	}


	public void setCreateTime(long nCreateTime) 
	{
		this.m_nCreateTime = nCreateTime;
	}


	/**
	 * Reads the four keys that jsonSave writes, and strName is unused. classbound is narrowed with
	 * intValue and createtime with longValue, so only the whole part of each stored number is
	 * kept.
	 */
	@Override
	protected void jsonLoad(String strName, JsonMap objJsonMap) throws Exception 
	{
		m_strClassCode = objJsonMap.getString(KEY_CLASS_CODE, "");
		m_strClassName = objJsonMap.getString(KEY_CLASS_NAME, "");
		m_nClassBound  = objJsonMap.getNumber(KEY_CLASS_BOUND, 0).intValue();
		m_nCreateTime  = objJsonMap.getNumber(KEY_CREATE_TIME, 0).longValue();
	}


	@Override
	protected void jsonSave(String strName, JsonMap objJsonMap) 
	{
		objJsonMap.setString(KEY_CLASS_CODE, m_strClassCode);
		objJsonMap.setString(KEY_CLASS_NAME, m_strClassName);
		objJsonMap.setNumber(KEY_CLASS_BOUND, m_nClassBound);
		objJsonMap.setNumber(KEY_CREATE_TIME, m_nCreateTime);
	}


	/**
	 * The copy is made through the copy constructor rather than super.clone().
	 */
	@Override
	public Object clone() 
	{
		return new Class(this);
	}
}
