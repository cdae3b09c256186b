/*
 * Supplies the TermParser per-value query step using an analyzer, which is MMAnalyzer unless one
 * is passed in. The value's non-empty tokens become a TermQuery when there is one and a
 * PhraseQuery when there are several.
 */
package com.midator.queryparser;

import java.io.IOException;
import java.io.StringReader;

import jeasy.analysis.MMAnalyzer;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CachingTokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

public class DefaultTermParser extends TermParser {
	private Analyzer analyzer;
	public DefaultTermParser() {
		this(new MMAnalyzer());
	}
	public DefaultTermParser(Analyzer analyzer) {
		this.analyzer = analyzer;
	}
	@Override
	public Query getPerQuery(String field,String value) throws IOException {
		if(value.trim().equals("")) return null;

		Term term = null;
		PhraseQuery.Builder pq = new PhraseQuery.Builder();
		//analyze
		TokenStream source = analyzer.tokenStream("", new StringReader(value));
		source.reset();
		CachingTokenFilter buffer = new CachingTokenFilter(source);

		CharTermAttribute termAtt = null;
		if (buffer.hasAttribute(CharTermAttribute.class)) {
			termAtt = buffer.getAttribute(CharTermAttribute.class);
        }
		int nPerCount = 0;
        while (true) {
          boolean bnext;
          try {
        	  bnext = buffer.incrementToken();
          } catch (IOException e) {
        	  bnext = false;
          }
          if (!bnext) break;
          String text = termAtt.toString();
          if(text.equals("")) continue;

          term = new Term(field,text);
          pq.add(term);

          nPerCount++;
        }
        buffer.close();//close source
	    if(nPerCount==0) return null;
	    if(nPerCount==1){
	    	if(term ==null) return null;
	    	return new TermQuery(term);
	    }else{
	    	return pq.build();
	    }
	}
}
