/*
 * A text field built on cn.passguard.a with the same clear icon and space grouping as
 * ClearEditText, wired through PasswordTextWatcher. It reads no XML attributes of its own, so
 * spaceFormatEnabled and splitFirstGroup are set only from code. Gaining focus hides the soft
 * keyboard.
 */
package com.bridelia.pay.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;

import com.bridelia.pay.R;

public class PasswordInput extends cn.passguard.a implements OnFocusChangeListener{
	private Drawable clearIcon;
	private boolean ignoreNextChange = false;
	private String formattedText = "";
	/**
	 * Package-visible so PasswordTextWatcher can show the icon only while the field is focused.
	 */
	boolean hasFocus;
	
	public boolean spaceFormatEnabled;
	public boolean splitFirstGroup;
	

	public PasswordInput(Context context) {
		this(context, null);
	}
	
	public PasswordInput(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context,attrs);
    }
	
	public PasswordInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void hideKeyboard() {  
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
        if (imm.isActive()) {  
            imm.hideSoftInputFromWindow(getWindowToken(), 0);  
        }  
    }  

	private void initView() {
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(R.drawable.sl_delete);
		}
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
				clearIcon.getIntrinsicHeight());
		
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(new PasswordTextWatcher(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			if(getCompoundDrawables()[2]!= null){
				// The touch hits the icon only between the total right padding, which includes the
				// right drawable, and the plain right padding.
				boolean touchedClearIcon = event.getX() > (getWidth() - getTotalPaddingRight())&& 
						event.getX() < (getWidth() - getPaddingRight());
				if(touchedClearIcon){
					this.setText("");
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
	      if (hasFocus) {
	    	  // The soft keyboard is hidden each time the field gains focus, before the icon state
	    	  // is set.
	    	  hideKeyboard();
	    	  setClearIconVisible(getText().length() > 0);
	      } else {
	    	  setClearIconVisible(false);
	      }
	}

	protected void setClearIconVisible(boolean visible) {
	     Drawable right = visible ? clearIcon : null;
	     setCompoundDrawables(getCompoundDrawables()[0],
	       getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}
	
	// Inserts spaces into the text: an optional leading group of 3, then groups of 4
	final void formatText(CharSequence text){
		int groupStart = spaceFormatEnabled ? 3 : 0;
		if (spaceFormatEnabled) {
			// setText below re-enters this method through PasswordTextWatcher; the flag makes that
			// nested call skip reformatting and is cleared by it.
			if (ignoreNextChange) {
				ignoreNextChange = false;
			} else {
				ignoreNextChange = true;
				formattedText = "";
				String myText = text.toString().replace(" ", "");
				if (splitFirstGroup && groupStart < myText.length()) {
					formattedText += myText.substring(0, groupStart) + " ";
				} else {
					groupStart = 0;
				}
				// With splitFirstGroup off, "1234567890" gives "1234 5678 90"; the strict < leaves
				// the final group to the line after the loop, so no space trails it.
				for (; groupStart + 4 < myText.length(); groupStart += 4) {
					formattedText += myText.substring(groupStart, groupStart + 4) + " ";
				}
				formattedText += myText.substring(groupStart, myText.length());
				setText(formattedText);
				setSelection(formattedText.length());
			}
		}
	}

}
