/*
 * A list of PracticeMentalArithmetic items in which building from a list and cloning both copy
 * each element through its clone. As a result, the new list shares no element with the source.
 */
package com.jalvodor.active.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

public class PracticeMentalArithmetics extends
		DatumList<PracticeMentalArithmetic> implements Serializable {

	private static final long serialVersionUID = -6200702770279440342L;

	public PracticeMentalArithmetics() {
		super();
	}

	/**
	 * The source list must not be null and must not hold null elements.
	 */
	public PracticeMentalArithmetics(
			ArrayList<PracticeMentalArithmetic> lAtlas) {
		int nCount = lAtlas.size();
		for (int i = 0; i < nCount; i++) {
			add((PracticeMentalArithmetic) lAtlas.get(i).clone());
		}
	}

	@Override
	public Object clone() {
		PracticeMentalArithmetics oLessons = new PracticeMentalArithmetics();
		int nCount = size();
		for (int i = 0; i < nCount; i++) {
			PracticeMentalArithmetic oLesson = get(i);
			oLessons.add((PracticeMentalArithmetic) oLesson.clone());
		}
		return oLessons;
	}

	@Override
	protected PracticeMentalArithmetic newDatum() {
		return new PracticeMentalArithmetic();
	}
}
