/*
 * Codes for the kind of attachment added to a question: image or audio/video.
 */
package com.jalvodor.homework.base;

/**
 * 出题时增加附件的类型
 *
 */
public class QuestionAnnexType {
    public static final int Image = 1;   //图片
    public static final int Media = 2;   ///音频视频
}
