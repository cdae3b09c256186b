/*
 * Holds one page's text, page number and start offset.
 */
package com.midator.highlight;

public class Page {
	public String text;
	public int pagenum;
	public int beginpos;
	public Page()
	{
		text = new String();
	}
}
