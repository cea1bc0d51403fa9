/*
 * Full-area overlay that shows a loading layout and, when work ends, swaps it for a success or
 * failure icon that fades out and then hides the whole view. show() comes first.
 * hideAfterOperateSuccess or hideAfterOperateFailure then hides the loading layout, shows the
 * icon, and posts a message that starts a 300 ms fade after 300 ms. When the fade ends, the
 * listener hides the alert and the view. The no-argument Handler is bound to the thread that
 * builds the view.
 */
package cn.jalvodor.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jalvodor.android.utils.DensityUtil;
import cn.jalvodor.core.R;

public class WaitingView extends LinearLayout {

	/**
	 * Resource id exposed so layouts and callers can refer to this view by one shared id.
	 */
	public static final int WAITING_VIEW_ID = R.id.waiting_view;
	
	private static final int START_SUCCESS_ANIM = 1;
	
	private static final int START_FAILURE_ANIM = 2;
	
	private AlphaAnimation successAnim;
	
	private AlphaAnimation failureAnim;
	
	private LinearLayout llLoading;
	
	private LinearLayout llAlert;
	
	private ImageView ivAlertResult;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_SUCCESS_ANIM:
				llAlert.startAnimation(successAnim);
				break;
			case START_FAILURE_ANIM:
				llAlert.startAnimation(failureAnim);
				break;
			default:
				break;
			}
		};
	};
	
	private Context context;
	
	public WaitingView(Context context) {
		this(context, null);
	}

	public WaitingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		init();
		
		initAnim();
	}
	
	private void init() {
		setVisibility(GONE);
		
		// Swallow clicks so they don't reach the views underneath
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {}
		});
		
		// Inflated with a null root, so the LayoutParams are supplied when each layout is added
		// below.
		llLoading = (LinearLayout) View.inflate(context, R.layout.waiting_view_loading_widget, null);
		llAlert = (LinearLayout) View.inflate(context, R.layout.waiting_view_alert_widget, null);
		
		ivAlertResult = (ImageView) llAlert.findViewById(R.id.iv_alert_result);
		
		llLoading.setVisibility(GONE);
		llAlert.setVisibility(GONE);
		
		addView(llLoading, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The loading layout fills the view, while the alert box gets DensityUtil.dip2px(context,
		// 60) on both sides.
		addView(llAlert, new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 60), DensityUtil.dip2px(context, 60)));
	}
	
	private void initAnim() {
		// Fades from full opacity to transparent over 300 ms. Both animations are identical; the
		// two message codes only choose which one runs.
		successAnim = new AlphaAnimation(1, 0);
		successAnim.setDuration(300);
		successAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Only the outer view is hidden here. The next show() resets both children, so the
				// loading layout appears again.
				WaitingView.this.llAlert.setVisibility(GONE);
				WaitingView.this.hide();
			}
		});
		
		failureAnim = new AlphaAnimation(1, 0);
		failureAnim.setDuration(300);
		failureAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				WaitingView.this.llAlert.setVisibility(GONE);
				WaitingView.this.hide();
			}
		});
	}
	
	public void show() {
		setVisibility(VISIBLE);
		
		llLoading.setVisibility(VISIBLE);
		llAlert.setVisibility(GONE);
	}
	
	public void hide() {
		setVisibility(GONE);
	}
	
	public void hideAfterOperateSuccess() {
		llLoading.setVisibility(GONE);
		
		ivAlertResult.setImageResource(R.drawable.alert_success_icon);
		
		llAlert.setVisibility(VISIBLE);
		// The delay keeps the icon fully visible for 300 ms before the 300 ms fade, so the view is
		// gone about 600 ms after this call.
		handler.sendEmptyMessageDelayed(START_SUCCESS_ANIM, 300);
	}
	
	public void hideAfterOperateFailure() {
		llLoading.setVisibility(GONE);
		
		ivAlertResult.setImageResource(R.drawable.alert_failed_icon);
		
		llAlert.setVisibility(VISIBLE);
		handler.sendEmptyMessageDelayed(START_FAILURE_ANIM, 300);
	}
	
	/**
	 * True from show() until the fade ends, including while the result icon is on screen.
	 */
	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}
	
}
