/*
 * Pairs an int icon resource id with a display name for one menu entry. It is a plain model and is
 * not Parcelable.
 */
package cn.landevel.model;

import cn.jalvodor.model.BaseModel;

public class MenuInfo extends BaseModel {
	private int m_nIconRes;
	private String m_strName;
	public MenuInfo(int iconRes, String name) {
		super();
		this.m_nIconRes = iconRes;
		this.m_strName = name;
	}
	public int getIconRes() {
		return m_nIconRes;
	}
	public void setIconRes(int iconRes) {
		this.m_nIconRes = iconRes;
	}
	public String getName() {
		return m_strName;
	}
	public void setName(String name) {
		this.m_strName = name;
	}
	
}
