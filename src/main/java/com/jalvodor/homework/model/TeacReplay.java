/*
 * Holds one reply record: sheet, subject and class codes, a task date held as a long, a duration,
 * an elapsed span, an objective score, a replier, a corrector, and a nested TeacReplaySubjectives
 * list. The record converts to and from a JsonMap. Scalars go under their own keys. On save the
 * list is exported to a JsonList under "subjectives"; on load it is imported into the list object
 * already held. clone uses the copy constructor, which gives the nested list its own copy.
 * getSubjectives and setSubjectives pass the list object itself instead, so changes made through
 * them reach this record.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonList;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;

/**
 * TeacReplay
 */
public class TeacReplay extends Datum
		implements Serializable
{
	private static final long serialVersionUID = -192988797113766358L;
	
	private final String KEY_RE_SHEET_ID = "resheetid";
	private final String KEY_SUBJECT_CODE = "subjectcode";
	private final String KEY_CLASS_CODE = "classcode";
	private final String KEY_TASK_DATE = "taskdate";
	private final String KEY_DURATION = "duration";
	private final String KEY_ELAP_SPAN = "elapspan";
	private final String KEY_OBJECT_SCORE = "objectscore";
	private final String KEY_REPLIER = "replier";
	private final String KEY_CORRECTER = "correcter";
	private final String KEY_SUBJECTIVES = "subjectives";
	
	private String m_strReSheetId = null;
	private String m_strSubjectCode = null;
	private String m_strClassCode = null;
	private long m_TaskDate = 0;
	private int m_nDuration = 0;
	private int m_nElapSpan = 0;
	private float m_ObjectScore = 0;
	private String m_strReplier = null;
	private String m_strCorrecter = null;
	/**
	 * Starts as an empty list so that jsonLoad can import into it without an earlier call to
	 * setSubjectives.
	 */
	private TeacReplaySubjectives m_Subjectives = new TeacReplaySubjectives();
	
	public TeacReplay()
	{
	}
	
	/**
	 * Scalars are copied, and the subjectives list is copied into a new object, so edits
	 * through either copy do not show in the other.
	 */
	public TeacReplay(TeacReplay teacreplay)
	{
		m_strReSheetId = teacreplay == null ? null : teacreplay.getReSheetId();
		m_strSubjectCode = teacreplay == null ? null : teacreplay.getSubjectCode();
		m_strClassCode = teacreplay == null ? null : teacreplay.getClassCode();
		m_TaskDate = teacreplay == null ? 0 : teacreplay.getTaskDate();
		m_nDuration = teacreplay == null ? 0 : teacreplay.getDuration();
		m_nElapSpan = teacreplay == null ? 0 : teacreplay.getElapSpan();
		m_ObjectScore = teacreplay == null ? 0 : teacreplay.getObjectScore();
		m_strReplier = teacreplay == null ? null : teacreplay.getReplier();
		m_strCorrecter = teacreplay == null ? null : teacreplay.getCorrecter();
		// There are three cases. A null source gives a new empty list. A source whose list is null
		// gives null here. Otherwise the list is cloned element by element.
		m_Subjectives 	= teacreplay == null ? new TeacReplaySubjectives()
											 : teacreplay.getSubjectives() == null ? null
											 : (TeacReplaySubjectives) teacreplay.getSubjectives().clone();
	}
	
	public String getReSheetId()
	{
		return m_strReSheetId;
	}
	
	public void setReSheetId(String strReSheetId)
	{
		m_strReSheetId = strReSheetId;
	}
	
	public String getSubjectCode()
	{
		return m_strSubjectCode;
	}
	
	public void setSubjectCode(String strSubjectCode)
	{
		m_strSubjectCode = strSubjectCode;
	}
	
	public String getClassCode()
	{
		return m_strClassCode;
	}
	
	public void setClassCode(String strClassCode)
	{
		m_strClassCode = strClassCode;
	}
	
	public long getTaskDate()
	{
		return m_TaskDate;
	}
	
	public void setTaskDate(long TaskDate)
	{
		m_TaskDate = TaskDate;
	}
	
	public int getDuration()
	{
		return m_nDuration;
	}
	
	public void setDuration(int nDuration)
	{
		m_nDuration = nDuration;
	}
	
	public int getElapSpan()
	{
		return m_nElapSpan;
	}
	
	public void setElapSpan(int nElapSpan)
	{
		m_nElapSpan = nElapSpan;
	}
	
	public float getObjectScore()
	{
		return m_ObjectScore;
	}
	
	public void setObjectScore(float ObjectScore)
	{
		m_ObjectScore = ObjectScore;
	}
	
	public String getReplier()
	{
		return m_strReplier;
	}
	
	public void setReplier(String strReplier)
	{
		m_strReplier = strReplier;
	}
	
	public String getCorrecter()
	{
		return m_strCorrecter;
	}
	
	public void setCorrecter(String strCorrecter)
	{
		m_strCorrecter = strCorrecter;
	}
	
	/**
	 * Returns the held list itself, not a copy, so adding to it changes this record and what
	 * jsonSave writes.
	 */
	public TeacReplaySubjectives getSubjectives()
	{
		return m_Subjectives;
	}
	
	public void setSubjectives(TeacReplaySubjectives teacsubjectives)
	{
		// The list is stored without copying, so the caller and this record share one object.
		m_Subjectives = teacsubjectives;
	}
	
	@Override
	protected void jsonLoad(String strKey, JsonMap jsonmap)
			throws Exception
	{
		m_strReSheetId 	= jsonmap.getString		(KEY_RE_SHEET_ID, "");
		m_strSubjectCode = jsonmap.getString	(KEY_SUBJECT_CODE, "");
		m_strClassCode 	= jsonmap.getString		(KEY_CLASS_CODE, "");
		// Read with longValue to match the long field, while duration and span are narrowed to int
		// with intValue.
		m_TaskDate 		= jsonmap.getNumber		(KEY_TASK_DATE, 0).longValue();
		m_nDuration 	= jsonmap.getNumber		(KEY_DURATION, 0).intValue();
		m_nElapSpan		= jsonmap.getNumber		(KEY_ELAP_SPAN, 0).intValue();
		// Narrowed with floatValue to match the float score field.
		m_ObjectScore 	= jsonmap.getNumber		(KEY_OBJECT_SCORE, 0).floatValue();
		m_strReplier 	= jsonmap.getString		(KEY_REPLIER, "");
		m_strCorrecter	= jsonmap.getString		(KEY_CORRECTER, "");
		// Entries are imported into the existing list object; if that list was set on another
		// TeacReplay as well, the import is seen through every TeacReplay holding it.
		m_Subjectives.jsonImport(jsonmap.getList(KEY_SUBJECTIVES));
	}
	
	@Override
	protected void jsonSave(String strKey, JsonMap jsonmap)
	{
		jsonmap.setString(KEY_RE_SHEET_ID, m_strReSheetId);
		jsonmap.setString(KEY_SUBJECT_CODE, m_strSubjectCode);
		jsonmap.setString(KEY_CLASS_CODE, 	m_strClassCode);
		jsonmap.setNumber(KEY_TASK_DATE, 	m_TaskDate);
		jsonmap.setNumber(KEY_DURATION, 	m_nDuration);
		jsonmap.setNumber(KEY_ELAP_SPAN, 	m_nElapSpan);
		jsonmap.setNumber(KEY_OBJECT_SCORE, m_ObjectScore);
		jsonmap.setString(KEY_REPLIER, 		m_strReplier);
		jsonmap.setString(KEY_CORRECTER, 	m_strCorrecter);
		// The export result is cast to JsonList and written under "subjectives", the same key
		// jsonLoad reads back.
		jsonmap.setList	(KEY_SUBJECTIVES, 	(JsonList)m_Subjectives.jsonExport());
	}

	@Override
	public Object clone()
	{
		return (new TeacReplay(this));
	}
}
