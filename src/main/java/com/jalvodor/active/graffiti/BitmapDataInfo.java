/*
 * Holds one mutable record of an ID, an index, and float start and end coordinates, each with a
 * plain getter and setter. Every field starts at zero, and no setter checks its value.
 */
package com.jalvodor.active.graffiti;

public class BitmapDataInfo
{	
	private int m_nBDID = 0;
	private int m_nBDIndex = 0;
	private float m_fBDStartX = 0;
	private float m_fBDStartY = 0;
	private float m_fBDEndX = 0;
	private float m_fBDEndY = 0;
	
	public int getBDID(){ return m_nBDID; }
	public void setBDID(int nBDID) { m_nBDID = nBDID; }
	public int getBDIndex(){ return m_nBDIndex; }
	public void setBDIndex(int nBDIndex) { m_nBDIndex = nBDIndex; }
	public float getBDStartX(){ return m_fBDStartX; }
	public void setBDStartX(float fBDStartX) { m_fBDStartX = fBDStartX; }
	public float getBDStartY(){ return m_fBDStartY; }
	public void setBDStartY(float fBDStartY) { m_fBDStartY = fBDStartY; }
	public float getBDEndX(){ return m_fBDEndX; }
	public void setBDEndX(float fBDEndX) { m_fBDEndX = fBDEndX; }
	public float getBDEndY(){ return m_fBDEndY; }
	public void setBDEndY(float fBDEndY) { m_fBDEndY = fBDEndY; }
}
