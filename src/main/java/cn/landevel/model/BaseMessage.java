/*
 * Holds one message or conversation entry read from server JSON and classifies it by a numeric
 * data type into the DataType enum and a priority level. The JSON constructor copies only the keys
 * that are present. It routes data_type through setDataType so that dataType and level are set
 * together, and it keeps the whole source object as text in msgJson. Messages sort by cTime
 * through compareTo and cross component boundaries as Parcelables via QuickSetParcelableUtil.
 */
package cn.landevel.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvodor.android.utils.QuickSetParcelableUtil;
import cn.jalvodor.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMessage extends BaseModel implements Parcelable, Comparable<BaseMessage> {

	private int id;
	private int uid;
	private int orgId;
	/**
	 * Set only by setDataType. It stays null when data_type is absent or its code lies outside 1
	 * to 18.
	 */
	private DataType dataType;
	/**
	 * Raw data_type code, kept beside the enum even for codes that setDataType does not recognize.
	 */
	private int type;
	private int unreadCount;
	private String topic;
	private String content;
	private int cTime;
	/**
	 * Full JSON text of the object this message was built from, or null for messages made with the
	 * empty constructor.
	 */
	private String msgJson;
	private String face;
	/**
	 * Priority derived from the data type. It stays 0 until setDataType matches a code.
	 */
	private int level;

	/**
	 * Priority values assigned by setDataType: notices rank highest at 4, and unmapped types get
	 * -1. The fields are public static and not final, and setDataType reads them at call time, so
	 * reassigning one changes later results.
	 */
	public static class Level {

		/**
		 * 通知等级
		 */
		public static int NOTICE_LEVEL = 4;

		/**
		 * 校信通等级
		 */
		public static int SCHOOLMSG_LEVEL = 3;

		/**
		 * 活动等级
		 */
		public static int ACTIVITY_LEVEL = 2;

		/**
		 * 校园圈等级
		 */
		public static int SCHOOLCIRCLE_LEVEL = 1;

		/**
		 * 其他等级
		 */
		public static int OTHER = -1;
	}

	/**
	 * Numeric codes matching the data_type values handled by setDataType. The switch uses literals
	 * and never reads these fields, so editing them does not change parsing.
	 */
	public static class Type {
		public static int PL = 1;
		public static int PLGROUP = 2;
		public static int MSGHELPER = 3;
		public static int SCHOOLMSG = 4;
		public static int SCHOOLCIRCLE = 5;
		public static int SERVICE = 6;
		public static int NOTICE = 7;
		public static int ACTIVITY = 8;
		public static int HOMEWORK = 9;
		public static int GROWUP = 10;
		public static int READ = 11;
		public static int GOODHABIT = 12;
		public static int SHOWEDU = 13;

		/**
		 * 我的校信
		 */
		public static int SCHOOLLETTER = 14;

		/**
		 * edu-behaviour_habit 行为与习惯
		 */
		public static int SHOWEDU_BEHAVIOUR_HABIT = 15;

		/**
		 * edu-learning_method 学习方法
		 */
		public static int SHOWEDU_LEARNING_METHOD = 16;

		/**
		 * edu-character_shaping 性格修养
		 */
		public static int SHOWEDU_CHARACTER_SHAPING = 17;

		/**
		 * edu-mental_health 心理健康
		 */
		public static int SHOWEDU_MENTAL_HEALTH = 18;
	}

	/**
	 * <ul>
	 * <li>1 私聊</li>
	 * <li>2 群聊</li>
	 * <li>3 消息助手</li>
	 * <li>4 校信通</li>
	 * <li>5 校园圈</li>
	 * <li>6 服务中心</li>
	 * <li>7 通知</li>
	 * <li>8 活动</li>
	 * <li>9 作业通知</li>
	 * <li>10 成长档案</li>
	 * <li>11 亲子阅读</li>
	 * <li>12 好习惯培养</li>
	 * </ul>
	 */
	public static enum DataType {
		/**
		 * The constants are declared in code order, so each ordinal is its numeric code minus one;
		 * for example, NOTICE has ordinal 6 for code 7.
		 */
		PL, PLGROUP, MSGHELPER, SCHOOLMSG, SCHOOLCIRCLE, SERVICE, NOTICE, ACTIVITY, HOMEWORK, GROWUP, READ, GOODHABIT, SHOWEDU,
		SCHOOLLETTER, SHOWEDU_BEHAVIOUR_HABIT, SHOWEDU_LEARNING_METHOD, SHOWEDU_CHARACTER_SHAPING, SHOWEDU_MENTAL_HEALTH
	}

	public BaseMessage() {
	}

	/**
	 * Every key is optional, but a present key with the wrong type still throws JSONException.
	 */
	public BaseMessage(JSONObject messagedata) throws JSONException {
		if (messagedata.has("id")) {
			setId(messagedata.getInt("id"));
		}
		if (messagedata.has("orgid")) {
			setOrgId(messagedata.getInt("orgid"));
		}
		if (messagedata.has("uid")) {
			setUid(messagedata.getInt("uid"));
		}
		// For example, data_type 7 sets type 7, dataType NOTICE and level 4.
		if (messagedata.has("data_type")) {
			setDataType(messagedata.getInt("data_type"));
			setType(messagedata.getInt("data_type"));
		}
		if (messagedata.has("not_read_count")) {
			setUnreadCount(messagedata.getInt("not_read_count"));
		}
		if (messagedata.has("topic")) {
			setTopic(messagedata.getString("topic"));
		}
		if (messagedata.has("content")) {
			setContent(messagedata.getString("content"));
		}
		if (messagedata.has("ctime")) {
			setcTime(messagedata.getInt("ctime"));
		}
		// A missing service_face becomes an empty string rather than null.
		if (messagedata.has("service_face")) {
			setFace(messagedata.getString("service_face"));
		} else {
			setFace("");
		}
		// This step must stay after the "id" step. A non-zero data_id replaces the id, while a
		// data_id of 0 leaves the id read from "id".
		if(messagedata.has("data_id") && messagedata.getInt("data_id") != 0){
			setId(messagedata.getInt("data_id"));
		}
		msgJson = messagedata.toString();
	}

	public static final Creator<BaseMessage> CREATOR = new Creator<BaseMessage>() {
		public BaseMessage createFromParcel(Parcel source) {
			BaseMessage message = (BaseMessage) QuickSetParcelableUtil.read(source,
					BaseMessage.class);
			return message;
		}

		public BaseMessage[] newArray(int size) {
			return new BaseMessage[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		QuickSetParcelableUtil.write(dest, this);
	}

	@Override
	public int compareTo(BaseMessage another) {
		int anotherCtime = another.getcTime();
		if (cTime > anotherCtime) {
			return 1;
		}else if (cTime < anotherCtime) {
			return -1;
		}else {
			return 0;
		}
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public DataType getDataType() {
		return dataType;
	}

	/**
	 * Maps codes 1 to 18 onto DataType and sets level in the same step. Code 4 gives
	 * SCHOOLMSG_LEVEL, 5 gives SCHOOLCIRCLE_LEVEL, 7 gives NOTICE_LEVEL, 8 gives ACTIVITY_LEVEL,
	 * and every other matched code gives OTHER. Any other value, such as 0 or 19, falls through
	 * without touching dataType or level.
	 */
	public void setDataType(int dataType) {
		switch (dataType) {
			case 1:
				this.dataType = DataType.PL;
				setLevel(Level.OTHER);
				break;
			case 2:
				this.dataType = DataType.PLGROUP;
				setLevel(Level.OTHER);
				break;
			case 3:
				this.dataType = DataType.MSGHELPER;
				setLevel(Level.OTHER);
				break;
			case 4:
				this.dataType = DataType.SCHOOLMSG;
				setLevel(Level.SCHOOLMSG_LEVEL);
				break;
			case 5:
				this.dataType = DataType.SCHOOLCIRCLE;
				setLevel(Level.SCHOOLCIRCLE_LEVEL);
				break;
			case 6:
				this.dataType = DataType.SERVICE;
				setLevel(Level.OTHER);
				break;
			case 7:
				this.dataType = DataType.NOTICE;
				setLevel(Level.NOTICE_LEVEL);
				break;
			case 8:
				this.dataType = DataType.ACTIVITY;
				setLevel(Level.ACTIVITY_LEVEL);
				break;
			case 9:
				this.dataType = DataType.HOMEWORK;
				setLevel(Level.OTHER);
				break;
			case 10:
				this.dataType = DataType.GROWUP;
				setLevel(Level.OTHER);
				break;
			case 11:
				this.dataType = DataType.READ;
				setLevel(Level.OTHER);
				break;
			case 12:
				this.dataType = DataType.GOODHABIT;
				setLevel(Level.OTHER);
				break;
			case 13:
				this.dataType = DataType.SHOWEDU;
				setLevel(Level.OTHER);
				break;
			case 14:
				this.dataType = DataType.SCHOOLLETTER;
				setLevel(Level.OTHER);
				break;
			case 15:
				this.dataType = DataType.SHOWEDU_BEHAVIOUR_HABIT;
				setLevel(Level.OTHER);
				break;
			case 16:
				this.dataType = DataType.SHOWEDU_LEARNING_METHOD;
				setLevel(Level.OTHER);
				break;
			case 17:
				this.dataType = DataType.SHOWEDU_CHARACTER_SHAPING;
				setLevel(Level.OTHER);
				break;
			case 18:
				this.dataType = DataType.SHOWEDU_MENTAL_HEALTH;
				setLevel(Level.OTHER);
				break;
		}
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Creation time as read from "ctime", and the key that compareTo sorts on.
	 */
	public int getcTime() {
		return cTime;
	}

	public void setcTime(int cTime) {
		this.cTime = cTime;
	}

	public String getMsgJson() {
		return msgJson;
	}

	public void setMsgJson(String msgJson) {
		this.msgJson = msgJson;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
