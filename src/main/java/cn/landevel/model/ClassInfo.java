/*
 * Holds a class's numeric id, code and name. They are filled from JSON or left unset by the empty
 * constructor, and the object is passed between components as a Parcelable through
 * QuickSetParcelableUtil.
 */
package cn.landevel.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvodor.android.utils.QuickSetParcelableUtil;
import cn.jalvodor.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassInfo extends BaseModel implements Parcelable {

	private int m_ClassId;
	private String m_ClassCode;
	private String m_ClassName;

	/**
	 * All three keys, class_id, class_code and class_name, are required. A missing one or a
	 * non-numeric class_id throws JSONException, which the catch rethrows unchanged to the caller.
	 */
	public ClassInfo(JSONObject classInfoData) throws JSONException {
		super();
		try {
			setClass_id(classInfoData.getInt("class_id"));
			setClass_code(classInfoData.getString("class_code"));
			setClass_name(classInfoData.getString("class_name"));
		} catch (JSONException e) {
			throw e;
		}
	}

	public ClassInfo() {
		super();
	}

	/**
	 * This creator produces ClassInfo objects, so unparcelling yields a ClassInfo instance.
	 */
	public static final Creator<ClassInfo> CREATOR = new Creator<ClassInfo>() {
		public ClassInfo createFromParcel(Parcel source) {

			ClassInfo classInfo = (ClassInfo) QuickSetParcelableUtil.read(source, ClassInfo.class);
			return classInfo;
		}

		public ClassInfo[] newArray(int size) {
			return new ClassInfo[size];
		}
	};

	/**
	 * Returns 0, reporting that the parcelled data holds no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Hands the work to QuickSetParcelableUtil.write. CREATOR reads with the matching read call on
	 * ClassInfo.class, so both must change together.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		QuickSetParcelableUtil.write(dest, this);
	}

	public int getClass_id() {
		return m_ClassId;
	}

	public void setClass_id(int class_id) {
		this.m_ClassId = class_id;
	}

	public String getClass_code() {
		return m_ClassCode;
	}

	public void setClass_code(String class_code) {
		this.m_ClassCode = class_code;
	}

	public String getClass_name() {
		return m_ClassName;
	}

	public void setClass_name(String class_name) {
		this.m_ClassName = class_name;
	}

}
