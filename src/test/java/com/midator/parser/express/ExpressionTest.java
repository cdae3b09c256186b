/*
 * Tests the expression parser that ChannelExpress builds from a field map of codes such as
 * T-title. parse builds a Lucene query and a highlight text, which the parse helper returns as
 * query | highlight. In expressions, | is or, * is and, - is not, and parentheses group terms.
 * check rejects an unclosed group, though a stray closing one passes.
 */
package com.midator.parser.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import jeasy.analysis.MMAnalyzer;

import org.junit.Test;

public class ExpressionTest {

	private final Expression expression = new ChannelExpress("T-title;A-author;Y-year;D-date;BN-isbn", new MMAnalyzer())
			.getInstance();

	private String parse(String text) throws Exception {
		expression.parse(text);
		return expression.getQuery() + " | " + expression.getHighlightext();
	}

	@Test
	public void operatorsAndNestedGroupsWithNegatedTermsLeftOutOfTheHighlightText() throws Exception {
		// The highlight text drops negated terms, unknown codes such as Q are ignored, and
		// lower-case codes work as well.
		assertEquals("title:数据 author:\"张 三\" | 数据 张三", parse("T=数据|A=张三"));
		assertEquals("+title:数据 +(+(author:\"张 三\" author:\"李 四\") +title:科学) | 數據 张三 李四 科学",
				parse("T=數據*((A=张三|A=李四)*T=科学)"));
		assertEquals("+title:数据 -author:\"张 三\" | 数据", parse("T=数据-A=张三"));
		assertEquals("+title:数据 -author:\"王 五\" | 数据", parse("t=数据*(-a=王五)"));
		assertEquals("+title:数据 -author:\"张 三\" | 数据", parse("T=数据*Q=未知-A=张三"));
	}

	@Test
	public void rangesOnlyOnDAndYAndIsbnOnBN() throws Exception {
		// Ranges work only on Y and D: on T the query is null, and a range missing its bound is
		// dropped.
		assertEquals("year:[2010 TO *] | ", parse("Y>2010"));
		assertEquals("date:[2000 TO 2010] | ", parse("2000<D<2010"));
		assertEquals("date:[2000 TO 2010] | ", parse("2010>D>2000"));
		assertEquals("null | ", parse("T>5"));
		assertEquals("title:数据 | 数据", parse("T=数据*Y>"));
		assertEquals("null | ", parse("Y<"));
		// Both numbers give the same isbn query term, while the highlight keeps the number as
		// typed.
		assertEquals("isbn:711123456 | 9787111234567", parse("BN=9787111234567"));
		assertEquals("isbn:711123456 | 7111234567", parse("BN=7111234567"));
		assertEquals("null | ", parse("Q=未知"));
	}

	@Test
	public void checkNeedsEveryGroupClosed() {
		assertTrue(expression.check("(T=数据|(A=张三))"));
		assertTrue(expression.check("T=数据)"));
		assertFalse(expression.check("(T=数据"));
	}
}
