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
		// With (19, 2) the pattern becomes "[0-9]{0,19}+((\\.[0-9]{0,2})?)||(\\.)?".
		pattern = Pattern.compile("[0-9]{0," + totalSize + "}+((\\.[0-9]{0," + digits + "})?)||(\\.)?");
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

		// The match runs on the text this edit would leave. Returning "" drops the incoming
		// characters, and returning null keeps them.
		Matcher matcher = pattern.matcher(dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
		if (!matcher.matches())
			return "";
		return null;
	}
}
