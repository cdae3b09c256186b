/*
 * Checks the QueryUtil helpers: stem-aware highlighting with red font tags, keyword extraction
 * through an analyzer, and a spell-check query built as a QueryTerm. The spell-check test runs
 * that query against a small keyword-analysed dictionary index and collects the filterword values
 * of the hits.
 */
package com.midator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midator.DXSearcher;
import com.midator.TestIndex;
import com.midator.queryterm.QueryTerm;

import java.util.Arrays;
import java.util.TreeSet;

import jeasy.analysis.MMAnalyzer;

import org.apache.lucene.analysis.core.KeywordAnalyzer;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.junit.Test;

public class QueryUtilTest {

	@Test
	public void zjHighlighterTagsStemmedWords() throws Exception {
		// mined shares its stem with mining but not with miners, so only mining is tagged.
		assertEquals("Data <font color=red>mining</font> and miners",
				QueryUtil.getZJHighlighter("mined", "Data mining and miners"));
		// A null query or no match returns the text unchanged.
		assertEquals("plain text", QueryUtil.getZJHighlighter(null, "plain text"));
		assertEquals("no match", QueryUtil.getZJHighlighter("data", "no match"));
		String text = "Search engines rank pages. " + "Filler words stand here. ".repeat(10) + "Mining data is hard.";
		// With a length of 30 a short fragment around the match comes back, not the whole text.
		String fragment = QueryUtil.getZJHighlighter("mining", text, 30);
		assertTrue(fragment, fragment.contains("<font color=red>Mining</font>"));
		assertTrue(fragment, fragment.length() < 60);
	}

	@Test
	public void keywordsAreTheAnalyzedTokens() throws Exception {
		// The text is segmented and lowercased, and the outer spaces yield no token.
		assertEquals(Arrays.asList("数据", "挖掘", "data"), QueryUtil.getKeywords(" 数据挖掘 Data ", new MMAnalyzer()));
		assertEquals(Arrays.asList(), QueryUtil.getKeywords(null, new MMAnalyzer()));
	}

	@Test
	public void spellCheckFindsWordsWithTheSameCharactersOrPinyin() throws Exception {
		QueryTerm qt = QueryUtil.getCheckSpellQuery("数据");
		// A word matches if it has the same characters in another order or the same pinyin, and
		// the word itself is excluded.
		assertEquals("+(sortword:据数 spell:shuju) -filterword:数据", qt.getQuery().toString());

		String dictionary = TestIndex.create(new KeywordAnalyzer(), new String[] { "sortword", "spell", "filterword" },
				new String[] { "据数", "shuju", "数据" }, new String[] { "树聚", "shuju", "树聚" },
				new String[] { "据数", "jushu", "据数" }, new String[] { "学科", "kexue", "科学" });
		DXSearcher searcher = new DXSearcher("spell-key", dictionary);
		TopDocs hits = searcher.search(qt, 10);
		TreeSet<String> words = new TreeSet<String>();
		for (ScoreDoc sd : hits.scoreDocs) {
			words.add(searcher.doc(sd.doc).get("filterword"));
		}
		// Row one is excluded by its filterword, row two matches by pinyin, row three by
		// characters, and row four by neither.
		assertEquals(new TreeSet<String>(Arrays.asList("据数", "树聚")), words);
	}
}
