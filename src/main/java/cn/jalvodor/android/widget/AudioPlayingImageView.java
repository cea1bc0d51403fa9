/*
 * ImageView that plays a frame animation as its background while audio plays, in a left- or
 * right-facing form. init must run first: show and hide start and stop only the AnimationDrawable
 * that init captures, and before that they just change visibility.
 */
package cn.jalvodor.android.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.jalvodor.core.R;

public class AudioPlayingImageView extends ImageView {

	public static int LTR = -1;
	
	public static int RTL = -2;
	
	protected AnimationDrawable animDrawable;
	
	public AudioPlayingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Any value other than LTR, including RTL, picks the right-facing drawable. The cast requires
	 * both drawable resources to be animation lists.
	 */
	public void init(int lrt) {
		if(lrt == LTR) {
			setBackgroundResource(R.drawable.audio_playing_left_bg);
		} else {
			setBackgroundResource(R.drawable.audio_playing_right_bg);
		}
			
		animDrawable = (AnimationDrawable) getBackground();
	}
	
	public void show() {
		setVisibility(VISIBLE);
		
		if(animDrawable != null && !animDrawable.isRunning()) {
			animDrawable.start();
		}
	}
	
	public void hide() {
		setVisibility(GONE);
		
		if(animDrawable != null && animDrawable.isRunning()) {
			animDrawable.stop();
		}
	}
	
}
