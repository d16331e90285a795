/*
 * Loading dialog built from the customprogressdialog layout and the CustomProgressDialog style.
 * Each call to create builds a new dialog and also stores it in a static field. setMessage writes
 * to that static dialog and returns it, so it acts on the most recently created dialog rather than
 * on this.
 */
package com.bridelia.pay.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bridelia.pay.R;

public class LoadingDialog extends Dialog {
    private static LoadingDialog instance = null;

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static LoadingDialog create(Context context) {
        instance = new LoadingDialog(context, R.style.CustomProgressDialog);
        instance.setContentView(R.layout.customprogressdialog);
        // Makes the progress bar visible whatever the layout's default is.
        instance.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
        // A touch outside does not close the dialog; the Dialog default still lets the back key
        // cancel it.
        instance.setCanceledOnTouchOutside(false);
        instance.getWindow().getAttributes().gravity = Gravity.CENTER;
        return instance;
    }

    public LoadingDialog setMessage(String message) {
        TextView loadingTextView = (TextView) instance.findViewById(R.id.tv_loadingmsg);
        // A null or empty message, or a missing text view, leaves the layout's default text.
        if (!(loadingTextView == null || message == null || "".equals(message))) {
            loadingTextView.setText(message + "    ");
        }
        return instance;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
