/*
 * Exercises ParserBase helpers that turn parsed tokens into Lucene queries: field-mapped term and
 * phrase queries, channel filters read from a type map, backslash unescaping, merging of clause
 * lists, and numeric or year ranges. The field and type maps must be set on the shared parser
 * before perQuery and addChannelToQuery read them. Results are compared as query strings.
 */
package com.midator.queryparser.profession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.junit.Test;

public class ParserBaseTest {

	private final ParserBase parser = new ParserBase();
	private final Query x = new TermQuery(new Term("f", "x"));
	private final Query y = new TermQuery(new Term("f", "y"));
	private final Query z = new TermQuery(new Term("f", "z"));

	/**
	 * Sets only kind and image, the token fields these perQuery calls receive.
	 */
	private static Token token(int kind, String image) {
		Token token = new Token();
		token.kind = kind;
		token.image = image;
		return token;
	}

	@Test
	public void buildsFieldQueriesFromTokensAndJoinsAChannel() {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("t", "title");
		parser.setFields(fields);
		// The prefixes T= and t: both resolve through the lowercase key t to title, and the
		// escaped dash is removed before segmenting the value into a phrase.
		assertEquals("+title:\"数据 挖掘\"", parser.perQuery("T=", token(SearchParserConstants.TERM, "'数据\\-挖掘'"), Occur.MUST).toString());
		assertEquals("+title:\"大 数据\"",
				parser.perQuery("t:", token(SearchParserConstants.PHRASE_TERM, "\\\"大数据\\\""), Occur.MUST).toString());

		Map<String, String> types = new HashMap<String, String>();
		types.put("news", "101,202");
		types.put("book", "303");
		types.put("typefield", "type");
		parser.setTypemap(types);
		// The channel name is matched case-insensitively, typefield names the field, and the
		// comma-separated codes become SHOULD alternatives that are ANDed with the query.
		assertEquals("+((+type:101) (+type:202)) +f:x", parser.addChannelToQuery("News:", x).toString());
		// With an empty query only the channel clause remains, while an unknown channel leaves the
		// query unchanged.
		assertEquals("+(+type:303)", parser.addChannelToQuery("book:", new BooleanQuery.Builder().build()).toString());
		assertEquals("+f:x", parser.addChannelToQuery("film:", x).toString());
	}

	@Test
	public void unformatDropsTheBackslashBeforeOperators() {
		// Only a backslash before -, *, (, ) or | is dropped; \x is kept.
		assertEquals("a-b*c(d)e|f\\x", ParserBase.unformat("a\\-b\\*c\\(d\\)e\\|f\\x"));
	}

	@Test
	public void mergesQueriesFlatWhenTheOperatorsAgree() {
		// The occur lists hold one operator per query, yet x comes out MUST even when the first
		// operator is SHOULD.
		assertEquals("+f:x +f:y +f:z", parser.mergeQuery(Arrays.asList(x, y, z), Arrays.asList(Occur.SHOULD, Occur.MUST, Occur.MUST)).toString());
		assertEquals("+f:x +f:y f:z", parser.mergeQuery(Arrays.asList(x, y, z), Arrays.asList(Occur.MUST, Occur.MUST, Occur.SHOULD)).toString());
		assertEquals("+f:x -f:y", parser.mergeQuery(Arrays.asList(x, y), Arrays.asList(Occur.MUST, Occur.MUST_NOT)).toString());
		// A list length mismatch gives null, and a single query is returned as the same object.
		assertNull(parser.mergeQuery(Arrays.asList(x, y), Arrays.asList(Occur.MUST)));
		assertEquals(x, parser.mergeQuery(Arrays.asList(x), Arrays.asList(Occur.MUST)));
		assertEquals("+f:x -f:y", parser.merge2one(x, y, Occur.MUST_NOT).toString());
		assertEquals("f:x f:y", parser.merge2one(x, y, Occur.SHOULD).toString());
	}

	@Test
	public void rangesWithOpenBoundsAndTheYearForm() {
		// -1 marks an open bound; one open bound gives a one-value range on the other bound, and
		// two give null.
		assertEquals("p:[5 TO 5]", parser.parseRange("p", "-1", "5").toString());
		assertEquals("p:[3 TO 3]", parser.parseRange("p", "3", "-1").toString());
		assertNull(parser.parseRange("p", "-1", "-1"));
		// On the Y field the first argument is read as a year form: a-b is a span, <y starts at
		// 100, and >y ends 200 years after the current year.
		assertEquals("Y:[1990 TO 2000]", parser.parseRange("Y", "1990-2000", "").toString());
		assertEquals("Y:[100 TO 1990]", parser.parseRange("Y", "<1990", "").toString());
		int upper = Calendar.getInstance().get(Calendar.YEAR) + 200;
		assertEquals("Y:[1990 TO " + upper + "]", parser.parseRange("Y", ">1990", "").toString());
	}
}
