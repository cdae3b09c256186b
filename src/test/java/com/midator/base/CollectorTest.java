/*
 * Tests BaseCollector's subclasses on a four-document index whose titles are all 数据, so scores tie
 * and process() with the Comparable decides the order. Each collector is passed to
 * DXSearcher.search, and topDocs() then gives the ranked hits. process() receives each hit as a
 * BaseScoreDoc, where it can set sortValue or drop the hit by making f negative. The tests cover
 * ascending and descending order, paging past an earlier hit, a FixedBitSet filter, doc ids over
 * two indexes joined into one reader, and FieldExtractor's walk over stored values.
 */
package com.midator.base;

import static org.junit.Assert.assertEquals;

import com.midator.DXSearcher;
import com.midator.TestIndex;
import com.midator.queryterm.QueryTerm;

import jeasy.analysis.MMAnalyzer;

import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.util.FixedBitSet;
import org.junit.BeforeClass;
import org.junit.Test;

public class CollectorTest {

	/** Four documents that score alike for 数据; process() ranks them by these values. */
	private static final int[] VALUES = { 30, 10, 20, 40 };
	private static DXSearcher searcher;
	private static QueryTerm query;

	@BeforeClass
	public static void index() throws Exception {
		searcher = new DXSearcher("collector-key", TestIndex.create(new MMAnalyzer(), new String[] { "title" },
				new String[] { "数据" }, new String[] { "数据" }, new String[] { "数据" }, new String[] { "数据" }));
		query = new QueryTerm();
		query.addTerm("title", "数据");
	}

	/** The doc ids in rank order. */
	private static String docs(TopDocs td) {
		StringBuilder sb = new StringBuilder();
		for (ScoreDoc sd : td.scoreDocs) {
			sb.append(sd.doc).append(' ');
		}
		return sb.toString().trim();
	}

	/** Ranks by VALUES and drops the document whose value is dropValue. */
	private static BaseCollector ranking(Comparable order, final int dropValue) {
		return new BaseCollector.BaseDocCollector(10, order) {
			@Override
			public void process(BaseScoreDoc sd) {
				// sd.doc is the reader-wide doc id, 0 to 3 here, so it indexes VALUES directly.
				sd.sortValue = VALUES[sd.doc];
				if (sd.sortValue == dropValue) {
					sd.f = -1;
				}
			}
		};
	}

	@Test
	public void processSetsTheOrderAndANegativeFDropsTheHit() throws Exception {
		BaseCollector desc = ranking(Comparable.DESC_COMPARABLE, 40);
		searcher.search(query, desc);
		TopDocs td = desc.topDocs();
		// Descending by value with 40 (doc 3) dropped gives 30, 20, 10, that is docs 0 2 1, and
		// totalHits counts only the three that are kept.
		assertEquals("0 2 1", docs(td));
		assertEquals(3, td.totalHits);

		BaseCollector asc = ranking(Comparable.ASC_COMPARABLE, 10);
		searcher.search(query, asc);
		// Ascending with 10 (doc 1) dropped gives 20, 30, 40, that is docs 2 0 3.
		assertEquals("2 0 3", docs(asc.topDocs()));
	}

	@Test
	public void pagingSkipsTheHitsOfEarlierPages() throws Exception {
		// -1 matches no value, so nothing is dropped; the default comparator goes by score, then
		// doc, and equal scores leave the doc order 0 1 2 3.
		BaseCollector first = ranking(Comparable.DFAULT_COMPARABLE, -1);
		searcher.search(query, first);
		TopDocs all = first.topDocs();
		assertEquals("0 1 2 3", docs(all));

		// Paging after the second hit (doc 1) leaves docs 2 and 3; process() sets no sortValue
		// here because the default order uses only score and doc.
		BaseCollector next = new BaseCollector.BasePagingDocCollector(2, all.scoreDocs[1]) {
			@Override
			public void process(BaseScoreDoc sd) {
			}
		};
		searcher.search(query, next);
		assertEquals("2 3", docs(next.topDocs()));

		BaseCollector desc = ranking(Comparable.DESC_COMPARABLE, -1);
		searcher.search(query, desc);
		// The descending run ranks docs 3 0 2 1; paging after its second hit (doc 0, value 30)
		// needs the same comparator and the same sortValue in process() to place the later hits,
		// which gives 2 1.
		BaseCollector descNext = new BaseCollector.BasePagingDocCollector(2, Comparable.DESC_COMPARABLE,
				desc.topDocs().scoreDocs[1]) {
			@Override
			public void process(BaseScoreDoc sd) {
				sd.sortValue = VALUES[sd.doc];
			}
		};
		searcher.search(query, descNext);
		assertEquals("2 1", docs(descNext.topDocs()));
	}

	@Test
	public void theFilterBitSetLimitsTheDocs() throws Exception {
		// Bits are reader-wide doc ids: only docs 1 (value 10) and 3 (value 40) pass, and
		// descending order puts doc 3 first.
		FixedBitSet filter = new FixedBitSet(4);
		filter.set(1);
		filter.set(3);
		BaseCollector filtered = new BaseCollector.BaseFilterDocCollector(10, Comparable.DESC_COMPARABLE, filter) {
			@Override
			public void process(BaseScoreDoc sd) {
				sd.sortValue = VALUES[sd.doc];
			}
		};
		searcher.search(query, filtered);
		assertEquals("3 1", docs(filtered.topDocs()));
	}

	@Test
	public void overTwoIndexesTheFilterAndTiesUseReaderWideIds() throws Exception {
		String[] title = { "title" };
		// Two indexes of two documents each, joined by ';', give reader-wide ids 0 to 3.
		DXSearcher two = new DXSearcher("collector-two-key", TestIndex.create(new MMAnalyzer(), title, new String[] { "数据" },
				new String[] { "数据" }) + ";" + TestIndex.create(new MMAnalyzer(), title, new String[] { "数据" }, new String[] { "数据" }));
		// Bits 1 and 2 fall in different indexes, and the expected 1 2 shows the filter is tested
		// against reader-wide ids, not per-index ones.
		FixedBitSet filter = new FixedBitSet(4);
		filter.set(1);
		filter.set(2);
		BaseCollector filtered = new BaseCollector.BaseFilterDocCollector(10, filter) {
			@Override
			public void process(BaseScoreDoc sd) {
			}
		};
		two.search(query, filtered);
		assertEquals("1 2", docs(filtered.topDocs()));
		// A one-slot queue keeps doc 0, so on tied scores the lowest reader-wide id wins across
		// both indexes.
		BaseCollector best = new BaseCollector.BaseDocCollector(1) {
			@Override
			public void process(BaseScoreDoc sd) {
			}
		};
		two.search(query, best);
		assertEquals("0", docs(best.topDocs()));
	}

	@Test
	public void fieldExtractorWalksEachDocAndValueOnce() throws Exception {
		final StringBuilder seen = new StringBuilder();
		FieldExtractor.FieldWalker walker = new FieldExtractor.FieldWalker() {
			@Override
			public void stroll(int docID, String fieldValue) {
				seen.append(docID).append(fieldValue).append(' ');
			}
		};
		// The walker gets each doc id with its stored title in doc order; for a field that no
		// document has, it is not called at all.
		FieldExtractor.extract(searcher.getIndexReader(), "title", walker);
		assertEquals("0数据 1数据 2数据 3数据 ", seen.toString());
		FieldExtractor.extract(searcher.getIndexReader(), "missing", walker);
		assertEquals("0数据 1数据 2数据 3数据 ", seen.toString());
	}
}
