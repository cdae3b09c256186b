package com.midator.queryparser.profession;

/**
 * A token of the search syntax: its kind from SearchParserConstants and its text.
 */
public class Token {
	public int kind;
	public String image;
}
