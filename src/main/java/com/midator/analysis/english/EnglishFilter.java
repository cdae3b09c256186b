/*
 * A token filter that stems each term with the Snowball English stemmer and leaves tokens marked
 * as keywords unchanged.
 */
package com.midator.analysis.english;

import java.io.IOException;

import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.KeywordAttribute;
import org.tartarus.snowball.ext.EnglishStemmer;

public final class EnglishFilter extends TokenFilter {

	  private EnglishStemmer stemmer;

	  private final CharTermAttribute termAtt = addAttribute(CharTermAttribute.class);

	  private final KeywordAttribute keywordAttr = addAttribute(KeywordAttribute.class);

	  public EnglishFilter(TokenStream in) {
	    super(in);
	    this.stemmer = new EnglishStemmer();
	  }

	  @Override
	  public boolean incrementToken() throws IOException {
	    if (input.incrementToken()) {
	      // Tokens flagged as keywords by an earlier filter pass through as they are.
	      if(!keywordAttr.isKeyword()){
          stemmer.setCurrent(termAtt.buffer(), termAtt.length());
          stemmer.stem();
	      // The term's length is set to that of the stemmer's current text, so a shorter stem
	      // shortens the term.
	      final int newlen = stemmer.getCurrent().length();
	      termAtt.setLength(newlen);
	      }
	      return true;
	    } else {
	      return false;
	    }
	  }

}
