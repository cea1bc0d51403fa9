/*
 * Codes for question kinds: subjective, true/false, single choice and multiple choice.
 */
package com.jalvodor.homework.base;

public class QuestionType {
    public static final int SUBJECTIVE = 0;
    public static final int JUDGE = 1;
    public static final int SINGLE_SELECT = 2;
    public static final int MULTI_SELECT = 3;
}
