/*
 * Result codes reported by a download: 0 for success, and other codes for network, download,
 * file-save or other failure.
 */
package com.jalvodor.homework.base;

/**
 * 下载错误码定义
 *
 */

public class DownloadStatus
{
    public static final int MSG_SUCCESSED = 0;
    public static final int MSG_NET_EXCEPTION = 1;
    public static final int MSG_DOWNLOAD_FAILED = 2;
    public static final int MSG_SAVE_FILE_FAILED = 3;
    public static final int MSG_OTHER_ERROR = 4;
}
