/*
 * Holds one discussion draft: the author's user code and name and an image as raw bytes.
 * NarrateLoad and NarrateSave move the three fields through a NarrateMessage in the order code,
 * name, image, and both methods must keep that order to stay in step. The JSON hooks neither read
 * nor write the map, and clone goes through the copy constructor.
 */
package com.jalvodor.active.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;
import com.jalvodor.socket.client.NarrateMessage;

import java.io.Serializable;

public class DiscussDraft extends Datum implements Serializable {

	private static final long serialVersionUID = 5287034603805723254L;
	
	private String m_UserCode;
	private String m_UserName;
	private byte[] m_Image;

	public DiscussDraft() {
		m_UserCode = null;
		m_UserName = null;
		m_Image = null;
	}

	/**
	 * The image array is taken by reference, so a copy and its source share the same bytes;
	 * writing into that array through one changes the other.
	 */
	public DiscussDraft(DiscussDraft reference) {
		m_UserCode = (reference == null ? null : reference.getUserCode());
		m_UserName = (reference == null ? null : reference.getUserName());
		m_Image = (reference == null ? null : reference.getImage());
	}

	
	
	public String getUserCode() {
		return m_UserCode;
	}

	public void setUserCode(String m_UserCode) {
		this.m_UserCode = m_UserCode;
	}

	public String getUserName() {
		return m_UserName;
	}

	public void setUserName(String m_UserName) {
		this.m_UserName = m_UserName;
	}

	public byte[] getImage() {
		return m_Image;
	}

	public void setImage(byte[] m_Image) {
		this.m_Image = m_Image;
	}

	public void NarrateLoad(NarrateMessage message) throws Exception {
		m_UserCode = message.ReadString();
		m_UserName = message.ReadString();
		m_Image = message.ReadBytes();
	}
	
	public void NarrateSave(NarrateMessage message) throws Exception {
		message.WriteString(m_UserCode);
		message.WriteString(m_UserName);
		message.WriteBytes(m_Image);
	}
	
	@Override
	protected void jsonLoad(String strJson, JsonMap jsonMap) throws Exception {

	}

	@Override
	protected void jsonSave(String strJson, JsonMap jsonMap) {

	}

	@Override
	public Object clone() {

		return new DiscussDraft(this);
	}

}
