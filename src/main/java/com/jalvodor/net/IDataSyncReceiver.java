package com.jalvodor.net;

/**
 * 增量快照数据接收端接口
 */
public interface IDataSyncReceiver
{

	/**
	 * 提供与本地数据匹配的版本签名
	 * @param client 增量快照请求对象
	 * @return 版本签名字节数组
	 */
	public byte[] supply( DataSyncClient client ) ;

	/**
	 * 应用差异数据
	 * @param client 增量快照请求对象
	 * @param data 增量快照的差异数据，它由发布方提供
	 */
	public void execute( DataSyncClient client , byte[] data ) ;

}
