/*
 * Holds a mutable ID and index pair with plain accessors; both start at zero.
 */
package com.jalvodor.active.graffiti;

public class BitmapIndexInfo
{
	private int m_nBIID;
	private int m_nBIIndex;
	
	public int getBIID(){ return m_nBIID; }
	public void setBIID(int nBIID) { m_nBIID = nBIID; }
	public int getBIIndex() { return m_nBIIndex; }
	public void setBIIndex(int nBIIndex) { m_nBIIndex = nBIIndex; }
}
