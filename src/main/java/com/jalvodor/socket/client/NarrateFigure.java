package com.jalvodor.socket.client;

public class NarrateFigure {	
	/**
	 * Every header starts with these 3 lead bytes, followed by one NarratePacketype byte.
	 */
	public static final byte[] LeadValue = new byte[]{ -18,-103,17 };             // 引领字节值
	public static final int LeadSize = LeadValue.length;                   // 引领字节值长度
	public static final int HeaderSize = LeadSize + 1;          // 包头总字节长度
	/**
	 * Sizes derived from LeadSize of 3: HeaderSize is 4, ConsistScopeSize is 4+4=8, and
	 * MessageFixedSize is 8+4=12.
	 */
	public static final int ConsistScopeSize = HeaderSize + Integer.SIZE / 8; // 约定范围字节数组长度
	public static final int MessageFixedSize = ConsistScopeSize + Integer.SIZE / 8; // 消息定长部分字节数组长度
	/**
	 * These arrays are public and mutable. Any change to them alters what is sent and what is
	 * accepted.
	 */
	public static byte[] ShakeHeader = new byte[HeaderSize];           // 握手, Requester与Accepter的识别签名
	public static byte[] HeartbeatHeader = new byte[HeaderSize];       // 心跳
	public static byte[] MessageHeader = new byte[HeaderSize];         // 消息实体简介

	static{
		System.arraycopy(LeadValue, 0, ShakeHeader, 0, LeadSize );
		ShakeHeader[LeadSize] = NarratePacketype.SHAKE;		
		System.arraycopy(LeadValue, 0, HeartbeatHeader, 0, LeadSize);
		HeartbeatHeader[LeadSize] = NarratePacketype.HEARTBEAT;		
		System.arraycopy(LeadValue, 0, MessageHeader, 0, LeadSize);
		MessageHeader[LeadSize] = NarratePacketype.MESSAGE;
	}
	
	/**
	 * 构造一个空消息，其实是包头与固定长度，用于传输数据包
	 */
	public static byte[] CreateVacantMessage(){
		// Returns a fresh 12-byte array each call, so a caller can write the body length into it
		// without affecting other senders.
		byte[] packet = new byte[MessageFixedSize];
		for( int i=HeaderSize; i<MessageFixedSize; i++ )
			packet[i] = 0;
		System.arraycopy(MessageHeader, 0, packet, 0, HeaderSize);
		return packet;
	}
}
