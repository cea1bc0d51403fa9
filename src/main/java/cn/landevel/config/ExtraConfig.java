/*
 * Holds the app's fixed string and integer constants, so that senders and receivers agree on the
 * same values without sharing any state. Top-level keys sit on the outer class. BaseReceiverAction
 * builds local broadcast action names by joining ACTION_PREFIX with a dotted suffix, plus a few
 * plain unprefixed keys. MyInfoRequestCode gives each profile field a distinct int code from 1001
 * to 1006. IntentExtraKey names the extras that carry whole objects.
 */
package cn.landevel.config;

import android.annotation.SuppressLint;

/**
 * 全局常量配置
 */
@SuppressLint("UseSparseArrays")
public class ExtraConfig {

	/**
	 * This key has the same value, "id", as BaseReceiverAction.KEY_ID. If both are written into
	 * one Bundle or Intent, the second put replaces the first.
	 */
	public static final String KEY_CHANCE_RELEVANCY = "id";
	
	/**
	 * Like the other outer keys, this is a bare name with no ACTION_PREFIX, so it is meant as a
	 * data key and not as a broadcast action.
	 */
	public static final String KEY_CHANCE_FROM = "from";
	
	/**
	 * A plain key string. Because it is a compile-time constant, its value is inlined into every
	 * class that uses it, so changing it means recompiling those callers.
	 */
	public static final String KEY_ORG_ID = "org_id";
	
	/**
	 * 本地广播接收器系统行为
	 */
	public static class BaseReceiverAction {

		/**
		 * Every action below is built by concatenating onto this prefix, for example
		 * "landevel.action." + "logout" gives "landevel.action.logout". The results are constant
		 * expressions and are inlined at compile time, so changing the prefix changes every action
		 * at once, but only for classes that are recompiled.
		 */
		public static final String ACTION_PREFIX = "landevel.action.";
		
		/**
		 * The pl group actions form one family that shares the "pl.group" segment. Intent filters
		 * match an action by exact string equality, so a filter registered for this value does not
		 * receive "exit.pl.group" or any other member of the family.
		 */
		public static final String ACTION_KICKED_MEMBER_FROM_PL_GROUP = ACTION_PREFIX + "kicked.member.from.pl.group";
		
		public static final String ACTION_EXIT_PL_GROUP = ACTION_PREFIX + "exit.pl.group";
		
		public static final String ACTION_MODIFIED_PL_GROUP_TITLE = ACTION_PREFIX + "modified.pl.group.title";
		
		public static final String ACTION_CLEAR_PLS_IN_SOME_PL_GROUP = ACTION_PREFIX + "clear.pls.in.some.pl.group";
		
		public static final String ACTION_PL_GROUP_NOTIFY_ON_OFF = ACTION_PREFIX + "pl.group.notify.on.off";
		
		/**
		 * The constant name spells WEHEN, but the value contains "when". Filters that use the
		 * constant rather than a literal are unaffected by the difference.
		 */
		public static final String ACTION_PL_GROUP_UPDATE_NEW_COUNT_WEHEN_PUSHED_ONE_PL = ACTION_PREFIX + "pl.group.update.new.count.when.pushed.one.pl";
		
		public static final String ACTION_UNREAD_PLGROUPS_RETRIEVED = ACTION_PREFIX + "unread.plgroups.retrieved";
		
		public static final String ACTION_PLMESSAGE_HAS_CHANGED = ACTION_PREFIX + "plmessage.has.changed";
		
		public static final String ACTION_ADDED_MEMBER_TO_MULTIPLE_PL_GROUP = ACTION_PREFIX + "added.member.to.multiple.pl.group";
		
		public static final String ACTION_ADDED_MEMBER_TO_DUAL_PL_GROUP = ACTION_PREFIX + "added.member.to.dual.pl.group";
		
		/**
		 * The remove, add and update ctresult actions differ only in their verb. A receiver that
		 * wants all three must add each one to its filter.
		 */
		public static final String ACTION_REMOVE_CTRESULT = ACTION_PREFIX + "remove.ctresult";
		
		public static final String ACTION_ADD_CTRESULT = ACTION_PREFIX + "add.ctresult";
		
		public static final String ACTION_UPDATE_CTRESULT = ACTION_PREFIX + "update.ctresult";
		
		/**
		 * This is "refresh.classlist.success", which is a different string from REFRESH_CLASS
		 * ("refresh.classlist"). Exact matching means a filter for one never receives the other.
		 */
		public static final String REFRESH_CLASS_SUCCESS = ACTION_PREFIX + "refresh.classlist.success";
		
		/**
		 * 账号密码不正确
		 */
		public static final String ACCOUNT_PADDWORD_NOT_CORRECT = ACTION_PREFIX + "account.password.not.correct";
		
		/**
		 * 账号已经失效，请重新登入
		 */
		public static final String ACTION_TOKEN_EXCEPTION = ACTION_PREFIX + "token.exception";
		
		/**
		 * 注销用户
		 */
		public static final String ACTION_LOGOUT = ACTION_PREFIX + "logout";
		
		/**
		 * 重置密码成功
		 */
		public static final String ACTION_RESET_PASSWORD_OK = ACTION_PREFIX + "reset.password.ok";
		
		/**
		 * 版本检测
		 */
		public static final String ACTION_DETECT_VERSION = ACTION_PREFIX + "detect.version";
		
		/**
		 * 当前用户发生改变
		 */
		public static final String ACTION_CURRENT_USER_MODIFIED = ACTION_PREFIX + "update_current_user";
		
		/**
		 * 当前机构发生改变
		 */
		public static final String ACTION_CURRENT_ORG_MODIFIED = ACTION_PREFIX + "update_current_org";
		/**
		 * 创建组织成功
		 */
		public static final String ACTION_CREATE_ORG_OK = ACTION_PREFIX + "create.org.ok";
		
		/** 地址改变后更新机构*/
		public static final String ADDRESS_CHANGE_ORG =ACTION_PREFIX + "address.change.org";
		
		/**
		 * 选择区域成功
		 */
		public static final String ACTION_CHOOSE_AREA_OK = ACTION_PREFIX + "choose.area.ok";
		/**
		 * 选择区域成功
		 */
		public static final String SELECT_AREA_OK = ACTION_PREFIX + "select.area.ok";
		
		/**
		 * Approval-required and no-approval applications use separate actions, "apply.org.ok" and
		 * "apply.org.without.approve.ok". A listener for one path does not hear the other.
		 */
		public static final String ACTION_APPLY_ORG_OK = ACTION_PREFIX + "apply.org.ok";
		
		public static final String ACTION_APPLY_ORG_WITHOUT_APPROVE_OK = ACTION_PREFIX + "apply.org.without.approve.ok";
		
		public static final String ACTION_PUSHED_ONE_ORG_APPLY = ACTION_PREFIX + "pushed.one.org.apply";
		
		public static final String ACTION_PUSHED_ONE_GROUP_APPLY = ACTION_PREFIX + "pushed.one.group.apply";
		
		public static final String ACTION_UPDATED_ONE_WEIBO = ACTION_PREFIX + "updated.one.weibo";
		
		public static final String ACTION_PUSHED_ONE_PERSONAL_LETTER = ACTION_PREFIX + "pushed.one.personal.letter";
		
		/**
		 * These three values use underscores where most actions use dots. A filter must repeat
		 * them exactly, for example "landevel.action.personal_letter_send_ok".
		 */
		public static final String ACTION_PERSONAL_LETTER_SEND_OK = ACTION_PREFIX + "personal_letter_send_ok";
		
		/**
		 * This forms a triple with the send-ok action above and the sending action below. A sender
		 * broadcasts one of the three to report the state of a personal letter.
		 */
		public static final String ACTION_PERSONAL_LETTER_SEND_NG = ACTION_PREFIX + "personal_letter_send_ng";
		
		public static final String ACTION_PERSONAL_LETTER_SENDING = ACTION_PREFIX + "personal_letter_sending";
		
		/**
		 * "new.message.count.changed" here, "new.message.count.update" below and
		 * MESSAGE_COUNT_CHANGED ("message.count.changed") are three distinct strings. Receivers
		 * must choose the exact one they rely on.
		 */
		public static final String ACTION_NEW_MESSAGE_COUNT_CHANGED = ACTION_PREFIX + "new.message.count.changed";
		
		public static final String ACTION_NEW_MESSAGE_COUNT_UPDATE = ACTION_PREFIX + "new.message.count.update";
		
		public static final String ACTION_SUBSCRIBE_ONE_SERVING = ACTION_PREFIX + "subscribe.one.serving";
		
		public static final String ACTION_UNSUBSCRIBE_ONE_SERVING = ACTION_PREFIX + "unsubscribe.one.serving";
		
		public static final String ACTION_AUTH_SINA_OK = ACTION_PREFIX + "auth.sina.ok";
		
		public static final String ACTION_CREATE_GROUP_WEIBO_OK = ACTION_PREFIX + "create.group.weibo.ok";
		
		public static final String ACTION_CREATE_GROUP_WEIBO_NG = ACTION_PREFIX + "create.group.weibo.ng";
		
		public static final String ACTION_SENDING_GROUP_WEIBO = ACTION_PREFIX + "sending.group.weibo";
		
		public static final String ACTION_CREATE_GROUP_OK = ACTION_PREFIX + "create.group.ok";
		
		public static final String ACTION_APPLY_GROUP = ACTION_PREFIX + "apply.group";
		
		public static final String ACTION_EXIT_GROUP= ACTION_PREFIX + "exit.group";
		
		/**
		 * These four values keep camelCase "updateItemSize" inside the dotted suffix. Action
		 * matching is case-sensitive, so a literal written as "updateitemsize" would not match.
		 */
		public static final String ACTION_UPDATE_ITEM_SIZE_ONE_SERVING = ACTION_PREFIX + "updateItemSize.one.serving";
		
		public static final String ACTION_UPDATE_ITEM_SIZE_ONE_SCHOOL_NEWS = ACTION_PREFIX + "updateItemSize.one.schoolnews";
		
		public static final String ACTION_UPDATE_ITEM_SIZE_ONE_ASKFOR = ACTION_PREFIX + "updateItemSize.one.askfor";
		
		public static final String ACTION_UPDATE_ITEM_SIZE_ONE_BASK_EDU = ACTION_PREFIX + "updateItemSize.one.baskedu";

		/**
		 * "exit.some.org" and EXIT_GROUP ("exit.group") are separate actions even though both
		 * signal leaving.
		 */
		public static final String ACTION_EXIT_SOME_ORG = ACTION_PREFIX + "exit.some.org";
		
		public static final String ACTION_TRANSPOND_OR_COMMENT_SUCCESS = ACTION_PREFIX + "transpond.or.comment.success";
		
		/**
		 * Homework, answer, care, showedu and showedureply each follow a sending / ok / ng
		 * pattern: "sending.common.X", "create.common.X.ok" and "create.common.X.ng". The weibo
		 * pair has only ok and ng in this class.
		 */
		public static final String ACTION_SENDING_COMMON_HOMEWORK = ACTION_PREFIX + "sending.common.homework";
		
		public static final String ACTION_CREATE_COMMON_HOMEWORK_OK = ACTION_PREFIX + "create.common.homework.ok";
		
		public static final String ACTION_CREATE_COMMON_HOMEWORK_NG = ACTION_PREFIX + "create.common.homework.ng";
		
		public static final String ACTION_SENDING_COMMON_ANSWER = ACTION_PREFIX + "sending.common.answer";
		
		public static final String ACTION_CREATE_COMMON_ANSWER_OK = ACTION_PREFIX + "create.common.answer.ok";
		
		public static final String ACTION_CREATE_COMMON_ANSWER_NG = ACTION_PREFIX + "create.common.answer.ng";
		
		public static final String ACTION_SENDING_COMMON_CARE = ACTION_PREFIX + "sending.common.care";
		
		public static final String ACTION_CREATE_COMMON_CARE_OK = ACTION_PREFIX + "create.common.care.ok";
		
		public static final String ACTION_CREATE_COMMON_CARE_NG = ACTION_PREFIX + "create.common.care.ng";
		
		public static final String ACTION_CREATE_COMMON_WEIBO_OK = ACTION_PREFIX + "create.common.weibo.ok";
		
		public static final String ACTION_CREATE_COMMON_WEIBO_NG = ACTION_PREFIX + "create.common.weibo.ng";
		
		public static final String ACTION_SENDING_COMMON_SHOWEDU = ACTION_PREFIX + "sending.common.showedu";
		
		public static final String ACTION_CREATE_COMMON_SHOWEDU_OK = ACTION_PREFIX + "create.common.showedu.ok";
		
		public static final String ACTION_CREATE_COMMON_SHOWEDU_NG = ACTION_PREFIX + "create.common.showedu.ng";
		
		public static final String ACTION_SENDING_COMMON_SHOWEDUREPLY = ACTION_PREFIX + "sending.common.showedureply";
		
		public static final String ACTION_CREATE_COMMON_SHOWEDUREPLY_OK = ACTION_PREFIX + "create.common.showedureply.ok";
		
		public static final String ACTION_CREATE_COMMON_SHOWEDUREPLY_NG = ACTION_PREFIX + "create.common.showedureply.ng";
		
		/**
		 * Unlike its siblings, this value ends in ".del" under the care family, so it is not
		 * matched by the ok or ng care actions.
		 */
		public static final String ACTION_CREATE_COMMON_CARE_DEL = ACTION_PREFIX + "create.common.care.del";
		
		/**
		 * This is "pl.group.update.new.count". The longer
		 * "pl.group.update.new.count.when.pushed.one.pl" above is a separate action, not a prefix
		 * match.
		 */
		public static final String ACTION_PL_GROUP_UPDATE_NEW_COUNT = ACTION_PREFIX + "pl.group.update.new.count";
		
		/**
		 * This value is prefixed like the other actions even though the name lacks the ACTION_
		 * label. The same holds for the REFRESH_ and WX_PAY_ names that follow.
		 */
		public static final String GIVE_UP_HABIT = ACTION_PREFIX + "give.up.habit";
		/**
		 * 刷新班级统计
		 */
		public static final String REFRESH_CLASS = ACTION_PREFIX + "refresh.classlist";
		/**
		 * 刷新机构动态
		 */
		public static final String REFRESH_DYNAMIC = ACTION_PREFIX + "refresh.dynamic";
		/**
		 * 刷新机构动态详情
		 */
		public static final String REFRESH_DYNAMIC_DETAIL = ACTION_PREFIX + "refresh.dynamicdetail";
		/**
		 * 刷新家园
		 */
		public static final String REFRESH_PERSONAL = ACTION_PREFIX + "refresh.personal";
		/**
		 * 刷新关怀列表
		 */
		public static final String REFRESH_CARE_LIST = ACTION_PREFIX + "refresh.carelist";
		/**
		 * 刷新相册列表
		 */
		public static final String REFRESH_ALBUM_LIST = ACTION_PREFIX + "refresh.album.list";
		/**
		 * 刷新图书列表
		 */
		public static final String REFRESH_BOOK_LIST = ACTION_PREFIX + "refresh.booklist";
		
		/**
		 * 刷新信息列表
		 */
		public static final String REFRESH_MESSAGE_LIST = ACTION_PREFIX + "refresh.message.list";
		
		/**
		 * 消息数量改变
		 */
		public static final String MESSAGE_COUNT_CHANGED = ACTION_PREFIX + "message.count.changed";
		
		/**
		 * 注册成功修改手机号
		 */
		public static final String REGISTER_OK_SET_PHONENUMBER = ACTION_PREFIX + "register.ok.set.phonenumber";
		/**
		 * 显示消息提示窗
		 */
		public static final String ACTION_SHOW_MESSAGE_WINDOW = ACTION_PREFIX + "show.message.window";
		
		/**
		 * 改变了班级所属机构
		 */
		public static final String CHANGE_CLASS_ORG = ACTION_PREFIX + "change.class.org";
		
		/**
		 * 刷新动态是否这正在发送这条动态
		 */
		public static final String REFRESH_DYNAMIC_SENDING = ACTION_PREFIX + "refresh.dynamic.sending";
		/**
		 * 刷新动态是否发送成功
		 */
		public static final String REFRESH_DYNAMIC_SENDOK = ACTION_PREFIX + "refresh.dynamic.sendok";
		/**
		 * 刷新动态是否发送失败
		 */
		public static final String REFRESH_DYNAMIC_SENDNG = ACTION_PREFIX + "refresh.dynamic.sendng";
		/**
		 * 课堂动态数据上传页面Hander的key
		 */
		public static final String KEY_MODEL = "model";
		/**
		 * Like KEY_MODEL, this value and the one below have no ACTION_PREFIX, so they are plain
		 * bundle or message keys kept inside the receiver-action class. Its value "id" collides
		 * with the outer KEY_CHANCE_RELEVANCY.
		 */
		public static final String KEY_ID = "id";
		/**
		 * A bare key; any payload that also uses a different "name" entry under the same Bundle
		 * would be overwritten.
		 */
		public static final String KEY_NAME = "name";
		/**
		 * 课堂动态数据上传页面Hander的key
		 */
		public static final String KEY_MODEL_COLLENCTION = "model_collenction";
		/**
		 * 发送习惯签到标记
		 */
		public static final String REFRESH_HABIT_DYNAMIC = ACTION_PREFIX + "refresh.habit.dynamic";
		/**
		 * 刷新习惯签到是否这正在发送这条动态
		 */
		public static final String REFRESH_HABITSIGNIN_SENDING = ACTION_PREFIX + "refresh.habitsignin.sending";
		/**
		 * 刷新习惯签到是否发送成功
		 */
		public static final String REFRESH_HABITSIGNIN_SENDOK = ACTION_PREFIX + "refresh.habitsignin.sendok";
		/**
		 * 刷新习惯签到是否发送失败
		 */
		public static final String REFRESH_HABITSIGNIN_SENDNG = ACTION_PREFIX + "refresh.habitsignin.sendng";
		/**
		 * JS交互时导航头部改变
		 */
		public static final String CHANGE_JS_METHOD = ACTION_PREFIX + "change.js.method";
		/** 发现页面付费 微信回调成功*/
		public static final String WX_PAY_OK = ACTION_PREFIX + "wx.pay.ok";
		/** 发现页面付费 微信回调失败*/
		public static final String WX_PAY_FAL = ACTION_PREFIX + "wx.pay.fal";
		/** 用户点击微信取消回调*/
		public static final String WX_PAY_USER = ACTION_PREFIX + "wx.pay.user";
	}
	
	/**
	 * 我的信息请求码
	 */
	public static class MyInfoRequestCode {

		/**
		 * 编辑邮箱
		 */
		public static final int EDIT_EMAIL = 1001;
		
		/**
		 * 编辑个性签名
		 */
		public static final int EDIT_SIGNATURE = 1002;
		
		/**
		 * 编辑生日
		 */
		public static final int EDIT_BIRTHDAY = 1003;
		
		/**
		 * 编辑位置
		 */
		public static final int EDIT_LOCATION = 1004;

		/**
		 * 编辑性别
		 */
		public static final int EDIT_SEX = 1005;
		
		/**
		 * 编辑姓名
		 */
		public static final int EDIT_NAME = 1006;
		
	}

	/**
	 * The values here have no ACTION_PREFIX and are used as extra names for passing objects. The
	 * sender and the reader must use the same constant for the lookup to find the object.
	 */
	public static class IntentExtraKey {

		/**
		 * 私信通道对象
		 */
		public static final String PERSONAL_LETTER_GROUP_OBJ = "pl_group";
		
		/**
		 * 私信对象
		 */
		public static final String PERSONAL_LETTER_OBJ = "personal_letter";
		
		/**
		 * 组织对象
		 */
		public static final String ORGANIZATION_OBJ = "organization";
	}
}
