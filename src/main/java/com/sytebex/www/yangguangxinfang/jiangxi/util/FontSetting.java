/*
 * Builds text in which one character range is bold.
 */
package com.sytebex.www.yangguangxinfang.jiangxi.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

public class FontSetting {
	// 将 [start, end) 的文字（如“姓名：”）设为粗体
	public static SpannableString setFont(String text, int start, int end) {
		SpannableString span = new SpannableString(text);
		// EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of the bold range.
		// Start and end must lie within the text, or setSpan throws. For example, "姓名：" followed
		// by a value, with start 0 and end 3, bolds only the three-character label.
		span.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}
