package com.jalvodor.crypto;

/**
 * 认证者：为连接提供令牌，并接收被服务端拒绝的令牌
 */
public interface IAuthenticator {

	/**
	 * May throw when no token can be obtained.
	 */
	String authorize() throws Exception;

	void abandon(String token);

}
