/*
 * Carries one entry for a notice list. An entry is either a section label, identified only by a
 * string resource id, or a real notice with sender, recipient, organisation, relation type and
 * read state. The two-argument constructor builds labels, and the no-argument one builds notices
 * that are filled in through setters. equals keeps the two kinds apart, so a label never matches a
 * notice.
 */
package cn.jalvodor.model;

public class NoticeItem extends BaseModel {
	/**
	 * Values for mRelType; note that REL_TYPE_FOLLOW is 0, the same as the field's default before
	 * setRelType is called.
	 */
	public static final int REL_TYPE_GROUP = 10;
	public static final int REL_TYPE_GROUP_APPLY = 9;
	public static final int REL_TYPE_FOLLOW = 0;
	public static final int REL_TYPE_GROUP_INVITE = 11; // 班级邀请
	public static final int REL_TYPE_ORG_APPLY = -1; // 学校认证

	private String mTitle;
	private String mSenderName;
	private String mSenderFace;
	private String mMobile;
	private int mOrgId;
	private String mOrgName;
	// 推送日期
	private int mSendTime;
	private int mId;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public int getOrgId() {
		return mOrgId;
	}

	public void setOrgId(int orgId) {
		mOrgId = orgId;
	}

	public String getOrgName() {
		return mOrgName;
	}

	public void setOrgName(String orgName) {
		mOrgName = orgName;
	}

	// 发送者id
	private int mSenderId;
	// 接收者id
	private int mIncepterId;
	// 消息类型
	private int mRelType;
	// 是否已经读过
	private int mIsRead;
	private int mLabelNameResId;
	private boolean mIsLabel;
	// 用户与组的关系
	private int mRelevancy;

	public NoticeItem() {
	}

	public NoticeItem(int labelNameResId, boolean isLabel) {
		mLabelNameResId = labelNameResId;
		mIsLabel = isLabel;
	}

	public boolean isLabel() {
		return mIsLabel;
	}

	public void setIsLabel(boolean isLabel) {
		mIsLabel = isLabel;
	}

	public int getLabelNameResId() {
		return mLabelNameResId;
	}

	public void setLabelNameResId(int labelName) {
		mLabelNameResId = labelName;
	}

	public int getSenderId() {
		return mSenderId;
	}

	public void setSenderId(int senderId) {
		mSenderId = senderId;
	}

	public int getSendTime() {
		return mSendTime;
	}

	public void setSendTime(int sendTime) {
		this.mSendTime = sendTime;
	}

	public int getRelType() {
		return mRelType;
	}

	public void setRelType(int relType) {
		this.mRelType = relType;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public int getIncepterId() {
		return mIncepterId;
	}

	public void setIncepterId(int incepterId) {
		this.mIncepterId = incepterId;
	}

	public String getSenderName() {
		return mSenderName;
	}

	public void setSenderName(String senderName) {
		this.mSenderName = senderName;
	}

	public String getSenderFace() {
		return mSenderFace;
	}

	public void setSenderFace(String senderFace) {
		this.mSenderFace = senderFace;
	}

	/**
	 * mIsRead has no setter here; only the value 1 counts as read, so 0 or any other number reads
	 * as unread.
	 */
	public boolean isRead() {
		return mIsRead == 1;
	}

	public int getRelevancy() {
		return mRelevancy;
	}

	public void setRelevancy(int relevancy) {
		this.mRelevancy = relevancy;
	}

	public String getMobile() {
		return mMobile;
	}

	public void setMobile(String mobile) {
		this.mMobile = mobile;
	}

	/**
	 * Labels match on label resource id alone. Notices match only when relation type and id both
	 * agree, so the same id under two different types stays distinct. A label compared with a
	 * notice is always unequal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof NoticeItem) {
			NoticeItem n = (NoticeItem) o;
			if (n.isLabel() && this.isLabel()) {
				return n.getLabelNameResId() == this.getLabelNameResId();
			} else if (!n.isLabel() && !this.isLabel()) {
				if (n.mRelType == this.mRelType) {
					if(n.mId == this.mId)
						return true;
				}
			}
		}
		return false;
	}
}
