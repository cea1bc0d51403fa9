package com.jalvodor.socket.client;

/**
 * Read position inside a NarrateMessage buffer, used to save and restore where reading left off.
 */
public class NarrateBookmark {
	private int m_Offset;
	
	public NarrateBookmark(int offset) { m_Offset = offset; }
	public int getOffset() { return m_Offset; }
	
	private static NarrateBookmark m_Begin = new NarrateBookmark(0);
	public static NarrateBookmark getBegin() { return m_Begin; }
	
	// A end position
	private static NarrateBookmark m_End = new NarrateBookmark(-1);
	/**
	 * 取得消息尾端书签，该书签表示消息尾端位置，不指向任何数据内容。
	 */
	public static NarrateBookmark getEnd() { return m_End; }
	
	public NarrateBookmark Replicate(){
		return new NarrateBookmark(m_Offset);
	}
}
