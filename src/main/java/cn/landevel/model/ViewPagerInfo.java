/*
 * Plain data holder for a pager item: an id, content text, a type string and an int npic, each
 * exposed through a getter and setter.
 */
package cn.landevel.model;

import cn.jalvodor.model.BaseModel;

public class ViewPagerInfo extends BaseModel {
	/**
	 * Fields are package-private, so classes in this package can read them without the accessors.
	 */
	String m_strId;
	String m_strContent;
	int m_npic;
	String m_strType;

	public int getnpic() {
		return m_npic;
	}

	public void setnpic(int m_npic) {
		this.m_npic = m_npic;
	}

	public String getId() {
		return m_strId;
	}

	public void setId(String m_id) {
		this.m_strId = m_id;
	}

	public String getContent() {
		return m_strContent;
	}

	public void setContent(String m_content) {
		this.m_strContent = m_content;
	}

	public String getType() {
		return m_strType;
	}

	public void setType(String m_type) {
		this.m_strType = m_type;
	}
	
}
