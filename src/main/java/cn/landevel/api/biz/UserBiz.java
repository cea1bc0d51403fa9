/*
 * Business layer for user account calls. It fetches and reorders the logged-in user, loads profile
 * details, updates profile fields and avatars, binds a push client id, and reads or clears message
 * counters and switches. Most calls pass through to UserWeb and either map the JSON with Gson or
 * return its text. Methods acting for the current user read the id, default student or default
 * organisation from App, so a user must be set there first.
 */
package cn.landevel.api.biz;

import cn.jalvodor.exception.BizFailure;
import cn.jalvodor.exception.ZYException;
import cn.landevel.api.web.UserWeb;
import cn.landevel.config.App;
import cn.landevel.config.AppConfig;
import cn.landevel.model.Organization;
import cn.landevel.model.User;
import cn.landevel.model.UserDetail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.List;

public class UserBiz extends BaseBiz {

	public static User getUserInfo(String accessToken) throws BizFailure, ZYException {

		JsonElement je = UserWeb.getUserInfo(accessToken);

		Gson gson = new GsonBuilder().serializeNulls().create();

		// A JSON null response gives a null user, and the next line then throws
		// NullPointerException.
		User user = gson.fromJson(je, User.class);

		user.setDefaultStudent();

		// 调整组织的顺序，官方组织排在最前
		List<Organization> orgs = user.getOrganizations();

		if (orgs != null) {
			// A probe holding only the official id is searched with indexOf, which finds the real
			// entry only if Organization.equals treats this probe as equal to it. When found, that
			// entry moves to index 0, so [A, official, B] becomes [official, A, B].
			Organization officalOrg = new Organization();
			officalOrg.setId(AppConfig.OFFICIAL_ORG_ID);
			int index = orgs.indexOf(officalOrg);
			if (index != -1) {
				officalOrg = orgs.get(index);
				orgs.remove(index);
				orgs.add(0, officalOrg);
			}
		}
		user.setDefaultStudent();
		return user;

	}

	/**
	 * 绑定推送ClientId到服务器
	 * 
	 * @param clientId
	 *            客户端Id
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static void bindClientForPush(String clientId, int verId) throws BizFailure, ZYException {
		UserWeb.bindClientForPush(clientId, verId);

	}

	
	/**
	 * These overloads fill the missing argument with 0 or null, and detail_new passes those values
	 * on to UserWeb unchanged.
	 */
	public static UserDetail detail_new() throws BizFailure, ZYException {
		return detail_new(0,null);
	}
	
	public static UserDetail detail_new(int userId) throws BizFailure, ZYException {
		return detail_new(userId,null);
	}
	
	public static UserDetail detail_new(String userName) throws BizFailure, ZYException {
		return detail_new(0,userName);
	}

	/**
	 * Same Gson mapping as detail_new, but it goes through the UserWeb.detail call.
	 */
	public static UserDetail detail(int userId, String userName) throws BizFailure, ZYException {
		JsonElement je = UserWeb.detail(userId, userName);

		Gson gson = new GsonBuilder().serializeNulls().create();

		UserDetail user = gson.fromJson(je, UserDetail.class);

		return user;
	}
	
	public static UserDetail detail_new(int userId, String userName) throws BizFailure, ZYException {
		JsonElement je = UserWeb.detail_new(userId, userName);

		Gson gson = new GsonBuilder().serializeNulls().create();

		UserDetail user = gson.fromJson(je, UserDetail.class);

		return user;
	}

	/*
	 * 修改个人信息
	 */
	public static void update(User user) throws BizFailure, ZYException {
		// Only these seven fields are read from the user; nothing else on the object is sent.
		String nickname = user.getUserName();
		String email = user.getEmail();
		int sex = user.getSex();
		int province = user.getProvince();
		int city = user.getCity();
		String mood = user.getMood();
		int birthday = user.getBirthday();
		UserWeb.update(nickname, email, sex, province, city,mood,birthday);
	}

	public static String updateFace(File file) throws BizFailure, ZYException {
		JsonElement rv = UserWeb.updateFace(file);
		// Returns the raw JSON text, so a string result keeps its surrounding quotes.
		return rv.toString();
	}

	public static String updateStudentFace(File file) throws BizFailure, ZYException {
		User user = App.getCurrentUser();
		JsonElement rv = UserWeb.updateStudentFace(user.getDefaultStudent().getStudentId(), file);
		return rv.toString();
	}

	public static String updateParentFace(File file) throws BizFailure, ZYException {
		User user = App.getCurrentUser();
		JsonElement rv = UserWeb.updateParentFace(user.getId(), user.getDefaultStudent().getStudentId(), file);
		return rv.toString();
	}

	public static String updateParentFace(File file, String key) throws BizFailure, ZYException {
		User user = App.getCurrentUser();
		JsonElement rv = UserWeb.updateParentFace(user.getId(), user.getDefaultStudent().getStudentId(), file, key);
		return rv.toString();
	}

	public static boolean setMessOnOff(int isOnOff, String module, String type)
			throws BizFailure, ZYException {
		int uid = App.getCurrentUser().getId();
		JsonElement je = UserWeb.setMessOnOff(uid, isOnOff, module, type);

		// getAsBoolean throws if the response is a JSON object or JSON null.
		return je.getAsBoolean();
	}

	public static String getMessOnOff() throws BizFailure, ZYException {
		int uid = App.getCurrentUser().getId();
		JsonElement je = UserWeb.getMessOnOff(uid);
		return je.toString();
	}

	public static String countNew() throws BizFailure, ZYException {
		String rv = null;
		// Any exception is swallowed, including a null user or organisation and BizFailure, so
		// callers get null instead of a failure.
		try {
			int uid = App.getCurrentUser().getId();
			Organization org = App.getCurrentUser().getDefaultOrganization();
			int schoolid = org.getSchoolId();
			JsonElement je = UserWeb.countNew(uid,schoolid);
			rv = je.toString();
		} catch (Exception e) {
		}
		return rv;
	}

	/**
	 *<br>功能简述:清空消息计数
	 * @param dataType 消息类型
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static Boolean clearMessageCount(int dataType) throws BizFailure, ZYException {
		int uid = App.getCurrentUser().getId();
		// Passes 0 as the organisation id; the two-argument overload passes the caller's orgid
		// instead.
		JsonElement je = UserWeb.clearMessageCount(uid, dataType, 0);
		return je.getAsBoolean();

	}

	public static Boolean clearMessageCount(int dataType, int orgid) throws BizFailure, ZYException {
		int uid = App.getCurrentUser().getId();
		JsonElement je = UserWeb.clearMessageCount(uid, dataType, orgid);
		return je.getAsBoolean();
	}

	public static String clearMessageNoReadService(int id) throws BizFailure, ZYException {
		int uid = App.getCurrentUser().getId();
		// The argument order is id then uid, the reverse of the other UserWeb calls in this class
		// that take uid first.
		JsonElement je = UserWeb.clearNoReadService(id, uid);

		return je.toString();
	}
}
