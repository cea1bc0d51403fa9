/*
 * A list of Lesson records in which building from a list and cloning both copy each element
 * through Lesson.clone.
 */
package com.jalvodor.active.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

public class Lessons extends DatumList<Lesson> implements Serializable {

	private static final long serialVersionUID = 5631394334982806552L;

	public Lessons() {
		super();
	}

	/**
	 * The source list must not be null, and each element is cloned rather than shared.
	 */
	public Lessons(ArrayList<Lesson> lAtlas) {
		int nCount = lAtlas.size();
		for (int i = 0; i < nCount; i++) {
			add((Lesson) lAtlas.get(i).clone());
		}
	}

	@Override
	public Object clone() {
		Lessons oLessons = new Lessons();
		int nCount = size();
		for (int i = 0; i < nCount; i++) {
			Lesson oLesson = get(i);
			oLessons.add((Lesson) oLesson.clone());
		}
		return oLessons;
	}

	/**
	 * Returns a new empty Lesson on each call.
	 */
	@Override
	protected Lesson newDatum() {
		return new Lesson();
	}
}
