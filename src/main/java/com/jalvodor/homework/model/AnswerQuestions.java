/*
 * Holds a list of AnswerQuestion records on DatumList. Both the list constructor and clone() fill
 * a new list with clones of each item, so a copy shares no records with its source. newDatum gives
 * DatumList a new empty record each time it is called.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学生作业试题列表类
 *
 */
public class AnswerQuestions extends DatumList<AnswerQuestion> implements Serializable
{
    private static final long serialVersionUID = -4492944950368825163L;

    /**
     * 构造函数
     */
    public AnswerQuestions()
    {

    }

    /**
     * 构造函数
     */
    public AnswerQuestions(ArrayList<AnswerQuestion> questions)
    {
        // A null argument throws NullPointerException here.
        int count = questions.size();
        for (int i = 0; i < count; i++)
        {
            add((AnswerQuestion)questions.get(i).clone());
        }
    }

    public Object clone()
    {
        AnswerQuestions questions = new AnswerQuestions();
        int count = size();
        for (int i = 0; i < count; i++)
        {
            AnswerQuestion question = get(i);
            questions.add((AnswerQuestion)question.clone());
        }
        return questions;
    }

    @Override
    protected AnswerQuestion newDatum()
    {
        return new AnswerQuestion();
    }
}
