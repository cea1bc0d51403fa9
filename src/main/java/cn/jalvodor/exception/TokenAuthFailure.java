/*
 * BizFailure subtype with no added state; its code stays null unless setCode is called afterwards.
 */
package cn.jalvodor.exception;

//token验证失败
public class TokenAuthFailure extends BizFailure {

	private static final long serialVersionUID = 1L;

	public TokenAuthFailure() {
		super();
	}

	public TokenAuthFailure(String status) {
		super(status);
	}
}
