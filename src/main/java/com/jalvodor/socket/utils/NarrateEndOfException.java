package com.jalvodor.socket.utils;

/**
 * 描述网络进入结束状态，用于在服务或者客户端主动终止会话的标识。
 *
 */
public class NarrateEndOfException extends Exception {


	/**
	 * 序列版本号
	 */
	private static final long serialVersionUID = 7260156321377649193L;
	
	/**
	 * 构造函数
	 */
	public NarrateEndOfException(){
		// Signals a deliberate end of the session by the service or the client, not a failure;
		// callers can catch it apart from other exceptions.
		super();
	}
	
	/**
	 * 构造函数
	 * @param message 错误消息
	 */
	public NarrateEndOfException(String message){
		super(message);
	}
	
	/**
	 * 构造函数
	 * @param message 显示信息
	 * @param innerException 内部异常对象
	 */
	public NarrateEndOfException(String message,Exception innerException){
		super(message, innerException);
	}

}
