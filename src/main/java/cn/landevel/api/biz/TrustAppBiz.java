/*
 * Wraps TrustAppWeb's registration, verification-code, password and invitation calls. Most methods
 * turn the JSON result into a String, Boolean or model object with Gson. A few return the web
 * layer's string unchanged, and getSchoolInfo parses a JSON array by hand into SchoolInfo objects.
 * sendInvite reads the current user from App, so it needs a logged-in user with a default student.
 */
package cn.landevel.api.biz;

import cn.jalvodor.exception.BizFailure;
import cn.jalvodor.exception.ZYException;
import cn.landevel.api.web.TrustAppWeb;
import cn.landevel.config.App;
import cn.landevel.model.Auth;
import cn.landevel.model.SchoolInfo;
import cn.landevel.model.User;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrustAppBiz extends BaseBiz {

	// 发送注册验证码
	public static String sendMobileVerify(User user) throws BizFailure, ZYException {
		Gson gson = new Gson();
		JsonElement json = TrustAppWeb.sendMobileVerify(user);
		// A JSON string primitive maps to its text; a JSON null gives null.
		String result = gson.fromJson(json, String.class);
		return result;
	}

	// 学生管家用户注册2
	public static Auth register2(User user, String phoneCode) throws BizFailure, ZYException {
		JsonElement json = TrustAppWeb.register2(user, phoneCode);
		Gson gson = new GsonBuilder().serializeNulls().create();
		return gson.fromJson(json, Auth.class);
	}

	// 学生管家用户注册
	public static void register(User user, String phoneCode) throws BizFailure, ZYException {
		TrustAppWeb.register(user, phoneCode);
	}

	// 忘记密码发送验证码
	public static String sendVerifyForPwd(String phone) throws JsonSyntaxException, BizFailure, ZYException {
		Gson gson = new Gson();
		JsonElement json = TrustAppWeb.sendVerifyForPwd(phone);
		String result = gson.fromJson(json, String.class);
		return result;
	}

	// 检查验证码对不对
	public static boolean checkVerifyForPwd(String phoneNumber, String verifyCode) throws BizFailure, ZYException {
		Gson gson = new Gson();
		JsonElement json = TrustAppWeb.checkVerifyForPwd(phoneNumber, verifyCode);
		// Unboxing into a primitive boolean throws NullPointerException if the response is JSON
		// null; updatePassword below behaves the same way.
		boolean rv = gson.fromJson(json, Boolean.class);
		return rv;
	}

	// 修改密码
	public static boolean updatePassword(String phoneNumber, String newPwd) throws BizFailure, ZYException {
		Gson gson = new Gson();
		JsonElement json = TrustAppWeb.updatePassword(phoneNumber, newPwd);
		boolean rv = gson.fromJson(json, Boolean.class);
		return rv;
	}

	// 调用接口,取得身份验证码
	public static String sendMobileVerify(String identity) throws BizFailure, ZYException {
		Gson gson = new Gson();
		JsonElement json = TrustAppWeb.sendMobileVerify(identity);
		String rv = gson.fromJson(json, String.class);
		return rv;
	}

	// 根据邀请码获取学生姓名
	public static String getChildNameByInvitationCode(String invitationCode) throws BizFailure, ZYException {
		Gson gson = new Gson();
		JsonElement json = TrustAppWeb.getStudentNameByInvite(invitationCode);

		String str = gson.fromJson(json, String.class);
		return str;
	}

	// 学生管家注册接口
	public static String register(String school_code, String school_id, String school_name, String class_code,
			String class_id, String class_name, String student_name, String parent_name, String mobile, int sex,
			String verify, int apply_type, String teacher_name, int student_sex, String studentidcard)
			throws BizFailure, ZYException {
		// Returns the web layer's raw string without any parsing.
		String strJson = TrustAppWeb.register(school_code, school_id, school_name, class_code, class_id, class_name,
				student_name, parent_name, mobile, sex, verify, apply_type, teacher_name, student_sex, studentidcard);
		return strJson;
	}

	// 获取学校组织信息
	public static List<SchoolInfo> getSchoolInfo() throws BizFailure, ZYException {
		String strJson = TrustAppWeb.getSchoolInfo();
		List<SchoolInfo> schoolInfos = null;
		try {
			// The list is created before parsing starts. A malformed array therefore yields an
			// empty list, or a partly filled one if reading an element fails, rather than null.
			// The outer catch only logs.
			schoolInfos = new ArrayList<SchoolInfo>();
			JSONArray ja = new JSONArray(strJson);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				// Entries that SchoolInfo cannot build are skipped, so one bad school does not
				// drop the rest.
				try {
					SchoolInfo info = new SchoolInfo(jo);
					schoolInfos.add(info);
				} catch (JSONException e) {
					continue;
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return schoolInfos;
	}
	
	//根据邀请码注册
	public static String registerByInvite(String mobile, String name,int sex,int verify,String invite) throws BizFailure, ZYException {
		Gson gson = new Gson();
		// The verification code is passed as an int here, unlike the String verify that the other
		// register methods take.
		JsonElement json = TrustAppWeb.registerByInvite(mobile,name,sex,verify,invite);

		String str = gson.fromJson(json, String.class);
		return str;
	}

	
	//根据老师的邀请码注册
	public static String registerByTeacherInvite(String studentName,String parentName,String mobile,int sex,int studentSex,String verify,String invite) throws BizFailure, ZYException {
		// Returns TrustAppWeb's string as is, without Gson.
		return TrustAppWeb.registerByTeacherInvite(studentName,parentName,mobile,sex,studentSex,verify,invite);
	}
	
	// 发送邀请
	public static String sendInvite() throws BizFailure, ZYException {
		// Each line fetches App.getCurrentUser again; a null user or default student would throw
		// NullPointerException before any request is sent.
		int uid = App.getCurrentUser().getId();
		int student_id = App.getCurrentUser().getDefaultStudent().getStudentId();
		int orgid = App.getCurrentUser().getDefaultOrgId();
		Gson gson = new Gson();
		JsonElement je = TrustAppWeb.sendInvite(uid, student_id, orgid);
		return gson.fromJson(je, String.class);
	
	}
	
}
