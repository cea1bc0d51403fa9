package cn.landevel.api.web;

import cn.jalvodor.exception.BizFailure;
import cn.jalvodor.exception.ZYException;

import com.google.gson.JsonElement;

import java.io.File;

/**
 * 用户接口，均需登录（token）
 */
public class UserWeb extends BaseWeb {

	public static JsonElement getUserInfo(String accessToken) throws BizFailure, ZYException {
		return post("/api/user/info", KEY_TOKEN, accessToken);
	}

	public static JsonElement bindClientForPush(String clientId, int verId) throws BizFailure, ZYException {
		return post("/api/user/push/bind", KEY_TOKEN, token(), "client_id", clientId, "ver_id", verId);
	}

	/**
	 * uid 0 and no uname mean the logged-in user.
	 */
	public static JsonElement detail(int uid, String uname) throws BizFailure, ZYException {
		return post("/api/user/detail", KEY_TOKEN, token(), "uid", uid, "uname", uname);
	}

	public static JsonElement detail_new(int uid, String uname) throws BizFailure, ZYException {
		return post("/api/user/detail", KEY_TOKEN, token(), "uid", uid, "uname", uname);
	}

	public static JsonElement update(String nickname, String email, int sex, int province, int city, String mood,
			int birthday) throws BizFailure, ZYException {
		return post("/api/user/update", KEY_TOKEN, token(), "username", nickname, "email", email, "sex", sex,
				"province", province, "city", city, "mood", mood, "birthday", birthday);
	}

	public static JsonElement updateFace(File file) throws BizFailure, ZYException {
		return post("/api/user/face", KEY_TOKEN, token(), "file", encodeFile(file));
	}

	public static JsonElement updateStudentFace(int studentId, File file) throws BizFailure, ZYException {
		return post("/api/student/face", KEY_TOKEN, token(), "studentid", studentId, "file", encodeFile(file));
	}

	public static JsonElement updateParentFace(int uid, int studentId, File file) throws BizFailure, ZYException {
		return post("/api/user/parent_face", KEY_TOKEN, token(), "uid", uid, "studentid", studentId, "file",
				encodeFile(file));
	}

	/**
	 * The file is already stored under key by the upload service, so only the key is sent.
	 */
	public static JsonElement updateParentFace(int uid, int studentId, File file, String key)
			throws BizFailure, ZYException {
		return post("/api/user/parent_face", KEY_TOKEN, token(), "uid", uid, "studentid", studentId, "key", key);
	}

	public static JsonElement setMessOnOff(int uid, int isOnOff, String module, String type)
			throws BizFailure, ZYException {
		return post("/api/user/message/switch/set", KEY_TOKEN, token(), "uid", uid, "isonoff", isOnOff, "module",
				module, "type", type);
	}

	public static JsonElement getMessOnOff(int uid) throws BizFailure, ZYException {
		return post("/api/user/message/switch", KEY_TOKEN, token(), "uid", uid);
	}

	public static JsonElement countNew(int uid, int schoolId) throws BizFailure, ZYException {
		return post("/api/user/message/count", KEY_TOKEN, token(), "uid", uid, "schoolid", schoolId);
	}

	public static JsonElement clearMessageCount(int uid, int dataType, int orgId) throws BizFailure, ZYException {
		return post("/api/user/message/clear", KEY_TOKEN, token(), "uid", uid, "data_type", dataType, "orgid", orgId);
	}

	public static JsonElement clearNoReadService(int id, int uid) throws BizFailure, ZYException {
		return post("/api/user/message/clear_service", KEY_TOKEN, token(), "id", id, "uid", uid);
	}
}
