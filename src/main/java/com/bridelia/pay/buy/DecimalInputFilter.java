package com.bridelia.pay.buy;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 小数点后几位输入过滤器
 */
public class DecimalInputFilter implements InputFilter {

	Pattern pattern;

	public DecimalInputFilter(int totalSize, int digits) {
		// With (19, 2) the pattern becomes "[0-9]{0,18}+((\\.[0-9]{0,1})?)||(\\.)?".
		pattern = Pattern.compile("[0-9]{0," + (totalSize - 1) + "}+((\\.[0-9]{0," + (digits - 1) + "})?)||(\\.)?");
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

		// The match runs on dest, which is the text before this edit. Returning "" drops the
		// incoming characters, and returning null keeps them.
		Matcher matcher = pattern.matcher(dest);
		if (!matcher.matches())
			return "";
		return null;
	}
}
