/*
 * A ScoreDoc with two extra integers, f and sortValue, both defaulting to zero. The collectors
 * drop hits whose f is negative and copy both fields into queue entries.
 */
package com.midator.base;

import org.apache.lucene.search.ScoreDoc;

public class BaseScoreDoc extends ScoreDoc {
	  public int f=0;
	  
	  public int sortValue=0;

	  public BaseScoreDoc(int doc, float score,int f,int sortvalue) {
	      super(doc, score);
	      this.f = f;
	      this.sortValue=sortvalue;
	  }
	  
	  public BaseScoreDoc(int doc, float score,int f) {
	      super(doc, score);
	      this.f = f;
	  }
	  
	  public BaseScoreDoc(int doc, float score) {
		      super(doc, score);
	  }	  
}
