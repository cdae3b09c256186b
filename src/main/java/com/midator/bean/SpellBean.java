package com.midator.bean;

import com.ibm.icu.text.Transliterator;

import java.util.Arrays;

/**
 * The forms of a word that the spell-check query searches: its characters sorted, its pinyin, and
 * the word itself.
 */
public class SpellBean {
	private static final Transliterator han2pinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
	private final String word;

	public SpellBean(String word) {
		this.word = word;
	}

	public String getSortWord() {
		char[] chars = word.toCharArray();
		Arrays.sort(chars);
		return new String(chars);
	}

	/**
	 * Pinyin in lower case, without tones or spaces.
	 */
	public String getSpell() {
		return han2pinyin.transliterate(word).replace(" ", "").toLowerCase();
	}

	public String getFilterWord() {
		return word;
	}
}
