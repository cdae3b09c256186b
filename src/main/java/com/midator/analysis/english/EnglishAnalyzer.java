/*
 * Builds the English analysis chain: the standard tokenizer splits the text, then tokens lose
 * possessive endings, are lowercased, are filtered against the stop set and are Porter-stemmed.
 * Words in the stem-exclusion set are kept unstemmed. normalize applies only the standard and
 * lowercase steps, so normalized text is lowercased but neither stemmed nor stop-filtered.
 */
package com.midator.analysis.english;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CharArraySet;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.StopwordAnalyzerBase;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.en.EnglishPossessiveFilter;
import org.apache.lucene.analysis.en.PorterStemFilter;
import org.apache.lucene.analysis.miscellaneous.SetKeywordMarkerFilter;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.analysis.standard.StandardFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;

public final class EnglishAnalyzer extends StopwordAnalyzerBase {

	  private final CharArraySet stemExclusionSet;
	  
	  public static CharArraySet getDefaultStopSet(){
		  return DefaultSetHolder.DEFAULT_STOP_SET;
	  }
	  
	  private static class DefaultSetHolder {
	    /**
	     * Held in a nested class, so the default set is loaded only on its first use.
	     */
	    static final CharArraySet DEFAULT_STOP_SET = StandardAnalyzer.STOP_WORDS_SET;
	  }
	  
	  public EnglishAnalyzer() {
		  this(DefaultSetHolder.DEFAULT_STOP_SET);
	  }
	  
	  public EnglishAnalyzer(CharArraySet stopwords) {
		  this(stopwords, CharArraySet.EMPTY_SET);
	  }

	  public EnglishAnalyzer(CharArraySet stopwords, CharArraySet stemExclusionSet) {
	    super(stopwords);
	    // Copied and wrapped read-only, so later changes to the caller's set do not affect this
	    // analyzer.
	    this.stemExclusionSet = CharArraySet.unmodifiableSet(CharArraySet.copy(stemExclusionSet));
	  }

	  
	  @Override
	  protected TokenStreamComponents createComponents(String fieldName) {
		  final Tokenizer source = new StandardTokenizer();
		  TokenStream result = new StandardFilter(source);
		  result = new EnglishPossessiveFilter(result);
		  result = new LowerCaseFilter(result);
		  // Runs after lowercasing, so capitalized forms of lowercase stop words are removed too.
		  result = new StopFilter(result, stopwords);
		    // Keyword marking must come before the stemmer, which leaves marked tokens as they
		    // are; an empty set skips this filter.
		    if(!stemExclusionSet.isEmpty())
		      result = new SetKeywordMarkerFilter(result, stemExclusionSet);
		    result = new PorterStemFilter(result);
		    return new TokenStreamComponents(source, result);
	  }
	    
	  @Override
	  protected TokenStream normalize(String fieldName, TokenStream in) {
	    TokenStream result = new StandardFilter(in);
	    result = new LowerCaseFilter(result);
	    return result;
	  }
}
