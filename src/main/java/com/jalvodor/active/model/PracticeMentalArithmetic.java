/*
 * Holds one practice arithmetic item with a question, answer, answer type and result. The item is
 * filled from and written to a NarrateMessage stream and is copied or cloned field by field, while
 * its Datum JSON hooks do nothing.
 */
package com.jalvodor.active.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;
import com.jalvodor.socket.client.NarrateMessage;

import java.io.Serializable;

public class PracticeMentalArithmetic extends Datum implements Serializable {

	private static final long serialVersionUID = -5688305667050418973L;

	private String m_strQuestion;
	private String m_strAnswer;
	private int m_nAnswerType;
	private String m_strResult;

	public String getQuestion() {
		return m_strQuestion;
	}

	public void setQuestion(String strQuestion) {
		this.m_strQuestion = strQuestion;
	}

	public String getAnswer() {
		return m_strAnswer;
	}

	public void setAnswer(String strAnswer) {
		this.m_strAnswer = strAnswer;
	}

	public int getAnswerType() {
		return m_nAnswerType;
	}

	public void setAnswerType(int nAnswerType) {
		this.m_nAnswerType = nAnswerType;
	}

	public String getResult() {
		return m_strResult;
	}

	public void setResult(String strResult) {
		this.m_strResult = strResult;
	}

	/**
	 * Reads the question, the answer type and then the result; the answer is not part of the
	 * message and keeps whatever it held before.
	 */
	public void NarrateLoad(NarrateMessage oMessage) throws Exception {
		this.m_strQuestion = oMessage.ReadString();

		this.m_nAnswerType = (int) oMessage.ReadInt32();

		this.m_strResult = oMessage.ReadString();
	}

	/**
	 * Writes in the same order that NarrateLoad reads, so changing one side requires the same
	 * change on the other.
	 */
	public void NarrateSave(NarrateMessage oMessage) throws Exception {
		oMessage.WriteString(this.m_strQuestion);

		oMessage.WriteInt32(this.m_nAnswerType);

		oMessage.WriteString(this.m_strResult);
	}

	@Override
	protected void jsonLoad(String strJson, JsonMap json) throws Exception {
	}

	@Override
	protected void jsonSave(String strJson, JsonMap json) {
	}

	/**
	 * The answer type is copied, or stays 0 with a null source; with a null source answer and result become empty
	 * strings.
	 */
	public PracticeMentalArithmetic(PracticeMentalArithmetic oMentalArithmetic) {
		this.m_strQuestion = (oMentalArithmetic == null ? null
				: oMentalArithmetic.getQuestion());
		this.m_strAnswer = (oMentalArithmetic == null ? "" : oMentalArithmetic
				.getAnswer());
		this.m_nAnswerType = (oMentalArithmetic == null ? 0 : oMentalArithmetic
				.getAnswerType());
		this.m_strResult = (oMentalArithmetic == null ? "" : oMentalArithmetic
				.getResult());
	}

	/**
	 * Leaves the result null and the answer empty, unlike the copy constructor with a null source,
	 * which makes both empty.
	 */
	public PracticeMentalArithmetic() {
		this.m_strQuestion = null;
		this.m_strAnswer = "";
		this.m_nAnswerType = 0;
		this.m_strResult = null;
	}

	/**
	 * All fields are strings and an int, so the clone shares nothing that can change.
	 */
	@Override
	public Object clone() {
		return new PracticeMentalArithmetic(this);
	}
}
