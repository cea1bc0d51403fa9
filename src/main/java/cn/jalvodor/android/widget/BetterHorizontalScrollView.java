/*
 * HorizontalScrollView that first checks whether its first child is wider than its padded width.
 * If it is not, touches go straight to the default dispatch. If it is, the view records each
 * event's raw X, and the scroll offset on moves, before handing the event on. The returned value
 * is the superclass's result in both cases.
 */
package cn.jalvodor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class BetterHorizontalScrollView extends HorizontalScrollView {

	private float lastIndex = -1;
	
	private int lastScrollX = -1;
	
	public BetterHorizontalScrollView(Context context) {
		super(context);
	}
	
	public BetterHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = true;
		
		if(!canScroll()) {
			result = super.dispatchTouchEvent(ev);
		} else {
			final float index = ev.getRawX();
			
			final int scrollX = getScrollX();
			
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				canScroll();
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				if(index > lastIndex) { // right
					
				}
				
				lastScrollX = scrollX;
				
				break;

			default:
				break;
			}
			
			// Updated after the switch, so on a MOVE lastIndex still holds the previous event's X.
			lastIndex = ev.getRawX();
			
			result = super.dispatchTouchEvent(ev);
		}
		
		return result;
	}
	
	/**
	 * True only when the first child's width plus the horizontal padding exceeds the view's width.
	 * For example, a 300 px view with 10 px padding on each side scrolls for a child wider than
	 * 280 px. The result is false when there is no child.
	 */
	private boolean canScroll() {
		boolean result = false;
		
		View childView = getChildAt(0);
		if(childView != null) {
			int childWidth = childView.getWidth();
			
			if(getWidth() < childWidth + getPaddingLeft() + getPaddingRight()) {
				result = true;
			}
		}
		
		return result;
	}
	
}
