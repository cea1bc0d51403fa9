/*
 * Holds the settings for generating mental arithmetic questions: flags for random order, blanks,
 * brackets and carrying, an operations string, counts, a min/max range and a time limit. jsonLoad
 * and jsonSave map each of the ten fields to one key, so the keys and fields must change together.
 * Besides the JSON path, an instance can be built empty, copied from another instance or cloned.
 */
package com.jalvodor.active.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;

public class MentalArithmeticConfig
	extends Datum
		implements Serializable
{

	private static final long serialVersionUID = 1L;
	/**
	 * Renaming a key means JSON stored under the old name loads as the default.
	 */
	private final String KEY_IS_RANDOM = "israndom";					// 是否随机出题
	private final String KEY_COMPUT_COUNT = "computcount";				// 算式数量
	private final String KEY_IS_FILL = "isfill";						// 是否空位填空
	private final String KEY_OPERATIONS = "operations";					// 算式
	private final String KEY_IS_BRACKET = "isbracket";					// 是否出现括号
	private final String KEY_IS_CARRY_ABDICATION = "iscarryabdication";	// 是否进位退位
	private final String KEY_QUESTION_COUNT = "questioncount";			// 题目数量
	private final String KEY_MIN = "min";								// 最小值
	private final String KEY_MAX = "max";								// 最大值
	private final String KEY_MAX_TIME = "maxtime";						// 最大时间
	
	private boolean m_bIsRandom;
	private int m_nComputCount;
	private boolean m_bIsFill;
	private String m_strOperations;
	private boolean m_bIsBracket;
	private boolean m_bIsCarryAbdication;
	private int m_nQuestionCount;
	private int m_nMin;
	private int m_nMax;
	private int m_nMaxTime;

	public boolean getIsRandom()
	{
		return this.m_bIsRandom;
	}
	public void setIsRandom(boolean IsRandom)
	{
		this.m_bIsRandom = IsRandom;
	}

	public int getComputCount()
	{
		return this.m_nComputCount;
	}
	public void setComputCount(int ComputCount)
	{
		this.m_nComputCount = ComputCount;
	}

	public boolean getIsFill()
	{
		return this.m_bIsFill;
	}
	public void setIsFill(boolean IsFill)
	{
		this.m_bIsFill = IsFill;
	}

	public String getOperations()
	{
		return this.m_strOperations;
	}
	public void setOperations(String Operations)
	{
		this.m_strOperations = Operations;
	}

	public boolean getIsBracket()
	{
		return this.m_bIsBracket;
	}
	public void setIsBracket(boolean IsBracket)
	{
		this.m_bIsBracket = IsBracket;
	}

	public boolean getIsCarryAbdication()
	{
		return this.m_bIsCarryAbdication;
	}
	public void setIsCarryAbdication(boolean IsCarryAbdication)
	{
		this.m_bIsCarryAbdication = IsCarryAbdication;
	}

	public int getQuestionCount()
	{
		return this.m_nQuestionCount;
	}
	public void setQuestionCount(int QuestionCount)
	{
		this.m_nQuestionCount = QuestionCount;
	}

	public int getMin()
	{
		return this.m_nMin;
	}
	/**
	 * The value is stored as given, and nothing in this class compares it with the maximum.
	 */
	public void setMin(int Min)
	{
		this.m_nMin = Min;
	}

	public int getMax()
	{
		return this.m_nMax;
	}
	public void setMax(int Max)
	{
		this.m_nMax = Max;
	}

	public int getMaxTime()
	{
		return this.m_nMaxTime;
	}
	public void setMaxTime(int MaxTime)
	{
		this.m_nMaxTime = MaxTime;
	}

	@Override
	protected void jsonLoad(String strJson, JsonMap json)
		throws Exception
	{
		// Every key has a default, so a missing key yields false, 0 or an empty string instead of
		// an error.
		this.m_bIsRandom = json.getBoolean(KEY_IS_RANDOM, false);
		this.m_nComputCount = json.getNumber(KEY_COMPUT_COUNT, 0).intValue();
		this.m_bIsFill = json.getBoolean(KEY_IS_FILL, false);
		// A missing operations key gives an empty string here, whereas the constructors leave this
		// field null.
		this.m_strOperations = json.getString(KEY_OPERATIONS, "");
		this.m_bIsBracket = json.getBoolean(KEY_IS_BRACKET, false);
		this.m_bIsCarryAbdication = json.getBoolean(KEY_IS_CARRY_ABDICATION, false);
		this.m_nQuestionCount = json.getNumber(KEY_QUESTION_COUNT, 0).intValue();
		this.m_nMin = json.getNumber(KEY_MIN, 0).intValue();
		this.m_nMax = json.getNumber(KEY_MAX, 0).intValue();
		this.m_nMaxTime = json.getNumber(KEY_MAX_TIME, 0).intValue();
	}

	@Override
	protected void jsonSave(String strJson, JsonMap json)
	{
		// Writes all ten keys on every save, including zero and false values, under the same key
		// names that jsonLoad reads.
		json.setBoolean(KEY_IS_RANDOM, this.m_bIsRandom);
		json.setNumber(KEY_COMPUT_COUNT, this.m_nComputCount);
		json.setBoolean(KEY_IS_FILL, this.m_bIsFill);
		// Operations may still be null after the default constructor, and it is passed to
		// setString as is.
		json.setString(KEY_OPERATIONS, this.m_strOperations);
		json.setBoolean(KEY_IS_BRACKET, this.m_bIsBracket);
		json.setBoolean(KEY_IS_CARRY_ABDICATION, this.m_bIsCarryAbdication);
		json.setNumber(KEY_QUESTION_COUNT, this.m_nQuestionCount);
		json.setNumber(KEY_MIN, this.m_nMin);
		json.setNumber(KEY_MAX, this.m_nMax);
		json.setNumber(KEY_MAX_TIME, this.m_nMaxTime);
	}

	/**
	 * A null source gives the same defaults as the no-argument constructor; otherwise each field
	 * is copied, and the operations string is copied by reference.
	 */
	public MentalArithmeticConfig(MentalArithmeticConfig oMentalArithmeticConfig)
	{
		this.m_bIsRandom = (oMentalArithmeticConfig == null ? false : oMentalArithmeticConfig.getIsRandom());
		this.m_nComputCount = (oMentalArithmeticConfig == null ? 0 : oMentalArithmeticConfig.getComputCount());
		this.m_bIsFill = (oMentalArithmeticConfig == null ? false : oMentalArithmeticConfig.getIsFill());
		this.m_strOperations = (oMentalArithmeticConfig == null ? null : oMentalArithmeticConfig.getOperations());
		this.m_bIsBracket = (oMentalArithmeticConfig == null ? false : oMentalArithmeticConfig.getIsBracket());
		this.m_bIsCarryAbdication = (oMentalArithmeticConfig == null ? false : oMentalArithmeticConfig.getIsCarryAbdication());
		this.m_nQuestionCount = (oMentalArithmeticConfig == null ? 0 : oMentalArithmeticConfig.getQuestionCount());
		this.m_nMin = (oMentalArithmeticConfig == null ? 0 : oMentalArithmeticConfig.getMin());
		this.m_nMax = (oMentalArithmeticConfig == null ? 0 : oMentalArithmeticConfig.getMax());
		this.m_nMaxTime = (oMentalArithmeticConfig == null ? 0 : oMentalArithmeticConfig.getMaxTime());
	}

	public MentalArithmeticConfig()
	{
		this.m_bIsRandom = false;
		this.m_nComputCount = 0;
		this.m_bIsFill = false;
		this.m_strOperations = null;
		this.m_bIsBracket = false;
		this.m_bIsCarryAbdication = false;
		this.m_nQuestionCount = 0;
		this.m_nMin = 0;
		this.m_nMax = 0;
		this.m_nMaxTime = 0;
	}

	/**
	 * Returns a copy through the copy constructor; every field is a primitive or an immutable
	 * String, so the copy shares nothing that can change.
	 */
	public Object clone()
	{
		return new MentalArithmeticConfig(this);
	}
}
