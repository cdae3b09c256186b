/*
 * Checks the token output of the package's EnglishAnalyzer and EnglishFilter. The tokens helper
 * drives a TokenStream through the reset, incrementToken, end, close order that Lucene requires
 * and collects each term's text. The tests then compare these lists for stop words, possessives,
 * lower-casing, stemming and keyword protection.
 */
package com.midator.analysis.english;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CharArraySet;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.core.WhitespaceTokenizer;
import org.apache.lucene.analysis.miscellaneous.SetKeywordMarkerFilter;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.junit.Test;

public class EnglishAnalyzerTest {

	/**
	 * Lucene streams fail if incrementToken runs before reset, and an analyzer's stream must be
	 * closed before the analyzer hands out the next one.
	 */
	private static List<String> tokens(TokenStream ts) throws Exception {
		List<String> tokens = new ArrayList<String>();
		CharTermAttribute term = ts.addAttribute(CharTermAttribute.class);
		ts.reset();
		while (ts.incrementToken()) {
			tokens.add(term.toString());
		}
		ts.end();
		ts.close();
		return tokens;
	}

	private static List<String> tokens(Analyzer analyzer, String text) throws Exception {
		return tokens(analyzer.tokenStream("", text));
	}

	@Test
	public void possessivesStopWordsStemmingAndTheExclusionSet() throws Exception {
		String text = "The Runner's books were running";
		// With the default stop set, The is dropped but were stays, the possessive is stripped
		// from Runner's, and books and running stem to book and run.
		assertEquals(Arrays.asList("runner", "book", "were", "run"), tokens(new EnglishAnalyzer(), text));
		// An empty stop set keeps the, though it is still lower-cased.
		assertEquals(Arrays.asList("the", "runner", "book", "were", "run"), tokens(new EnglishAnalyzer(CharArraySet.EMPTY_SET), text));
		CharArraySet running = new CharArraySet(Arrays.asList("running"), false);
		// A word in the exclusion set skips stemming, so running stays whole while books still
		// becomes book.
		assertEquals(Arrays.asList("runner", "book", "were", "running"),
				tokens(new EnglishAnalyzer(EnglishAnalyzer.getDefaultStopSet(), running), text));
	}

	@Test
	public void englishFilterStemsAllButKeywords() throws Exception {
		Tokenizer source = new WhitespaceTokenizer();
		source.setReader(new StringReader("cats dogs running"));
		// The marker filter flags cats as a keyword, which EnglishFilter leaves unstemmed while
		// dogs and running still stem.
		TokenStream marked = new SetKeywordMarkerFilter(source, new CharArraySet(Arrays.asList("cats"), false));
		assertEquals(Arrays.asList("cats", "dog", "run"), tokens(new EnglishFilter(marked)));
	}
}
