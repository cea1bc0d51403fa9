/*
 * Holds a subject code and name, and writes and reads them in a JsonMap under "subjectcode" and
 * "subjectname". Subjects finds records by this code. clone returns a copy made by the copy
 * constructor.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;

/**
 * Subject 类
 */
public class Subject extends Datum
		implements Serializable
{
	private static final long serialVersionUID = -5299485174821664519L;
	
	private final String KEY_SUBJECT_CODE = "subjectcode";
	private final String KEY_SUBJECT_NAME = "subjectname";
	
	private String m_strSubjectCode = null;
	private String m_strSubjectName = null;
	
	public Subject()
	{
	}
	
	/**
	 * A null source leaves both fields null.
	 */
	public Subject(Subject subject)
	{
		m_strSubjectCode = subject == null ? null : subject.getSubjectCode();
		m_strSubjectName = subject == null ? null : subject.getSubjectName();
	}
	
	/**
	 * subjectcode
	 */
	public String getSubjectCode()
	{
		return m_strSubjectCode;
	}
	
	public void setSubjectCode(String strSubjectCode)
	{
		m_strSubjectCode = strSubjectCode;
	}

	/**
	 * subjectname
	 */
	public String getSubjectName()
	{
		return m_strSubjectName;
	}
	
	public void setSubjectName(String strSubjectName)
	{
		m_strSubjectName = strSubjectName;
	}
	
	@Override
	protected void jsonLoad(String strKey, JsonMap jsonmap)
			throws Exception
	{
		// Subjects.existSubjectCode compares this loaded code with equals, so the two must match
		// exactly, case included.
		m_strSubjectCode = jsonmap.getString	(KEY_SUBJECT_CODE, "");
		m_strSubjectName = jsonmap.getString	(KEY_SUBJECT_NAME, "");
	}
	
	@Override
	protected void jsonSave(String strKey, JsonMap jsonmap)
	{
		jsonmap.setString(KEY_SUBJECT_CODE, m_strSubjectCode);
		jsonmap.setString(KEY_SUBJECT_NAME, m_strSubjectName);
	}
	
	@Override
	public Object clone()
	{
		// The copy holds the same immutable strings, so editing it through its setters leaves this
		// Subject unchanged.
		return (new Subject(this));
	}
}
