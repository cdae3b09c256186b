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
}
