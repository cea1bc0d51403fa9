/*
 * Ordered DatumList of PracticeQuestion items; both the ArrayList constructor and clone() fill a
 * new list with each element's clone() result, so the container is new while each copy still
 * shares its inner lists through PracticeQuestion's copy constructor.
 */
package com.jalvodor.active.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

//备课练习题目信息列表
public class PracticeQuestions extends DatumList<PracticeQuestion> implements Serializable{
	private static final long	serialVersionUID	= -4492944950368825163L; // 通信用序列号
	// 构造函数
	public PracticeQuestions() {
	}

	//重载构造函数
	public PracticeQuestions(ArrayList<PracticeQuestion> practives) {
		int nCount;
		int nIndex;
		nCount = practives.size();
		for (nIndex = 0; nIndex < nCount; nIndex++) {
			add((PracticeQuestion) practives.get(nIndex).clone());
		}
	}

	// 通用clone函数
	public Object clone() {
		int nCount;
		int nIndex;
		PracticeQuestions practives = new PracticeQuestions();
		nCount = size();
		for (nIndex = 0; nIndex < nCount; nIndex++) {
			PracticeQuestion practive = get(nIndex);
			practives.add((PracticeQuestion) practive.clone());
		}
		return practives;
	}
	// 通用new函数
	protected PracticeQuestion newDatum() {
		// Supplies an element in its default state: type 0, empty lists, null text and image.
		return new PracticeQuestion();
	}
}
