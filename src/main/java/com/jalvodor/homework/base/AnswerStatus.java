/*
 * Codes for answer progress: not started, in progress and finished.
 */
package com.jalvodor.homework.base;

/**
 * 答题状态
 *
 */
public class AnswerStatus {
    public static final int NoAnswer = 0;
    public static final int Answering = 1;
    public static final int Finished = 2;
}
