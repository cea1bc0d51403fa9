package com.jalvodor.data;

import android.graphics.Bitmap;

/**
 * 涂鸦板上插入图片的位置、尺寸、缩放倍数与图像
 */
public class RectData {
	/**
	 * Setters store values without checks; the end corner need not lie beyond the start.
	 */
	private int    m_nNid;        // 图片视图ID
	private float  m_fStartx;     // 左上角X坐标
	private float  m_fStarty;     // 左上角Y坐标
	private float  m_fEndx;       // 右下角X坐标
	private float  m_fEndy;       // 右下角Y坐标
	/**
	 * Width and height are whole pixels, while the corners are float coordinates.
	 */
	private int    m_nWidth;      // 宽度
	private int    m_nHeight;     // 高度
	private float  m_fMultiple;   // 缩放倍数
	/**
	 * Held by reference, so recycling the bitmap elsewhere affects what getBitmap returns.
	 */
	private Bitmap m_Bitmap;      // 图像

	public int getNid() {
		return m_nNid;
	}
	public void setNid(int nNid) {
		this.m_nNid = nNid;
	}
	public float getStartx() {
		return m_fStartx;
	}
	public void setStartx(float fStartx) {
		this.m_fStartx = fStartx;
	}
	public float getStarty() {
		return m_fStarty;
	}
	public void setStarty(float fStarty) {
		this.m_fStarty = fStarty;
	}
	public float getEndx() {
		return m_fEndx;
	}
	public void setEndx(float fEndx) {
		this.m_fEndx = fEndx;
	}
	public float getEndy() {
		return m_fEndy;
	}
	public void setEndy(float fEndy) {
		this.m_fEndy = fEndy;
	}
	public int getwidth() {
		return m_nWidth;
	}
	public void setwidth(int nWidth) {
		this.m_nWidth = nWidth;
	}
	public int getHeight() {
		return m_nHeight;
	}
	public void setHeight(int nHeight) {
		this.m_nHeight = nHeight;
	}
	public float getMultiple() {
		return m_fMultiple;
	}
	public void setMultiple(float fMultiple) {
		this.m_fMultiple = fMultiple;
	}
	public Bitmap getBitmap() {
		return m_Bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.m_Bitmap = bitmap;
	}
}
