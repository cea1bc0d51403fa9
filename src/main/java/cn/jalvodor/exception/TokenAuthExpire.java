/*
 * BizFailure subtype with no added state; its code stays null unless setCode is called.
 */
package cn.jalvodor.exception;

public class TokenAuthExpire extends BizFailure {

	private static final long serialVersionUID = 1L;

	public TokenAuthExpire() {
		super();
	}

	public TokenAuthExpire(String status) {
		super(status);
	}
}
