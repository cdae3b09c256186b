package com.midator.util;

import com.ibm.icu.text.Transliterator;

/**
 * Traditional-to-simplified Chinese conversion.
 */
public class SrtingJFChar {
	private static final Transliterator ft2jt = Transliterator.getInstance("Traditional-Simplified");

	/**
	 * Converts one character at a time and keeps a character whose simplified form is not a single
	 * char, so the result always has the input's length and positions line up with the input.
	 */
	public static String FtToJt(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String jt = ft2jt.transliterate(String.valueOf(c));
			sb.append(jt.length() == 1 ? jt.charAt(0) : c);
		}
		return sb.toString();
	}
}
