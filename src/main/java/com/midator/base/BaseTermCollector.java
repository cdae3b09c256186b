package com.midator.base;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.MultiFields;
import org.apache.lucene.index.PostingsEnum;
import org.apache.lucene.index.Terms;
import org.apache.lucene.index.TermsEnum;
import org.apache.lucene.search.DocIdSetIterator;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.util.BytesRef;
import org.apache.lucene.util.FixedBitSet;
import org.apache.lucene.util.PriorityQueue;

/**
 * Ranks terms rather than documents. Each term is parsed as an int id, scored by process() over
 * its postings, and the top numHits are kept.
 */
public abstract class  BaseTermCollector{
	
	 private int statNum;
	 Comparable cpb=Comparable.DFAULT_COMPARABLE;
	 private int totalHits=0;
	 protected PriorityQueue<BaseStatScoreDoc> pq;
	 BaseStatScoreDoc pqTop;
	 protected final static TopDocs EMPTY_TOPDOCS= new TopDocs(0, new ScoreDoc[0], Float.NaN);
     protected BaseTermCollector(int numHits,int statnum) {
    	 pq =new HitTopQueue(numHits, true);
         pqTop = pq.top();
         statNum=statnum;
     }
     
     
     public void  collect(IndexReader reader,String field){
    	 try {
    		 Terms terms = MultiFields.getTerms(reader, field);
    		 // A field absent from the index has no terms to rank.
    		 if(terms==null) return;
			 TermsEnum termsEnum=terms.iterator();
			 PostingsEnum docs=null;
			 while(true){
				 BytesRef term =termsEnum.next();
				 if(term==null)break;
				 // Reuses the previous PostingsEnum. NONE asks for doc ids only.
				 docs=termsEnum.postings(docs, PostingsEnum.NONE);
				 float score=0F;
				 int termid=0;
				 try {
					// Non-numeric terms are printed and skipped.
					termid = Integer.parseInt(term.utf8ToString());
				 } catch (Exception e) {
					System.out.println(term.utf8ToString());
					continue;
				}
				 // A new holder starts at score 0 for each term. process() must raise the score
				 // above 0 for the term to count.
				 BaseStatScoreDoc scoredoc=new BaseStatScoreDoc(termid, score, statNum);
				 while(true){
					 
					   int docID =docs.nextDoc();
					   if(docID==DocIdSetIterator.NO_MORE_DOCS)break;
					   process(docID,scoredoc);
				 }
				 if(scoredoc.score<=0) continue;
				 collectTerm(termid);
                 totalHits++;				 
				 
				 if (cpb.lessThan(scoredoc, pqTop)) {
		              continue; 
		         }
		          
				 pqTop.doc=termid;
				 pqTop.score=scoredoc.score;
				 // The array is moved, not copied. Each term gets its own array, so no entries
				 // share one.
				 pqTop.statNums=scoredoc.statNums;
                 pqTop = pq.updateTop();
			 }
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
     }
     public void  collect(IndexReader reader,String field,FixedBitSet bitset){
    	 try {
    		 Terms terms = MultiFields.getTerms(reader, field);
    		 // A field absent from the index has no terms to rank.
    		 if(terms==null) return;
			 TermsEnum termsEnum=terms.iterator();
			 PostingsEnum docs=null;
			 while(true){
				 BytesRef term =termsEnum.next();
				 if(term==null)break;
				 docs=termsEnum.postings(docs, PostingsEnum.NONE);
				 float score=0F;
				 int termid=0;
				 try {
					// Non-numeric terms are skipped, as in the other overload.
					termid = Integer.parseInt(term.utf8ToString());
				 } catch (NumberFormatException e) {
					continue;
				 }
				 BaseStatScoreDoc scoredoc=new BaseStatScoreDoc(termid, score, statNum);
				 while(true){
					   int docID =docs.nextDoc();
					   if(docID==DocIdSetIterator.NO_MORE_DOCS)break;
					   // Postings outside the bitset are skipped, by reader-wide doc id.
					   if(!bitset.get(docID))continue;
					   process(docID,scoredoc);
				 }
				 if(scoredoc.score<=0) continue;
				 collectTerm(termid);
                 totalHits++;
                 
         	     if (cpb.lessThan(scoredoc, pqTop)) {
        	          continue; 
        	      }
        	          
				 pqTop.doc=termid;
				 pqTop.score=scoredoc.score;
				 pqTop.statNums=scoredoc.statNums;
                 pqTop = pq.updateTop();
			 }
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
    
    	 
     }
     protected abstract void process(int docId,BaseStatScoreDoc scoredoc);
     protected void collectTerm(int termid){}
     
	 protected void populateResults(ScoreDoc[] results, int howMany) {
	    // pop() returns the least entry first, so filling from the end puts the best term at index
	    // 0.
	    for (int i = howMany - 1; i >= 0; i--) {
	      results[i] = pq.pop();
	    }
	 }
	    
	protected TopDocs newTopDocs(BaseStatScoreDoc[] results, int start) {
	    return results == null ? EMPTY_TOPDOCS : new TopDocs(totalHits, results, Float.NaN);
	}
	
	public int getTotalHits(){
		return totalHits;
	}
	
	protected int topDocsSize() {
	    // Sentinels are not results. Only terms that reached the queue count.
	    return totalHits < pq.size() ? totalHits : pq.size();
	}
	
	public TopDocs topDocs(){
		return topDocs(0,topDocsSize());
	}
	public TopDocs topDocs(int start){
		return topDocs(start,topDocsSize());
	}
	public TopDocs topDocs(int start, int howMany) {
	    // In case pq was populated with sentinel values, there might be less
	    // results than pq.size(). Therefore return all results until either
	    // pq.size() or totalHits.
		int size = topDocsSize();
	    // Don't bother to throw an exception, just return an empty TopDocs in case
	    // the parameters are invalid or out of range.
	    if (start < 0 || start >= size || howMany <= 0) {
	      return newTopDocs(null, start);
	    }
	 
	    // We know that start < pq.size, so just fix howMany.
	    howMany = Math.min(size - start, howMany);
	    BaseStatScoreDoc[] results = new BaseStatScoreDoc[howMany];
	    
	    // pq's pop() returns the 'least' element in the queue, therefore need
	    // to discard the first ones, until we reach the requested range.
	    // Note that this loop will usually not be executed, since the common usage
	    // should be that the caller asks for the last howMany results. However it's
	    // needed here for completeness.//page 翻页的开始条数
	    for (int i = pq.size() - start - howMany; i > 0; i--) { pq.pop(); }
	    
	    // Get the requested results from pq.
	    populateResults(results, howMany);

	    return newTopDocs(results, start);
	}	

}
