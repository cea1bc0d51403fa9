/*
 * List of ReviewQuestion entries; the ArrayList constructor and clone() each build a new list from
 * a clone() of every element, and newDatum yields an entry with both types -1 and no file names.
 */
package com.jalvodor.active.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

public class ReviewQuestions extends DatumList<ReviewQuestion> implements Serializable{
	private static final long serialVersionUID	= -844990723561316410L; // 通讯用序列号

	public ReviewQuestions() {
	}
	// 构造函数 传入
	public ReviewQuestions(ArrayList<ReviewQuestion> reviewQuestions) {
		int nCount;
		int nIndex;
		nCount = reviewQuestions.size();
		for (nIndex = 0; nIndex < nCount; nIndex++) {
			// Element copies are separate objects, so later edits to the source entries do not
			// reach this list.
			add((ReviewQuestion) reviewQuestions.get(nIndex).clone());
		}
	}

	// 通用clone函数
	public Object clone() {
		int nCount;
		int nIndex;
		ReviewQuestions reviewQuestions = new ReviewQuestions();
		nCount = size();
		for (nIndex = 0; nIndex < nCount; nIndex++) {
			ReviewQuestion reviewQuestion = get(nIndex);
			reviewQuestions.add((ReviewQuestion) reviewQuestion.clone());
		}
		return reviewQuestions;
	}

	// 通用new函数
	protected ReviewQuestion newDatum() {
		return new ReviewQuestion();
	}
}
