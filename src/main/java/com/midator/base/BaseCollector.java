/*
 * Collects the top hits of a search into a fixed-size queue of BaseScoreDoc, ranked by the
 * Comparable cpb rather than by score alone. For each match, a leaf collector builds a
 * BaseScoreDoc from the scorer and passes it to the subclass's process. The hit is dropped if
 * process marks it (a negative f, or in two variants a score of zero or less). Otherwise it is
 * compared with the queue's top entry and, unless it ranks below it, overwrites that entry in
 * place. The variants admit all hits, only hits in a bit set, or only hits ranking below a
 * previous-page hit.
 */
package com.midator.base;

import java.io.IOException;

import org.apache.lucene.index.LeafReaderContext;
import org.apache.lucene.search.LeafCollector;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Scorer;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TopDocsCollector;
import org.apache.lucene.util.FixedBitSet;

public abstract class BaseCollector extends TopDocsCollector<BaseScoreDoc>{
	
	 /**
	  * Replaced by the constructor argument, so it always matches the comparator the queue was
	  * built with.
	  */
	 Comparable cpb=Comparable.DFAULT_COMPARABLE;
	 FixedBitSet filter;
	 /**
	  * The entry currently at the top of pq; collectors overwrite its fields and then keep
	  * whatever updateTop returns.
	  */
	 BaseScoreDoc pqTop;
	 
     protected BaseCollector(int numHits) {
        this(numHits,Comparable.DFAULT_COMPARABLE);
     }
     
     protected BaseCollector(int numHits,Comparable dcpb){
    	 super(new HitQueue(numHits, true,dcpb) {
			@Override
			protected BaseScoreDoc getSentinelObject() {
		          // Filler entry with doc Integer.MAX_VALUE, score negative infinity and the
		          // comparator's default sort value, held until real hits replace it.
		          return new BaseScoreDoc(Integer.MAX_VALUE, Float.NEGATIVE_INFINITY, 0,dcpb.getDefaultSortValue());
		        }
		});
         pqTop = pq.top();
         cpb=dcpb;
     }
     /**
      * Called once per candidate hit, with the segment-relative doc id and the raw score. The
      * subclass may change score, f or sortValue; a negative f discards the hit.
      */
     public abstract void  process(BaseScoreDoc sf);
     
     abstract static class BaseLeafCollector implements LeafCollector {
         Scorer scorer;
 
         @Override
         public void setScorer(Scorer scorer) throws IOException {
             // Kept so that collect can ask for the current document's score.
             this.scorer = scorer;
         }
 
     }
 
	
  @Override
  protected TopDocs newTopDocs(ScoreDoc[] results, int start) {

    if (results == null) {
      return EMPTY_TOPDOCS;
    }

    float maxScore = Float.NaN;
    // With start 0, the first result is the best-ranked, so its score is used directly.
    if (start == 0) {
      maxScore = results[0].score;
    } else {
      // Otherwise, the start best-ranked entries are still in pq; all but one are popped, and the
      // last pop gives the best. E.g. 10 entries, start 3, 5 wanted: 2 are discarded and 5 popped,
      // leaving 3; 2 are popped here and the third supplies maxScore. This empties pq.
      for (int i = pq.size(); i > 1; i--) { pq.pop(); }
      maxScore = pq.pop().score;
    }

    return new TopDocs(totalHits, results, maxScore);
  }
	
	 
    public static abstract  class BasePagingDocCollector extends BaseCollector {

       private final ScoreDoc after;
       private int collectedHits;

       protected BasePagingDocCollector(int numHits, ScoreDoc after) {
           super(numHits);
           this.after = after;
           this.collectedHits = 0;

       }
       
       protected BasePagingDocCollector(int numHits,Comparable dcpb, ScoreDoc after) {
           super(numHits,dcpb);
           this.after = after;
           this.collectedHits = 0;
       }

       @Override
       protected int topDocsSize() {
          // totalHits also counts hits from earlier pages, and pq holds sentinels until filled, so
          // only hits actually queued are returned. With numHits 10 and 4 hits after the previous
          // page, 4 come back.
          return collectedHits < pq.size() ? collectedHits : pq.size();
       }

       @Override
       protected  TopDocs newTopDocs(ScoreDoc[] results, int start) {
          // No maximum score is reported for a page.
          return results == null ? new TopDocs(totalHits, new ScoreDoc[0], Float.NaN) : new TopDocs(totalHits, results, Float.NaN);
       }


       @Override
       public LeafCollector getLeafCollector(LeafReaderContext context) throws IOException {
           final int docBase = context.docBase;
           return new BaseLeafCollector() {
        	   
               @Override
               public void collect(int doc) throws IOException {
                 final float score = scorer.score();
                 assert score != Float.NEGATIVE_INFINITY;
                 assert !Float.isNaN(score);
                 BaseScoreDoc csb =new BaseScoreDoc(doc, score);
                 csb.doc=doc;
                 csb.score=score;
                 // doc is still segment-relative here, so process sees the id within the current
                 // leaf.
                 process(csb);
                 
                 if(csb.f<0)
                   return;
                 
                 // Counts every hit that process keeps, including those on earlier pages.
                 totalHits++;
                 // after.doc is a global id, so the hit is ranked against it by cpb with its global id.
                 csb.doc=doc+docBase;
                 if (!cpb.lessThan(csb, after)) {
                    // hit was collected on a previous page
                    return;
                 }
                 // Ranks below the weakest queued entry, so it cannot enter this page.
                 if (cpb.lessThan(csb, pqTop)) {
                    return;
                 }
                 collectedHits++;
                 pqTop.f = csb.f;
                 pqTop.sortValue=csb.sortValue;
                 pqTop.doc=csb.doc;
                 pqTop.score = csb.score;
                 // Overwriting the top and calling updateTop keeps the queue size fixed at
                 // numHits.
                 pqTop = pq.updateTop();
               }
           };
       }

       
    }
    
    public static abstract  class BaseFilterDocCollector extends BaseCollector {

        private FixedBitSet filterset;
        
		protected BaseFilterDocCollector(int numHits,FixedBitSet filterset) {
			super(numHits);
			this.filterset=filterset;
		}
        
        protected BaseFilterDocCollector(int numHits,Comparable dcpb,FixedBitSet filterset) {
            super(numHits,dcpb);
            this.filterset=filterset;
        }

        @Override
        public LeafCollector getLeafCollector(LeafReaderContext context) throws IOException {
            final int docBase = context.docBase;

            return new BaseLeafCollector() {
                @Override
                public void collect(int doc) throws IOException {
                  // filterset is indexed by the reader-wide doc id.
                  if(!filterset.get(doc+docBase))
                    	  return;
                	
                  final float score = scorer.score();
                  assert score != Float.NEGATIVE_INFINITY;
                  assert !Float.isNaN(score);
                  BaseScoreDoc csb =new BaseScoreDoc(doc, score);
                  csb.doc=doc;
                  csb.score=score;
                  process(csb);
                  // Unlike the paging variant, this also drops hits whose score process left at
                  // zero or below.
                  if(csb.score<=0)return ;
                  if(csb.f<0)
                    return; 
                  
                  totalHits++;
                  // Ties are broken on the global id, as the queue holds it.
                  csb.doc=doc+docBase;
      	          if (cpb.lessThan(csb, pqTop)) {
      	              return; 
      	          }
      	          
                  pqTop.f = csb.f;
                  pqTop.sortValue= csb.sortValue;
                  pqTop.doc= csb.doc;
                  pqTop.score =   csb.score;
                  pqTop = pq.updateTop();
                }
            };
        }
    }
   
 

    public static abstract  class BaseDocCollector extends BaseCollector{

        protected BaseDocCollector(int numHits) {
            super(numHits);
        }
        
        protected BaseDocCollector(int numHits,Comparable dcpb) {
            super(numHits,dcpb);
        }

        @Override
        public LeafCollector getLeafCollector(LeafReaderContext context) throws IOException {
            final int docBase = context.docBase;

            return new BaseLeafCollector() {
                @Override
                public void collect(int doc) throws IOException {
                  final float score = scorer.score();
                  assert score != Float.NEGATIVE_INFINITY;
                  assert !Float.isNaN(score);
                  BaseScoreDoc csb =new BaseScoreDoc(doc, score);
                  csb.doc=doc;
                  csb.score=score;
                  process(csb);
                  // As in the filter variant, a score of zero or less after process drops the hit
                  // before it is counted.
                  if(csb.score<=0)return ;
                  if(csb.f<0)
                    return; 
                  
                  totalHits++;
                  // Ties are broken on the global id, as the queue holds it.
                  csb.doc=doc+docBase;
      	          if (cpb.lessThan(csb, pqTop)) {
      	              return; 
      	          }
      	          
                  pqTop.f = csb.f;
                  pqTop.sortValue= csb.sortValue;
                  pqTop.doc= csb.doc;
                  pqTop.score =   csb.score;
                  pqTop = pq.updateTop();
                }
            };
        }
    }

    @Override
    public boolean needsScores() {
        // Every collect calls scorer.score(), so the searcher must compute scores.
        return true;
    }
}
