/*
 * TextView that shows a centred white prompt, built in code with match-parent width and equal
 * padding on all sides. It starts GONE, so other code must make it visible.
 */
package cn.jalvodor.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jalvodor.android.utils.DensityUtil;

public class EmptyView extends TextView {
	
	/**
	 * Static and shared by every instance: each String-constructor call rewrites it. It stays 0
	 * until the first such call, and the XML constructor never sets it.
	 */
	public static int COMMON_PADDING;
	
	public static final int COMMON_TEXT_SIZE = 14;
	
	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmptyView(Context context, String promptInfo) {
		super(context);
		
		COMMON_PADDING = DensityUtil.dip2px(context, 10);
		
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setPadding(COMMON_PADDING, COMMON_PADDING, COMMON_PADDING, COMMON_PADDING);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		// The single-argument setTextSize reads 14 as scaled pixels (sp).
		setTextSize(COMMON_TEXT_SIZE);
		setText(promptInfo);
		setVisibility(View.GONE);
	}
		
	public EmptyView(Context context, int promptInfoId) {
		// Looks up the string resource and delegates, so both code paths build the same view.
		this(context, context.getString(promptInfoId));
	}

}
