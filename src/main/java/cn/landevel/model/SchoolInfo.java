/*
 * Holds one school with its code, name and id, plus an optional list of classes, filled either
 * through setters or by parsing an org.json object in the constructor. Parceling goes through
 * QuickSetParcelableUtil in both directions.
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

public class SchoolInfo extends BaseModel implements Parcelable {
    /**
     * None of these fields carries a key annotation; the JSON constructor maps the keys school_id,
     * school_code, school_name and class by hand.
     */
    private String m_strSchoolCode;
    private String m_strSchoolName;
    private int m_nSchoolId;
    private List<ClassInfo> m_ListClasses;

    public SchoolInfo() {
        super();
    }

    /**
     * A missing school_id, school_code or school_name makes getInt or getString throw
     * JSONException, which reaches the caller. The class key is optional: without it the class
     * list stays null rather than empty. Its value is read as a string and parsed again as an
     * array, and each element is turned back into text and parsed as an object before it is handed
     * to ClassInfo.
     */
    public SchoolInfo(JSONObject schoolInfoData)throws JSONException{
        try{
            setSchool_id(schoolInfoData.getInt("school_id"));
            setSchool_code(schoolInfoData.getString("school_code"));
            setSchool_name(schoolInfoData.getString("school_name"));
            if(schoolInfoData.has("class")){
                JSONArray tempJSA = new JSONArray(schoolInfoData.getString("class"));
                m_ListClasses = new ArrayList<ClassInfo>();
                for(int i=0;i<tempJSA.length();i++){
                    JSONObject tempJSO = new JSONObject(tempJSA.get(i).toString());
                    m_ListClasses.add(new ClassInfo(tempJSO));
                }
            }

        }
        catch (JSONException e){
            throw e;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        QuickSetParcelableUtil.write(dest, this);
    }

    /**
     * The creator reads back a SchoolInfo, the same type that writeToParcel writes.
     */
    public static final Parcelable.Creator<SchoolInfo> CREATOR = new Parcelable.Creator<SchoolInfo>() {
        public SchoolInfo createFromParcel(Parcel source) {
            SchoolInfo schoolInfo = (SchoolInfo) QuickSetParcelableUtil.read(source, SchoolInfo.class);
            return schoolInfo;
        }

        public SchoolInfo[] newArray(int size) {
            return new SchoolInfo[size];
        }
    };

    public String getSchool_code() {
        return m_strSchoolCode;
    }

    public void setSchool_code(String school_code) {
        this.m_strSchoolCode = school_code;
    }

    public String getSchool_name() {
        return m_strSchoolName;
    }

    public void setSchool_name(String school_name) {
        this.m_strSchoolName = school_name;
    }

    public int getSchool_id() {
        return m_nSchoolId;
    }

    public void setSchool_id(int school_id) {
        this.m_nSchoolId = school_id;
    }

    /**
     * Returns null when the source JSON had no class key and set_class was never called.
     */
    public List<ClassInfo> get_class() {
        return m_ListClasses;
    }

    public void set_class(List<ClassInfo> _class) {
        this.m_ListClasses = _class;
    }
}
