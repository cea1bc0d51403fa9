/*
 * Holds one user's written answer with its time, granted remark, recommend flag and a list of
 * comment objects. The no-argument constructor starts every string as empty and the list as a new
 * empty ArrayList, while the copy constructor takes each value straight from its source and also
 * backs clone. The JSON hooks neither read nor write the map, so these fields are filled only
 * through the setters.
 */
package com.jalvodor.active.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AsWriteResult extends Datum implements Serializable {

	private static final long serialVersionUID = 1L;

	private String m_strUserCode; // 用户代码

	private String m_strUserName; // 用户名称

	private String m_strTime; // 回答时间

	private String m_strAnswer; // 回答

	private String m_strGranted; // 评语

	private boolean m_bIsRecommend;

	private List<AsWriteResultComment> m_listResult; // 评语

	public AsWriteResult() {

		m_strUserCode = "";
		m_strUserName = "";
		m_strTime = "";
		m_strAnswer = "";
		m_strGranted = "";
		m_bIsRecommend = false;
		m_listResult = new ArrayList<AsWriteResultComment>();
	}

	/**
	 * A null reference gives null strings and a null list, not the empty values of the no-argument
	 * constructor. Otherwise the comment list object itself is taken over, so a copy and its
	 * source share one list, and a comment added through either shows in both.
	 */
	public AsWriteResult(AsWriteResult reference) {

		m_strUserCode = (reference == null ? null : reference.getUserCode());
		m_strUserName = (reference == null ? null : reference.getUserName());
		m_strTime = (reference == null ? null : reference.getTime());
		m_strAnswer = (reference == null ? null : reference.getAnswer());
		m_strGranted = (reference == null ? null : reference.getGranted());
		m_bIsRecommend = (reference == null ? false : reference
				.getIsRecommend());
		m_listResult = (reference == null ? null : reference.getListResult());
	}

	public String getUserCode() {

		return m_strUserCode;
	}

	public void setUserCode(String usercode) {

		m_strUserCode = usercode;
	}

	public String getUserName() {

		return m_strUserName;
	}

	public void setUserName(String username) {

		m_strUserName = username;
	}

	public String getTime() {

		return m_strTime;
	}

	public void setTime(String time) {

		m_strTime = time;
	}

	public String getAnswer() {

		return m_strAnswer;
	}

	public void setAnswer(String answer) {

		m_strAnswer = answer;
	}

	public String getGranted() {

		return m_strGranted;
	}

	public void setGranted(String granted) {

		m_strGranted = granted;
	}

	public boolean getIsRecommend() {

		return m_bIsRecommend;
	}

	public void setIsRecommend(boolean isRecommend) {
		m_bIsRecommend = isRecommend;
	}

	public List<AsWriteResultComment> getListResult() {
		return m_listResult;
	}

	public void setListResult(List<AsWriteResultComment> result) {
		this.m_listResult = result;
	}

	@Override
	protected void jsonLoad(String strJson, JsonMap jsonMap) throws Exception {

	}

	@Override
	protected void jsonSave(String strJson, JsonMap jsonMap) {

	}

	/**
	 * The copy is built by the copy constructor, so it shares its comment list with this object as
	 * described there.
	 */
	@Override
	public Object clone() {

		return (new AsWriteResult(this));
	}

}
