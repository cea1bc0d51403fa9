package com.jalvodor.net;

/**
 * 网络编程中的一些便利工具
 */
public class NetUtility
{

}
