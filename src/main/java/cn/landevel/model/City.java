/*
 * Represents a city entry of the kind held in AreaInfo's city list: an int key, a name, url and
 * mqtt strings, and an optional school id. It is built from a JSON object or left empty, and it is
 * parcelled through QuickSetParcelableUtil on the City class.
 */
package cn.landevel.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvodor.android.utils.QuickSetParcelableUtil;
import cn.jalvodor.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class City extends BaseModel implements Parcelable {

	private int m_nKey;
	private String m_strName;
	private String m_strUrl;
	private String m_strMqtt;
	private int m_nSchId;

	/**
	 * ckey, cname, url and mqtt are required, and a missing one throws JSONException, which the
	 * catch passes straight to the caller. sch_id is optional and stays 0 when absent.
	 */
	public City(JSONObject cityinfodata) throws JSONException {
		try {
			setcKey(cityinfodata.getInt("ckey"));
			setcName(cityinfodata.getString("cname"));
			setUrl(cityinfodata.getString("url"));
			setMqtt(cityinfodata.getString("mqtt"));
			if (cityinfodata.has("sch_id")) {
				setSch_id(cityinfodata.getInt("sch_id"));
			}
		} catch (JSONException e) {
			throw e;
		}
	}

	public City() {
		super();
	}

	public static final Creator<City> CREATOR = new Creator<City>() {
		public City createFromParcel(Parcel source) {

			// Restores a City through QuickSetParcelableUtil. writeToParcel must keep using the
			// matching write call so that the parcelled data lines up.
			City area = (City) QuickSetParcelableUtil.read(source, City.class);
			return area;
		}

		public City[] newArray(int size) {
			return new City[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		QuickSetParcelableUtil.write(dest, this);
	}

	public String getcName() {
		return m_strName;
	}

	public void setcName(String cName) {
		this.m_strName = cName;
	}

	public String getUrl() {
		return m_strUrl;
	}

	public void setUrl(String url) {
		this.m_strUrl = url;
	}

	public String getMqtt() {
		return m_strMqtt;
	}

	public void setMqtt(String mqtt) {
		this.m_strMqtt = mqtt;
	}

	public int getSch_id() {
		return m_nSchId;
	}

	public void setSch_id(int sch_id) {
		this.m_nSchId = sch_id;
	}

	public int getcKey() {
		return m_nKey;
	}

	public void setcKey(int cKey) {
		this.m_nKey = cKey;
	}

}
