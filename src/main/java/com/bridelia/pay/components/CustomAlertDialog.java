/*
 * An AlertDialog in the AlertDialogCustom style whose window background is fully transparent, so
 * only the dialog's own layout shows.
 */
package com.bridelia.pay.components;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.bridelia.pay.R;

public class CustomAlertDialog extends AlertDialog {
	public CustomAlertDialog(Context context, int theme) {
		super(context, R.style.AlertDialogCustom);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
