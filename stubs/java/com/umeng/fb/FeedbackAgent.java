// Stand-in for Umeng feedback's FeedbackAgent. There is no feedback server: sync() has nothing to
// fetch, and startFeedbackActivity() shows a plain AlertDialog with an EditText
// and a send button; sent texts are only kept in memory, in sentMessages.
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAgent {
    public final List<String> sentMessages = new ArrayList<String>();
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void sync() {
    }

    /**
     * Umeng's agent opens its own conversation activity and posts the text to Umeng's servers;
     * this one shows a dialog and only keeps the text.
     */
    public void startFeedbackActivity() {
        final EditText input = new EditText(context);
        input.setHint("请输入您的意见");
        new AlertDialog.Builder(context)
                .setTitle("意见反馈")
                .setView(input)
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString().trim();
                        if (text.length() > 0) {
                            sentMessages.add(text);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
