package com.jalvodor.socket.client;

/**
 * Packet type codes carried in the fourth header byte. The receiver treats 0 as "no packet header
 * parsed yet".
 */
public class NarratePacketype{
	public static final byte UNKNOWN = 0;                                // 未知,无效
	/**
	 * Sent once by the client after connecting. The server's first bytes must echo this header.
	 */
	public static final byte SHAKE = 1;                                  // 握手,Requester与Accepter的识别签名
	public static final byte HEARTBEAT = 2;                              // 心跳,即无意义的数据发送
	public static final byte MESSAGE = 3;                                // 消息实体,即数据内容发送
}
