/*
 * Holds a student's user code and user name, and reads and writes them in a JsonMap under
 * "usercode" and "username". The copy constructor backs clone.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;

/**
 * Student 类表示学生信息
 */
public class Student extends Datum
		implements Serializable
{
	private static final long serialVersionUID = -1293315258029545186L;
	
	private final String KEY_USER_CODE = "usercode";
	private final String KEY_USER_NAME = "username";
	
	private String m_strUserCode = null;
	private String m_strUserName = null;
	
	public Student()
	{
	}
	
	/**
	 * Passing null leaves both code and name null, the same as the no-argument constructor.
	 */
	public Student(Student student)
	{
		m_strUserCode = student == null ? null : student.getUserCode();
		m_strUserName = student == null ? null : student.getUserName();
	}
	
	/**
	 * usercode
	 */
	public String getUserCode()
	{
		return m_strUserCode;
	}
	
	public void setUserCode(String strUserCode)
	{
		m_strUserCode = strUserCode;
	}

	/**
	 * username
	 */
	public String getUserName()
	{
		return m_strUserName;
	}
	
	public void setUserName(String strUserName)
	{
		m_strUserName = strUserName;
	}
	
	@Override
	protected void jsonLoad(String strKey, JsonMap jsonmap)
			throws Exception
	{
		// getString is given "" as its second argument, while the fields start as null, so the
		// loaded state and the fresh state can differ.
		m_strUserCode = jsonmap.getString	(KEY_USER_CODE, "");
		m_strUserName = jsonmap.getString	(KEY_USER_NAME, "");
	}
	
	@Override
	protected void jsonSave(String strKey, JsonMap jsonmap)
	{
		jsonmap.setString(KEY_USER_CODE, m_strUserCode);
		jsonmap.setString(KEY_USER_NAME, m_strUserName);
	}
	
	/**
	 * Goes through the copy constructor. Both fields are immutable strings, so the copy and the
	 * source can share them.
	 */
	@Override
	public Object clone()
	{
		return (new Student(this));
	}
}
