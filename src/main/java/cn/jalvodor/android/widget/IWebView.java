/*
 * WebView that tells an optional listener which way a drag moves, while still handling the touch
 * normally. Down records the raw Y. Each single-pointer move is compared with the previous Y and
 * fires onScrollUp when the finger went up or onScrollDown when it went down; that position then
 * becomes the new reference.
 */
package cn.jalvodor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class IWebView extends WebView {

	private IWebViewScrollListener lis;

	private float currY;

	private float lastY;

	public IWebView(Context context) {
		super(context);
	}

	public IWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.lis != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.lastY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves with more than one pointer, such as a pinch, are ignored and leave lastY
				// unchanged. A move with equal Y fires nothing.
				if (event.getPointerCount() == 1) {
					this.currY = event.getRawY();

					if (this.currY < this.lastY) {
						// Scroll up
						this.lis.onScrollUp();
					} else if (this.currY > this.lastY) {
						// Scroll down
						this.lis.onScrollDown();
					}

					this.lastY = this.currY;
				}
				break;
			default:
				break;
			}
		}

		// Always delegates, so the WebView still scrolls and handles taps whether or not a
		// listener is set.
		return super.onTouchEvent(event);
	}

	public void setIWebViewScrollListener(IWebViewScrollListener lis) {
		this.lis = lis;
	}

	public interface IWebViewScrollListener {
		public void onScrollUp();

		public void onScrollDown();
	}

}
