/*
 * Models an area parsed from a server JSON object: its int key, its name and an optional list of
 * City entries that the City JSON constructor builds. Instances move between Android components as
 * Parcelables. writeToParcel and CREATOR both hand the work to QuickSetParcelableUtil on the
 * AreaInfo class, so the two must stay paired.
 */
package cn.landevel.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvodor.android.utils.QuickSetParcelableUtil;
import cn.jalvodor.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaInfo extends BaseModel implements Parcelable {

	private int m_nId;
	private String m_strName;
	private List<City> m_ListCitys;

	/**
	 * Requires "pkey" and "pname", and a missing or mistyped one throws JSONException. Without
	 * "city" the list stays null rather than empty.
	 */
	public AreaInfo(JSONObject areainfodata) throws JSONException {
		try {
			setpId(areainfodata.getInt("pkey"));
			setpName(areainfodata.getString("pname"));
			if (areainfodata.has("city")) {
				// Reading "city" as a string and reparsing it accepts either a real JSON array or
				// a string that holds one. Each element is also stringified and reparsed, and one
				// failing City aborts the whole constructor.
				JSONArray tempJSA = new JSONArray(areainfodata.getString("city"));
				m_ListCitys = new ArrayList<City>();
				for (int i = 0; i < tempJSA.length(); i++) {
					JSONObject tempJSO = new JSONObject(tempJSA.get(i)
							.toString());
					m_ListCitys.add(new City(tempJSO));
				}
			}
		} catch (JSONException e) {
			throw e;
		}
	}

	public AreaInfo() {
		super();
	}

	public static final Creator<AreaInfo> CREATOR = new Creator<AreaInfo>() {
		public AreaInfo createFromParcel(Parcel source) {

			AreaInfo area = (AreaInfo) QuickSetParcelableUtil.read(source,
					AreaInfo.class);
			return area;
		}

		public AreaInfo[] newArray(int size) {
			return new AreaInfo[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		QuickSetParcelableUtil.write(dest, this);
	}

	public int getpId() {
		return m_nId;
	}

	public void setpId(int pId) {
		this.m_nId = pId;
	}

	public String getpName() {
		return m_strName;
	}

	public void setpName(String pName) {
		this.m_strName = pName;
	}

	public List<City> getCity() {
		return m_ListCitys;
	}

	public void setCity(List<City> city) {
		this.m_ListCitys = city;
	}


}
