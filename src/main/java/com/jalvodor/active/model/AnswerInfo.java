/*
 * Plain holder for one answer: its text, question number and style code, plus separate numerator
 * and denominator strings for a fraction answer. It has no logic and no copy, JSON or wire
 * methods, so every field stays null or 0 until its setter is called.
 */
package com.jalvodor.active.model;

public class AnswerInfo {

	// 答案
	private String m_strAnswer;
	// 题号
	private int m_nNumber;
	// 格式
	private int m_nStyle;
	// 分式的分子
	private String m_strAnswerMolecute;
	// 分式的分母
	private String m_strAnswerDoneminator;

	public int getNumber() {
		return m_nNumber;
	}

	public void setNumber(int m_nNumber) {
		this.m_nNumber = m_nNumber;
	}

	public String getAnswer() {
		return m_strAnswer;
	}

	public void setAnswer(String m_strAnswer) {
		this.m_strAnswer = m_strAnswer;
	}

	public int getStyle() {
		return m_nStyle;
	}

	public void setStyle(int m_nStyle) {
		this.m_nStyle = m_nStyle;
	}

	public String getAnswerMolecute() {
		return m_strAnswerMolecute;
	}

	public void setAnswerMolecute(String m_strAnswerMolecute) {
		this.m_strAnswerMolecute = m_strAnswerMolecute;
	}

	public String getAnswerDoneminator() {
		return m_strAnswerDoneminator;
	}

	public void setAnswerDoneminator(String m_strAnswerDoneminator) {
		this.m_strAnswerDoneminator = m_strAnswerDoneminator;
	}

}
