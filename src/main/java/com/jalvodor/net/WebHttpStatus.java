package com.jalvodor.net;

/**
 * HTTP状态符
 */
public class WebHttpStatus
{

	// ========== 1**消息 ==========
	/**
	 * 继续
	 */
	public static final int CONTINUE = 100 ;
	/**
	 * 请求正在按要求进行更换协议
	 */
	public static final int SWITCHPROTOCOL = 101 ;

	// ========== 2**成功交易 ==========
	/**
	 * 成功交易
	 */
	public static final int SUCCESS = 200 ;
	/**
	 * 已创建资源
	 */
	public static final int CREATED = 201 ;
	/**
	 * 已接受请求，稍后处理
	 */
	public static final int ACCEPTED = 202 ;
	/**
	 * 非权威性信息
	 */
	public static final int UNAUTHORIZEDINFO = 203 ;
	/**
	 * 成功交易，回应不含消息体
	 */
	public static final int NOCONTENT = 204 ;
	/**
	 * 成功交易，但是回应中没有新内容，但请求者可重置视图
	 */
	public static final int RESETCONTENT = 205 ;
	/**
	 * 已响应范围请求
	 */
	public static final int PARTIALCONTENT = 206 ;

	// ========== 3**重定向或Cache ==========
	/**
	 * 请求的资源存在多个选择
	 */
	public static final int MULTIPLECHOICE = 300 ;
	/**
	 * 永久移动
	 */
	public static final int MOVEDPERMANENTLY = 301 ;
	/**
	 * 临时移动
	 */
	public static final int MOVEDTEMPORARY = 302 ;
	/**
	 * 参见其它位置
	 */
	public static final int VIEWOTHERLOCATION = 303 ;
	/**
	 * 未修改
	 */
	public static final int UNMODIFIED = 304 ;
	/**
	 * 必须由代理访问
	 */
	public static final int USEPROXY = 305 ;
	/**
	 * 临时的重定向
	 */
	public static final int TEMPORARY = 307 ;

	// ========== 4**客户端出现错误 ==========
	/**
	 * 请求语法错误
	 */
	public static final int BAD = 400 ;
	/**
	 * 未授权
	 */
	public static final int UNAUTHORIZED = 401 ;
	/**
	 * 禁止访问
	 */
	public static final int REFUSED = 403 ;
	/**
	 * 未找到
	 */
	public static final int NOTFOUND = 404 ;
	/**
	 * 方法被禁用
	 */
	public static final int METHODDISABLED = 405 ;
	/**
	 * 不可接受
	 */
	public static final int DISALLOW = 406 ;
	/**
	 * 需要代理授权
	 */
	public static final int PROXYAUTHREQUIRED = 407 ;
	/**
	 * 服务器请求超时
	 */
	public static final int REQUESTTIMEOUT = 408 ;
	/**
	 * 冲突，请求与当前状态发生抵触
	 */
	public static final int CONFLICT = 409 ;
	/**
	 * 已删除资源
	 */
	public static final int DELETED = 410 ;
	/**
	 * 缺少有效的内容长度
	 */
	public static final int UNEFFECTIVELENGTH = 411 ;
	/**
	 * 先决条件错误
	 */
	public static final int PRECONDITIONFAILED = 412 ;
	/**
	 * 由于请求的实体过大，因此无法处理
	 */
	public static final int ENTITYTOOLARGE = 413 ;
	/**
	 * 由于 URL 过长，因此无法处理
	 */
	public static final int URITOOLONG = 414 ;
	/**
	 * 不支持的媒体格式
	 */
	public static final int UNSUPPORTEDMEDIATYPE = 415 ;
	/**
	 * 请求的范围无法满足
	 */
	public static final int OUTOFRANGE = 416 ;
	/**
	 * 预期内容无法满足
	 */
	public static final int UNMETNEEDS = 417 ;

	// ========== 5**服务器错误 ==========
	/**
	 * 内部错误
	 */
	public static final int INTERNALERROR = 500 ;
	/**
	 * 未实现
	 */
	public static final int NOTIMPLEMENTED = 501 ;
	/**
	 * 网关错误
	 */
	public static final int BADGATEWAY = 502 ;
	/**
	 * 服务不可用
	 */
	public static final int UNAVAILABLESERVICE = 503 ;
	/**
	 * 网关超时
	 */
	public static final int GATEWAYTIMEOUT = 504 ;
	/**
	 * 不支持此版本的超文本传输协议
	 */
	public static final int HTTPVERSIONNOTSUPPORTED = 505 ;

	/**
	 * 判断是否是错误
	 * @param status 状态码
	 * @return 错误返回 true | 否则返回 false
	 */
	public static boolean isError( int status )
	{
		// Negative codes, including -1 for an invalid reply, count as errors, as do all codes from
		// 400 up; 3xx is not an error.
		return status < 0 || status >= 400 ;
	}

}
