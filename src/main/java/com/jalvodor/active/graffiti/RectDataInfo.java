package com.jalvodor.active.graffiti;

/**
 * 控件名称：RectDataInfo 
 * 功能描述：绘制矩形数据信息类
 */
public class RectDataInfo {
	private int                      m_nRDID;          // 矩形ID
	/**
	 * Start and end are stored as given; the start need not be the top-left corner, so readers
	 * must order the coordinates themselves.
	 */
	private float                    m_fRDStartX;      // 绘制矩形起始点X坐标
	private float                    m_fRDStartY;      // 绘制矩形起始点Y坐标
	private float                    m_fRDEndX;        // 绘制矩形终点X坐标
	private float                    m_fRDEndY;        // 绘制矩形终点Y坐标
	/**
	 * Defaults to 0 if never set, which as an ARGB int is fully transparent.
	 */
	private int                      m_nPaintColor;    // 绘制颜色
	
	/**
	 * 得到绘制颜色
	 * @return int --绘制颜色
	 */
	public int getPaintColor() {
		return m_nPaintColor;
	}
	/**
	 * 设置绘制颜色
	 * @param  nPaintColor--绘制颜色
	 */
	public void setPaintColor(int nPaintColor) {
		this.m_nPaintColor = nPaintColor;
	}
	/**
	 * 得到矩形ID
	 * @return int -- 矩形ID
	 */
	public int getRDID() {
		return m_nRDID;
	}
	/**
	 * 设置矩形ID
	 * @param  nRDID-- 矩形ID
	 */
	public void setRDID(int nRDID) {
		this.m_nRDID = nRDID;
	}
	/**
	 * 得到起始点的X坐标
	 * @return float --起始点的X坐标
	 */
	public float getRDStartX() {
		return m_fRDStartX;
	}
	/**
	 * 设置起始点的X坐标
	 * @param  fRDStartX--起始点的X坐标
	 */
	public void setRDStartX(float fRDStartX) {
		this.m_fRDStartX = fRDStartX;
	}
	/**
	 * 得到起始点的Y坐标
	 * @return float --起始点的Y坐标
	 */
	public float getRDStartY() {
		return m_fRDStartY;
	}
	/**
	 * 设置起始点的Y坐标
	 * @param  fRDStartY--起始点的Y坐标
	 */
	public void setRDStartY(float fRDStartY) {
		this.m_fRDStartY = fRDStartY;
	}
	/**
	 * 得到终点的X坐标
	 * @return float --终点的X坐标
	 */
	public float getRDEndX() {
		return m_fRDEndX;
	}
	/**
	 * 设置终点的X坐标
	 * @param  fRDEndX--终点的X坐标
	 */
	public void setRDEndX(float fRDEndX) {
		this.m_fRDEndX = fRDEndX;
	}
	/**
	 * 得到终点的Y坐标
	 * @return float --终点的Y坐标
	 */
	public float getRDEndY() {
		return m_fRDEndY;
	}
	/**
	 * 设置终点的Y坐标
	 * @param  fRDEndY--终点的Y坐标
	 */
	public void setRDEndY(float fRDEndY) {
		this.m_fRDEndY = fRDEndY;
	}
}
