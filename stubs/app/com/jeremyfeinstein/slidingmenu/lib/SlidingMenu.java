/*
 * Replacement for the side-menu library that EtgSlideMenuView uses (not on any package registry).
 * Only the members the app calls: attachToActivity moves the activity's content into this view,
 * setMenu inflates the menu layout beside it, and toggle() shows or hides the menu over the left
 * of the content, as wide as the screen less the behind offset, with the shadow at its edge.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	private final LinearLayout behind;
	private int mode = LEFT;
	private int behindOffset;
	private int shadowWidth;
	private int shadowDrawable;

	public SlidingMenu(Activity activity) {
		this((Context) activity);
	}

	public SlidingMenu(Context context) {
		super(context);
		behind = new LinearLayout(context);
		behind.setVisibility(View.GONE);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Ignored here; in the library it sets where on the content a touch or drag can open the menu.
	 */
	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = resId;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	/**
	 * Ignored here; in the library it sets how much the menu fades while it slides.
	 */
	public void setFadeDegree(float degree) {
	}

	/** Takes the activity's content (SLIDING_CONTENT) into this view, under the menu. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			addView(child);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		behind.removeAllViews();
		View menu = LayoutInflater.from(getContext()).inflate(layoutResId, behind, false);
		behind.addView(menu, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		if (shadowDrawable != 0) {
			View shadow = new View(getContext());
			shadow.setBackgroundResource(shadowDrawable);
			behind.addView(shadow, mode == LEFT ? 1 : 0,
					new LinearLayout.LayoutParams(shadowWidth, LayoutParams.MATCH_PARENT));
		}
		int width = getResources().getDisplayMetrics().widthPixels - behindOffset;
		removeView(behind);
		addView(behind, new LayoutParams(width, LayoutParams.MATCH_PARENT,
				mode == LEFT ? Gravity.LEFT : Gravity.RIGHT));
	}

	public boolean isMenuShowing() {
		return behind.getVisibility() == View.VISIBLE;
	}

	/**
	 * Shows or hides at once, without the library's sliding animation.
	 */
	public void toggle() {
		behind.setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
		if (isMenuShowing()) {
			behind.bringToFront();
		}
	}
}
