/*
 * Holds one lesson-preparation practice question: its type, answer strings, a list of TextPinat
 * items, an image file name, graffiti data with raw image bytes, one inserted text with colour,
 * size and X/Y position, and a recording time. Besides plain accessors, it writes and reads itself
 * over a NarrateMessage, where only the question type and image file name travel. clone() builds
 * its copy through the copy constructor. The JSON load and save hooks have empty bodies, so they
 * read and write nothing here.
 */
package com.jalvodor.active.model;

import com.jalvodor.active.graffiti.GraffitiData;
import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;
import com.jalvodor.data.TextPinat;
import com.jalvodor.socket.client.NarrateMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//备课练习题目信息数据
public class PracticeQuestion extends Datum implements Serializable{
	/**
	 * Fixed UID for Java serialization; changing it makes previously serialized PracticeQuestion
	 * data fail to deserialize with an InvalidClassException.
	 */
	private static final long	  serialVersionUID	= -6902315904063669540L; // 通信用序列号

	private int                   m_nQuestionType;    // 题目类型
	private ArrayList<String>     m_Answer;           // 答案
	/**
	 * Public and mutable; the copy constructor and setText store the caller's list instance rather
	 * than building a new one.
	 */
	public List<TextPinat> textPinat;
	private String                m_strImageFileName; // 题目图片文件
	private GraffitiData          m_GraffitiData;     // 题目涂鸦文件
	/**
	 * Assigned only through setData, separately from m_GraffitiData.
	 */
	private byte[]                m_Data;             // 题目涂鸦图片内存数据	
	private String                m_strInsertText;    // 插入文本
	private int                   m_nInsertTextColor; // 文本颜色
	private int                   m_nInsertTextSize;  // 文本大小
	private float                 m_fInsertTextLocationX;
	private float                 m_fInsertTextLocationY;
	private int                   m_nSoudTime;        //录音时长

	// 构造函数
	public PracticeQuestion() {
		m_nQuestionType       = 0;
		// Lists start empty rather than null, so getAnswer and getTextInsert on a fresh object
		// return a usable list.
		m_Answer              = new ArrayList<String>();
		textPinat             =new ArrayList<TextPinat>();
		m_strImageFileName    = null;
		m_GraffitiData        = null;
		m_Data                = null;
		m_strInsertText       = null;
		m_nInsertTextColor    = 0;
		m_nInsertTextSize     = 0;
		m_fInsertTextLocationX = 0;
		m_fInsertTextLocationY = 0;
		m_nSoudTime = 0;
	}

	// 构造函数
	public PracticeQuestion(PracticeQuestion reference) {
		// A null reference gives the same defaults as the no-arg constructor; otherwise each value
		// is read through the source's getters, so the answer list, the TextPinat list and the
		// GraffitiData object are the same instances as in the source, not duplicates.
		m_nQuestionType        = ((reference == null) ? 0 : reference.getQuestionType()   );
		m_Answer               = ((reference == null) ? new ArrayList<String>() : reference.getAnswer());
		textPinat = ((reference == null) ? new ArrayList<TextPinat>() : reference.getTextInsert());
		m_strImageFileName     = ((reference == null) ? null : reference.getImageFileName());
		m_GraffitiData         = ((reference == null) ? null : reference.getGraffitiData());
		m_strInsertText        = ((reference == null) ? null : reference.getInsertText());
		m_nInsertTextColor     = ((reference == null) ? 0 : reference.getInsertTextColor());
		m_nInsertTextSize      = ((reference == null) ? 0 : reference.getInsertTextSize());
		m_fInsertTextLocationX = ((reference == null) ? 0 : reference.getInsertTextLocationX());
		m_fInsertTextLocationY = ((reference == null) ? 0 : reference.getInsertTextLocationY());
		m_nSoudTime = ((reference == null) ? 0 : reference.getSoudTime());
	}

	// 获取,绑定题目类型
	public int getQuestionType() {
		return m_nQuestionType;
	}

	public void setQuestionType(int nQuestionType) {
		m_nQuestionType = nQuestionType;
	}
	// 获取,绑定， 题目图片文件
	public String getImageFileName() {
		return m_strImageFileName;
	}
	public void setImageFileName(String strImageFileName) {
		m_strImageFileName = strImageFileName;
	}
	// 获取,绑定， 题目答案
	public ArrayList<String> getAnswer() {
		return m_Answer;
	}
	public void setAnswer(ArrayList<String> answer) {
		m_Answer = answer;
	}
	// 获取,绑定， 题目涂鸦图片
	public GraffitiData getGraffitiData() {
		return m_GraffitiData;
	}
	public void setGraffitiData(GraffitiData graffitiData) {
		m_GraffitiData = graffitiData;
	}
	//获取涂鸦图片数据
	public byte[] getData() {
		return m_Data;
	}
	public void setData(byte[] data) {
		m_Data = data;
	}
	// 获取,绑定， 题目记录图片文本
	public String getInsertText() {
		return m_strInsertText;
	}
	public void setInsertText(String strInsertText) {
		m_strInsertText = strInsertText;
	}
	// 获取,绑定， 题目文本字体大小
	public int getInsertTextSize() {
		return m_nInsertTextSize;
	}
	public void setInsertTextSize(int nInsertTextSize) {
		m_nInsertTextSize = nInsertTextSize;
	}
	// 获取,绑定， 题目文本字体颜色
	public int getInsertTextColor() {
		return m_nInsertTextColor;
	}
	public void setInsertTextColor(int nInsertTextColor) {
		m_nInsertTextColor = nInsertTextColor;
	}

	// 获取,绑定， 题目文本位置坐标X,Y
	public float getInsertTextLocationX() {
		return m_fInsertTextLocationX;
	}
	public float getInsertTextLocationY() {
		return m_fInsertTextLocationY;
	}
	public void setInsertTextLocationX(float fDigitX) {
		m_fInsertTextLocationX = fDigitX;
	}
	public void setInsertTextLocationY(float fDigitY) {
		m_fInsertTextLocationY = fDigitY;
	}	

	// 加载函数
	public void NarrateLoad(NarrateMessage message) throws Exception {
		// Reads in the exact order NarrateSave writes: an Int32 question type, then the image file
		// name string; every other field keeps its current value.
		m_nQuestionType = message.ReadInt32();
		m_strImageFileName = message.ReadString();
	}

	// 获取录音时长
	public int getSoudTime() {
		return m_nSoudTime;
	}

	// 绑定录音时长
	public void setSoudTime(int m_nSoudTime) {
		this.m_nSoudTime = m_nSoudTime;
	}

	// 存储函数
	public void NarrateSave(NarrateMessage message) throws Exception {
		// Writes only the question type and image file name; this order must stay in step with
		// NarrateLoad or the reader would misread the stream.
		message.WriteInt32(m_nQuestionType);
		message.WriteString(m_strImageFileName);
	}

	// 通用json load函数
	protected void jsonLoad(String strJson, JsonMap jsonMap) throws Exception{

	}

	// 通用json save函数
	protected void jsonSave(String strJson, JsonMap jsonMap) {

	}

	// 通用clone函数
	public Object clone() {
		// Copies through the copy constructor; PracticeQuestions relies on this for its element
		// copies.
		return new PracticeQuestion(this);
	}

	/**
	 * Replaces the list reference with the caller's list; passing null makes getTextInsert return
	 * null.
	 */
	public void setText(List<TextPinat> answer) {
		textPinat = answer;

	}

	public List<TextPinat> getTextInsert() {
		return textPinat;
	}
}
