/*
 * Plain holder that pairs a TitNum value with a state, both ints starting at 0.
 */
package com.jalvodor.active.model;

public class PoetryState {
	int TitNum;
	int State;

	public int getTitNum() {

		return TitNum;
	}

	public void setTitNum(int titNum) {
		TitNum = titNum;

	}

	public int getState() {

		return State;
	}

	public void setState(int state) {
		State = state;

	}

}
