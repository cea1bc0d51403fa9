/*
 * ListView that measures itself tall enough to lay out every row instead of scrolling within a
 * bounded height. The constructor sets the divider, the selector and a transparent cache hint.
 */
package cn.jalvodor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.jalvodor.core.R;

public class UnScrollableListView extends ListView {

	public UnScrollableListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setDivider(context.getResources().getDrawable(R.drawable.user_info_content_list_divider));
		setSelector(R.drawable.topic_item_selector);
		// A cache hint of 0 means transparent, and the scrolling cache is turned off as well.
		setCacheColorHint(0);
		setScrollingCacheEnabled(false);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Largest size a MeasureSpec can hold, so every item is laid out
		int size = Integer.MAX_VALUE >> 2;
		int expendSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
		// Only the height spec is replaced; the parent's width spec is passed through unchanged.
		super.onMeasure(widthMeasureSpec, expendSpec);
	}

	@Override
	public void setEmptyView(View emptyView) {
		// Adds the empty view to this list's parent before registering it. The list must already
		// be attached to a ViewGroup, and the empty view must have no parent, or addView throws
		// IllegalStateException.
		ViewGroup parent = (ViewGroup) getParent();
		parent.addView(emptyView);

		super.setEmptyView(emptyView);
	}

}
