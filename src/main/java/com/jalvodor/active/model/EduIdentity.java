/*
 * Describes a user's identity within a class: user code, type and name, class code and name, and a
 * profile string that the getExtInfo and setExtInfo pair reads and writes. Every field starts
 * null. The Narrate methods carry the six strings through a NarrateMessage, while the JSON hooks
 * neither read nor write the map. clone goes through the copy constructor, which leaves all fields
 * null when given a null reference.
 */
package com.jalvodor.active.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;
import com.jalvodor.socket.client.NarrateMessage;

import java.io.Serializable;

public class EduIdentity extends Datum implements Serializable {

	private static final long serialVersionUID = 5036235208963161186L;

	private String m_UserCode;
	private String m_UserType;
	private String m_UserName;
	private String m_ClassCode;
	private String m_ClassName;
	/**
	 * Reached only through getExtInfo and setExtInfo; no accessor carries this field's own name.
	 */
	private String m_Profile;
	
	public EduIdentity() {
		m_UserCode = null;
		m_UserType = null;
		m_UserName = null;
		m_ClassCode = null;
		m_ClassName = null;
		m_Profile = null;
	}

	public EduIdentity(EduIdentity reference) {
		m_UserCode = (reference == null ? null : reference.getUserCode());
		m_UserType = (reference == null ? null : reference.getUserType());
		m_UserName = (reference == null ? null : reference.getUserName());
		m_ClassCode = (reference == null ? null : reference.getClassCode());
		m_ClassName = (reference == null ? null : reference.getClassName());
		// Copied through getExtInfo, the getter for m_Profile.
		m_Profile = (reference == null ? null : reference.getExtInfo());
	}


	public String getUserCode() {
		return m_UserCode;
	}

	public void setUserCode(String UserCode) {
		this.m_UserCode = UserCode;
	}

	public String getUserType() {
		return m_UserType;
	}

	public void setUserType(String UserType) {
		this.m_UserType = UserType;
	}

	public String getUserName() {
		return m_UserName;
	}

	public void setUserName(String UserName) {
		this.m_UserName = UserName;
	}
	
	public String getClassCode() {
		return m_ClassCode;
	}

	public void setClassCode(String ClassCode) {
		this.m_ClassCode = ClassCode;
	}

	public String getClassName() {
		return m_ClassName;
	}

	public void setClassName(String ClassName) {
		this.m_ClassName = ClassName;
	}

	public String getExtInfo() {
		return m_Profile;
	}

	public void setExtInfo(String ExtInfo) {
		this.m_Profile = ExtInfo;
	}

	/**
	 * Reads in exactly the order NarrateSave writes; adding or reordering a field in one method
	 * without the other shifts every later value into the wrong field.
	 */
	public void NarrateLoad(NarrateMessage message) throws Exception {
		m_UserCode = message.ReadString();
		m_UserType = message.ReadString();
		m_UserName = message.ReadString();
		m_ClassCode = message.ReadString();
		m_ClassName = message.ReadString();
		m_Profile = message.ReadString();
	}

	public void NarrateSave(NarrateMessage message) throws Exception {
		message.WriteString(m_UserCode);
		message.WriteString(m_UserType);
		message.WriteString(m_UserName);
		message.WriteString(m_ClassCode);
		message.WriteString(m_ClassName);
		message.WriteString(m_Profile);
	}

	@Override
	protected void jsonLoad(String strJson, JsonMap jsonMap) throws Exception {
		
	}

	@Override
	protected void jsonSave(String strJson, JsonMap jsonMap) {
		
	}

	@Override
	public Object clone() {
		return new EduIdentity(this);
	}

}
