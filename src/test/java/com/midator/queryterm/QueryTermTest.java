package com.midator.queryterm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QueryTermTest {

	@Test
	public void traditionalValueIsSearchedInSimplifiedForm() {
		QueryTerm qt = new QueryTerm();
		qt.addTerm("title", "數據 挖掘");
		assertEquals("+(+title:数据 +title:挖掘)", qt.getQuery().toString());
	}

	@Test
	public void quotedAndFuzzyTermsAddEachClauseOnce() {
		QuoENQueryTerm en = new QuoENQueryTerm(1);
		en.addTerm("t", "big", 2f);
		assertEquals("+(+t:big)^2.0", en.getQuery().toString());
		QuoCHQueryTerm ch = new QuoCHQueryTerm(1);
		ch.addTerm("t", "big");
		assertEquals("+(+t:big)", ch.getQuery().toString());
		FuzzyQueryTerm fuzzy = new FuzzyQueryTerm(1);
		fuzzy.addTerm("t", "big");
		assertEquals("+(+t:\"big\")", fuzzy.getQuery().toString());
	}
}
