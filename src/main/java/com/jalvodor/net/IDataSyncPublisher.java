package com.jalvodor.net;

import java.io.OutputStream;

/**
 * 增量快照发布端接口
 */
public interface IDataSyncPublisher
{

	/**
	 * 发布完成时调用
	 * @param server 增量快照接口对象
	 */
	public void published( DataSyncServer server ) ;

	/**
	 * 刷新数据基线
	 */
	void flush( ) throws Exception ;

	/**
	 * 提供差异数据
	 * @param server 增量快照接口对象
	 * @return 差异数据的字节数组
	 */
	public byte[] supply( DataSyncServer server ) ;

	/**
	 * 校验版本签名
	 * @param version 接收方当前的版本签名
	 * @return 正确返回 true | 否则返回 false
	 */
	public boolean verify( String version ) ;

	/**
	 * 获取请求头部字段值
	 * @param name 字段名称
	 * @return 字段值
	 */
	public String header( String name ) ;

	/**
	 * 创建输出流
	 * @return 输出流
	 */
	public OutputStream dispatch( ) throws Exception ;

	/**
	 * 应答非同步请求
	 * @param code 状态码
	 */
	public void respond( int code ) ;

}
