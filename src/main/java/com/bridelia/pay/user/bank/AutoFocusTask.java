/*
 * Timer task that sizes the activity's camera preview to the screen's pixel width and height when
 * the timer fires.
 */
package com.bridelia.pay.user.bank;

import java.util.TimerTask;

/*
 * 延时设置相机预览尺寸
 */
class AutoFocusTask extends TimerTask {
	final UserIdentifyTakePicturesActivity activity;
	
	AutoFocusTask(UserIdentifyTakePicturesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.cameraPreview.setPreviewSize(activity.displayMetrics.widthPixels, activity.displayMetrics.heightPixels);
	}
}
