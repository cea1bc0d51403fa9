/*
 * Holds one organization record as Gson reads it, with each annotated field bound to a JSON key
 * such as "short_name" or "admin_level", plus an icon number and a selection flag that have no key
 * annotation. Getters and setters read and write the fields directly, with no checks. Equality
 * rests on the id alone. Parceling hands the whole object to QuickSetParcelableUtil in both
 * directions, so writeToParcel and CREATOR must stay paired.
 */
package cn.landevel.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvodor.android.utils.QuickSetParcelableUtil;
import cn.jalvodor.model.BaseModel;

import com.google.gson.annotations.SerializedName;

public class Organization extends BaseModel implements Parcelable{
    /**
     * SerializedName here is Gson's annotation, because the single-type import shadows the
     * annotation of the same name in this package.
     */
    @SerializedName("id")
    private int m_nId;

    @SerializedName("short_name")
    private String m_strShortName;
    /**
     * Carries no key annotation, so Gson would match it by the field name itself; the
     * three-argument constructor and setIconID are the shown ways to fill it.
     */
    private int m_nIconID;//头像
    /**
     * Reads m_nIsAttestation, which is declared further down and bound to "is_attestation"; a
     * method may refer to a field declared later in the class.
     */
    public int getIsAttestation() {
        return m_nIsAttestation;
    }

    /**
     * Leaves every field at its default: ints 0, strings null and the selection flag false.
     */
    public Organization() {
    }

    /**
     * Builds a minimal record from id and short name; the icon stays 0 unless setIconID is called.
     */
    public Organization(int orgID, String shortName) {
        this.m_nId = orgID;
        this.m_strShortName = shortName;
    }

    /**
     * Mind the parameter order, id then icon then short name: new Organization(5, 12, "A") gives
     * id 5, icon 12 and short name "A".
     */
    public Organization(int orgID, int iconId, String shortName) {
        this.m_nId = orgID;
        this.m_strShortName = shortName;
        this.m_nIconID = iconId;
    }

    public int getIconID() {
        return m_nIconID;
    }

    public void setIconID(int iconID) {
        this.m_nIconID = iconID;
    }

    public void setIsAttestation(int isAttestation) {
        this.m_nIsAttestation = isAttestation;
    }

    @SerializedName("headership")
    private String m_strHeadership;

    @SerializedName("spokesman_level")
    private int m_nSpokesmanLevel;

    @SerializedName("admin_level")
    private int m_nAdminLevel;

    public String getHeadership () {
        return m_strHeadership;
    }

    public void setHeadership(String headership) {
        this.m_strHeadership = headership;
    }

    public int getSpokesmanLevel() {
        return m_nSpokesmanLevel;
    }

    public void setSpokesmanLevel(int spokesmanLevel) {
        this.m_nSpokesmanLevel = spokesmanLevel;
    }

    public int getAdminLevel() {
        return m_nAdminLevel;
    }

    public void setAdminLevel(int adminLevel) {
        this.m_nAdminLevel = adminLevel;
    }

    public int getId() {
        return m_nId;
    }

    public void setId(int id) {
        this.m_nId = id;
    }

    @SerializedName("name")
    private String m_strName;

    public String getName() {
        return m_strName;
    }

    public void setName(String name) {
        this.m_strName = name;
    }

    public String getShortName() {
        return m_strShortName;
    }

    public void setShortName(String shortName) {
        this.m_strShortName = shortName;
    }

    @SerializedName("logo")
    private String m_strLogUrl;

    public String getLogUrl() {
        return m_strLogUrl == null ? null : m_strLogUrl;
    }

    public void setLogUrl(String logUrl) {
        this.m_strLogUrl = logUrl;
    }

    @SerializedName("fax")
    private String m_strFax;

    public String getFax() {
        return m_strFax;
    }

    public void setFax(String fax) {
        this.m_strFax = fax;
    }

    @SerializedName("email")
    private String m_strEmail;

    public String getEmail() {
        return m_strEmail;
    }

    public void setEmail(String email) {
        this.m_strEmail = email;
    }

    @SerializedName("qq")
    private String m_strQQ;

    public String getQQ() {
        return m_strQQ;
    }

    public void setQQ(String qQ) {
        this.m_strQQ = qQ;
    }

    @SerializedName("website")
    private String m_strWebsite;

    public String getWebsite() {
        return m_strWebsite;
    }

    public void setWebsite(String website) {
        this.m_strWebsite = website;
    }

    @SerializedName("location")
    private String m_strLocation;
    public String getLocation() {
        return m_strLocation;
    }

    public void setLocation(String location) {
        this.m_strLocation = location;
    }

    @SerializedName("type")
    private String m_strType;

    @SerializedName("contact_tel")
    private String m_strContactTel;

    @SerializedName("org_type")
    private int m_nOrgType;

    public String getType() {
        return m_strType;
    }

    public void setType(String type) {
        this.m_strType=type;
    }

    public String getContactTel() {
        return m_strContactTel;
    }

    public void setContactTel(String contactTel) {
        this.m_strContactTel = contactTel;
    }

    public int getOrgType() {
        return m_nOrgType;
    }

    public void setOrgType(int orgType) {
        this.m_nOrgType = orgType;
    }

    /**
     * Carries no key annotation; within this class only isSelected and setSelected touch it.
     */
    private boolean m_bIsSelected;

    public boolean isSelected() {
        return m_bIsSelected;
    }

    public void setSelected(boolean isSelected) {
        this.m_bIsSelected = isSelected;
    }

    @SerializedName("state")
    private int m_nState;

    public int getState() {
        return m_nState;
    }

    public void setState(int state) {
        this.m_nState = state;
    }

    /**
     * Backing field for getIsAttestation and setIsAttestation near the top of the class.
     */
    @SerializedName("is_attestation")
    private int m_nIsAttestation;

    @SerializedName("schoolid")
    private int m_nSchoolId;

    public int getSchoolId() {
        return m_nSchoolId;
    }

    public void setSchoolId(int schoolId) {
        this.m_nSchoolId = schoolId;
    }

    @SerializedName("schoolname")
    private String m_strSchoolName;

    public String getSchoolName() {
        return m_strSchoolName;
    }

    public void setSchoolName(String mSchoolName) {
        this.m_strSchoolName = mSchoolName;
    }

    @SerializedName("camera_code")
    private String m_strCameraCode;

    public String getCameraCode() {
        return m_strCameraCode;
    }

    public void setCameraCode(String CameraCode) {
        this.m_strCameraCode = CameraCode;
    }

    @SerializedName("camera_url")
    private String m_strCameraUrl;

    public String getCameraUrl() {
        return m_strCameraUrl;
    }

    public void setCameraUrl(String mCameraUrl) {
        this.m_strCameraUrl = mCameraUrl;
    }

    /**
     * Read and written through getmSchoolCode and setmSchoolCode at the end of the class, not
     * through a getSchoolCode pair.
     */
    @SerializedName("schoolcode")
    private String m_SchoolCode;

    /**
     * Two organizations are equal when their ids match, whatever their names, levels or other
     * fields hold; for example, two records with id 7 and different short names are equal. Null or
     * any object that is not an Organization yields false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Organization){
            Organization org = (Organization)o;
            if (org.getId() == this.m_nId){
                return true;
            }
        }

        return false;
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes through QuickSetParcelableUtil, so the read in CREATOR must use
        // the same utility to stay in step with what is written here.
        QuickSetParcelableUtil.write(dest, this);
    }

    public static final Parcelable.Creator<Organization> CREATOR = new Parcelable.Creator<Organization>() {
        public Organization createFromParcel(Parcel source) {
            // Passing Organization.class tells the utility which type to rebuild, and the result
            // is cast back to Organization.
            Organization org = (Organization) QuickSetParcelableUtil.read(source, Organization.class);
            return org;
        }

        // Android calls this to allocate typed arrays when a parcel holds several organizations;
        // the entries start as null.
        public Organization[] newArray(int size) {
            return new Organization[size];
        }
    };

    public String getmSchoolCode() {
        return m_SchoolCode;
    }

    public void setmSchoolCode(String mSchoolCode) {
        this.m_SchoolCode = mSchoolCode;
    }
}
