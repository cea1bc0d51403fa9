/*
 * User holds one account's profile as it arrives from server JSON and as it moves between Android
 * components. Gson fills it from the SerializedName keys and writes it back out with toJsonString.
 * Parcel transport goes through QuickSetParcelableUtil, and equality compares id alone. The
 * default organization and default student are not read from JSON; they are derived by matching
 * m_nDefaultOrgId against the organization and student lists. After changing that id or those
 * lists, call loadData or both resolvers, because setDefaultOrgId alone leaves the derived objects
 * stale.
 */
package cn.landevel.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvodor.android.utils.QuickSetParcelableUtil;
import cn.jalvodor.java.utils.StringUtil;
import cn.jalvodor.model.BaseModel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends BaseModel implements Parcelable {
	/**
	 * Follow-relation labels kept as strings, since m_strIsFollowed is a String rather than an int
	 * flag.
	 */
	public static final String FOLLOWED = "havefollow";
	public static final String UNFOLLOWED = "unfollow";
	public static final String EACH_FOLLOWED = "eachfollow";

	/**
	 * Each SerializedName is the JSON key Gson reads in the detailed constructor and writes in
	 * toJsonString, so changing a key affects both directions.
	 */
	@SerializedName("mobile")
	private String m_strPhoneNumber;
	@SerializedName("id")
	private int m_nId;
	@SerializedName("username")
	private String m_strUserName;
	@SerializedName("city")
	protected int m_nCity;
	@SerializedName("default_org")
	private int m_nDefaultOrgId;
	@SerializedName("email")
	private String m_strEmail;
	@SerializedName("follower")
	private int m_nFollowerCount;
	@SerializedName("following")
	private int m_nFollowingCount;
	@SerializedName("is_init")
	private int m_nInited;
	@SerializedName("is_active")
	private int m_nIsAcitve;
	@SerializedName("isAdmin")
	private int m_nIsAdmin;
	@SerializedName("location")
	protected String m_strLocation;
	@SerializedName("org_list")
	private List<Organization> m_ListOrganizations;  // 机构列表
	@SerializedName("category")
	private List<WeiboCategory> m_ListCategorys;   // 分组名称
	@SerializedName("studentids")
	private List<Student> m_ListStudents;
	@SerializedName("password")
	private String m_strPassword;
	@SerializedName("py")
	private String m_strPinYin;
	@SerializedName("miniNum")
	protected int m_nWeiboCount;
	@SerializedName("province")
	protected int m_nProvince;
	@SerializedName("sex")
	private int m_nSex;
	@SerializedName("truename")
	private String m_strTrueName;
	@SerializedName("face")
	private String m_strFace;
	@SerializedName("mood")
	protected String m_strMood;
	@SerializedName("birthday")
	protected int m_nBirthday;
	@SerializedName("colab")
	protected int m_nColabCount;
	@SerializedName("fav")
	protected int m_nFavCount;
	@SerializedName("usertype")
	protected String m_strUserType;
	@SerializedName("is_follow")
	protected String m_strIsFollowed;
	@SerializedName("growup_isonoff")
	protected int m_nGrowupIsonoff;
	@SerializedName("usercode")
	protected String m_strUserCode;
	@SerializedName("accountcode")
	protected String m_strAccountCode;

	/**
	 * These fields have no SerializedName, so Gson uses the field names themselves as keys; the
	 * organization and student are filled by setDefaultOrganization and setDefaultStudent rather
	 * than from server keys.
	 */
	private Organization m_DefaultOrg;
	private Student m_strDefaultStudent;
	/**
	 * Filled only by the phone/password constructor or setMd5Pwd; the other constructors leave it
	 * null.
	 */
	private String m_strMd5Pwd;

	public String getMd5Pwd() {
		return m_strMd5Pwd;
	}

	public void setMd5Pwd(String md5Pwd) {
		this.m_strMd5Pwd = md5Pwd;
	}

	/**
	 * Gson uses this constructor when it builds the temporary instance in the detailed JSON path.
	 */
	public User() {
	}

	/**
	 * Shallow copy: the lists and the default organization and student are shared references, so
	 * adding to a list through one User shows up in the other.
	 */
	public User(User user){
		m_nId = user.getId();
		m_strUserName = user.getUserName();
		m_nCity = user.getCity();
		m_nDefaultOrgId = user.getDefaultOrgId();
		m_strDefaultStudent = user.getDefaultStudent();
		m_strEmail = user.getEmail();
		m_strFace = user.getFace();
		m_nFollowerCount = user.getFollowerCount();
		m_nFollowingCount = user.getFollowingCount();
		m_nInited = user.getInited();
		m_nIsAcitve = user.getIsAcitve();
		m_nIsAdmin = user.getIsAdmin();
		m_strLocation = user.getLocation();
		m_ListOrganizations = user.getOrganizations();
		m_ListCategorys = user.getCategorys();
		m_ListStudents = user.getStudents();
		m_strPhoneNumber = user.getPhoneNumber();
		m_strPassword = user.getPassword();
		m_strPinYin = user.getPinYin();
		m_nWeiboCount = user.getWeiboCount();
		m_nProvince = user.getProvince();
		m_nSex = user.getSex();
		m_strTrueName = user.getTrueName();
		m_strMood = user.getMood();
		m_nBirthday = user.getBirthday();
		m_nColabCount = user.getColabCount();
		m_nFavCount = user.getFavCount();
		m_strUserType = user.getUserType();
		m_strIsFollowed = user.getIsFollowed();
		m_DefaultOrg = user.getDefaultOrganization();
		m_strDefaultStudent = user.getDefaultStudent();
		m_nGrowupIsonoff = user.getGrowup_isonoff();
	}

	/**
	 * Keeps the password both as given and as its MD5 string.
	 */
	public User(String phoneNumber, String password) {
		this.m_strPhoneNumber = phoneNumber;
		this.m_strPassword = password;
		this.m_strMd5Pwd = StringUtil.toMD5String(password);
	}

	/**
	 * Builds a minimal User carrying only id, name and face; every other field keeps its default
	 * of 0 or null.
	 */
	public User(int uid, String uname, String uFace) {
		this.m_nId = uid;
		this.m_strUserName = uname;
		this.m_strFace = uFace;
	}

	/**
	 * A constructor cannot make Gson fill this, so the detailed mode parses into a temporary User
	 * and copies it field by field. The short mode reads only id, username and face, and throws
	 * JSONException if any of them is missing.
	 */
	public User(JSONObject userJson, boolean isDetailNeed)
			throws JSONException {
		if (isDetailNeed) {
			Gson gson = new GsonBuilder().serializeNulls().create();
			String jsonUser = userJson.toString();
			User user = gson.fromJson(jsonUser, User.class);
			// Runs on the temporary after Gson has set default_org and org_list, so the copied
			// default organization is non-null only when some org's id equals default_org.
			user.setDefaultOrganization();

			this.m_nId = user.getId();
			this.m_strUserName = user.getUserName();
			this.m_nCity = user.getCity();
			this.m_nDefaultOrgId =user.getDefaultOrgId();

			this.m_strEmail =user.getEmail();
			this.m_strFace =user.getFace();
			this.m_nFollowerCount = user.getFollowerCount();
			this.m_nFollowingCount =user.getFollowingCount();
			this.m_nInited =user.getInited();
			this.m_nIsAcitve = user.getIsAcitve();
			this.m_nIsAdmin = user.getIsAdmin();
			this.m_strLocation = user.getLocation();
			this.m_ListOrganizations = user.getOrganizations();
			this.m_ListCategorys= user.getCategorys();
			this.m_ListStudents=user.getStudents();
			// Must run before the default student is copied below. Example: default_org 5 with a
			// student whose org id is 5 makes that student the default.
			user.setDefaultStudent();
			this.m_strPhoneNumber = user.getPhoneNumber();
			this.m_strPassword = user.getPassword();
			this.m_strPinYin = user.getPinYin();
			this.m_nWeiboCount = user.getWeiboCount();
			this.m_nProvince = user.getProvince();
			this.m_nSex = user.getSex();
			this.m_strTrueName = user.getTrueName();
			this.m_strMood = user.getMood();
			this.m_nBirthday = user.getBirthday();
			this.m_nFavCount = user.getFavCount();
			this.m_nColabCount = user.getColabCount();
			this.m_strUserType = user.getUserType();
			this.m_strIsFollowed = user.getIsFollowed();
			this.m_DefaultOrg = user.getDefaultOrganization();
			this.m_strDefaultStudent = user.getDefaultStudent();
			this.m_nGrowupIsonoff = user.getGrowup_isonoff();
			this.m_strUserCode = user.getUsercode();
			this.m_strAccountCode = user.getAccountcode();

		} else {
			this.m_nId = userJson.getInt("id");
			this.m_strUserName = userJson.getString("username");
			this.m_strFace =userJson.getString("face");
			// Optional key; when it is absent the field stays 0.
			if (userJson.has("growup_isonoff"))
			{
				this.m_nGrowupIsonoff =userJson.getInt("growup_isonoff");
			}

		}
	}

	/**
	 * Compares ids only. Two Users parsed from different JSON with the same id are equal, and any
	 * two Users whose id was never set are equal, since both hold 0.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof User) {
			User u = (User) o;
			return u.m_nId == this.m_nId;
		} else {
			return false;
		}
	}

	public int getId() {
		return m_nId;
	}

	public void setId(int id) {
		this.m_nId = id;
	}

	public int getSex() {
		return m_nSex;
	}

	public void setSex(int sex) {
		this.m_nSex = sex;
	}

	public String getEmail() {
		return m_strEmail;
	}

	public void setEmail(String email) {
		this.m_strEmail = email;
	}

	public int getIsAdmin() {
		return m_nIsAdmin;
	}

	public void setIsAdmin(int isAdmin) {
		this.m_nIsAdmin = isAdmin;
	}

	public int getFollowingCount() {
		return m_nFollowingCount;
	}

	public void setFollowingCount(int followingCount) {
		this.m_nFollowingCount = followingCount;
	}

	public int getFollowerCount() {
		return m_nFollowerCount;
	}

	public int getWeiboCount() {
		return m_nWeiboCount;
	}

	public void setWeiboCount(int weiboCount) {
		this.m_nWeiboCount = weiboCount;
	}

	public void setFollowerCount(int followerCount) {
		this.m_nFollowerCount = followerCount;
	}

	public int getIsAcitve() {
		return m_nIsAcitve;
	}

	public void setIsAcitve(int isAcitve) {
		this.m_nIsAcitve = isAcitve;
	}

	public String getFace() {
		return m_strFace;
	}

	public void setFace(String face) {
		this.m_strFace = face;
	}

	public String getMood() {
		return m_strMood;
	}

	public void setMood(String mood) {
		this.m_strMood = mood;
	}

	public int getProvince() {
		return m_nProvince;
	}

	public void setProvince(int province) {
		this.m_nProvince = province;
	}

	public int getCity() {
		return m_nCity;
	}

	public void setCity(int city) {
		this.m_nCity = city;
	}

	public int getBirthday() {
		return m_nBirthday;
	}

	public void setBirthday(int birthday) {
		this.m_nBirthday = birthday;
	}

	public String getLocation() {
		return m_strLocation;
	}

	public void setLocation(String location) {
		this.m_strLocation = location;
	}

	public String getUserName() {
		return m_strUserName;
	}

	public void setUserName(String userName) {
		this.m_strUserName = userName;
	}

	public String getPhoneNumber() {
		return m_strPhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.m_strPhoneNumber = phoneNumber;
	}

	public String getPassword() {
		return m_strPassword;
	}

	public void setPassword(String password) {
		this.m_strPassword = password;
	}

	public int getDefaultOrgId() {
		return m_nDefaultOrgId;
	}

	public void setDefaultOrgId(int defaultOrgId) {
		this.m_nDefaultOrgId = defaultOrgId;
	}

	public void setOrganizations(List<Organization> organizations) {
		this.m_ListOrganizations = organizations;
	}

	public List<Organization> getOrganizations() {
		return m_ListOrganizations;
	}

	/**
	 * Returns null for a null or empty list, for orgID 0, or when nothing matches. Otherwise it
	 * returns the first org with that id: for orgs with ids 3 and 7, asking for 7 returns the
	 * second.
	 */
	public Organization getOrganizationByOrgID(int orgID){
		Organization org = null;
		if(m_ListOrganizations == null || m_ListOrganizations.size() == 0){
			return org;
		}

		if(orgID == 0){
			return org;
		}

		for(Organization o : m_ListOrganizations){
			if(o.getId() == orgID){
				org = o;
				break;
			}
		}
		return org;
	}

	public String getTrueName() {
		return m_strTrueName;
	}

	public void setTrueName(String trueName) {
		this.m_strTrueName = trueName;
	}

	public String getPinYin() {
		return m_strPinYin;
	}

	public void setPinYin(String pinYin) {
		this.m_strPinYin = pinYin;
	}

	public int getInited() {
		return m_nInited;
	}

	public void setInited(int inited) {
		this.m_nInited = inited;
	}

	public int getFavCount() {
		return m_nFavCount;
	}

	public void setFavCount(int favCount) {
		this.m_nFavCount = favCount;
	}

	public int getColabCount() {
		return m_nColabCount;
	}

	public void setColabCount(int colabCount) {
		this.m_nColabCount = colabCount;
	}

	public String getUserType() {
		return m_strUserType;
	}

	public void setUserType(String userType) {
		this.m_strUserType = userType;
	}

	public List<WeiboCategory> getCategorys() {
		return m_ListCategorys;
	}

	public void setCategorys(List<WeiboCategory> categorys) {
		this.m_ListCategorys = categorys;
	}

	public String getIsFollowed() {
		return m_strIsFollowed;
	}

	public void setIsFollowed(String isFollowed) {
		this.m_strIsFollowed = isFollowed;
	}

	/**
	 * Writes every non-transient field, including the password, the MD5 string and the derived
	 * default objects. serializeNulls writes unset fields as JSON null instead of dropping them.
	 */
	public String toJsonString() {
		Gson gson = new GsonBuilder().serializeNulls().create();
		return gson.toJson(this);
	}

	/**
	 * Never clears m_DefaultOrg, so a previous value survives when the id is 0, the list is null
	 * or nothing matches. The loop does not break, so if several orgs share the id the last one
	 * wins, unlike getOrganizationByOrgID.
	 */
	public void setDefaultOrganization(){
		if(m_nDefaultOrgId!=0&&m_ListOrganizations!=null){
			for(Organization org:m_ListOrganizations){
				if(org.getId()==m_nDefaultOrgId){
					m_DefaultOrg=org;
				}
			}
		}
	}

	public Organization getDefaultOrganization() {
		return m_DefaultOrg;
	}

	/**
	 * 0 declares that the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * All field writing is delegated to QuickSetParcelableUtil, and CREATOR reads back through the
	 * same utility, so the two calls must stay paired; the flags argument is ignored.
	 */
	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		QuickSetParcelableUtil.write(dest, this);

	}

	/**
	 * Android looks up this static field by name to rebuild Users from a Parcel.
	 */
	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}

		@Override
		public User createFromParcel(Parcel source) {
			return (User) QuickSetParcelableUtil.read(source, User.class);

		}
	};

	public String changeDefaultOrg(){
		return "";
	}
	public List<Student> getStudents() {
		return m_ListStudents;
	}

	public void setStudents(List<Student> mStudents) {
		this.m_ListStudents = mStudents;
	}

	public Student getDefaultStudent() {
		return m_strDefaultStudent;
	}

	/**
	 * Same rule as setDefaultOrganization, but it matches each student's org id. The last match
	 * wins, and the old value is kept when no student matches.
	 */
	public void setDefaultStudent(){
		if( m_nDefaultOrgId!=0&& m_ListStudents!=null){
			for(Student student:m_ListStudents){
				if(student.getOrgId()== m_nDefaultOrgId){
					m_strDefaultStudent=student;
				}
			}
		}
	}

	/**
	 * Sets the id first because both resolvers read m_nDefaultOrgId. Example: loadData(5) with
	 * orgs 3 and 5 makes org 5 the default. loadData(0) leaves both previous defaults in place.
	 */
	public void loadData(int defaultOrgId){
		setDefaultOrgId(defaultOrgId);
		setDefaultOrganization();
		setDefaultStudent();
	}

	public int getGrowup_isonoff() {
		return m_nGrowupIsonoff;
	}

	public void setGrowup_isonoff(int growup_isonoff) {
		this.m_nGrowupIsonoff = growup_isonoff;
	}

	public String getUsercode() {
		return m_strUserCode;
	}

	public void setUsercode(String usercode) {
		this.m_strUserCode = usercode;
	}

	public String getAccountcode() {
		return m_strAccountCode;
	}

	public void setAccountcode(String accountcode) {
		this.m_strAccountCode = accountcode;
	}
}
