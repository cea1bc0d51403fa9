package cn.landevel.api.web;

import cn.jalvodor.exception.BizFailure;
import cn.jalvodor.exception.ZYException;
import cn.jalvodor.java.utils.StringUtil;
import cn.landevel.model.User;

import com.google.gson.JsonElement;

/**
 * 注册、验证码、密码和邀请接口；密码均以MD5发送
 */
public class TrustAppWeb extends BaseWeb {

	public static JsonElement sendMobileVerify(User user) throws BizFailure, ZYException {
		return post("/api/trust/verify/register", "mobile", user.getPhoneNumber());
	}

	public static JsonElement register2(User user, String code) throws BizFailure, ZYException {
		return post("/api/trust/register2", "mobile", user.getPhoneNumber(), "username", user.getUserName(),
				"password", StringUtil.toMD5String(user.getPassword()), "verify", code);
	}

	public static JsonElement register(User user, String code) throws BizFailure, ZYException {
		return post("/api/trust/register", "mobile", user.getPhoneNumber(), "username", user.getUserName(),
				"password", StringUtil.toMD5String(user.getPassword()), "verify", code);
	}

	public static JsonElement sendVerifyForPwd(String phone) throws BizFailure, ZYException {
		return post("/api/trust/verify/password", "mobile", phone);
	}

	public static JsonElement checkVerifyForPwd(String phone, String code) throws BizFailure, ZYException {
		return post("/api/trust/verify/check", "mobile", phone, "verify", code);
	}

	public static JsonElement updatePassword(String phone, String newPwd) throws BizFailure, ZYException {
		return post("/api/trust/password", KEY_TOKEN, token(), "mobile", phone, "password",
				StringUtil.toMD5String(newPwd));
	}

	public static JsonElement sendMobileVerify(String identity) throws BizFailure, ZYException {
		return post("/api/trust/verify/identity", "identity", identity);
	}

	public static JsonElement getStudentNameByInvite(String code) throws BizFailure, ZYException {
		return post("/api/trust/invite/student", "invite", code);
	}

	public static String register(String school_code, String school_id, String school_name, String class_code,
			String class_id, String class_name, String student_name, String parent_name, String mobile, int sex,
			String verify, int apply_type, String teacher_name, int student_sex, String studentidcard)
			throws BizFailure, ZYException {
		return postForString("/api/trust/register/apply", "school_code", school_code, "school_id", school_id,
				"school_name", school_name, "class_code", class_code, "class_id", class_id, "class_name", class_name,
				"student_name", student_name, "parent_name", parent_name, "mobile", mobile, "sex", sex, "verify",
				verify, "apply_type", apply_type, "teacher_name", teacher_name, "student_sex", student_sex,
				"studentidcard", studentidcard);
	}

	public static String getSchoolInfo() throws BizFailure, ZYException {
		return postForString("/api/trust/schools");
	}

	public static JsonElement registerByInvite(String mobile, String name, int sex, int verify, String invite)
			throws BizFailure, ZYException {
		return post("/api/trust/register/invite", "mobile", mobile, "username", name, "sex", sex, "verify", verify,
				"invite", invite);
	}

	public static String registerByTeacherInvite(String studentName, String parentName, String mobile, int sex,
			int studentSex, String verify, String invite) throws BizFailure, ZYException {
		return postForString("/api/trust/register/teacher_invite", "student_name", studentName, "parent_name",
				parentName, "mobile", mobile, "sex", sex, "student_sex", studentSex, "verify", verify, "invite",
				invite);
	}

	public static JsonElement sendInvite(int uid, int studentId, int orgId) throws BizFailure, ZYException {
		return post("/api/trust/invite/send", KEY_TOKEN, token(), "uid", uid, "studentid", studentId, "orgid", orgId);
	}
}
