/*
 * Stores one sheet's fields: ID, subject and class codes, two int times, two float scores, the
 * replier and an approved flag. Unlike the keyed Datum classes, it extends HeteroDatum and writes
 * its fields into a JSON list at fixed positions 0 to 8. jsonSave and jsonLoad both rely on those
 * index constants. meldQuantum reports 9, the number of slots. clone copies through the copy
 * constructor.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.HeteroDatum;
import com.jalvodor.data.JsonList;

import java.io.Serializable;

public class ReplaySheet extends HeteroDatum implements Serializable
{
	/**
	 * Sets nothing, so the fields keep the Java defaults: null strings, zero numbers, false.
	 */
	public ReplaySheet() { }
	
	/**
	 * A null source yields the same values as the default constructor, with zero scores and
	 * approved false.
	 */
	public ReplaySheet(ReplaySheet sheet)
	{
		m_strSheetId = (sheet == null) ? null : sheet.getSheetId();		
		m_strSubjectCode = (sheet == null) ? null : sheet.getSubjectCode();		
		m_strClassCode = (sheet == null) ? null : sheet.getClassCode();		
		m_nLimitTime = (sheet == null) ? 0 : sheet.getLimitTime();
		m_nAnswerTime = (sheet == null) ? 0 : sheet.getAnswerTime();	
		m_fObjectiveScore = (sheet == null) ? 0 : sheet.getObjectiveScore();
		m_fSubjectiveScore = (sheet == null) ? 0 : sheet.getSubjectiveScore();		
		m_strReplier = (sheet == null) ? null : sheet.getReplier();	
		m_bApproved = (sheet == null) ? false : sheet.isApproved();		
	}
	
	public String getSheetId() { return m_strSheetId; }
	public void setSheetId(String strSheetId) { m_strSheetId = strSheetId; }
	
	public String getSubjectCode() { return m_strSubjectCode; }
	public void setSubjectCode(String strSubjectCode) { m_strSubjectCode = strSubjectCode; }
	
	public String getClassCode() { return m_strClassCode; }
	public void setClassCode(String strClassCode) { m_strClassCode = strClassCode; }
	
	public int getLimitTime() { return m_nLimitTime; }
	public void setLimitTime(int nLimitTime) { m_nLimitTime = nLimitTime; }
	
	public int getAnswerTime() { return m_nAnswerTime; }
	public void setAnswerTime(int nAnswerTime) { m_nAnswerTime = nAnswerTime; }
		
	public float getObjectiveScore() { return m_fObjectiveScore; }
	public void setObjectiveScore(float fObjectiveScore) { m_fObjectiveScore = fObjectiveScore; }
	
	public float getSubjectiveScore() { return m_fSubjectiveScore; }
	public void setSubjectiveScore(float fSubjectiveScore) { m_fSubjectiveScore = fSubjectiveScore; }
	
	public String getReplier() { return m_strReplier; }
	public void setReplier(String strReplier) { m_strReplier = strReplier; }	
	
	public boolean isApproved() { return m_bApproved; }
	public void setApproved(boolean bApproved) { m_bApproved = bApproved; }

	/**
	 * Returns 9, which equals the number of KEY_INDEX slots, 0 through 8.
	 */
	@Override
	protected int meldQuantum() { return MELD_QUANTUM; }

	@Override
	protected void jsonSave(int index, JsonList object)
	{
		// Each field goes to the list position named by its constant. The position, not a key, is
		// what identifies the field when the list is read back.
		object.setString(KEY_INDEX_SHEET_ID, m_strSheetId);
		object.setString(KEY_INDEX_SUBJECT_CODE, m_strSubjectCode);
		object.setString(KEY_INDEX_CLASS_CODE, m_strClassCode);
		object.setNumber(KEY_INDEX_LIMIT_TIME, m_nLimitTime);
		object.setNumber(KEY_INDEX_ANSWER_TIME, m_nAnswerTime);
		// Both scores are written as floats. jsonLoad reads them back with floatValue, so a value
		// such as 7.5 comes back as 7.5.
		object.setNumber(KEY_INDEX_OBJECTIVE_SCORE, m_fObjectiveScore);
		object.setNumber(KEY_INDEX_SUBJECTIVE_SCORE, m_fSubjectiveScore);
		object.setString(KEY_INDEX_REPLIER, m_strReplier);
		object.setBoolean(KEY_INDEX_APPROVED, m_bApproved);	
	}

	@Override
	protected void jsonLoad(int index, JsonList object)
	{
		// Reads the same positions that jsonSave writes. A slot that is absent falls back to "", 0
		// or false, so a loaded sheet has empty strings where a new one has nulls.
		m_strSheetId = object.getString(KEY_INDEX_SHEET_ID, "");		
		m_strSubjectCode = object.getString(KEY_INDEX_SUBJECT_CODE, "");
		m_strClassCode = object.getString(KEY_INDEX_CLASS_CODE, "");
		// The times go through intValue, so for standard Number types a stored 12.9 would load as
		// 12.
		m_nLimitTime = object.getNumber(KEY_INDEX_LIMIT_TIME, 0).intValue();
		m_nAnswerTime = object.getNumber(KEY_INDEX_ANSWER_TIME, 0).intValue();
		m_fObjectiveScore = object.getNumber(KEY_INDEX_OBJECTIVE_SCORE, 0).floatValue();
		m_fSubjectiveScore = object.getNumber(KEY_INDEX_SUBJECTIVE_SCORE, 0).floatValue();
		m_strReplier = object.getString(KEY_INDEX_REPLIER, "");
		m_bApproved = object.getBoolean(KEY_INDEX_APPROVED, false);					
	}

	@Override
	public Object clone() { return new ReplaySheet(this); }
	
	/**
	 * This value, the slot count, is what meldQuantum returns.
	 */
	private final int MELD_QUANTUM = 9;
	
	/**
	 * Each field has a fixed slot. Changing an index moves that field's position on both save and
	 * load, so lists saved earlier would then be read with the fields in the wrong places.
	 */
	private final int KEY_INDEX_SHEET_ID = 0;
	private final int KEY_INDEX_SUBJECT_CODE = 1;
	private final int KEY_INDEX_CLASS_CODE = 2;
	private final int KEY_INDEX_LIMIT_TIME = 3;
	private final int KEY_INDEX_ANSWER_TIME = 4;
	private final int KEY_INDEX_OBJECTIVE_SCORE = 5;
	private final int KEY_INDEX_SUBJECTIVE_SCORE = 6;
	private final int KEY_INDEX_REPLIER = 7;
	private final int KEY_INDEX_APPROVED = 8;
		
	private String m_strSheetId;
	private String m_strSubjectCode;
	private String m_strClassCode;
	private int m_nLimitTime;
	private int m_nAnswerTime;
	private float m_fObjectiveScore;
	private float m_fSubjectiveScore;
	private String m_strReplier;
	private boolean m_bApproved;
	
	private static final long serialVersionUID = -3991902629313592340L;
	
}
