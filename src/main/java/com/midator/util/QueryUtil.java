/*
 * Provides query helpers. Two methods highlight a text by parsing the key into a query with the
 * shared English analyzer and scoring fragments of the same text. One builds a spell-check
 * QueryTerm from a SpellBean. One splits a value into the non-empty terms an analyzer emits.
 */
package com.midator.util;

import com.midator.analysis.english.EnglishAnalyzer;
import com.midator.bean.SpellBean;
import com.midator.queryparser.DXQueryParser;
import com.midator.queryterm.QueryTerm;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CachingTokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.InvalidTokenOffsetsException;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleFragmenter;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;

public class QueryUtil {
	/**
	 * A single analyzer instance is shared by every highlight call for both query parsing and
	 * tokenizing the text, so the two sides analyze words the same way.
	 */
	private final static EnglishAnalyzer eanalyzer = new EnglishAnalyzer();
	private final static SimpleHTMLFormatter formatter = new SimpleHTMLFormatter(
			"<font color=red>", "</font>");
	
	public static String getZJHighlighter(String key, String text)
			throws IOException, InvalidTokenOffsetsException {
		if (key == null)
			return text;
		Query query = DXQueryParser.parseWords("", key, eanalyzer);
		Highlighter highlighter = new Highlighter(formatter,
				new QueryScorer(query));
		// With a fragment size of Integer.MAX_VALUE the whole text forms one fragment, so all
		// matches are marked in place and no text is cut.
		highlighter.setTextFragmenter(new SimpleFragmenter(Integer.MAX_VALUE));
		TokenStream tokenStream = eanalyzer.tokenStream("",
				new StringReader(text));
		String result = highlighter.getBestFragments(tokenStream, text, 1, "...");
		
		// getBestFragments gives an empty string when no query term occurs, and the plain text is
		// returned instead.
		if (result.equals(""))
			result = text;
		return result;
	}

	public static String getZJHighlighter(String key, String text, int length)
			throws IOException, InvalidTokenOffsetsException {
		if (key == null)
			return text;
		Query query = DXQueryParser.parseWords("", key, eanalyzer);
		Highlighter highlighter = new Highlighter(formatter,
				new QueryScorer(query));
		// Here fragments are about length characters, and only the single best-scoring one is
		// returned, so long texts come back shortened around their densest match.
		highlighter.setTextFragmenter(new SimpleFragmenter(length));
		TokenStream tokenStream = eanalyzer.tokenStream("",
				new StringReader(text));
		String result = highlighter.getBestFragments(tokenStream, text, 1, "...");
		
		if (result.equals(""))
			result = text;
		return result;
	}

	public static QueryTerm getCheckSpellQuery(String word) throws IOException {
		SpellBean bean = new SpellBean(word);
		QueryTerm qt1 = new QueryTerm();
		// The sortword and spell clauses are grouped in a nested QueryTerm, which is added with
		// weight 1 next to a separate filterword clause added with 0.
		qt1.addTerm("sortword", bean.getSortWord(), false, 2);
		qt1.addTerm("spell", bean.getSpell(), false, 2);

		QueryTerm qt = new QueryTerm();
		qt.addTerm(qt1, 1);
		qt.addTerm("filterword", bean.getFilterWord(), false, 0);

		return qt;
	}

		public static ArrayList<String> getKeywords(String value, Analyzer analyzer)
				throws IOException {
			value = StringUtils.notNull(value);
			ArrayList<String> kws = new ArrayList<String>();
			if (value.equals(""))
				return kws;

			TokenStream source = analyzer.tokenStream("", new StringReader(value));
			source.reset();

			CachingTokenFilter buffer = new CachingTokenFilter(source);

			CharTermAttribute termAtt = null;
			if (buffer.hasAttribute(CharTermAttribute.class)) {
				termAtt = buffer.getAttribute(CharTermAttribute.class);
			}

			// Reads tokens until the stream ends. An IOException during reading ends the loop the
			// same way instead of propagating, so the terms gathered so far are still returned.
			while (true) {
				boolean bnext = false;
				try {
					bnext = buffer.incrementToken();
				} catch (IOException e) {
					bnext = false;
				}

				if (bnext) {
					String text=termAtt.toString();
					// Tokens whose text is empty are skipped.
					if(!text.equals("")){
						kws.add(text);
					}
				} else
					break;

			}

			// Errors on close are ignored so that the collected keywords are always returned.
			try {
				source.close();
			} catch (IOException e) {

			}

			return kws;

		}
}
