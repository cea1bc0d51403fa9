/*
 * Holds one group as a code and a name, both null until set. The copy constructor, used by clone,
 * takes both strings from its source or leaves them null when the source is null, and the JSON
 * hooks neither read nor write the map.
 */
package com.jalvodor.active.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;

public class Group extends Datum implements Serializable {

	private static final long serialVersionUID = -7050828595120416270L;

	private String m_GroupCode;
	private String m_GroupName;

	public Group() {
		m_GroupCode = null;
		m_GroupName = null;
	}

	public Group(Group reference) {
		m_GroupCode = (reference == null ? null : reference.getGroupCode());
		m_GroupName = (reference == null ? null : reference.getGroupName());
	}
	
	
	public String getGroupCode() {
		return m_GroupCode;
	}

	public void setGroupCode(String m_GroupCode) {
		this.m_GroupCode = m_GroupCode;
	}

	public String getGroupName() {
		return m_GroupName;
	}

	public void setGroupName(String m_GroupName) {
		this.m_GroupName = m_GroupName;
	}

	@Override
	protected void jsonLoad(String strJson, JsonMap jsonMap) throws Exception {

	}

	@Override
	protected void jsonSave(String strJson, JsonMap jsonMap) {

	}

	@Override
	public Object clone() {

		return new Group(this);
	}

}
