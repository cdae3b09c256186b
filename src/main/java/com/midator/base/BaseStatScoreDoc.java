/*
 * A ScoreDoc carrying per-statistic counts sized by statFieldCount; the two-argument constructor
 * leaves statNums null.
 */
package com.midator.base;

import org.apache.lucene.search.ScoreDoc;

public class BaseStatScoreDoc extends ScoreDoc {

	public int []statNums;

	  public BaseStatScoreDoc(int doc, float score,int statFieldCount) {
	      super(doc, score);
	      statNums=new int[statFieldCount];
	  }

    public BaseStatScoreDoc(int doc, float score) {
        super(doc, score);
    }
}
