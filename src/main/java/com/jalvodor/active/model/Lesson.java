/*
 * Represents one lesson record that is read from and written to a NarrateMessage stream, copied
 * field by field and searched for a class code. NarrateLoad reads fixed slots and unpacks the JSON
 * text sent in the lesson-name slot into name, class date and section. NarrateSave writes the same
 * slots in the same order. The Datum JSON hooks do nothing, so the stream, the copy constructor
 * and the setters are the only ways to fill it.
 */
package com.jalvodor.active.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;
import com.jalvodor.data.JsonResolver;
import com.jalvodor.socket.client.NarrateMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Lesson extends Datum implements Serializable {

	private static final long serialVersionUID = -5186922463548926509L;

	/**
	 * These keys are looked up in the JSON text carried in the lesson-name slot of the message.
	 */
	private final String KEY_LESSONNAME = "classname";
	private final String KEY_TIME = "time";
	private final String KEY_LESSON_SECTION = "chapter";

	private String m_LessonCode;
	private String m_LessonName;
	private String m_UserCode;
	private String m_UserName;
	private String m_Address;
	private int m_Port;
	private String m_RoomCode;
	private Date m_ClassDate;
	/**
	 * Null and an empty array are distinct: null travels as count -1 and an empty array as count
	 * 0.
	 */
	private String[] m_ClassCodes;
	private String m_LessonSection;
	private long m_Version;

	public String getLessonCode() {
		return m_LessonCode;
	}

	public void setLessonCode(String LessonCode) {
		m_LessonCode = LessonCode;
	}

	public String getLessonName() {
		return m_LessonName;
	}

	public void setLessonName(String LessonName) {
		m_LessonName = LessonName;
	}

	public String getUserCode() {
		return m_UserCode;
	}

	public void setUserCode(String UserCode) {
		m_UserCode = UserCode;
	}

	public String getUserName() {
		return m_UserName;
	}

	public void setUserName(String UserName) {
		m_UserName = UserName;
	}

	public String getAddress() {
		return m_Address;
	}

	public void setAddress(String Address) {
		m_Address = Address;
	}

	public int getPort() {
		return m_Port;
	}

	public void setPort(int Port) {
		m_Port = Port;
	}

	public String getRoomCode() {
		return m_RoomCode;
	}

	public void setRoomCode(String RoomCode) {
		m_RoomCode = RoomCode;
	}

	public Date getClassDate() {
		return m_ClassDate;
	}

	public void setClassDate(Date ClassDate) {
		this.m_ClassDate = ClassDate;
	}

	public String getLessonSection() {
		return m_LessonSection;
	}

	public void setLessonSection(String LessonSection) {
		this.m_LessonSection = LessonSection;
	}

	public String[] getClassCodes() {
		return m_ClassCodes;
	}

	public void setClassCodes(String[] ClassCodes) {
		m_ClassCodes = ClassCodes;
	}

	public long getVersion() {
		return m_Version;
	}

	public void setVersion(long Version) {
		m_Version = Version;
	}

	/**
	 * The reads must stay in this order, since each read takes the next value from the message and
	 * moving one would shift every later field.
	 */
	public void NarrateLoad(NarrateMessage oMessage) throws Exception {
		this.m_LessonCode = oMessage.ReadString();

		this.m_LessonName = oMessage.ReadString();

		this.m_UserCode = oMessage.ReadString();

		this.m_UserName = oMessage.ReadString();

		this.m_Address = oMessage.ReadString();

		this.m_Port = (int)oMessage.ReadInt32();

		this.m_RoomCode = oMessage.ReadString();
		// The string just read as the lesson name is JSON, and decoding it replaces the name with
		// its "classname" value.
		JsonMap nJsonMap = JsonResolver.decodeJsonMap(m_LessonName);
       
		this.m_LessonName = nJsonMap.getString(KEY_LESSONNAME);
		
		// The "time" value is in seconds while Date takes milliseconds, so 60 becomes 60000; a
		// missing key gives 0.
		this.m_ClassDate = new Date(nJsonMap.getNumber(KEY_TIME, 0).longValue() * 1000);
		this.m_LessonSection = nJsonMap.getString(KEY_LESSON_SECTION);
		
		int nLength = oMessage.ReadInt32();
		// A count of -1 means no class codes (null), a count below -1 is rejected, and 0 gives an
		// empty array.
		if(nLength == -1)
		{
			this.m_ClassCodes = null;
		}
		else if(nLength < -1)
		{
			throw new Exception("Invalid class code count: " + nLength);
		}
		else
		{
			ArrayList<String> lClassCodes = new ArrayList<String>();
			
			for(int i = 0;i<nLength;i++)
			{
				lClassCodes.add(oMessage.ReadString());
			}
			
			this.m_ClassCodes = lClassCodes.toArray(new String[lClassCodes.size()]);
		}
		
		this.m_Version = oMessage.ReadInt64();
	}

	public void NarrateSave(NarrateMessage oMessage) throws Exception {
		oMessage.WriteString(this.m_LessonCode);

		oMessage.WriteString(this.m_LessonName);

		oMessage.WriteString(this.m_UserCode);

		oMessage.WriteString(this.m_UserName);

		oMessage.WriteString(this.m_Address);

		oMessage.WriteInt32(this.m_Port);

		oMessage.WriteString(this.m_RoomCode);

		if (this.m_ClassCodes == null) {
			// 0xFFFFFFFF is -1 as a Java int, which is the marker NarrateLoad turns back into a
			// null array.
			oMessage.WriteInt32(0xFFFFFFFF);
		} else {
			final int nLength = this.m_ClassCodes.length;
			oMessage.WriteInt32(nLength);
			for (int i = 0; i < nLength; i++) {
				oMessage.WriteString(this.m_ClassCodes[i]);
			}
		}

		oMessage.WriteInt64(this.m_Version);
	}

	@Override
	protected void jsonLoad(String strJson, JsonMap json) throws Exception {
	}

	@Override
	protected void jsonSave(String strJson, JsonMap json) {
	}

	/**
	 * A null source gives an empty lesson; otherwise the Date and the class code array are shared
	 * with the source rather than duplicated, since the getters return the fields themselves.
	 */
	public Lesson(Lesson oLesson) {
		this.m_LessonCode = (oLesson == null ? null : oLesson.getLessonCode());
		this.m_LessonName = (oLesson == null ? null : oLesson.getLessonName());
		this.m_UserCode = (oLesson == null ? null : oLesson.getUserCode());
		this.m_UserName = (oLesson == null ? null : oLesson.getUserName());
		this.m_Address = (oLesson == null ? null : oLesson.getAddress());
		this.m_Port = (oLesson == null ? 0 : oLesson.getPort());
		this.m_RoomCode = (oLesson == null ? null : oLesson.getRoomCode());
		this.m_ClassDate = (oLesson == null ? null : oLesson.getClassDate());
		this.m_LessonSection = (oLesson == null ? null : oLesson
				.getLessonSection());
		this.m_ClassCodes = (oLesson == null ? null : oLesson.getClassCodes());
		this.m_Version = (oLesson == null ? 0 : oLesson.getVersion());
	}

	/**
	 * Section and version are not set here and keep Java's defaults, null and 0.
	 */
	public Lesson() {
		this.m_LessonCode = null;
		this.m_LessonName = null;
		this.m_UserCode = null;
		this.m_UserName = null;
		this.m_Address = null;
		this.m_Port = 0;
		this.m_RoomCode = null;
		this.m_ClassDate = null;
		this.m_ClassCodes = null;
	}

	@Override
	public Object clone() {
		// The clone shares the source's Date and class code array, so changing either one affects
		// both lessons.
		return new Lesson(this);
	}

	// 是否存在班级编号
	public boolean existClassCode(String strClassCode) {
		// Scans the codes with equals from the first and stops at the first match; the class code
		// array must be set before this is called, and strClassCode must not be null when the
		// array has entries.
		boolean bExist = false;
		
		for	(int i=0, cnt=m_ClassCodes.length; i<cnt; ++i) {
			if (strClassCode.equals(m_ClassCodes[i])) {
				bExist = true;
				break;
			}
		}
		
		return bExist;
	}
	
}
