/*
 * Stand-in for the SlidingMenu library class com.jeremyfeinstein.slidingmenu.lib.SlidingMenu,
 * which no package registry serves. A small working left drawer written from this project's
 * callers, with only the members they use: the menu lies behind the activity's content, and
 * toggle() or a horizontal swipe slides the content right to show it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** The menu is on the left; the only mode this stand-in has. */
	public static final int LEFT = 0;

	/** A swipe anywhere on the content opens or closes the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	/** attachToActivity wraps the activity's content view (not its whole window). */
	public static final int SLIDING_CONTENT = 1;

	private static final int DURATION = 250;

	private FrameLayout m_Behind;
	private FrameLayout m_Above;
	private View m_Shadow;
	private View m_Menu;

	private int m_nTouchModeAbove;
	private int m_nBehindOffset;
	private float m_fFadeDegree;
	private boolean m_bMenuShowing;

	private int m_nTouchSlop;
	private float m_fDownX;
	private float m_fDownY;

	public SlidingMenu(Context context) {
		super(context);
		m_nTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		m_Behind = new FrameLayout(context);
		m_Behind.setVisibility(View.INVISIBLE);
		m_Shadow = new View(context);
		m_Above = new FrameLayout(context);
		addView(m_Behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(m_Shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		addView(m_Above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Only LEFT is supported.
	 */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
		m_nTouchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		int width = getResources().getDimensionPixelSize(resId);
		m_Shadow.getLayoutParams().width = width;
		m_Shadow.setTranslationX(-width);
		m_Shadow.requestLayout();
	}

	public void setShadowDrawable(int resId) {
		m_Shadow.setBackgroundResource(resId);
	}

	/**
	 * The content keeps this many pixels on screen while the menu is shown.
	 */
	public void setBehindOffset(int offset) {
		m_nBehindOffset = offset;
		m_Behind.setPadding(0, 0, offset, 0);
	}

	/**
	 * The menu fades in from 1 - degree opacity as it opens.
	 */
	public void setFadeDegree(float degree) {
		m_fFadeDegree = degree;
	}

	public void setMenu(int layoutResId) {
		m_Behind.removeAllViews();
		m_Menu = LayoutInflater.from(getContext()).inflate(layoutResId, m_Behind, false);
		m_Behind.addView(m_Menu);
	}

	public View getMenu() {
		return m_Menu;
	}

	/**
	 * Moves the activity's content view into this drawer and puts the drawer in its place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored, so the content view is always wrapped; the library also takes
		// SLIDING_WINDOW, which wraps the whole window.
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		m_Above.addView(content);
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void toggle() {
		if (m_bMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void showMenu() {
		m_bMenuShowing = true;
		float x = getWidth() - m_nBehindOffset;
		m_Behind.setVisibility(View.VISIBLE);
		m_Behind.setAlpha(1 - m_fFadeDegree);
		m_Behind.animate().alpha(1).setDuration(DURATION);
		m_Above.animate().translationX(x).setDuration(DURATION);
		m_Shadow.animate().translationX(x - m_Shadow.getLayoutParams().width).setDuration(DURATION);
	}

	public void showContent() {
		m_bMenuShowing = false;
		m_Above.animate().translationX(0).setDuration(DURATION);
		m_Shadow.animate().translationX(-m_Shadow.getLayoutParams().width).setDuration(DURATION);
		m_Behind.animate().alpha(1 - m_fFadeDegree).setDuration(DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (!m_bMenuShowing) {
					m_Behind.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Takes over a horizontal swipe, and any touch on the content while the menu is shown.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			m_fDownX = ev.getX();
			m_fDownY = ev.getY();
			return m_bMenuShowing && ev.getX() >= m_Above.getTranslationX();
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - m_fDownX);
			// Any touch mode but TOUCHMODE_FULLSCREEN stops a swipe from opening the menu in this
			// stub, while the library's TOUCHMODE_MARGIN still opens it from a strip along the
			// edge.
			return (m_bMenuShowing || m_nTouchModeAbove == TOUCHMODE_FULLSCREEN) && dx > m_nTouchSlop
					&& dx > Math.abs(ev.getY() - m_fDownY);
		default:
			return false;
		}
	}

	/**
	 * A swipe right opens the menu, a swipe left or a tap on the content closes it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			m_fDownX = ev.getX();
			m_fDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - m_fDownX;
			if (Math.abs(dx) > m_nTouchSlop) {
				if (dx > 0) {
					showMenu();
				} else {
					showContent();
				}
			} else if (m_bMenuShowing) {
				showContent();
			}
		}
		return true;
	}
}
