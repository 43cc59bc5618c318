/*
 * Text helpers: a blank test, HTML turned into plain text, and a cut to a weighted length.
 */
package com.bramero.app.util;

import android.text.Html;

public class StringUtil {

	/**
	 * Null, empty and blank strings are all empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static String html2Str(String html) {
		if (html == null) {
			// Null HTML gives an empty string, not null.
			return "";
		}
		return Html.fromHtml(html).toString().trim();
	}

	/**
	 * Cuts text past maxLen, counting each non-ASCII character as 2, and appends suffix.
	 */
	public static String getConvert3gpString(String text, int maxLen, String suffix) {
		int len = 0;
		for (int i = 0; i < text.length(); i++) {
			// With "ab中文", maxLen 4 and suffix "...", the count runs 1, 2, 4, 6. The cut comes at
			// 文, giving ab中.... Text that fits is returned without the suffix.
			len += text.charAt(i) < 128 ? 1 : 2;
			if (len > maxLen) {
				return text.substring(0, i) + suffix;
			}
		}
		return text;
	}
}
