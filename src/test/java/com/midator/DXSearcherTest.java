/*
 * Tests DXSearcher over indexes built by TestIndex: hit counts, sorting by one or more doc-values
 * fields, ordering by doc id, a custom Collector, and the result of an empty query. The second
 * test checks that readers are shared per key and that a ';'-separated path list is searched as
 * one index.
 */
package com.midator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.midator.queryterm.QueryTerm;

import jeasy.analysis.MMAnalyzer;

import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TotalHitCountCollector;
import org.junit.Test;

public class DXSearcherTest {

	private static final String[] FIELDS = { "title", "year" };

	private static String docs(TopDocs td) {
		StringBuilder sb = new StringBuilder();
		for (ScoreDoc sd : td.scoreDocs) {
			sb.append(sd.doc).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void searchesAnIndexOpenedByPathAndSortsByFields() throws Exception {
		// Docs 0 to 3; three titles contain 数据, and doc 2 (机器学习) does not.
		String path = TestIndex.create(new MMAnalyzer(), FIELDS, new String[] { "数据挖掘", "2001" },
				new String[] { "数据科学", "1999" }, new String[] { "机器学习", "2010" }, new String[] { "数据", "2005" });
		DXSearcher searcher = new DXSearcher("searcher-key", path);
		QueryTerm qt = new QueryTerm();
		// The traditional form 數據 is searched, and the three hits show it matches the simplified
		// 数据 stored in the index.
		qt.addTerm("title", "數據");

		assertEquals(3, searcher.search(qt, 10).totalHits);
		// Ascending by year gives 1999 (doc 1), 2001 (doc 0), 2005 (doc 3); passing true reverses
		// this order.
		assertEquals("1 0 3", docs(searcher.search(qt, "year", 10)));
		assertEquals("3 0 1", docs(searcher.search(qt, "year", true, 10)));
		// Titles decide alone: 数据 (doc 3) sorts before its longer forms, and 挖 sorts before 科, so
		// doc 0 precedes doc 1.
		assertEquals("3 0 1", docs(searcher.search(qt, new String[] { "title", "year" }, 10)));
		assertEquals("0 1 3", docs(searcher.searchByDocid(qt, 10)));
		TotalHitCountCollector counter = new TotalHitCountCollector();
		searcher.search(qt, counter);
		assertEquals(3, counter.getTotalHits());

		// A QueryTerm with no terms yields null, not an empty TopDocs.
		assertNull(searcher.search(new QueryTerm(), 10));
		assertNull(searcher.search(new QueryTerm(), "year", 10));
	}

	@Test
	public void aKeySharesItsReaderAndSeveralPathsAreSearchedTogether() throws Exception {
		String one = TestIndex.create(new MMAnalyzer(), FIELDS, new String[] { "数据", "2001" });
		String two = TestIndex.create(new MMAnalyzer(), FIELDS, new String[] { "数据", "2002" },
				new String[] { "科学", "2003" });
		DXSearcher both = new DXSearcher("two-paths-key", one + ";" + two);
		assertEquals(3, both.getIndexReader().maxDoc());
		// The same key with a different path still returns the first reader, so the path list only
		// counts on the first open of a key.
		assertSame(both.getIndexReader(), new DXSearcher("two-paths-key", one).getIndexReader());
	}
}
