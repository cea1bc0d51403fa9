/*
 * Holds one mental arithmetic question with its position, question text, answer text and an answer
 * type code. These are stored to and loaded from JSON under four keys and are copied or cloned
 * field by field.
 */
package com.jalvodor.active.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;

public class MentalArithmeticInfo
	extends Datum
		implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String KEY_INDEX = "index";
	private final String KEY_QUESTION = "question";
	private final String KEY_ANSWER = "answer";
	private final String KEY_ANSWER_TYPE = "answertype"; 
	
	private int m_nIndex;
	private String m_strQuestion;
	private String m_strAnswer;
	private int m_nAnswerType;

	public int getIndex()
	{
		return this.m_nIndex;
	}
	public void setIndex(int Index)
	{
		this.m_nIndex = Index;
	}

	public String getQuestion()
	{
		return this.m_strQuestion;
	}
	public void setQuestion(String Question)
	{
		this.m_strQuestion = Question;
	}

	public String getAnswer()
	{
		return this.m_strAnswer;
	}
	public void setAnswer(String Answer)
	{
		this.m_strAnswer = Answer;
	}
	
	public int getAnswerType()
	{
		return this.m_nAnswerType;
	}
	public void setAnswerType(int AnswerType)
	{
		this.m_nAnswerType = AnswerType;
	}

	protected void jsonLoad(String strJson, JsonMap json)
		throws Exception
	{
		// Missing keys fall back to 0 or an empty string, so a partial JSON object still loads.
		this.m_nIndex = json.getNumber(KEY_INDEX, 0).intValue();
		this.m_strQuestion = json.getString(KEY_QUESTION, "");
		this.m_strAnswer = json.getString(KEY_ANSWER, "");
		this.m_nAnswerType = json.getNumber(KEY_ANSWER_TYPE, 0).intValue();
	}

	protected void jsonSave(String strJson, JsonMap json)
	{
		// Writes the same four keys that jsonLoad reads; question and answer are null after the
		// default constructor and are passed on as is.
		json.setNumber(KEY_INDEX, this.m_nIndex);
		json.setString(KEY_QUESTION, this.m_strQuestion);
		json.setString(KEY_ANSWER, this.m_strAnswer);
		json.setNumber(KEY_ANSWER_TYPE, this.m_nAnswerType);
	}

	/**
	 * A null source gives the default values, with null rather than empty strings for question and
	 * answer.
	 */
	public MentalArithmeticInfo(MentalArithmeticInfo oMentalArithmeticInfo)
	{
		this.m_nIndex = (oMentalArithmeticInfo == null ? 0 : oMentalArithmeticInfo.getIndex());
		this.m_strQuestion = (oMentalArithmeticInfo == null ? null : oMentalArithmeticInfo.getQuestion());
		this.m_strAnswer = (oMentalArithmeticInfo == null ? null : oMentalArithmeticInfo.getAnswer());
		this.m_nAnswerType = (oMentalArithmeticInfo == null ? 0 : oMentalArithmeticInfo.getAnswerType());
	}

	public MentalArithmeticInfo()
	{
		this.m_nIndex = 0;
		this.m_strQuestion = null;
		this.m_strAnswer = null;
		this.m_nAnswerType = 0;
	}

	/**
	 * All fields are ints or strings, so the clone shares nothing that can change.
	 */
	public Object clone()
	{
		return new MentalArithmeticInfo(this);
	}
}
