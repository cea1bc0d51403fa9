/*
 * Holds tunable settings: thumbnail width and height, thumbnail and artwork refresh values, a
 * promotion month and day, and an extra string. Each integer starts from a fixed default (400,
 * 400, 10, 10, 8, 1) both in the no-argument constructor and when copying from a null reference,
 * and the string starts null. NarrateLoad and NarrateSave carry all seven values through a
 * NarrateMessage in one fixed order, while the JSON hooks neither read nor write the map.
 */
package com.jalvodor.active.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;
import com.jalvodor.socket.client.NarrateMessage;

import java.io.Serializable;

public class EduSpecification extends Datum implements Serializable {

	private static final long serialVersionUID = -2022558941763573016L;
	
	/**
	 * Defaults for the fields below; they are final instance fields rather than static, so each
	 * object holds its own copy. No range check is made anywhere here, so the setters and
	 * NarrateLoad accept any int.
	 */
	private final int THUMBNAIL_WIDTH = 400;
	private final int THUMBNAIL_HEIGHT = 400;
	private final int THUMBNAIL_REFRESH = 10;
	private final int ARTWORK_REFRESH = 10;
	private final int PROMOTION_MONTH = 8;
	private final int PROMOTION_DAY = 1;

	private int m_ThumbnailWidth; 
	private int m_ThumbnailHeight;
	private int m_ThumbnailRefresh;
	private int m_ArtworkRefresh;
	private int m_PromotionMonth;
	private int m_PromotionDay;
	private String m_Annextion;

	public EduSpecification() {
		m_ThumbnailWidth = THUMBNAIL_WIDTH;
		m_ThumbnailHeight = THUMBNAIL_HEIGHT;
		m_ThumbnailRefresh = THUMBNAIL_REFRESH;
		m_ArtworkRefresh = ARTWORK_REFRESH;
		m_PromotionMonth = PROMOTION_MONTH;
		m_PromotionDay = PROMOTION_DAY;
		m_Annextion = null;
	}

	/**
	 * With a non-null reference every value, the string included, comes from it; with null the
	 * integers take the defaults above and the string is null, the same state the no-argument
	 * constructor gives.
	 */
	public EduSpecification(EduSpecification reference) {
		m_ThumbnailWidth = (reference == null ? THUMBNAIL_WIDTH : reference.getThumbnailWidth()); 
		m_ThumbnailHeight = (reference == null ? THUMBNAIL_HEIGHT : reference.getThumbnailHeight());
		m_ThumbnailRefresh = (reference == null ? THUMBNAIL_REFRESH : reference.getThumbnailRefresh());
		m_ArtworkRefresh = (reference == null ? ARTWORK_REFRESH : reference.getArtworkRefresh());
		m_PromotionMonth = (reference == null ? PROMOTION_MONTH : reference.getPromotionMonth());
		m_PromotionDay = (reference == null ? PROMOTION_DAY : reference.getPromotionDay());
		m_Annextion = (reference == null ? null : reference.getAnnextion());
	}

	public int getThumbnailWidth() {
		return m_ThumbnailWidth;
	}

	public void setThumbnailWidth(int m_ThumbnailWidth) {
		this.m_ThumbnailWidth = m_ThumbnailWidth;
	}

	public int getThumbnailHeight() {
		return m_ThumbnailHeight;
	}

	public void setThumbnailHeight(int m_ThumbnailHeight) {
		this.m_ThumbnailHeight = m_ThumbnailHeight;
	}

	public int getThumbnailRefresh() {
		return m_ThumbnailRefresh;
	}

	public void setThumbnailRefresh(int m_ThumbnailRefresh) {
		this.m_ThumbnailRefresh = m_ThumbnailRefresh;
	}

	public int getArtworkRefresh() {
		return m_ArtworkRefresh;
	}

	public void setArtworkRefresh(int m_ArtworkRefresh) {
		this.m_ArtworkRefresh = m_ArtworkRefresh;
	}

	public int getPromotionMonth() {
		return m_PromotionMonth;
	}

	public void setPromotionMonth(int m_PromotionMoth) {
		this.m_PromotionMonth = m_PromotionMoth;
	}

	public int getPromotionDay() {
		return m_PromotionDay;
	}

	public void setPromotionDay(int m_PromotionDay) {
		this.m_PromotionDay = m_PromotionDay;
	}

	public String getAnnextion() {
		return m_Annextion;
	}

	public void setAnnextion(String m_Annextion) {
		this.m_Annextion = m_Annextion;
	}

	/**
	 * Six 32-bit integers and then one string, in the same order NarrateSave writes them; changing
	 * the order or count on one side only misreads every later field.
	 */
	public void NarrateLoad(NarrateMessage message) throws Exception {
		m_ThumbnailWidth = message.ReadInt32();
		m_ThumbnailHeight = message.ReadInt32();
		m_ThumbnailRefresh = message.ReadInt32();
		m_ArtworkRefresh = message.ReadInt32();
		m_PromotionMonth = message.ReadInt32();
		m_PromotionDay = message.ReadInt32();
		m_Annextion = message.ReadString();
	}

	public void NarrateSave(NarrateMessage message) throws Exception {
		message.WriteInt32(m_ThumbnailWidth);
		message.WriteInt32(m_ThumbnailHeight);
		message.WriteInt32(m_ThumbnailRefresh);
		message.WriteInt32(m_ArtworkRefresh);
		message.WriteInt32(m_PromotionMonth);
		message.WriteInt32(m_PromotionDay);
		message.WriteString(m_Annextion);
	}

	@Override
	protected void jsonLoad(String strJson, JsonMap jsonMap) throws Exception {
		
	}

	@Override
	protected void jsonSave(String strJson, JsonMap jsonMap) {
		
	}

	@Override
	public Object clone() {
		return new EduSpecification(this);
	}

}
