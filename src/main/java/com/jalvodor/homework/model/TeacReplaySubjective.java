/*
 * Holds one subjective entry of a reply. The entry has a question id, two image ids, a media id, a
 * float score, and separate finished flags for image transfer and media transfer. jsonLoad and
 * jsonSave use the same seven key constants, so a saved map reads back into equal values. The copy
 * constructor backs clone. Every field is a string or a primitive, so a clone shares nothing
 * mutable with its source. These entries are the elements of TeacReplaySubjectives, which
 * TeacReplay exports under its "subjectives" key.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;

/**
 * TeacReplaySubjective
 */
public class TeacReplaySubjective extends Datum
		implements Serializable
{
	private static final long serialVersionUID = -1238295692576320837L;
	
	private final String KEY_RE_QUESTION_ID		= "requestionid";
	private final String KEY_RE_IMAGE_ID 		= "reimageid";
	private final String KEY_CO_IMAGE_ID		= "coimageid";
	private final String KEY_CO_MEDIA_ID		= "comediaid";
	private final String KEY_SCORE				= "score";
	/**
	 * These two keys are spelled with underscores, unlike the other keys. Both jsonLoad and
	 * jsonSave use them, so maps must use the same spelling to round-trip.
	 */
	private final String KEY_IMAGE_TRANSFER_FINISHED 	= "image_transfer_finished";
	private final String KEY_MEDIA_TRANSFER_FINISHED	= "media_transfer_finished";
	
	private String m_strReQuestionId 	= null;
	private String m_strReImageId 		= null;
	private String m_strCoImageId 		= null;
	private String m_strCoMediaId 		= null;
	private float m_Score 				= 0;
	/**
	 * The image flag and the media flag are independent fields. Setting one never changes the
	 * other.
	 */
	private boolean m_bImageTransferFinished = false;
	private boolean m_bMediaTransferFinished = false;
	
	public TeacReplaySubjective()
	{
	}
	
	public TeacReplaySubjective(TeacReplaySubjective teacsubjective)
	{
		// A null source leaves every id null, the score 0 and both flags false, matching the
		// no-argument constructor.
		m_strReQuestionId 	= teacsubjective == null ? null : teacsubjective.getReQuestionId();
		m_strReImageId 		= teacsubjective == null ? null : teacsubjective.getReImageId();
		m_strCoImageId 		= teacsubjective == null ? null : teacsubjective.getCoImageId();
		m_strCoMediaId 		= teacsubjective == null ? null : teacsubjective.getCoMediaId();
		m_Score 			= teacsubjective == null ? 0 	: teacsubjective.getScore();
		m_bImageTransferFinished = teacsubjective == null ? false : teacsubjective.getImageTransferFinished();
		m_bMediaTransferFinished = teacsubjective == null ? false : teacsubjective.getMediaTransferFinished();
	}
	
	public String getReQuestionId()
	{
		return m_strReQuestionId;
	}
	
	public void setReQuestionId(String strReQuestionId)
	{
		m_strReQuestionId = strReQuestionId;
	}
	
	public String getReImageId()
	{
		return m_strReImageId;
	}
	
	public void setReImageId(String strReImageId)
	{
		m_strReImageId = strReImageId;
	}
	
	public String getCoImageId()
	{
		return m_strCoImageId;
	}
	
	public void setCoImageId(String strCoImageId)
	{
		m_strCoImageId = strCoImageId;
	}
	
	public String getCoMediaId()
	{
		return m_strCoMediaId;
	}
	
	public void setCoMediaId(String strCoMediaId)
	{
		m_strCoMediaId = strCoMediaId;
	}
	
	public float getScore()
	{
		return m_Score;
	}
	
	public void setScore(float Score)
	{
		m_Score = Score;
	}
	
	public boolean getImageTransferFinished()
	{
		return m_bImageTransferFinished;
	}
	
	public void setImageTransferFinished(boolean bTransferFinished)
	{
		m_bImageTransferFinished = bTransferFinished;
	}
	
	public boolean getMediaTransferFinished()
	{
		return m_bMediaTransferFinished;
	}
	
	public void setMediaTransferFinished(boolean bTransferFinished)
	{
		m_bMediaTransferFinished = bTransferFinished;
	}
	
	@Override
	protected void jsonLoad(String strKey, JsonMap jsonmap)
			throws Exception
	{
		// The ids are read with "" as the second argument to getString, while a new object holds
		// null ids, so loaded and fresh entries can differ.
		m_strReQuestionId 	= jsonmap.getString	(KEY_RE_QUESTION_ID, "");
		m_strReImageId		= jsonmap.getString	(KEY_RE_IMAGE_ID, "");
		m_strCoImageId		= jsonmap.getString	(KEY_CO_IMAGE_ID, "");
		m_strCoMediaId		= jsonmap.getString	(KEY_CO_MEDIA_ID, "");
		// Narrowed with floatValue to fit the float field, so a value that float cannot hold
		// exactly is stored as the nearest float.
		m_Score				= jsonmap.getNumber	(KEY_SCORE, 0).floatValue();
		// getBoolean is given false as its second argument, the same value the fields start with.
		m_bImageTransferFinished = jsonmap.getBoolean(KEY_IMAGE_TRANSFER_FINISHED, false);
		m_bMediaTransferFinished = jsonmap.getBoolean(KEY_MEDIA_TRANSFER_FINISHED, false);
	}
	
	@Override
	protected void jsonSave(String strKey, JsonMap jsonmap)
	{
		jsonmap.setString(KEY_RE_QUESTION_ID, 	m_strReQuestionId);
		jsonmap.setString(KEY_RE_IMAGE_ID, 		m_strReImageId);
		jsonmap.setString(KEY_CO_IMAGE_ID,		m_strCoImageId);
		jsonmap.setString(KEY_CO_MEDIA_ID, 		m_strCoMediaId);
		jsonmap.setNumber(KEY_SCORE, 			m_Score);
		jsonmap.setBoolean(KEY_IMAGE_TRANSFER_FINISHED, m_bImageTransferFinished);
		jsonmap.setBoolean(KEY_MEDIA_TRANSFER_FINISHED, m_bMediaTransferFinished);
	}
	
	@Override
	public Object clone()
	{
		return (new TeacReplaySubjective(this));
	}
}
