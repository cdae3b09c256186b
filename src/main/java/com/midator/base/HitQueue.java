/*
 * A Lucene priority queue of BaseScoreDoc whose order is delegated to a Comparable, by default
 * DFAULT_COMPARABLE. A null ordering passed to a constructor keeps the default.
 */
package com.midator.base;

import org.apache.lucene.util.PriorityQueue;

class HitQueue extends PriorityQueue<BaseScoreDoc> {

	private Comparable cpb = Comparable.DFAULT_COMPARABLE;

	public HitQueue(int size, boolean prePopulate) {
		super(size, prePopulate);
	}

	public HitQueue(int size, boolean prePopulate, Comparable cpb) {
		super(size, prePopulate);
		if (cpb != null)
			this.cpb = cpb;
	}
	public HitQueue(int size, boolean prePopulate, Comparable cpb,int defaultSortValue) {
		super(size, prePopulate);
		if (cpb != null)
			this.cpb = cpb;
	}

	@Override
	protected boolean lessThan(BaseScoreDoc a, BaseScoreDoc b) {
		return cpb.lessThan(a, b);
	}
	

	/**
	 * Existing entries are not reordered, so swap only while the queue is empty.
	 */
	public void setCpb(Comparable cpb) {
		this.cpb = cpb;
	}
	
}
