/*
 * Holds a user's identity and class binding: user code, name and type, class code and name, a
 * class-bound number, a token, and the rise month and rish day numbers. The copy constructor
 * copies every field and treats a null source as the default state. clone builds its copy through
 * that constructor, and since every field is a String or an int, the copy shares nothing mutable.
 * jsonLoad reads each field from a JsonMap by its key, and jsonSave writes them back under the
 * same keys.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;

public class HomeworkIdentity extends Datum implements Serializable{

	private static final long serialVersionUID = 8545741964342950186L;
	
	/**
	 * jsonLoad and jsonSave both use these keys, so a change here alters the JSON field name in
	 * both directions, and values stored under the old name then load as defaults.
	 */
	private final String KEY_USER_CODE = "usercode";
	private final String KEY_USER_NAME = "username";
	private final String KEY_USER_TYPE = "usertype";
	private final String KEY_CLASS_CODE = "classcode";
	private final String KEY_CLASS_NAME = "classname";
	private final String KEY_CLASS_BOUND = "classbound";
	private final String KEY_TOKEN = "token";
	private final String KEY_RISE_MONTH = "risemonth";
	private final String KEY_RISH_DAY = "rishday";
	
	private String m_strUserCode;
	private String m_strUserName;
	private String m_strUserType;
	private String m_strClassCode;
	private String m_strClassName;
	private int	   m_nClassBound;
	private String m_strToken;
	private int	   m_nRiseMonth;
	private int	   m_nRishDay;
	
	
	
	public HomeworkIdentity()
	{
		m_strUserCode  = null;
		m_strUserName  = null;
		m_strUserType  = null;
		m_strClassCode = null;
		m_strClassName = null;
		m_nClassBound  = 0;
		m_strToken     = null;
		m_nRiseMonth   = 0;
		m_nRishDay     = 0;
	}
	
	/**
	 * A null reference gives the same state as the no-argument constructor: null strings and zero
	 * numbers.
	 */
	public HomeworkIdentity(HomeworkIdentity reference)
	{
		
		m_strUserCode  = (reference == null ? null : reference.getUserCode());
		m_strUserName  = (reference == null ? null : reference.getUserName());
		m_strUserType  = (reference == null ? null : reference.getUserType());
		m_strClassCode = (reference == null ? null : reference.getClassCode());
		m_strClassName = (reference == null ? null : reference.getClassName());
		m_nClassBound  = (reference == null ? 0 : reference.getClassBound());
		m_strToken     = (reference == null ? null : reference.getToken());
		m_nRiseMonth   = (reference == null ? 0 : reference.getRiseMonth());
		m_nRishDay     = (reference == null ? 0 : reference.getRishDay());
	}
	
	public String getUserCode() {
		return m_strUserCode;
	}
	
	public void setUserCode(String strUserCode) {
		this.m_strUserCode = strUserCode;
	}
	
	public String getUserName() {
		return m_strUserName;
	}
	
	public void setUserName(String strUserName) {
		this.m_strUserName = strUserName;
	}
	
	public String getUserType() {
		return m_strUserType;
	}
	
	public void setUserType(String strUserType) {
		this.m_strUserType = strUserType;
	}
	
	public String getClassCode() {
		return m_strClassCode;
	}
	
	public void setClassCode(String strClassCode) {
		this.m_strClassCode = strClassCode;
	}
	
	public String getClassName() {
		return m_strClassName;
	}
	
	public void setClassName(String strClassName) {
		this.m_strClassName = strClassName;
	}
	
	public int getClassBound() {
		return m_nClassBound;
	}
	
	public void setClassBound(int nClassBound) {
		this.m_nClassBound = nClassBound;
	}
	
	public String getToken() {
		return m_strToken;
	}
	
	public void setToken(String strToken) {
		this.m_strToken = strToken;
	}
	
	public int getRiseMonth() {
		return m_nRiseMonth;
	}
	
	public void setRiseMonth(int nRiseMonth) {
		this.m_nRiseMonth = nRiseMonth;
	}
	
	public int getRishDay() {
		return m_nRishDay;
	}
	
	public void setRishDay(int nRishDay) {
		this.m_nRishDay = nRishDay;
	}
	
	@Override
	protected void jsonLoad(String strJson, JsonMap jsonMap) throws Exception {
		
		// Missing string keys load as empty strings, not null, so a loaded identity differs from a
		// fresh one whose strings stay null.
		m_strUserCode  = jsonMap.getString(KEY_USER_CODE, "");
		m_strUserName  = jsonMap.getString(KEY_USER_NAME, "");
		m_strUserType  = jsonMap.getString(KEY_USER_TYPE, "");
		m_strClassCode = jsonMap.getString(KEY_CLASS_CODE, "");
		m_strClassName = jsonMap.getString(KEY_CLASS_NAME, "");
		// Numeric fields default to 0 when absent and are narrowed to int through intValue.
		m_nClassBound  = jsonMap.getNumber(KEY_CLASS_BOUND, 0).intValue();
		m_strToken     = jsonMap.getString(KEY_TOKEN, "");
		m_nRiseMonth   = jsonMap.getNumber(KEY_RISE_MONTH, 0).intValue();
		m_nRishDay     = jsonMap.getNumber(KEY_RISH_DAY, 0).intValue();

	}

	@Override
	protected void jsonSave(String strJson, JsonMap jsonMap) {
		
		// Writes the same nine keys that jsonLoad reads; keep the two lists in step when adding a
		// field.
		jsonMap.setString(KEY_USER_CODE, m_strUserCode);
		jsonMap.setString(KEY_USER_NAME, m_strUserName);
		jsonMap.setString(KEY_USER_TYPE,  m_strUserType);
		jsonMap.setString(KEY_CLASS_CODE, m_strClassCode);
		jsonMap.setString(KEY_CLASS_NAME, m_strClassName);
		jsonMap.setNumber(KEY_CLASS_BOUND, m_nClassBound);
		jsonMap.setString(KEY_TOKEN,   m_strToken);
		jsonMap.setNumber(KEY_RISE_MONTH, m_nRiseMonth);
		jsonMap.setNumber(KEY_RISH_DAY,  m_nRishDay);
	}
	
	@Override
	public Object clone() {
		// Copies through the copy constructor instead of Object.clone, so this method never calls
		// super.clone.
		return new HomeworkIdentity(this);
	}
}
