/*
 * Orderings for a top-N hit priority queue, where lessThan(a, b) returning true means a ranks
 * below b and leaves the queue first. The default ordering compares Lucene ScoreDoc by score. The
 * other two compare BaseScoreDoc by sortValue first, then score, then doc. When every compared
 * field ties, the smaller doc id ranks higher in all three.
 */
package com.midator.base;

import org.apache.lucene.search.ScoreDoc;

public interface Comparable {


	boolean lessThan(Object a, Object b);
	
	int getDefaultSortValue();
	Comparable DFAULT_COMPARABLE = new Comparable() {

		@Override
		public final boolean lessThan(Object a, Object b) {
			final ScoreDoc hitA = (ScoreDoc) a;
			final ScoreDoc hitB = (ScoreDoc) b;
			if (hitA.score == hitB.score)
				return hitA.doc > hitB.doc;
			else
				return hitA.score < hitB.score;
		}

		public int getDefaultSortValue() {
			return 0;
		}

	};
	
	Comparable ASC_COMPARABLE = new Comparable() {

		@Override
		public boolean lessThan(Object a, Object b) {
			final BaseScoreDoc hitA = (BaseScoreDoc) a;
			final BaseScoreDoc hitB = (BaseScoreDoc) b;
			// The larger sortValue ranks lower, so the smallest values stay; the default value
			// MAX_VALUE therefore ranks below every other value.
			if (hitA.sortValue != hitB.sortValue)
				return hitA.sortValue > hitB.sortValue;
			else {
				if (hitA.score != hitB.score)
					return hitA.score < hitB.score;
				else {
					return hitA.doc > hitB.doc;
				}
			}
		}

		public int getDefaultSortValue() {
			return Integer.MAX_VALUE;
		}
	};
	
	Comparable DESC_COMPARABLE = new Comparable() {

		@Override
		public  boolean lessThan(Object a, Object b) {
			final BaseScoreDoc hitA = (BaseScoreDoc) a;
			final BaseScoreDoc hitB = (BaseScoreDoc) b;
			if (hitA.sortValue != hitB.sortValue)
				return hitA.sortValue < hitB.sortValue;
			else {
				if (hitA.score != hitB.score)
					return hitA.score < hitB.score;
				else {
					return hitA.doc > hitB.doc;
				}
			}
		}
		public int getDefaultSortValue() {
			return 0;
		}

	};

	

}
