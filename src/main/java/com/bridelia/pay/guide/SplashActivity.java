/*
 * Shows the splash screen and, after a short delay, routes to the guide on first launch or to the
 * main screen otherwise. initView reads the isFirstIn flag from the first_pref preferences, which
 * ViewPagerAdapter.markNotFirstIn sets to false once the guide's start button is pressed. Delayed
 * routing goes through SplashHandler, which calls back into goMain or goGuide. When
 * DefaultLifeCycleHandler.inBackground is set, the welcome image is hidden and the main screen
 * opens at once without the slide animation.
 */
package com.bridelia.pay.guide;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.bridelia.pay.MainActivity;
import com.bridelia.pay.R;
import com.bridelia.pay.common.DefaultLifeCycleHandler;

/**
 * 应用启动窗口
 */
public class SplashActivity extends Activity {
	/* 延迟时间参数 */
	private final static long DELAY_MILLIS = 1000;

	/**
	 * SplashHandler opens the main screen for MSG_GO_MAIN. Any other value opens the guide.
	 */
	final static int MSG_GO_MAIN = 1000;
	private final static int MSG_GO_GUIDE = 1001;

	private final static String PREF_NAME = "first_pref";

	/* 消息处理器 */
	private Handler handler;

	boolean isFirstIn = false;

	private ImageView welcomeView;

	public SplashActivity() {
		super();
		handler = new SplashHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		initView();
	}

	private void initView() {
		// 欢迎界面图片
		welcomeView = (ImageView) findViewById(R.id.iv_splash_welcome);

		SharedPreferences preferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

		// A missing key reads as true, so a fresh install shows the guide.
		isFirstIn = preferences.getBoolean("isFirstIn", true);

		if (!isFirstIn) {
			if (DefaultLifeCycleHandler.inBackground) {
				welcomeView.setVisibility(View.INVISIBLE);
				this.goMain();
			} else {
				welcomeView.setVisibility(View.VISIBLE);
				handler.sendEmptyMessageDelayed(MSG_GO_MAIN, DELAY_MILLIS);
			}
		} else {
			handler.sendEmptyMessageDelayed(MSG_GO_GUIDE, DELAY_MILLIS);
			// Only the field flips here; the stored preference stays true until the guide's start
			// button writes false.
			isFirstIn = !isFirstIn;
		}
	}

	final void goMain() {
		Intent intent = new Intent(this, MainActivity.class);
		// If MainActivity is already in the task, CLEAR_TOP closes the activities above it instead
		// of stacking another copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Finishing takes the splash off the back stack, so back from the main screen does not
		// return here.
		finish();
		if (!DefaultLifeCycleHandler.inBackground) {
			this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	}

	final void goGuide() {
		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);

	}

	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
