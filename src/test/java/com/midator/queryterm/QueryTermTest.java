/*
 * Checks how QueryTerm and its quoted and fuzzy subclasses collect the clauses from add calls and
 * how getQuery renders them as one BooleanQuery. The overloads choose the fields, an occur given
 * as an int code, a boost, and whether the value is analysed; the constructor argument picks the
 * analyzer.
 */
package com.midator.queryterm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QueryTermTest {

	@Test
	public void buildsMustShouldAndMustNotClausesWithTraditionalValuesSimplified() {
		QueryTerm qt = new QueryTerm();
		// The traditional characters are simplified, and the minus inside the value makes 广告
		// MUST_NOT within the group.
		qt.addTerm("t", "數據 -广告");
		// Passing false keeps Big Data as one unanalysed term, and code 2 gives SHOULD.
		qt.addTerm("k", "Big Data", false, 2);
		// Code 0 gives MUST_NOT, and the boost wraps the group.
		qt.addTerm("t", "科学", 0, 2f);
		qt.addTerm(new String[] { "t", "k" }, "挖掘");
		qt.addTerm("d", "a", "c", true);
		qt.addYearTerm("y", "2005");
		qt.addWildTerm("数*", "t");
		qt.addPreTerm("k", "科");
		// Blank and null values add no clause.
		qt.addTerm("t", "  ");
		qt.addTerm("t", null);
		assertEquals("+(+t:数据 -t:广告) k:Big Data -(t:科学)^2.0 +(+(t:挖掘 k:挖掘)) +d:[a TO c] +y:2005 +t:数* +k:科*",
				qt.getQuery().toString());
	}

	@Test
	public void analyzerChoiceAndTheC110Field() {
		QueryTerm standard = new QueryTerm(1);
		standard.addTerm("t", "R2D2");
		assertEquals("+t:r2d2", standard.getQuery().toString());
		QueryTerm simple = new QueryTerm(2);
		simple.addTerm("t", "R2D2");
		// Constructor 2 drops the digits and lowercases the rest, so R2D2 becomes the phrase r d,
		// whereas constructor 1 keeps r2d2 whole.
		assertEquals("+t:\"r d\"", simple.getQuery().toString());
		QueryTerm c110 = new QueryTerm(1);
		c110.addTerm("C110", "R2D2 x");
		// C110 gets the r d split even though the constructor argument is 1.
		assertEquals("+(+C110:\"r d\" +C110:x)", c110.getQuery().toString());
	}

	@Test
	public void nestedQueryTermsAndRebuildAfterALaterClause() {
		QueryTerm inner = new QueryTerm();
		inner.addTerm("t", "数据");
		QueryTerm outer = new QueryTerm();
		outer.addTerm(inner, 0);
		outer.addTerm(inner, 2, 3f);
		outer.addTerm(new QueryTerm(), 1);
		// Empty nested QueryTerms add nothing.
		outer.addTerm(new QueryTerm(), 1, 2f);
		assertEquals("-(+t:数据) (+t:数据)^3.0", outer.getQuery().toString());
		outer.addTerm("k", "科学", 5);
		// getQuery rebuilds from all clauses, so a clause added after an earlier call still
		// appears.
		assertEquals("-(+t:数据) (+t:数据)^3.0 +k:科学", outer.getQuery().toString());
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
		// Even a single word becomes a phrase here.
		assertEquals("+(+t:\"big\")", fuzzy.getQuery().toString());
	}

	@Test
	public void quotedAndFuzzyTermsStripLeadingDashesAndSearchSeveralFields() {
		QuoENQueryTerm en = new QuoENQueryTerm(1);
		en.addTerm(new String[] { "t", "k" }, new float[] { 2f, 1f }, "--\"Big Data\"", 1);
		// The leading dashes are stripped instead of negating, so the clause stays MUST.
		assertEquals("+(+((t:\"big data\")^2.0 k:\"big data\"))", en.getQuery().toString());
		QuoCHQueryTerm ch = new QuoCHQueryTerm(1);
		ch.addTerm(new String[] { "t", "k" }, new float[] { 1f, 1f }, "\"big data\"", 2);
		// Code 2 makes the outer clause SHOULD, shown without a plus.
		assertEquals("(+(+(t:big k:big) +(t:data k:data)))", ch.getQuery().toString());
		FuzzyQueryTerm fuzzy = new FuzzyQueryTerm();
		fuzzy.addTerm(new String[] { "t", "k" }, "-數據");
		assertEquals("+(+(t:\"数据\" k:\"数据\"))", fuzzy.getQuery().toString());
	}
}
