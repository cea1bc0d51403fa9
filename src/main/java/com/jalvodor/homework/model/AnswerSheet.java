/*
 * Holds one question record together with the answer state attached to it. The question part
 * covers ids, title, options, solution, worth and media ids. The local part covers score, image
 * and audio file names, graffiti, inserted text and transfer flags. jsonLoad fills the fields from
 * a JsonMap under the KEY_ names, and jsonSave writes them back under the same names. Both skip
 * the temporary byte array m_Data. The copy constructor, which clone uses, deep-copies the
 * graffiti but shares that byte array with the source.
 */
package com.jalvodor.homework.model;

import android.graphics.Color;

import com.jalvodor.active.graffiti.GraffitiData;
import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;

/**
 * The copy constructor, jsonLoad and jsonSave each walk the fields in the same grouping. A new
 * field must be added to all three, or it is lost on clone or on a JSON round trip.
 */
public class AnswerSheet extends Datum implements Serializable
{
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long		serialVersionUID			= 1160529424576637217L;
	
	/**
	 * jsonLoad reads and jsonSave writes each question field under one of these names. Renaming a
	 * key stops older saved JSON from loading into that field.
	 */
	private final String			KEY_RE_QUESTION_ID			= "requestionid";
	private final String			KEY_QUESTION_ID				= "questionid";
	private final String			KEY_TITLE					= "title";
	private final String			KEY_REALM_CODE				= "realmcode";
	private final String			KEY_SIGHT_CODE				= "sightcode";
	private final String			KEY_ASSURANCE				= "assurance";
	private final String			KEY_QUES_TYPE				= "questype";
	private final String			KEY_IMAGE_ID				= "imageid";
	private final String			KEY_MEDIA_ID				= "mediaid";
	private final String			KEY_FREQUENCY				= "frequency";
	private final String			KEY_PERIOD					= "period";
	private final String			KEY_WORTH					= "worth";
	private final String			KEY_DURATION				= "duration";
	private final String			KEY_OPTIONS					= "options";
	private final String			KEY_SOLUTION				= "solution";
	private final String			KEY_SORT_ORDER				= "sortorder";
	
	/**
	 * Keys for the answer-side ids and the answer text, handled the same way as the keys above.
	 */
	private final String			KEY_RC_IMAGE_ID				= "rcimageid";
	private final String			KEY_RE_MEDIA_ID				= "remediaid";
	private final String			KEY_RE_UPSHOT				= "reupshot";
	private final String			KEY_CO_MEDIA_ID				= "comediaid";
	
	// Local data
	
	private final String			KEY_SCORE					= "score";
	private final String			KEY_SEL_IMAGE_FILE_NAME		= "sel_image_file_name";
	private final String			KEY_IMAGE_FILE_NAME			= "image_file_name";
	private final String			KEY_MEDIA_FILE_NAME			= "media_file_name";
	private final String			KEY_GRAFFITI_DATA			= "graffiti_data";
	private final String			KEY_INSERT_TEXT				= "insert_text";
	/**
	 * The stored names differ from the constant names: the size is saved as "text_size" and the
	 * colour as "text_color".
	 */
	private final String			KEY_INSERT_TEXT_SIZE		= "text_size";
	private final String			KEY_INSERT_TEXT_COLOR		= "text_color";
	private final String			KEY_IMAGE_TRANSFER_FINISHED	= "image_transfer_finished";
	private final String			KEY_MEDIA_TRANSFER_FINISHED	= "media_transfer_finished";
	
	private String					m_strReQuestionId			= null;					//重订习题ID
	private String					m_strQuestionId				= null;					//习题ID
	
	private String					m_strTitle					= null;					//习题内容
	private String					m_strRealmCode				= null;					//地域代码
	private String					m_strSightCode				= null;
	private String					m_strAssurance				= null;					//审核担保
	private int						m_nQuesType					= 0;					//问题类型
	private String					m_strImageId				= null;					//图片id
	private String					m_strMediaId				= null;					//语音id
	private int						m_nFrequency				= 0;					//填写次数
	private int						m_nPeriod					= 0;					//作答周期
	/**
	 * jsonLoad reads this with floatValue(), and jsonSave writes it back as a float.
	 */
	private float					m_Worth						= (float) 0.0;			//可获得积分
	private int						m_nDuration					= 0;					//允许作答时长
	private String					m_strOptions				= null;					//选项
	private String					m_strSolution				= null;					//正确答案
	private int						m_nSortOrder				= 0;					//显示顺序
	
	private String					m_strRcImageId				= null;					//正确题图片id
	private String					m_strReMediaId				= null;					//正确题语音id
	private String					m_strReUpshot				= null;					//习题答案
	private String					m_strCoMediaId				= null;					//答案语音Id
	
	private float					m_fScore					= (float)0;				//得分
	private String					m_strSelImageFileName		= null;					//图片文件名（原始文件）
	private String					m_strImageFileName			= null;					//图片文件名（涂鸦编辑之后保存的文件）
	private String					m_strMediaFileName			= null;					//声音文件名
	/**
	 * Null after the no-arg constructor until jsonLoad or setGraffitiData runs. jsonLoad always
	 * replaces it with a new instance.
	 */
	private GraffitiData			m_GraffitiData				= null;					//插图数据
	/**
	 * Neither jsonLoad nor jsonSave touches this array, so it lives only in memory and is lost
	 * when the sheet goes through JSON.
	 */
	private byte[]					m_Data						= null;					//插图数据(临时)
	private String					m_strInsertText				= null;					//插入文字
	/**
	 * Both of these stay 0 until loaded. jsonLoad falls back to Color.BLACK for the colour and 40
	 * for the size.
	 */
	private int						m_nInsertTextColor			= 0;					//插入文字色
	private int						m_nInsertTextSize			= 0;					//插入文字大小
	/**
	 * Both flags default to false, and jsonSave persists them so they survive a reload.
	 */
	private boolean					m_bImageTransferFinished	= false;				//图片拷贝完成标志
	private boolean					m_bMediaTransferFinished	= false;				//语音拷贝完成标志
	
	/**
	 * Leaves every field at its declared default, including a null GraffitiData, for jsonLoad or
	 * the setters to fill.
	 */
	public AnswerSheet()
	{
		
	}
	
	/**
	 * A null reference gives the declared defaults for every field except GraffitiData, which
	 * becomes a new empty instance rather than null. Otherwise each field is taken through the
	 * source's getter. Strings are immutable, so sharing them between the two sheets is harmless.
	 */
	public AnswerSheet( AnswerSheet reference )
	{
		m_strReQuestionId = ( reference == null ) ? null : reference.getReQuestionId();
		m_strQuestionId = ( reference == null ) ? null : reference.getQuestionId();
		m_strTitle = ( reference == null ) ? null : reference.getTitle();
		m_strRealmCode = ( reference == null ) ? null : reference.getRealmCode();
		m_strSightCode = ( reference == null ) ? null : reference.getSightCode();
		m_strAssurance = ( reference == null ) ? null : reference.getAssurance();
		m_nQuesType = ( reference == null ) ? 0 : reference.getQuesType();
		m_strImageId = ( reference == null ) ? null : reference.getImageId();
		m_strMediaId = ( reference == null ) ? null : reference.getMediaId();
		m_nFrequency = ( reference == null ) ? 0 : reference.getFrequency();
		m_nPeriod = ( reference == null ) ? 0 : reference.getPeriod();
		m_Worth = ( reference == null ) ? (float)0 : reference.getWorth();
		m_nDuration = ( reference == null ) ? 0 : reference.getDuration();
		m_strOptions = ( reference == null ) ? null : reference.getOptions();
		m_strSolution = ( reference == null ) ? null : reference.getSolution();
		m_nSortOrder = ( reference == null ) ? 0 : reference.getSortOrder();
		
		m_strRcImageId = ( reference == null ) ? null : reference.getRcImageId();
		m_strReMediaId = ( reference == null ) ? null : reference.getReMediaId();
		m_strReUpshot = ( reference == null ) ? null : reference.getReUpshot();
		m_strCoMediaId = ( reference == null ) ? null : reference.getCoMediaId();
		
		m_fScore = ( reference == null ) ? (float)0 : reference.getScore();
		m_strSelImageFileName = ( reference == null ) ? null : reference.getSelImageFileName();
		m_strImageFileName = ( reference == null ) ? null : reference.getImageFileName();
		m_strMediaFileName = ( reference == null ) ? null : reference.getMediaFileName();
		// Graffiti is cloned, so edits on the copy do not reach the source. A source with null
		// graffiti yields a copy with null graffiti.
		m_GraffitiData = ( reference == null ) ? new GraffitiData()
				: ( ( reference.getGraffitiData() == null ) ? null : reference.getGraffitiData().clone() );
		// Only the reference is copied, so both sheets point at one byte array. A change to its
		// contents through either sheet shows in both.
		m_Data = ( reference == null ) ? null : reference.getData();
		m_strInsertText = ( reference == null ) ? null : reference.getInsertText();
		m_nInsertTextColor = ( reference == null ) ? 0 : reference.getInsertTextColor();
		m_nInsertTextSize = ( reference == null ) ? 0 : reference.getInsertTextSize();
		m_bImageTransferFinished = ( reference == null ) ? false : reference.getImageTransferFinished();
		m_bMediaTransferFinished = ( reference == null ) ? false : reference.getMediaTransferFinished();
	}
	
	public String getReQuestionId()
	{
		return m_strReQuestionId;
	}
	
	public void setReQuestionId( String strReQuestionId )
	{
		m_strReQuestionId = strReQuestionId;
	}
	
	public String getQuestionId()
	{
		return m_strQuestionId;
	}
	
	public void setQuestionId( String strQuestionId )
	{
		m_strQuestionId = strQuestionId;
	}
	
	public String getTitle()
	{
		return m_strTitle;
	}
	
	public void setTitle( String strTitle )
	{
		m_strTitle = strTitle;
	}
	
	public String getRealmCode()
	{
		return m_strRealmCode;
	}
	
	public void setRealmCode( String strRealmCode )
	{
		m_strRealmCode = strRealmCode;
	}
	
	public String getSightCode()
	{
		return m_strSightCode;
	}
	
	public void setSightCode( String strSightCode )
	{
		m_strSightCode = strSightCode;
	}
	
	public String getAssurance()
	{
		return m_strAssurance;
	}
	
	public void setAssurance( String strAssurance )
	{
		m_strAssurance = strAssurance;
	}
	
	public int getQuesType()
	{
		return m_nQuesType;
	}
	
	public void setQuesType( int nQuesType )
	{
		m_nQuesType = nQuesType;
	}
	
	public String getImageId()
	{
		return m_strImageId;
	}

	public void setImageId( String strImageId )
	{
		m_strImageId = strImageId;
	}
	
	public String getMediaId()
	{
		return m_strMediaId;
	}
	
	public void setMediaId( String strMediaId )
	{
		m_strMediaId = strMediaId;
	}
	
	public int getFrequency()
	{
		return m_nFrequency;
	}
	
	public void setFrequency( int nFrequency )
	{
		m_nFrequency = nFrequency;
	}
	
	public int getPeriod()
	{
		return m_nPeriod;
	}
	
	public void setPeriod( int nPeriod )
	{
		m_nPeriod = nPeriod;
	}
	
	public float getWorth()
	{
		return m_Worth;
	}
	
	public void setWorth( float strWorth )
	{
		m_Worth = strWorth;
	}
	
	public int getDuration()
	{
		return m_nDuration;
	}
	
	public void setDuration( int nDuration )
	{
		m_nDuration = nDuration;
	}
	
	public String getOptions()
	{
		return m_strOptions;
	}
	
	public void setOptions( String strOptions )
	{
		m_strOptions = strOptions;
	}
	
	public String getSolution()
	{
		return m_strSolution;
	}
	
	public void setSolution( String strSolution )
	{
		m_strSolution = strSolution;
	}
	
	public int getSortOrder()
	{
		return m_nSortOrder;
	}
	
	public void setSortOrder( int nSortOrder )
	{
		m_nSortOrder = nSortOrder;
	}
	
	public String getRcImageId()
	{
		return m_strRcImageId;
	}
	
	public void setRcImageId( String strRcImageId )
	{
		m_strRcImageId = strRcImageId;
	}
	
	public String getReMediaId()
	{
		return m_strReMediaId;
	}
	
	public void setReMediaId( String strReMediaId )
	{
		m_strReMediaId = strReMediaId;
	}
	
	public String getReUpshot()
	{
		return m_strReUpshot;
	}
	
	public void setReUpshot( String strReUpshot )
	{
		m_strReUpshot = strReUpshot;
	}
	
	public String getCoMediaId()
	{
		return m_strCoMediaId;
	}
	
	public void setCoMediaId( String strCoMediaId )
	{
		m_strCoMediaId = strCoMediaId;
	}
	
	public float getScore()
	{
		return m_fScore;
	}
	
	public void setScore( float strScore )
	{
		m_fScore = strScore;
	}
	
	public boolean getImageTransferFinished()
	{
		return m_bImageTransferFinished;
	}
	
	public void setImageTransferFinished( boolean bTransferFinished )
	{
		m_bImageTransferFinished = bTransferFinished;
	}
	
	public String getSelImageFileName()
	{
		return m_strSelImageFileName;
	}
	
	public void setSelImageFileName( String strImageFileName )
	{
		m_strSelImageFileName = strImageFileName;
	}
	
	public String getImageFileName()
	{
		return m_strImageFileName;
	}
	
	public void setImageFileName( String strImageFileName )
	{
		m_strImageFileName = strImageFileName;
	}
	
	public String getMediaFileName()
	{
		return m_strMediaFileName;
	}
	
	public void setMediaFileName( String strMediaFileName )
	{
		m_strMediaFileName = strMediaFileName;
	}
	
	public GraffitiData getGraffitiData()
	{
		return m_GraffitiData;
	}
	
	/**
	 * Stores the given object as is, without copying it. If null is stored, jsonSave leaves the
	 * graffiti key out.
	 */
	public void setGraffitiData( GraffitiData graffitiData )
	{
		m_GraffitiData = graffitiData;
	}
	
	public byte[] getData()
	{
		return m_Data;
	}
	
	/**
	 * Keeps the caller's array itself. Later changes the caller makes to it are visible through
	 * getData.
	 */
	public void setData( byte[] data )
	{
		m_Data = data;
	}
	
	public String getInsertText()
	{
		return m_strInsertText;
	}
	
	public void setInsertText( String strInsertText )
	{
		m_strInsertText = strInsertText;
	}
	
	public int getInsertTextSize()
	{
		return m_nInsertTextSize;
	}
	
	public void setInsertTextSize( int nInsertTextSize )
	{
		m_nInsertTextSize = nInsertTextSize;
	}
	
	public int getInsertTextColor()
	{
		return m_nInsertTextColor;
	}
	
	public void setInsertTextColor( int nInsertTextColor )
	{
		m_nInsertTextColor = nInsertTextColor;
	}
	
	public boolean getMediaTransferFinished()
	{
		return m_bMediaTransferFinished;
	}
	
	public void setMediaTransferFinished( boolean bTransferFinished )
	{
		m_bMediaTransferFinished = bTransferFinished;
	}
	
	/**
	 * Overwrites every field except m_Data. Strings fall back to "", numbers to 0 and flags to
	 * false, so string fields left null by the constructor come out non-null after a load. The
	 * strJson argument is not read here.
	 */
	@Override
	protected void jsonLoad( String strJson, JsonMap jsonMap ) throws Exception
	{
		int nTmp;
		
		m_strReQuestionId = jsonMap.getString( KEY_RE_QUESTION_ID, "" );
		m_strQuestionId = jsonMap.getString( KEY_QUESTION_ID, "" );
		m_strTitle = jsonMap.getString( KEY_TITLE, "" );
		m_strRealmCode = jsonMap.getString( KEY_REALM_CODE, "" );
		m_strSightCode = jsonMap.getString( KEY_SIGHT_CODE, "" );
		m_strAssurance = jsonMap.getString( KEY_ASSURANCE, "" );
		
		// intValue() narrows the stored number, so a fractional value such as 2.9 becomes 2. The
		// same applies to frequency, period, duration and sort order.
		nTmp = jsonMap.getNumber( KEY_QUES_TYPE, 0 ).intValue();
		m_nQuesType = nTmp;
		m_strImageId = jsonMap.getString( KEY_IMAGE_ID, "" );
		m_strMediaId = jsonMap.getString( KEY_MEDIA_ID, "" );
		
		nTmp = jsonMap.getNumber( KEY_FREQUENCY, 0 ).intValue();
		m_nFrequency = nTmp;
		
		nTmp = jsonMap.getNumber( KEY_PERIOD, 0 ).intValue();
		m_nPeriod = nTmp;
		
		// Worth and score are read with floatValue(), so a fractional value such as 2.5 stays 2.5.
		float fTmp = jsonMap.getNumber( KEY_WORTH, 0 ).floatValue();
		m_Worth = fTmp;
		
		nTmp = jsonMap.getNumber( KEY_DURATION, 0 ).intValue();
		m_nDuration = nTmp;
		m_strOptions = jsonMap.getString( KEY_OPTIONS, "" );
		m_strSolution = jsonMap.getString( KEY_SOLUTION, "" );
		
		nTmp = jsonMap.getNumber( KEY_SORT_ORDER, 0 ).intValue();
		m_nSortOrder = nTmp;
		
		m_strRcImageId = jsonMap.getString( KEY_RC_IMAGE_ID, "" );
		m_strReMediaId = jsonMap.getString( KEY_RE_MEDIA_ID, "" );
		m_strReUpshot = jsonMap.getString( KEY_RE_UPSHOT, "" );
		m_strCoMediaId = jsonMap.getString( KEY_CO_MEDIA_ID, "" );
		
		fTmp = jsonMap.getNumber( KEY_SCORE, 0 ).floatValue();
		m_fScore = fTmp;
		m_strSelImageFileName = jsonMap.getString( KEY_SEL_IMAGE_FILE_NAME, "" );
		m_strImageFileName = jsonMap.getString( KEY_IMAGE_FILE_NAME, "" );
		m_strMediaFileName = jsonMap.getString( KEY_MEDIA_FILE_NAME, "" );
		// A new GraffitiData is built on every load, which drops any graffiti held before the
		// call. When the key is missing, an empty JsonMap is imported instead, so m_GraffitiData
		// is never null after loading.
		m_GraffitiData = new GraffitiData();
		m_GraffitiData.jsonImport( jsonMap.getMap( KEY_GRAFFITI_DATA, new JsonMap() ) );
		m_strInsertText = jsonMap.getString( KEY_INSERT_TEXT, "" );
		// Color.BLACK is an ARGB int with alpha 0xFF, i.e. -16777216. It round-trips through
		// setNumber and intValue() as a plain int.
		m_nInsertTextSize = jsonMap.getNumber( KEY_INSERT_TEXT_SIZE, 40 ).intValue();
		m_nInsertTextColor = jsonMap.getNumber( KEY_INSERT_TEXT_COLOR, Color.BLACK ).intValue();
		m_bImageTransferFinished = jsonMap.getBoolean( KEY_IMAGE_TRANSFER_FINISHED, false );
		m_bMediaTransferFinished = jsonMap.getBoolean( KEY_MEDIA_TRANSFER_FINISHED, false );
	}
	
	/**
	 * Writes each field under the key jsonLoad reads it from, so a save followed by a load
	 * restores every field except m_Data. Null strings are passed to setString as they are.
	 */
	@Override
	protected void jsonSave( String strJson, JsonMap jsonMap )
	{
		jsonMap.setString( KEY_RE_QUESTION_ID, m_strReQuestionId );
		jsonMap.setString( KEY_QUESTION_ID, m_strQuestionId );
		jsonMap.setString( KEY_TITLE, m_strTitle );
		jsonMap.setString( KEY_REALM_CODE, m_strRealmCode );
		jsonMap.setString( KEY_SIGHT_CODE, m_strSightCode );
		jsonMap.setString( KEY_ASSURANCE, m_strAssurance );
		
		jsonMap.setNumber( KEY_QUES_TYPE, m_nQuesType );
		jsonMap.setString( KEY_IMAGE_ID, m_strImageId );
		jsonMap.setString( KEY_MEDIA_ID, m_strMediaId );
		jsonMap.setNumber( KEY_FREQUENCY, m_nFrequency );
		
		jsonMap.setNumber( KEY_PERIOD, m_nPeriod );
		jsonMap.setNumber( KEY_WORTH, m_Worth );
		jsonMap.setNumber( KEY_DURATION, m_nDuration );
		jsonMap.setString( KEY_OPTIONS, m_strOptions );
		jsonMap.setString( KEY_SOLUTION, m_strSolution );
		
		jsonMap.setNumber( KEY_SORT_ORDER, m_nSortOrder );
		
		jsonMap.setString( KEY_RC_IMAGE_ID, m_strRcImageId );
		jsonMap.setString( KEY_RE_MEDIA_ID, m_strReMediaId );
		jsonMap.setString( KEY_RE_UPSHOT, m_strReUpshot );
		jsonMap.setString( KEY_CO_MEDIA_ID, m_strCoMediaId );
		
		jsonMap.setNumber( KEY_SCORE, m_fScore );
		jsonMap.setString( KEY_SEL_IMAGE_FILE_NAME, m_strSelImageFileName );
		jsonMap.setString( KEY_IMAGE_FILE_NAME, m_strImageFileName );
		jsonMap.setString( KEY_MEDIA_FILE_NAME, m_strMediaFileName );
		// The graffiti key is written only when graffiti exists. Because jsonLoad builds an empty
		// GraffitiData when the key is absent, null graffiti comes back as empty graffiti after a
		// round trip.
		if ( m_GraffitiData != null )
		{
			// The result of jsonExport is cast to JsonMap. Any other returned type throws
			// ClassCastException here.
			JsonMap graffiti = (JsonMap) m_GraffitiData.jsonExport();
			jsonMap.setMap( KEY_GRAFFITI_DATA, graffiti );
		}
		jsonMap.setString( KEY_INSERT_TEXT, m_strInsertText );
		jsonMap.setNumber( KEY_INSERT_TEXT_SIZE, m_nInsertTextSize );
		jsonMap.setNumber( KEY_INSERT_TEXT_COLOR, m_nInsertTextColor );
		jsonMap.setBoolean( KEY_IMAGE_TRANSFER_FINISHED, m_bImageTransferFinished );
		jsonMap.setBoolean( KEY_MEDIA_TRANSFER_FINISHED, m_bMediaTransferFinished );
	}
	
	/**
	 * Goes through the copy constructor rather than Object.clone, so graffiti is deep-copied while
	 * the byte array stays shared.
	 */
	@Override
	public Object clone()
	{
		return new AnswerSheet( this );
	}
	
}
