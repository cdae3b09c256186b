package com.midator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QueryUtilTest {

	@Test
	public void zjHighlighterTagsStemmedWords() throws Exception {
		assertEquals("Data <font color=red>mining</font> and miners",
				QueryUtil.getZJHighlighter("mined", "Data mining and miners"));
		assertEquals("plain text", QueryUtil.getZJHighlighter(null, "plain text"));
		String text = "Search engines rank pages. " + "Filler words stand here. ".repeat(10) + "Mining data is hard.";
		String fragment = QueryUtil.getZJHighlighter("mining", text, 30);
		assertTrue(fragment, fragment.contains("<font color=red>Mining</font>"));
		assertTrue(fragment, fragment.length() < 60);
	}
}
