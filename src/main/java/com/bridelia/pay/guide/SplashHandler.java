package com.bridelia.pay.guide;

import android.os.Handler;
import android.os.Message;

/* 消息处理器 */
class SplashHandler extends Handler {

	final SplashActivity activity;

	/*
	 * Handler描述 当Handler被创建会关联到创建它的当前线程的消息队列， 该类用于往消息队列发送消息 消息队列中的消息由当前线程内部进行处理
	 */
	SplashHandler(SplashActivity activity) {
		super();
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		// Every code other than MSG_GO_MAIN, including MSG_GO_GUIDE, opens the guide.
		if (msg.what == SplashActivity.MSG_GO_MAIN) {
			activity.goMain();
		} else {
			activity.goGuide();
		}
		super.handleMessage(msg);
	}
}
