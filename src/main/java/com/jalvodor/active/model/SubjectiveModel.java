package com.jalvodor.active.model;

import org.json.JSONObject;

/**  
 * [实体类:主观题上台显示控件，学生回答过的信息的对象类]  
 */

public class SubjectiveModel {

	/**user code */
	String strUserCode;
	/**user name */
	String strUserName;
	/**提交值*/
	int    nSubmit;
	
	public SubjectiveModel(){
		
	}
	
	/**
	 * 根据json对象获取主观题信息：用户码，用户姓名，提交值
	 */
	public SubjectiveModel(JSONObject json ){
		
		// Any failure is swallowed: fields read before the failing key keep their values and the
		// rest stay null or 0.
		try {
			strUserCode = json.getString("UserCode");
			strUserName = json.getString("UserName");
			nSubmit = json.getInt("Submit");
		} catch (Exception e) {
		}
	}
	/**
	 * 主观题信息
	 * @param code	user code
	 * @param name	user name
	 * @param submit	提交值
	 */
	public SubjectiveModel(String code,String name,int submit){
		this.strUserCode = code;
		this.strUserName = name;
		this.nSubmit = submit;
	}
	/**
	 * 返回用户条码编码
	 * @return
	 */
	public String getUserCode() {
		return strUserCode;
	}
	/**
	 * 用户条码编码
	 * @param m_strUserCode
	 */
	public void setUserCode(String m_strUserCode) {
		this.strUserCode = m_strUserCode;
	}
	/**
	 * 返回用户名字
	 * @return
	 */
	public String getUserName() {
		return strUserName;
	}
	
	
	/**
	 * 用户名字 
	 * @param m_strUserName
	 */
	public void setUserName(String m_strUserName) {
		this.strUserName = m_strUserName;
	}
	/**
	 * 获取提交
	 * @return
	 */
	public int getSubmit() {
		return nSubmit;
	}
	/**
	 * 设置提交
	 * @param m_nSubmit
	 */
	public void setSubmit(int m_nSubmit) {
		this.nSubmit = m_nSubmit;
	}
	
	@Override
	public String toString() {
		return "SubjectiveModel [strUserCode=" + strUserCode
				+ ", strUserName=" + strUserName + ", nSubmit=" + nSubmit + "]";
	}
	
	
}
