/*
 * Stand-in for the SlidingMenu library, which no registry serves: a small working replacement with only
 * the members that NewsActivity calls. Attached to an activity it holds the activity's content and a left
 * and a right menu beside it (each as wide as the screen less the behind offset); a menu is shown, hidden
 * or toggled. Shadows, fading and touch modes are drawing details that it leaves out.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private final Activity activity;
	private View menu;
	private View secondaryMenu;
	private int behindOffset;

	public SlidingMenu(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setSecondaryShadowDrawable(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setSlidingEnabled(boolean enabled) {
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	/** Moves the activity's content into this view and puts this view in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View above = content.getChildAt(0);
		content.removeView(above);
		addView(above);
		content.addView(this);
	}

	public void setMenu(int layoutId) {
		menu = addMenu(layoutId, Gravity.LEFT);
	}

	public void setSecondaryMenu(int layoutId) {
		secondaryMenu = addMenu(layoutId, Gravity.RIGHT);
	}

	private View addMenu(int layoutId, int gravity) {
		View view = activity.getLayoutInflater().inflate(layoutId, this, false);
		int width = getResources().getDisplayMetrics().widthPixels - behindOffset;
		addView(view, new LayoutParams(width, LayoutParams.MATCH_PARENT, gravity));
		view.setVisibility(GONE);
		return view;
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == VISIBLE || secondaryMenu.getVisibility() == VISIBLE;
	}

	/** Hides an open menu, else shows the left one. */
	public void toggle() {
		if (isMenuShowing()) {
			menu.setVisibility(GONE);
			secondaryMenu.setVisibility(GONE);
		} else {
			menu.setVisibility(VISIBLE);
		}
	}

	public void showSecondaryMenu() {
		menu.setVisibility(GONE);
		secondaryMenu.setVisibility(VISIBLE);
	}
}
