/*
 * Checks that DXTermSearcher ranks the numeric terms of a field, read from the terms index, or
 * from the main-index documents whose bits are set when a bit set is given. TestIndex builds each
 * index and passes its location to the searcher. The collector adds one per document a term occurs
 * in, and topDocs reports the term value as doc and that count as score.
 */
package com.midator.search;

import static org.junit.Assert.assertEquals;

import com.midator.TestIndex;
import com.midator.base.BaseStatScoreDoc;
import com.midator.base.BaseTermCollector;

import org.apache.lucene.analysis.core.WhitespaceAnalyzer;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.util.FixedBitSet;
import org.junit.Test;

public class DXTermSearcherTest {

	/** Scores each term by the number of documents it is read in. */
	private static BaseTermCollector docCounter() {
		return new BaseTermCollector(10, 0) {
			@Override
			protected void process(int docId, BaseStatScoreDoc scoredoc) {
				// Adding one per visit makes the score the document count for the term.
				scoredoc.score++;
			}
		};
	}

	private static String ranked(TopDocs td) {
		StringBuilder sb = new StringBuilder();
		for (ScoreDoc sd : td.scoreDocs) {
			// The score is cut to an int, so 2.0 prints as 2.
			sb.append(sd.doc).append('=').append((int) sd.score).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void termsAreRankedFromTheTermsIndexAndFromTheMainIndexWithinTheBitSet() throws Exception {
		String[] kw = { "kw" };
		String terms = TestIndex.create(new WhitespaceAnalyzer(), kw, new String[] { "7 8" }, new String[] { "8" });
		String main = TestIndex.create(new WhitespaceAnalyzer(), kw,
				new String[] { "5" }, new String[] { "5 6" }, new String[] { "6" }, new String[] { "5" });
		DXTermSearcher searcher = new DXTermSearcher("terms-key", terms, "main-key", main);

		BaseTermCollector all = docCounter();
		searcher.search("kw", all);
		// Term 8 occurs in both terms-index documents and 7 in one.
		assertEquals("8=2 7=1", ranked(all.topDocs()));

		FixedBitSet bits = new FixedBitSet(4);
		bits.set(1);
		bits.set(2);
		BaseTermCollector some = docCounter();
		searcher.search("kw", bits, some);
		// Bits 1 and 2 select the documents 5 6 and 6, so 6 counts twice, 5 once, and documents 0
		// and 3 are skipped.
		assertEquals("6=2 5=1", ranked(some.topDocs()));
		assertEquals(2, some.getTotalHits());
	}

	@Test
	public void aMissingFieldRanksNothingAndANonNumericTermIsSkipped() throws Exception {
		String index = TestIndex.create(new WhitespaceAnalyzer(), new String[] { "kw" }, new String[] { "5 x" });
		// The same index serves in both roles.
		DXTermSearcher searcher = new DXTermSearcher("mixed-key", index, "mixed-key", index);
		BaseTermCollector missing = docCounter();
		searcher.search("none", missing);
		assertEquals(0, missing.getTotalHits());
		FixedBitSet bits = new FixedBitSet(1);
		bits.set(0);
		BaseTermCollector mixed = docCounter();
		searcher.search("kw", bits, mixed);
		// The term x is not numeric and is skipped, while 5 is counted.
		assertEquals("5=1", ranked(mixed.topDocs()));
	}
}
