/*
 * Holds one comment on a written answer: the commenter's user name and the comment text. The
 * no-argument constructor sets both to empty strings, while copying from a null reference sets
 * both to null. clone goes through that copy constructor, and the JSON hooks neither read nor
 * write the map.
 */
package com.jalvodor.active.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;

public class AsWriteResultComment extends Datum implements Serializable {

	private static final long serialVersionUID = 1L;

	private String m_strUserName; // 用户名称
	private String m_strContent;

	public AsWriteResultComment() {

		m_strUserName = "";
		m_strContent = "";
	}

	public AsWriteResultComment(AsWriteResultComment reference) {

		m_strUserName = (reference == null ? null : reference.getUserName());
		m_strContent = (reference == null ? null : reference.getContent());
	}

	public String getUserName() {
		return m_strUserName;
	}

	public void setUserName(String username) {
		m_strUserName = username;
	}

	public String getContent() {
		return m_strContent;
	}

	public void setContent(String strContent) {
		m_strContent = strContent;
	}

	@Override
	protected void jsonLoad(String strJson, JsonMap jsonMap) throws Exception {

	}

	@Override
	protected void jsonSave(String strJson, JsonMap jsonMap) {

	}

	@Override
	public Object clone() {

		return (new AsWriteResultComment(this));
	}

}
