/*
 * An EditText with a tappable clear icon at its right edge and optional space grouping of the
 * typed text. The icon shows only while the field has focus and holds text. onFocusChange and
 * ClearEditTextWatcher keep it in step, and the watcher also calls formatText on every change.
 * spaceFormatEnabled comes from the use_bank_num_mode attribute.
 */
package com.bridelia.pay.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;

import com.bridelia.pay.R;

public class ClearEditText extends EditText implements OnFocusChangeListener{
	private Drawable clearIcon;
	private boolean ignoreNextChange = false;
	private String text = "";
	/**
	 * Package-visible so ClearEditTextWatcher can show the icon only while the field is focused.
	 */
	boolean hasFocus;
	public boolean spaceFormatEnabled;
	public boolean splitFirstGroup;
	
	public ClearEditText(Context context){
		this(context,null);
	}
	public ClearEditText(Context context , AttributeSet attrs){
		this(context,attrs,android.R.attr.editTextStyle);
	}
	public ClearEditText(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs , defStyle);
		init(context,attrs);
	}
	private void init(Context context,AttributeSet attrs){
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.clear_edit_attrs);
		clearIcon = getCompoundDrawables()[2];
		if(clearIcon == null){
			clearIcon = getResources().getDrawable(R.drawable.sl_delete);
		}
		clearIcon.setBounds(0, 0 ,clearIcon.getIntrinsicWidth() , clearIcon.getIntrinsicHeight());
		// splitFirstGroup has no attribute and is only set from code.
		spaceFormatEnabled = array.getBoolean(R.styleable.clear_edit_attrs_use_bank_num_mode, false);
		array.recycle();
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(new ClearEditTextWatcher(this));
	}
	/**
	 * Returns the text with the grouping spaces removed, so "1234 5678" gives "12345678".
	 */
	public String getNoSpaceText(){
		String s = getText().toString();
		return s != null ? s.replace(" ", "") : "";
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			if(getCompoundDrawables()[2] != null){
				// The touch counts only in the strip between the total right padding, which
				// includes the right drawable, and the plain right padding, which is where the
				// icon is drawn.
				boolean touchedClearIcon = event.getX() > getWidth() - getTotalPaddingRight()&&event.getX() < getWidth() - getPaddingRight();
				if(touchedClearIcon){
					this.setText("");
				}
			}
		}
		return super.onTouchEvent(event);
	}
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		this.hasFocus = hasFocus;
		if(hasFocus){
			setClearIconVisible(getText().length() > 0);
		}else{
			setClearIconVisible(false);
		}
	}
	protected void setClearIconVisible(boolean visible){
		Drawable right = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}
	// Inserts spaces into the text: an optional leading group of 3, then groups of 4
	final void formatText(CharSequence text){
		int groupStart = spaceFormatEnabled ? 3 : 0;
		if(spaceFormatEnabled){
			// setText below fires onTextChanged again and re-enters this method; the flag makes
			// that nested call return without reformatting and clears itself.
			if(ignoreNextChange){
				ignoreNextChange = false;
			}else{
				ignoreNextChange = true;
				this.text = "";
				String myText = text.toString().replace(" ", "");
				if(splitFirstGroup && groupStart < myText.length()){
					this.text += myText.substring(0, groupStart) + " ";
				}else{
					groupStart = 0;
				}
				// The strict < leaves the last group, even a full one, to the line after the loop,
				// so no space trails it: "12345678" gives "1234 5678", and with splitFirstGroup
				// "1234567890" gives "123 4567 890".
				for(; groupStart+4<myText.length() ; groupStart+=4){
					this.text += myText.substring(groupStart , groupStart+4) + " ";
				}
				this.text += myText.substring(groupStart, myText.length());
				setText(this.text);
				// The caret always lands at the end, since the inserted spaces shift every
				// position after them.
				setSelection(this.text.length());
			}
		}
	}
}
