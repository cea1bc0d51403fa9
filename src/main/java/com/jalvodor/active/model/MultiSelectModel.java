/*
 * Holds five submission counters labelled A to E, each starting at 0, which are set from a JSON
 * object, from five ints or through the setters.
 */
package com.jalvodor.active.model;

import org.json.JSONObject;

public class MultiSelectModel {
	private int nSubmitA = 0;
	private int nSubmitB = 0;
	private int nSubmitC = 0;
	private int nSubmitD = 0;
	private int nSubmitE = 0;
	
	
	public MultiSelectModel()
	{
		
	}
	public MultiSelectModel(JSONObject jsonPracticeConfig)
	{
		// Reads A to E in order and stops at the first missing or non-numeric key, swallowing the
		// error. With A and B present but C missing, C, D and E stay 0, and a null object leaves
		// all five at 0.
		try {
			nSubmitA = jsonPracticeConfig.getInt("A");
			nSubmitB = jsonPracticeConfig.getInt("B");
			nSubmitC = jsonPracticeConfig.getInt("C");
			nSubmitD = jsonPracticeConfig.getInt("D");
			nSubmitE = jsonPracticeConfig.getInt("E");
		} catch (Exception e) {
		}
	}
	
	public MultiSelectModel(int A,int B,int C,int D,int E)
	{
		nSubmitA = A;
		nSubmitB = B;
		nSubmitC = C;
		nSubmitD = D;
		nSubmitE = E;
	}
	
	
	public int getSubmitA() {
		return nSubmitA;
	}
	public void setSubmitA(int nSubmitA) {
		this.nSubmitA = nSubmitA;
	}
	public int getSubmitB() {
		return nSubmitB;
	}
	public void setSubmitB(int nSubmitB) {
		this.nSubmitB = nSubmitB;
	}
	public int getSubmitC() {
		return nSubmitC;
	}
	public void setSubmitC(int nSubmitC) {
		this.nSubmitC = nSubmitC;
	}
	public int getSubmitD() {
		return nSubmitD;
	}
	public void setSubmitD(int nSubmitD) {
		this.nSubmitD = nSubmitD;
	}
	public int getSubmitE() {
		return nSubmitE;
	}
	public void setSubmitE(int nSubmitE) {
		this.nSubmitE = nSubmitE;
	}
	/**
	 * The label printed is MultiModel, not the class name.
	 */
	@Override
	public String toString() {
		return "MultiModel [nSubmitA=" + nSubmitA + ", nSubmitB=" + nSubmitB
				+ ", nSubmitC=" + nSubmitC + ", nSubmitD=" + nSubmitD
				+ ", nSubmitE=" + nSubmitE + "]";
	}
}
