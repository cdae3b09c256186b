/*
 * Builds a loose keyword-match query on one field. The text is analyzed, tokens of two or more
 * characters become optional term clauses, and a minimum number of them must match, so documents
 * that share only a small part of the words are left out. Subclasses reuse getFieldQuery with
 * other fields.
 */
package com.midator.queryparser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CachingTokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

public class KeyWordQueryParser {
	private String fieldname;
	protected Analyzer analyzer;
	
	public KeyWordQueryParser(String fieldname, Analyzer analyzer) {
		this.fieldname = fieldname;
		this.analyzer = analyzer;
	}

	public Query parse(String text) throws IOException {
		return getFieldQuery(text);
	}
	private Query getFieldQuery(String text) throws IOException {
		return getFieldQuery(fieldname,text);
	}
	protected Query getFieldQuery(String field,String value) throws IOException {
	    TokenStream source = analyzer.tokenStream("", new StringReader(value));
	    source.reset();
		CachingTokenFilter buffer = new CachingTokenFilter(source);
		
		CharTermAttribute termAtt = null;
		if (buffer.hasAttribute(CharTermAttribute.class)) {
			termAtt = buffer.getAttribute(CharTermAttribute.class);
        }
		ArrayList<String> als = new ArrayList<String>();
        while (true) {
          boolean bNext = false;
          try {
        	  bNext = buffer.incrementToken();
          } 
          catch (IOException e) {
        	  bNext = false;
          }
          if (!bNext) break;
          String text = termAtt.toString();
          // Single-character tokens are dropped; duplicate tokens are kept, each as its own
          // clause.
          if(text.length() > 1) als.add(text);
        }
        buffer.close();
        
        // at least a third of the terms (plus one) must match
        int min = als.size() / 3 + 1;
        
        BooleanQuery.Builder bqBuilder = new BooleanQuery.Builder();
        // With integer division, 2 tokens need 1 match, 3 need 2 and 7 need 3. With no kept tokens
        // the query has no clauses while min is 1.
        bqBuilder.setMinimumNumberShouldMatch(min);
        for(int i=0;i<als.size();i++){
        	Term term = new Term(field,als.get(i));
        	TermQuery tq = new TermQuery(term);
        	bqBuilder.add(tq,BooleanClause.Occur.SHOULD);
        }
        return bqBuilder.build();
	}
}
