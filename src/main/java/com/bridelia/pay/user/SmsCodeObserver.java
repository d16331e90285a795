/*
 * Watches the SMS inbox provider and, on each change, reads the newest unread message from three
 * fixed sender addresses. If that message arrived within the last ten minutes, the first run of
 * digits in its body is written into the given EditText. Any failure during the query is logged
 * and swallowed.
 */
package com.bridelia.pay.user;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信上获取验证码的观察器
 */
public class SmsCodeObserver extends ContentObserver {
	/*
	 * 短信的地址
	 */
	public static final String smsInboxUri = "content://sms/inbox";
	private Activity activity = null;
	/**
	 * code holds the last extracted value between changes and is overwritten by each qualifying
	 * message.
	 */
	private String code = "";
	private EditText codeView = null;

	/**
	 * onChange calls setText on codeView, so the Handler should belong to the main looper; with a
	 * null handler, onChange could run off the main thread.
	 */
	public SmsCodeObserver(Activity activity, Handler handler, EditText codeView) {
		super(handler);
		this.activity = activity;
		this.codeView = codeView;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;// 光标
		// The selection keeps only rows from the three senders with read=0 and sorts them by date
		// descending, so the first row is the newest matching unread message.
		try {
			// 查询收件箱里的内容
			cursor = activity.getContentResolver().query(
					Uri.parse(smsInboxUri),
					new String[] { "_id", "address", "body",
							"read", "date" },
					"(address=? or address=? or address=?) and read=?",
					new String[] { "1065500000000001", "10650000000002", "106500000000003", "0" },
					"date desc");
			if (cursor != null) {// 如果查询结果不为空
				cursor.moveToFirst();
				// When the query returns no rows, nothing is filled in.
				if (cursor.moveToFirst()) {
					String smsbody = cursor.getString(cursor.getColumnIndex("body"));
					// date is in epoch milliseconds, comparable with System.currentTimeMillis();
					// the limit 10 * 60 * 1000 is 600000 ms, so a message 9 minutes old is used
					// and one 11 minutes old is skipped.
					long ringtime = cursor.getLong(cursor.getColumnIndex("date"));
					// 只取十分钟内收到的短信
					if ((System.currentTimeMillis() - ringtime) < (10 * 60 * 1000)) {
						// The code is the first run of digits in the body: "code 4821, valid 5 min"
						// gives "4821"; a body without digits gives "".
						Pattern p = Pattern.compile("[0-9]+");
						Matcher m = p.matcher(smsbody);
						code = m.find() ? m.group() : "";
						// 填充验证码到指定的输入框
						codeView.setText(code);
					}
				}
			}
		} catch (Exception e) { // 捕获异常
			Log.e(this.getClass().toString(), e.getMessage(), e);
		} finally {
			// Closing in finally releases the cursor whether the read succeeded, threw or found no
			// rows.
			if (cursor != null) {// 关闭游标
				cursor.close();
			}
		}
	}

}
