/*
 * Pairs a title with a URL as a Datum that reads and writes itself as JSON under the keys "Title"
 * and "Url", and copies itself through the copy constructor used by clone().
 */
package com.jalvodor.active.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;

public class ResourceInfo extends Datum implements Serializable{
	private static final long serialVersionUID	= 4887258520717149510L; // 通信用序列号
	private final String      KEY_TITLE         = "Title"; // 标题
	private final String      KEY_URL           = "Url";   // 链接
	private String            m_strTitle; 				   // 标题
	private String            m_strUrl; 	 			   // 链接

	// 构造函数
	public ResourceInfo() {
		m_strTitle = null;
		m_strUrl = null;
	}
	// 构造函数
	public ResourceInfo(ResourceInfo reference) {
		// A null source gives a null title and a null URL.
		m_strTitle = ((reference == null) ? null : reference.getTitle());
		m_strUrl = ((reference == null) ? null : reference.getUrl());
	}
	// 获取,绑定标题
	public String getTitle() {
		return m_strTitle;
	}
	public void setTitle(String strTitle) {
		m_strTitle = strTitle;
	}

	// 获取,绑定链接
	public String getUrl() {
		return m_strUrl;
	}
	public void setUrl(String strUrl) {
		m_strUrl = strUrl;
	}
	
	// 通用json load函数
	protected void jsonLoad(String strJson, JsonMap jsonMap) throws Exception{
		// Reads the same two keys jsonSave writes, so renaming a key constant changes both
		// directions at once.
		this.m_strTitle = jsonMap.getString(KEY_TITLE);
		this.m_strUrl = jsonMap.getString(KEY_URL);
	}
	// 通用json save函数
	protected void jsonSave(String strJson, JsonMap jsonMap) {
		jsonMap.setString(KEY_TITLE, this.m_strTitle);
		jsonMap.setString(KEY_URL, this.m_strUrl);
	}
	// 通用clone函数
	public Object clone() {
		return new ResourceInfo(this);
	}
}
