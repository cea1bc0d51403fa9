/*
 * Unchecked exception whose message carries a status text; it can also hold an optional code,
 * which only the two-argument constructor or setCode sets.
 */
package cn.jalvodor.exception;

public class BizFailure extends RuntimeException {
	private static final long serialVersionUID = -5995790406608055706L;
	private String m_strCode;

	public BizFailure() {
		super();
	}

	public BizFailure(String status) {
		super(status);
	}

	public BizFailure(String strCode, String status) {
		super(status);
		this.m_strCode = strCode;
	}

	public String getCode() {
		return m_strCode;
	}

	public void setCode(String strCode) {
		this.m_strCode = strCode;
	}
}
