package com.jalvodor.socket.client;

import com.jalvodor.common.BitConvert;
import com.jalvodor.socket.utils.NarrateEndOfException;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Growable byte buffer with a read cursor. Every value is big-endian, as the true flag in each
 * BitConvert call indicates, and byte arrays and strings carry an int32 length prefix.
 */
public class NarrateMessage {
	private final int FACTOR = 1024;               // 分配缓存大小的倍量因子
	private byte[] m_Buffer;                       // 数据内容缓存
	private int m_Size;                            // 数据真实长度
	private int m_ReadingOffset;                   // 数据读取位置
		
	/** 数据内容读取结束 */
	public boolean EndOfReading(){ return ( m_ReadingOffset < 0 ) || ( m_ReadingOffset >= m_Size ); }
	
	/** 数据内容缓冲 */
	public byte[] getBuffer(){ return m_Buffer; }
	/** 数据内容长度 */
	public int getSize(){ return m_Size; }
	
	/**
	 * 内部函数，根据存储的数据长度，扩充存储空间的大小
	 * 
	 * @param growth 扩充大小，单位：字节
	 */
	private void Reallocate(int growth) throws Exception {
		// Capacity is rounded up to a multiple of 1024. For example, size 1000 plus 30 gives 1030,
		// which becomes 2048; size 1000 plus 24 gives exactly 1024.
		if( m_Size + growth > m_Buffer.length ){
			// Rejects growth that would overflow int before the sum is computed.
			if( m_Size > Integer.MAX_VALUE - growth ) throw new Exception("Buffer is beyond range");
			int size = m_Size + growth;
			int count = size / FACTOR;
			if( (count==0) || (size % FACTOR != 0) ) count++;
			byte[] buffer = new byte[count*FACTOR];
			System.arraycopy(m_Buffer, 0, buffer, 0, m_Size);
			m_Buffer = buffer;
		}
	}
		
	public NarrateMessage() throws Exception {
		this(new byte[0]);
	}
	
	public NarrateMessage(byte[] buffer) throws Exception {
		if(buffer==null) throw new Exception("buffer is null");
		// The caller's array is used directly without copying. Writing after this always
		// reallocates first, because m_Size equals the length of that array.
		m_Buffer = buffer;
		m_Size = buffer.length;
		m_ReadingOffset = 0;
	}
	
	/* -------------------- 数据读取方法 -------------------- */

	/** 取得消息当前读取位置书签 */
	public NarrateBookmark GetReadingMark(){
		return new NarrateBookmark(m_ReadingOffset);
	}
	
	/** 恢复消息到指定读取位置书签 */
	public void SetReadingMark(NarrateBookmark bookmark) throws Exception{
		if(bookmark==null) throw new Exception("bookmark is null");
		
		// Offsets below 0 or past the end, such as NarrateBookmark.getEnd(), place the cursor at
		// the end instead of failing.
		if( (bookmark.getOffset() < 0) || (bookmark.getOffset() > m_Size) )
			m_ReadingOffset = m_Size;
		else
			m_ReadingOffset = bookmark.getOffset();
	}
	
	/** 从消息读取字节数组 */
	public byte[] ReadBytes() throws NarrateEndOfException, Exception {
		// NarrateEndOfException signals a clean end of data. A plain Exception signals truncated
		// or malformed data.
		if ((m_ReadingOffset < 0) || (m_ReadingOffset >= m_Size))
			throw new NarrateEndOfException();
		
		if( m_ReadingOffset > m_Size-4 ) throw new Exception("The data format error");
		int scope = BitConvert.bytesToInt32(m_Buffer, m_ReadingOffset, true);
		
		int from = m_ReadingOffset + 4;
		byte[] value;
		// A length prefix of -1 encodes null and 0 encodes an empty array, mirroring WriteBytes.
		// Other negative lengths are not rejected here.
		if(scope==-1){
			value = null;
			m_ReadingOffset = from;
		}else if(scope==0){
			value = new byte[0];
			m_ReadingOffset = from;
		}else if(from+scope>m_Size){
			throw new Exception("The data format error");
		}else{
			value = new byte[scope];
			System.arraycopy(m_Buffer, from, value, 0, scope);
			m_ReadingOffset = from+scope;
		}
		
		return value;
	}
	
	/** 从消息读取单字节 */
	public byte ReadByte() throws NarrateEndOfException, Exception {
		if((m_ReadingOffset < 0) || (m_ReadingOffset >= m_Size))
			throw new NarrateEndOfException();
		
		byte value = m_Buffer[m_ReadingOffset];
		m_ReadingOffset++; 
		return value;
	}

	/** 从消息读取16位值 */
	public int ReadInt16() throws NarrateEndOfException, Exception {
		if((m_ReadingOffset < 0) || (m_ReadingOffset >= m_Size))
			throw new NarrateEndOfException();
		
		if( m_ReadingOffset > m_Size-2 ) throw new Exception("The data format error");
		int value = BitConvert.bytesToInt16(m_Buffer, m_ReadingOffset, true);
		m_ReadingOffset += 2;
		return value;
	}

	/** 从消息读取32位值 */
	public int ReadInt32() throws NarrateEndOfException, Exception {
		if((m_ReadingOffset < 0) || (m_ReadingOffset >= m_Size))
			throw new NarrateEndOfException();
		
		if( m_ReadingOffset > m_Size-4 ) throw new Exception("The data format error");
		int value = BitConvert.bytesToInt32(m_Buffer, m_ReadingOffset, true);
		m_ReadingOffset += 4;
		return value;
	}

	/** 从消息读取64位值 */
	public long ReadInt64() throws NarrateEndOfException, Exception {
		if((m_ReadingOffset < 0) || (m_ReadingOffset >= m_Size))
			throw new NarrateEndOfException();
		
		if( m_ReadingOffset > m_Size-8 ) throw new Exception("The data format error");
		long value = BitConvert.bytesToInt64(m_Buffer, m_ReadingOffset, true);
		m_ReadingOffset += 8;
		return value;
	}

	/** 从消息读取布尔值 */
	public boolean ReadBoolean() throws Exception {
		int offset = m_ReadingOffset;
		byte data = ReadByte();
		boolean value;
		if (data == 0)
			value = false;
		else if (data == 1)
			value = true;
		else{
			// The cursor is restored, so a bad byte does not consume data. The read methods
			// without a restore can leave the cursor unchanged only when they throw before
			// reading.
			m_ReadingOffset = offset;
			throw new Exception("The data format error");
		}
		return value;
	}

	/** 从消息读取日期时间值 */
	public Date ReadDateTime() throws Exception {
		long data = ReadInt64();
		Date value = new Date( data );
		return value;
	}

	/** 从消息读取字符值 */
	public String ReadString() throws Exception {
		String value = null;
		
		byte[] data = ReadBytes();
		if(data!=null){
			 value = new String(data, "UTF-8");
		}
		
		return value;
	}

	/** 从消息读取单精度浮点值 */
	public float ReadFloat() throws Exception {
		int offset = m_ReadingOffset;
		// The float is stored as a UTF-8 string, not as binary. A null or unparsable string
		// throws, and the cursor is restored.
		String data = ReadString();
		try{
			return Float.parseFloat( data );
		}catch(Exception e){
			m_ReadingOffset = offset;
			throw e;
		}
	}
	
	/** 从消息读取固定精度数值 */
	public BigDecimal ReadDecimal() throws Exception {
		int offset = m_ReadingOffset;
		String data = ReadString();
		try{
			return new BigDecimal( data );
		}catch(Exception e){
			m_ReadingOffset = offset;
			throw e;
		}
	}
		
	/* -------------------- 数据写入方法 -------------------- */

	/** 向消息写入字节数组 */
	public void WriteBytes(byte[] value) throws Exception {
		if(value==null){
			Reallocate( 4 );
			// Writes -1 as the length so that ReadBytes returns null.
			BitConvert.int32ToBytes(-1, true, m_Buffer, m_Size);
			m_Size += 4;
		}else{
			Reallocate( 4 + value.length );
			BitConvert.int32ToBytes( value.length, true, m_Buffer, m_Size);
			m_Size += 4;
			System.arraycopy(value, 0, m_Buffer, m_Size, value.length);
			m_Size += value.length;
		}	
	}
	
	/** 向消息写入单字节 */
	public void WriteByte(byte value) throws Exception {
		Reallocate( 1 );
		m_Buffer[m_Size] = value;
		m_Size++;
	}
	
	/** 向消息写入16位值 */
	public void WriteInt16(int value) throws Exception {	
		Reallocate( 2 );
    	BitConvert.int16ToBytes(value, true, m_Buffer, m_Size);
    	m_Size += 2;
	}
	   
	/** 向消息写入32位值 */
	public void WriteInt32(int value) throws Exception {
		Reallocate( 4 );
    	BitConvert.int32ToBytes(value, true, m_Buffer, m_Size);
    	m_Size += 4;
	}
	
	/** 向消息写入64位值 */
	public void WriteInt64(long value) throws Exception {
		Reallocate( 8 );
    	BitConvert.int64ToBytes(value, true, m_Buffer, m_Size);
    	m_Size += 8;
	}
	
	/** 向消息写入布尔值 */
	public void WriteBoolean(boolean value) throws Exception {
		if(value)
			WriteByte( (byte)1 );
		else
			WriteByte( (byte)0 );
	}
	
	/** 向消息写入日期时间值 */
	public void WriteDateTime(Date value) throws Exception {
		// Stores epoch milliseconds as an int64. A null value throws before anything is written.
		WriteInt64( value.getTime() );
	}
	
	/** 向消息写入字符值 */
	public void WriteString(String value) throws Exception {
		if(value==null)
			WriteBytes(null);
		else
			WriteBytes( value.getBytes("UTF-8") );
	}
	
	/** 向消息写入单精度浮点值 */
	public void WriteFloat(float value) throws Exception {
		// Float.toString output is parsed back by ReadFloat. For example, 1.5f is written as the
		// string "1.5".
		WriteString( Float.toString(value) );
	}

	/** 向消息写入固定精度数值 */
	public void WriteDecimal(BigDecimal value) throws Exception {
		WriteString( value.toString() );
	}
}
