package com.midator.util;

import java.util.Vector;

public class StringUtils {

	/**
	 * "" for null, otherwise the value trimmed.
	 */
	public static String notNull(String value) {
		if (value == null) {
			return "";
		}
		return value.trim();
	}

	/**
	 * Escapes &amp; &lt; &gt; and &quot; as HTML entities.
	 */
	public static String htmlEncode(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

	/**
	 * The space-separated words of text; empty pieces are dropped.
	 */
	public static Vector<String> splitBySpace(String text) {
		Vector<String> words = new Vector<String>();
		for (String word : text.split(" ")) {
			if (!word.equals("")) {
				words.add(word);
			}
		}
		return words;
	}
}
