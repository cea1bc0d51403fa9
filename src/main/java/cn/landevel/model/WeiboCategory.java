/*
 * Category record with an id, an org id and a name that Gson maps from the JSON keys id, orgid and
 * name. It is Parcelable, with both writing and reading handed to QuickSetParcelableUtil and
 * CREATOR rebuilding instances from a Parcel.
 */
package cn.landevel.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvodor.android.utils.QuickSetParcelableUtil;
import cn.jalvodor.model.BaseModel;

import com.google.gson.annotations.SerializedName;

public class WeiboCategory extends BaseModel implements Parcelable { 
	@SerializedName("id")
	private int m_nId;
	@SerializedName("orgid")
	private int m_nOrgID;
	@SerializedName("name")
	private String m_strName;

	public WeiboCategory() {
		super();
	}

	public WeiboCategory(int id, int orgID, String name) {
		super();
		this.m_nId = id;
		this.m_nOrgID = orgID;
		this.m_strName = name;
	}

	public int getId() {
		return m_nId;
	}

	public void setId(int id) {
		this.m_nId = id;
	}

	public String getName() {
		return m_strName;
	}

	public void setName(String name) {
		this.m_strName = name;
	}
	public int getOrgID() {
		return m_nOrgID;
	}

	public void setOrgID(int orgID) {
		this.m_nOrgID = orgID;
	}


	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are flagged in the parcelled contents.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writing is delegated, so its layout must match what the util's read expects for
		// WeiboCategory.class.
		QuickSetParcelableUtil.write(dest, this);
	}
	public static final Parcelable.Creator<WeiboCategory> CREATOR = new Parcelable.Creator<WeiboCategory>() {

		@Override
		public WeiboCategory[] newArray(int size) {
			return new WeiboCategory[size];
		}

		@Override
		public WeiboCategory createFromParcel(Parcel source) {
			// The class token tells the util which type to rebuild, and the result is cast back to
			// WeiboCategory.
			return (WeiboCategory) QuickSetParcelableUtil.read(source, WeiboCategory.class);
		}
	};
}
