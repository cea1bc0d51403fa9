/*
 * Codes saying whether an attachment belongs to a question, an answer or a marking.
 */
package com.jalvodor.homework.base;

/**
 * 附件类型
 *
 */
public class AnnexType {
    public static final int QUESTION = 0;   //题目
    public static final int REPLY = 1;      //作答
    public static final int CORRECT = 2;    //批阅
}
