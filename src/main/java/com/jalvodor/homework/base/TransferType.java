/*
 * Codes for the direction of a question transfer: download or upload.
 */
package com.jalvodor.homework.base;

/**
 * 描述：题目传输状态类
 *
 */
public class TransferType {
    public static final int Download = 0;
    public static final int Upload = 1;
}
