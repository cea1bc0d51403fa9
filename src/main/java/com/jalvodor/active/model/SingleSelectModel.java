/*
 * Holds how many submissions chose each option A, B, C and D of a single-choice question, filled
 * from arguments, setters or a JSONObject.
 */
package com.jalvodor.active.model;

import org.json.JSONObject;

/**  
 * [实体类:选择题提交结果]
 * （这里获取每个答案提交选择题的数量(A,B,C,D) ） 
 */

public class SingleSelectModel {

	/**选项 A 的提交数量*/
	private int  nSubmitA;
	/**选项 B 的提交数量*/
	private int  nSubmitB;
	/**选项 C 的提交数量*/
	private int  nSubmitC;
	/**选项 D 的提交数量*/
	private int  nSubmitD;

	public SingleSelectModel() {

	}

	public SingleSelectModel(JSONObject json) {

		// Keys are read A to D and any exception is swallowed, so reading stops at the first
		// missing or non-integer key: {"A":3,"B":1,"D":2} gives 3, 1, 0, 0, and a null json leaves
		// all four at 0.
		try {
			nSubmitA = json.getInt("A");
			nSubmitB = json.getInt("B");
			nSubmitC = json.getInt("C");
			nSubmitD = json.getInt("D");

		} catch (Exception e) {
		}

	}

	public SingleSelectModel(int a,int b,int c,int d){
		nSubmitA = a;
		nSubmitB = b;
		nSubmitC = c;
		nSubmitD = d;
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

	@Override
	public String toString() {
		return "SingleSelectModel [nSubmitA=" + nSubmitA + ", nSubmitB="
				+ nSubmitB + ", nSubmitC=" + nSubmitC + ", nSubmitD="
				+ nSubmitD + "]";
	}
	

	
}
