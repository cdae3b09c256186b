package com.midator.base;

import org.apache.lucene.util.PriorityQueue;

/**
 * Ranks terms as Comparable.DFAULT_COMPARABLE orders them: by score, then by doc.
 */
class HitTopQueue extends PriorityQueue<BaseStatScoreDoc> {

	public HitTopQueue(int size, boolean prePopulate) {
		super(size, prePopulate);
	}

	/**
	 * Fills the queue when prePopulate is true: doc Integer.MAX_VALUE, score negative infinity.
	 */
	@Override
	protected BaseStatScoreDoc getSentinelObject() {
		return new BaseStatScoreDoc(Integer.MAX_VALUE, Float.NEGATIVE_INFINITY);
	}

	@Override
	protected boolean lessThan(BaseStatScoreDoc a, BaseStatScoreDoc b) {
		return Comparable.DFAULT_COMPARABLE.lessThan(a, b);
	}
}
