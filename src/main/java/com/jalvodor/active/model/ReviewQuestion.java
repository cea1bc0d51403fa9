/*
 * Describes one course-review question by a main type, a question subtype, an image file name and
 * a sound file name. It round-trips these four values through JSON with the JsonMap keys declared
 * below, and clone() copies it through the copy constructor.
 */
package com.jalvodor.active.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;

//课程回顾题目信息
public class ReviewQuestion extends Datum implements Serializable{
	private static final long serialVersionUID      = -8719431747798535333L; // 通讯用序列号
	/**
	 * Key strings shared by jsonLoad and jsonSave; changing one breaks reading JSON written with
	 * the old key.
	 */
	private final String KEY_MAIN_TYPE              = "MainType";
	private final String KEY_QUESTION_TYPE          = "QuestionType";
	private final String KEY_IMAGE_FILE_NAME        = "ImageFileName";
	private final String KEY_SOUND_FILE_NAME        = "SoundFileName";
	private int          m_nMainType;           //课程大类型
	private int          m_nQuestionType;       //题目小类型
	private String       m_strImageFileName;    //题目图片文件
	private String       m_strSoundFileName;    //题目音频文件

	public ReviewQuestion() {
		// -1 marks a type as unset; the copy constructor with a null source and jsonLoad's
		// getNumber fallback use the same value.
		m_nMainType = -1;
		m_nQuestionType = -1;
		m_strImageFileName = null;
		m_strSoundFileName = null;
	}

	public ReviewQuestion(ReviewQuestion reference) {
		m_nMainType = ((reference == null) ? -1 : reference.getMainType());
		m_nQuestionType = ((reference == null) ? -1 : reference.getQuestionType());
		m_strImageFileName = ((reference == null) ? null : reference.getImageFileName());
		m_strSoundFileName = ((reference == null) ? null : reference.getSoundFileName());
	}

	/**
	 *  获取,绑定 课程大类型
	 * @return
	 */
	public int getMainType() {
		return m_nMainType;
	}

	public void setMainType(int nMainType) {
		m_nMainType = nMainType;
	}
	/**
	 *  获取,绑定 题目小类型
	 * @return
	 */
	public int getQuestionType() {
		return m_nQuestionType;
	}
	public void setQuestionType(int questionType) {
		m_nQuestionType = questionType;
	}
	/**
	 *  获取,绑定 课程题目图片
	 * @return
	 */

	public String getImageFileName() {
		return m_strImageFileName;
	}
	public void setImageFileName(String imageFileName) {
		m_strImageFileName = imageFileName;
	}
	/**
	 *  获取,绑定 课程题目音频
	 * @return
	 */
	public String getSoundFileName() {
		return m_strSoundFileName;
	}
	public void setSoundFileName(String soundFileName) {
		m_strSoundFileName = soundFileName;
	}

	// 通用json load函数
	protected void jsonLoad(String strJson, JsonMap jsonMap) throws Exception{
		// -1 is passed as getNumber's fallback, and intValue narrows the returned Number, so a
		// stored 2.0 loads as 2.
		m_nMainType = jsonMap.getNumber(KEY_MAIN_TYPE, -1).intValue();
		m_nQuestionType = jsonMap.getNumber(KEY_QUESTION_TYPE, -1).intValue();
		m_strImageFileName = jsonMap.getString(KEY_IMAGE_FILE_NAME);
		m_strSoundFileName = jsonMap.getString(KEY_SOUND_FILE_NAME);
	}

	// 通用json save函数
	protected void jsonSave(String strJson, JsonMap jsonMap) {
		// Writes the two ints as numbers and the file names as strings under the same keys
		// jsonLoad reads.
		jsonMap.setNumber(KEY_MAIN_TYPE, m_nMainType);
		jsonMap.setNumber(KEY_QUESTION_TYPE, m_nQuestionType);
		jsonMap.setString(KEY_IMAGE_FILE_NAME, m_strImageFileName);
		jsonMap.setString(KEY_SOUND_FILE_NAME, m_strSoundFileName);
	}

	// 通用clone函数
	public Object clone() {
		return new ReviewQuestion(this);
	}
}
