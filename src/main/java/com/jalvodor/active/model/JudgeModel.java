/*
 * Holds right and wrong submission counters, both starting at 0, which are set from a JSON object,
 * from two ints or through the setters.
 */
package com.jalvodor.active.model;

import org.json.JSONObject;

public class JudgeModel {
	private int nSubmitRight = 0;
	private int nSubmitWrong = 0;
	
	public JudgeModel()
	{
		
	}
	public JudgeModel(JSONObject jsonPracticeConfig)
	{
		// Reads "right" before "wrong" and swallows any failure, so a missing or non-numeric
		// "right", or a null object, leaves both counters at 0, while a bad "wrong" keeps the
		// right count already read.
		try {
			nSubmitRight = jsonPracticeConfig.getInt("right");
			nSubmitWrong = jsonPracticeConfig.getInt("wrong");
		} catch (Exception e) {
		}
	}
	
	public JudgeModel(int right,int wrong)
	{
		nSubmitRight = right;
		nSubmitWrong = wrong;
	}

	public int getSubmitRight() {
		return nSubmitRight;
	}

	public void setSubmitRight(int nSubmitRight) {
		this.nSubmitRight = nSubmitRight;
	}

	public int getSubmitWrong() {
		return nSubmitWrong;
	}

	public void setSubmitWrong(int nSubmitWrong) {
		this.nSubmitWrong = nSubmitWrong;
	}
	
	

	@Override
	public String toString() {
		return "JudgeModel [nSubmitRight=" + nSubmitRight + ", nSubmitWrong="
				+ nSubmitWrong + "]";
	}
}
