/*
 * Keeps an ordered list of QuestionHistory entries, matched by task id. Lookups return clones,
 * replace swaps an entry in place or appends it, and clone copies each entry through its own
 * clone(). newDatum supplies the element type the DatumList base creates.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionHistories extends DatumList<QuestionHistory> implements
        Serializable {
    private static final long serialVersionUID = 6330911385483426167L;

    public QuestionHistories() {
    }

    /**
     * Adds a clone of each element in order, so the new list does not hold the caller's objects; a
     * null list throws NullPointerException at size().
     */
    public QuestionHistories(ArrayList<QuestionHistory> questionHistories) {
        int nCount = questionHistories.size();
        for (int i = 0; i < nCount; ++i) {
            QuestionHistory questionHistory = (QuestionHistory) questionHistories.get(i)
                    .clone();
            this.add(questionHistory);
        }
    }

    @Override
    protected QuestionHistory newDatum() {
        return new QuestionHistory();
    }

    /**
     * Returns a clone of the first entry whose task id equals strTaskId, or null when strTaskId is
     * null or nothing matches.
     */
    public QuestionHistory getQuestionHistory(String strTaskId) {
        QuestionHistory questionHistory = null;

        if (strTaskId != null) {
            int nCount = size();

            for (int i = 0; i < nCount; ++i) {
                QuestionHistory old = get(i);
                if (strTaskId.equals(old.getTaskId())) {
                    questionHistory = (QuestionHistory) old.clone();
                    break;
                }
            }
        }

        return questionHistory;
    }

    /**
     * The first entry with the same task id is replaced at its index, keeping the order; with no
     * match the argument is appended. The argument itself is stored, not a clone.
     */
    public void replace(QuestionHistory questionHistory) {
        int nCount = size();
        boolean bFlag = false;

        for (int i = 0; i < nCount; ++i) {
            QuestionHistory old = get(i);
            if (old.getTaskId().equals(questionHistory.getTaskId())) {
                bFlag = true;
                this.remove(i);
                this.add(i, questionHistory);
                break;
            }
        }

        if (!bFlag) {
            this.add(questionHistory);
        }
    }

    @Override
    public Object clone() {
        QuestionHistories questionHistories = new QuestionHistories();
        int nCount = size();

        for (int i = 0; i < nCount; ++i) {
            QuestionHistory old = get(i);
            QuestionHistory questionHistory = (QuestionHistory) old.clone();

            questionHistories.add(questionHistory);
        }

        return questionHistories;
    }
}
