package cn.landevel.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvodor.android.utils.QuickSetParcelableUtil;
import cn.jalvodor.model.BaseModel;

/**
 * 地区（省、市），来自数据库area表：id、上级id（省为0）、名称
 */
public class Area extends BaseModel implements Parcelable {

	private int m_nId;
	private int m_nParentId;
	private String m_strName;

	public Area() {
		super();
	}

	public static final Creator<Area> CREATOR = new Creator<Area>() {
		public Area createFromParcel(Parcel source) {
			return (Area) QuickSetParcelableUtil.read(source, Area.class);
		}

		public Area[] newArray(int size) {
			return new Area[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		QuickSetParcelableUtil.write(dest, this);
	}

	public void setId(int id) {
		this.m_nId = id;
	}

	public void setParentId(int parentId) {
		this.m_nParentId = parentId;
	}

	public void setName(String name) {
		this.m_strName = name;
	}
}
