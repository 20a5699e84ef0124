/*
 * Builds a left-side sliding drawer over an activity's content, wires each drawer row's clicks
 * back into this object, and forwards each click to the registered side-menu listener by view id.
 * initSlidingMenu must run before setAccount, because it inflates the drawer and looks up the rows
 * and the user name view. A listener must be set through setClickOnSideMenu before any row is
 * tapped, since onClick calls it without a check.
 */
package com.norlerix.englishtogo.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.norlerix.englishtogo.R;

public class EtgSlideMenuView implements View.OnClickListener {
	private final Activity activity;
	SlidingMenu slidingMenu;
	private OnClickSideMenuListener mClickListener;

	private LinearLayout login_btn;
	private RelativeLayout history_btn;
	private RelativeLayout pingtu_btn;
	private RelativeLayout feedback_btn;
	private RelativeLayout taobao_btn;
	private RelativeLayout setting_btn;
	private RelativeLayout logout_btn;
	private TextView tvUsername;
	
	public interface OnClickSideMenuListener {
		void onLoginClick();
		
		void onCurrentMenuClick();
		void onPingtuMenuClick();
		void onFeedbackMenuClick();
		void onHistoryMenuClick();
		void onMoreMenuClick();
		void onSettingMenuClick();
		void onExitMenuClick();
	}

	public EtgSlideMenuView(Activity activity) {
		this.activity = activity;
	}

	public SlidingMenu initSlidingMenu() {
		this.slidingMenu = new SlidingMenu(this.activity);
		// 设置菜单在左侧
		this.slidingMenu.setMode(SlidingMenu.LEFT);
		// The margin touch mode means a drag opens the drawer only when it starts near the screen
		// edge, so swipes elsewhere still reach the content.
		this.slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// 设置阴影图片的宽度  
		this.slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		// 设置阴影图片  
		this.slidingMenu.setShadowDrawable(R.drawable.shadow);
		// SlidingMenu划出时主页面显示的剩余宽度
		this.slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 设置渐入渐出效果
		this.slidingMenu.setFadeDegree(0.35F);
		// Attaching wraps the activity's content view so the page slides aside with the drawer.
		this.slidingMenu.attachToActivity(this.activity, SlidingMenu.SLIDING_CONTENT);
		// 设置左边布局
		this.slidingMenu.setMenu(R.layout.left_drawer_fragment);

		// Must follow setMenu, because initView looks up rows inside the drawer layout inflated
		// there.
		initView();
		return this.slidingMenu;
	}
	
	/**
	 * Caches each drawer row and makes this object its click handler; the user name view is looked
	 * up but gets no listener.
	 */
	private void initView() {
		login_btn = (LinearLayout) this.slidingMenu
				.findViewById(R.id.login_layout);
		login_btn.setOnClickListener(this);
		
		logout_btn = (RelativeLayout) this.slidingMenu
				.findViewById(R.id.exit_btn);
		logout_btn.setOnClickListener(this);

		history_btn = (RelativeLayout) this.slidingMenu
				.findViewById(R.id.history_btn);
		history_btn.setOnClickListener(this);

		pingtu_btn = (RelativeLayout) this.slidingMenu
				.findViewById(R.id.pingtu_btn);
		pingtu_btn.setOnClickListener(this);
		
		feedback_btn = (RelativeLayout) this.slidingMenu
				.findViewById(R.id.feedback_btn);
		feedback_btn.setOnClickListener(this);
		
		taobao_btn = (RelativeLayout) this.slidingMenu
				.findViewById(R.id.taobao_btn);
		taobao_btn.setOnClickListener(this);
		
		setting_btn = (RelativeLayout) this.slidingMenu
				.findViewById(R.id.setting_btn);
		setting_btn.setOnClickListener(this);
		
		tvUsername = (TextView) this.slidingMenu.findViewById(R.id.user_name);

	}

	/**
	 * Works only after initSlidingMenu, since tvUsername stays null until initView runs.
	 */
	public void setAccount(String ac){
		tvUsername.setText(ac);
	}

	@Override
	public void onClick(View view) {
		// The taobao row maps to onMoreMenuClick; ids not listed fall through and do nothing, and
		// this switch never calls onCurrentMenuClick.
		switch (view.getId()) {
		case R.id.login_layout:
			this.mClickListener.onLoginClick();
			break;
		case R.id.history_btn:
			this.mClickListener.onHistoryMenuClick();
			break;
		case R.id.pingtu_btn:
			this.mClickListener.onPingtuMenuClick();
			break;
		case R.id.feedback_btn:
			this.mClickListener.onFeedbackMenuClick();
			break;
		case R.id.taobao_btn:
			this.mClickListener.onMoreMenuClick();
			break;
		case R.id.exit_btn:
			this.mClickListener.onExitMenuClick();
			break;
		case R.id.setting_btn:
			this.mClickListener.onSettingMenuClick();
			break;

		}
	}

	/**
	 * Each call replaces the previous listener.
	 */
	public void setClickOnSideMenu(OnClickSideMenuListener listener) {
		this.mClickListener = listener;
	}

}
