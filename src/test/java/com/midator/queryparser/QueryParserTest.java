/*
 * Checks, by comparing the toString of the built Lucene queries, how the parsers turn a user
 * search string into clauses: quoted spans, leading minus signs, the joining of single-character
 * words, keyword minimum-match counts, year clusters and the highlight word list. Each test builds
 * its own parser from the shared analyzers and field pair, so no test depends on another's state.
 * Input that holds no words is expected to give null, not an empty query.
 */
package com.midator.queryparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.midator.queryparser.fuzzy.FuzzyQueryParser;
import com.midator.queryparser.fuzzy.MultiFuzzyQueryParser;

import java.util.Arrays;

import jeasy.analysis.MMAnalyzer;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.junit.Test;

public class QueryParserTest {

	private final Analyzer standard = new StandardAnalyzer();
	private final Analyzer mm = new MMAnalyzer();
	/**
	 * Shared by the multi-field parsers; a boost array lines up with this order, so { 2f, 1f }
	 * boosts t to 2.0 and leaves k unboosted.
	 */
	private final String[] fields = { "t", "k" };

	@Test
	public void quotedTextBecomesAPhraseInEnglishAndPerWordPhrasesInChinese() throws Exception {
		// In English mode a quoted span stays one phrase, and a minus before the quote makes the
		// whole phrase MUST_NOT.
		assertEquals("+t:big +t:\"data mining\" -t:\"old stuff\" +t:tools",
				new QuoQueryParser("t", standard).parseEN("big \"data mining\" -\"old stuff\" tools").toString());
		// In Chinese mode unquoted text is segmented into terms, each space-separated word inside
		// quotes becomes its own phrase, and a negated quote gives one MUST_NOT term per word.
		assertEquals("+t:大 +t:数据 +t:\"数据 挖掘\" +t:\"机器 学习\" -t:广告 -t:推销",
				new QuoQueryParser("t", mm).parseCH("大数据 \"数据挖掘 机器学习\" -\"广告 推销\"").toString());
		// A boost of 1.0 leaves k bare, while t shows its 2.0 inside each per-word disjunction.
		assertEquals("+((t:big)^2.0 k:big) +((t:\"data mining\")^2.0 k:\"data mining\")",
				new QuoMultiQueryParser(fields, standard, new float[] { 2f, 1f }).parseEN("big \"data mining\"").toString());
		// In Chinese mode a quoted span on several fields becomes a nested MUST group of per-word
		// disjunctions rather than a phrase.
		assertEquals("+(t:big k:big) +(+(t:data k:data) +(t:mining k:mining))",
				new QuoMultiQueryParser(fields, standard).parseCH("big \"data mining\"").toString());
	}

	@Test
	public void minusRulesAndAnUnclosedQuote() throws Exception {
		QuoQueryParser parser = new QuoQueryParser("t", standard);
		// The minus fused to x still negates the quote that follows it, while x itself stays MUST.
		assertEquals("+t:big +t:x -t:data", parser.parseEN("big x-\"data\"").toString());
		// Chinese mode differs: the quote after x- stays MUST, while a leading minus negates each
		// word of the quote or each dash-joined piece.
		assertEquals("+t:big +t:x +t:data -t:old -t:stuff -t:web -t:site",
				parser.parseCH("big x-\"data\" -\"old stuff\" -web-site").toString());
		// An unclosed quote makes no phrase; its words become plain MUST terms.
		assertEquals("+t:big +t:data", parser.parseEN("\"big data").toString());
		assertEquals("-t:old -t:stuff +t:big", parser.parseCH("-\"old stuff\" big").toString());
		assertEquals("-(t:old k:old) +(t:big k:big)", new QuoMultiQueryParser(fields, standard).parseCH("-\"old\" big").toString());
		// Empty, blank and empty-quote input all return null.
		assertNull(parser.parseEN(""));
		assertNull(parser.parseCH(" "));
		assertNull(new QuoMultiQueryParser(fields, standard).parseEN(" "));
		assertNull(new QuoMultiQueryParser(fields, standard).parseCH("\"\""));
	}

	@Test
	public void fuzzyJoinsRunsOfSingleCharactersIntoOnePhrase() throws Exception {
		// The two-character words stay terms, while the run of single-character segments is joined
		// into one phrase.
		assertEquals("+t:数据 +t:挖掘 +t:\"张 三\"", new FuzzyQueryParser("t", mm).parseCH("数据挖掘张三").toString());
		assertEquals("+(+(t:数据 k:数据) +(t:挖掘 k:挖掘) +(t:\"张 三\" k:\"张 三\"))",
				new MultiFuzzyQueryParser(fields, mm).parseCH("数据挖掘张三").toString());
		// Each space-separated word gives two alternatives: a phrase over x and y, and the fuzzy t
		// query, which splits 数据挖掘 into terms but keeps 张三 as a phrase.
		assertEquals("+((x:\"数据 挖掘\" y:\"数据 挖掘\") (+(+t:数据 +t:挖掘))) +((x:\"张 三\" y:\"张 三\") (+t:\"张 三\"))",
				DXQueryParser.ParseMultiFieldWords(new String[] { "t" }, new float[] { 1f }, new String[] { "x", "y" },
						new float[] { 1f, 1f }, "数据挖掘 张三", mm).toString());
	}

	@Test
	public void mostlySingleCharactersMakeOnePhraseOfTheWholeWord() throws Exception {
		FuzzyQueryParser fuzzy = new FuzzyQueryParser("t", standard);
		// Two of the three pieces are single characters, which is more than half, so the whole
		// word becomes one phrase. In the next line only one of three is single, giving terms, and
		// with two of four the single-character run x y alone is joined.
		assertEquals("+t:\"x data y\"", fuzzy.parseCH("x-data-y").toString());
		assertEquals("+t:x +t:data +t:mining", fuzzy.parseCH("x-data-mining").toString());
		assertEquals("+t:\"x y\" +t:data +t:mining", fuzzy.parseCH("x-y-data-mining").toString());
		assertEquals("+((t:\"x data y\")^2.0 k:\"x data y\")",
				new MultiFuzzyQueryParser(fields, standard, new float[] { 2f, 1f }).parseCH("x-data-y").toString());
		assertEquals("+(t:\"x y\" k:\"x y\")", new MultiFuzzyQueryParser(fields, standard).parseCH("x-y").toString());
	}

	@Test
	public void keywordQueryNeedsAThirdOfItsWordsInEachField() throws Exception {
		// The segmenter drops the function words, the repeated 数据 is kept, and the seven remaining
		// words over three, rounded up, give ~3.
		assertEquals("(t:数据 t:挖掘 t:大量 t:数据 t:发现 t:模式 t:过程)~3",
				new KeyWordQueryParser("t", mm).parse("数据挖掘是从大量数据中发现模式的过程").toString());
		// Each field gets its own minimum-match group, and x is not among the clauses.
		assertEquals("((t:big t:data t:mining)~2) ((k:big k:data k:mining)~2)",
				new MultiKeyWordQueryParser(fields, standard).parse("big data mining x").toString());
	}

	@Test
	public void defaultTermParserGivesTermPhraseOrNull() throws Exception {
		TermParser parser = TermParser.getDefault();
		// One segment gives a term, several segments a phrase, and blank input null.
		assertEquals("t:数据", parser.getPerQuery("t", "数据").toString());
		assertEquals("t:\"数据 挖掘\"", parser.getPerQuery("t", "数据挖掘").toString());
		assertNull(parser.getPerQuery("t", " "));
	}

	@Test
	public void parseWordsNegatesOnlyASingleLeadingMinus() throws Exception {
		// Only a single leading minus negates; --科学 stays MUST.
		assertEquals("+t:数据 +t:科学 -t:广告", DXQueryParser.parseWords("t", "数据 --科学 -广告", mm).toString());
		assertEquals("+((t:数据)^2.0 k:数据) -((t:广告)^2.0 k:广告)",
				DXQueryParser.ParseMultiFieldWords(fields, new float[] { 2f, 1f }, "数据 -广告", mm).toString());
		assertNull(DXQueryParser.parseWords("t", "  ", mm));
	}

	@Test
	public void yearClustersBecomeRangesOrTerms() {
		ClusterYearQueryParser parser = new ClusterYearQueryParser("y");
		// A before-year cluster ends one year earlier, and 当前 as an upper bound becomes 3000.
		assertEquals("y:[1001 TO 1949]", parser.parse("1950年前").toString());
		assertEquals("y:[2000 TO 3000]", parser.parse("2000-当前").toString());
		assertEquals("y:[ TO 1000]", parser.parse("其它").toString());
		// Semicolons separate clusters, so a lone year becomes a term and a span a range.
		assertEquals("y:2005 y:[1990 TO 1999]", parser.parse("2005;1990-1999").toString());
	}

	@Test
	public void highlightListSplitsGroupsAndLeavesOutNegatedOnes() {
		// Parenthesised alternatives are split into words, negated words and groups are left out,
		// and the repeated 数据 appears once.
		assertEquals(Arrays.asList("数据", "挖掘", "分析", "科学"),
				QWSearchText.getHLList("数据 (挖掘|分析) -噪声 -(广告|推销) 科学 数据"));
		assertEquals(Arrays.asList("数据", "科学"), QWSearchText.getHLList(" 数据  -广告 科学"));
	}
}
