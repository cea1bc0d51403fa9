/*
 * Image view that can spin: the rotation is loaded once from an animation resource at
 * construction, started when the view is shown with animation, and cleared when it is hidden.
 */
package cn.jalvodor.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import cn.jalvodor.core.R;

public class RotatableImageView extends ImageView {
	private RotateAnimation rotateAnim;

	public RotatableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RotatableImageView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// The cast assumes the resource's root is a rotate animation; any other animation type
		// throws ClassCastException from either constructor.
		rotateAnim = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.rotatable_imageview_anim);

	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void showStartAnim() {
		setVisibility(View.VISIBLE);
		this.startAnimation(rotateAnim);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void hideFinishAnim() {
		setVisibility(View.GONE);
		this.clearAnimation();
	}
}
