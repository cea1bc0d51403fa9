/*
 * Result codes reported by an upload: 0 for success, then failure at the network, request, content
 * or finishing step, and a catch-all other error.
 */
package com.jalvodor.homework.base;

/**
 * 上传错误码定义
 *
 */
public class UploadStatus
{
    public static final int MSG_SUCCESSED = 0;
    public static final int MSG_NET_EXCEPTION = 1;
    public static final int MSG_UPLOAD_REQUEST_FAILED = 2;
    public static final int MSG_UPLOAD_CONTENT_FAILED = 3;
    public static final int MSG_UPLAOD_FINISHED_FAILED = 4;
    public static final int MSG_OTHER_ERROR = 5;
}
