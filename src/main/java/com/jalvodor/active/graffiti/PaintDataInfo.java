package com.jalvodor.active.graffiti;

/**
 * 控件名称：PaintDataInfo 
 * 功能描述：绘制数据信息类
 */
public class PaintDataInfo {
	/**
	 * Defaults to 0; no check ties this value to which data field is set.
	 */
	private int                  m_nType;          // 绘制数据类型
	private BitmapDataInfo	     m_BitmapDataInfo; // 绘制数据-Bitmap
	private RectDataInfo	     m_RectDataInfo;   // 绘制数据-Rect
	private GraffitiData         m_GraffitiData;   // 绘制数据-涂鸦
	
	/**
	 * 得到绘制数据类型
	 * @return int --绘制数据类型
	 */
	public int getType() {
		return m_nType;
	}
	/**
	 * 设置绘制数据类型
	 * @param  nType--绘制数据类型
	 */
	public void setType(int nType) {
		this.m_nType = nType;
	}
	
	/**
	 * 得到Bitmap绘制数据
	 * @return BitmapDataInfo --Bitmap绘制数据
	 */
	public BitmapDataInfo getBitmapDataInfo() {
		return m_BitmapDataInfo;
	}
	/**
	 * 设置Bitmap绘制信息数据
	 * @param  BitmapDataInfo--Bitmap绘制信息数据
	 */
	public void setBitmapDataInfo(BitmapDataInfo BitmapDataInfo) {
		this.m_BitmapDataInfo = BitmapDataInfo;
	}
	/**
	 * 得到绘制矩形数据
	 * @return RectDataInfo -- 绘制矩形数据
	 */
	public RectDataInfo getRectDataInfo() {
		return m_RectDataInfo;
	}
	/**
	 * 设置绘制矩形数据
	 * @param  RectDataInfo--绘制矩形数据
	 */
	public void setRectDataInfo(RectDataInfo RectDataInfo) {
		this.m_RectDataInfo = RectDataInfo;
	}
	/**
	 * 得到涂鸦数据
	 * @return  GraffitiData--涂鸦数据
	 */
	public GraffitiData getGraffitiData() {
		return m_GraffitiData;
	}
	/**
	 * 设置涂鸦数据
	 * @param  GraffitiData--涂鸦数据
	 */
	public void setGraffitiData(GraffitiData GraffitiData) {
		this.m_GraffitiData = GraffitiData;
	}
}
