/*
 * Carries a user's code, type, name, student ID and mobile number as strings. It serializes these
 * five values over a NarrateMessage in a fixed order and copies itself through the copy
 * constructor that clone() uses. Its JSON hooks have empty bodies, so JSON load and save touch no
 * field of this class.
 */
package com.jalvodor.active.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;
import com.jalvodor.socket.client.NarrateMessage;

import java.io.Serializable;

public class UserToken  extends Datum implements Serializable{
	/**
	 * Fixed Java serialization UID; changing it stops earlier serialized tokens from
	 * deserializing.
	 */
	private static final long  serialVersionUID    = -1929284729765285537L; // 通讯用序列号
	private String             m_UserCode;                                   // 用户码
	private String             m_UserType;                                   // 用户类型
	private String             m_UserName;                                   // 姓名
	private String             m_StudentId;                                  // 学号
	private String             m_Mobile;                                     // 电话

	// 构造函数
	public UserToken() {
		m_UserCode = null;
		m_UserType = null;
		m_UserName = null;
		m_StudentId = null;
		m_Mobile = null;
	}
	// 构造函数
	public UserToken(UserToken reference) {
		// A null source yields a token with all five fields null, the same as the no-arg
		// constructor.
		m_UserCode = ((reference == null) ? null : reference.getUserCode());
		m_UserType = ((reference == null) ? null : reference.getUserType());
		m_UserName = ((reference == null) ? null : reference.getUserName());
		m_StudentId = ((reference == null) ? null : reference.getStudentId());
		m_Mobile = ((reference == null) ? null : reference.getMobile());
	}
	// 获取 / 绑定 User Code
	public String getUserCode() {
		return m_UserCode;
	}
	public void setUserCode(String UserCode) {
		m_UserCode = UserCode;
	}
	
	// 获取 / 绑定 User Type
	public String getUserType() {
		return m_UserType;
	}
	public void setUserType(String UserType) {
		m_UserType = UserType;
	}
	
	// 获取 / 绑定 User Name
	public String getUserName() {
		return m_UserName;
	}
	public void setUserName(String UserName) {
		m_UserName = UserName;
	}
	// 获取 / 绑定 学号
	public String getStudentId() {
		return m_StudentId;
	}
	public void setStudentId(String strStudentId) {
		m_StudentId = strStudentId;
	}
	// 获取 / 绑定 Mobile
	public String getMobile() {
		return m_Mobile;
	}
	public void setMobile(String strMobile) {
		m_Mobile = strMobile;
	}
	
	// 读取函数
	public void NarrateLoad(NarrateMessage message) throws Exception {
		// Reads five strings in the order NarrateSave writes them; reordering either side shifts
		// every later field, so swapping name and type on one side would load the user name into
		// m_UserType.
		m_UserCode = message.ReadString();
		m_UserType = message.ReadString();
		m_UserName = message.ReadString();
		m_StudentId= message.ReadString();
		m_Mobile   = message.ReadString();
	}
	
	// 存储函数
	public void NarrateSave(NarrateMessage message) throws Exception {
		// This field order is the wire format NarrateLoad expects.
		message.WriteString(m_UserCode );
		message.WriteString(m_UserType );
		message.WriteString(m_UserName );
		message.WriteString(m_StudentId);
		message.WriteString(m_Mobile   );
	}
	
	// 通用json load函数
	protected void jsonLoad(String arg0, JsonMap arg1) throws Exception {
		
	}
	// 通用json save函数
	protected void jsonSave(String arg0, JsonMap arg1) {
		
	}
	// 通用clone函数
	public Object clone() {
		return new UserToken(this);
	}
}
