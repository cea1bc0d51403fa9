package com.jalvodor.data;

/**
 * 涂鸦板上插入图片所覆盖的矩形区域及其填充颜色
 */
public class RectDatacanvas {
	/**
	 * Setters store values as given, with no checks or conversion.
	 */
	private int   m_nNid;          // 图片视图ID
	private float m_fStartx;       // 左上角X坐标
	private float m_fStarty;       // 左上角Y坐标
	private float m_fEndx;         // 右下角X坐标
	private float m_fEndy;         // 右下角Y坐标
	/**
	 * The colour int is kept exactly as passed.
	 */
	private int   m_nPaintcolor;   // 填充颜色

	public void setNid(int nNid) {
		this.m_nNid = nNid;
	}
	public void setStartx(float fStartx) {
		this.m_fStartx = fStartx;
	}
	public void setStarty(float fStarty) {
		this.m_fStarty = fStarty;
	}
	public void setEndx(float fEndx) {
		this.m_fEndx = fEndx;
	}
	public void setEndy(float fEndy) {
		this.m_fEndy = fEndy;
	}
	public void setPaintcolor(int nPaintcolor) {
		this.m_nPaintcolor = nPaintcolor;
	}
}
