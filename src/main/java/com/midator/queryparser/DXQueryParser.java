/*
 * Builds Lucene queries from free-text search input by lowercasing it and cutting it into
 * space-separated keywords. Each keyword is run through an analyzer and becomes a term query, or a
 * phrase query when it gives several tokens. Keywords are required by default, and one starting
 * with a single '-' is excluded. The multi-field variants first OR a keyword across fields, with
 * optional per-field boosts, before combining keywords. A field named C110, in any case, is
 * analyzed with QueryTerm.getSimanalyzer() instead of the given analyzer.
 */
package com.midator.queryparser;

import com.midator.queryparser.fuzzy.MultiFuzzyQueryParser;
import com.midator.queryterm.QueryTerm;

import java.io.IOException;
import java.io.StringReader;

import jeasy.analysis.AbstractAnalyzer;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CachingTokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

public class DXQueryParser {

	/**
	 * Input that yields one keyword skips the Boolean wrapper. "Java -c++" gives MUST on java and
	 * MUST_NOT on the analyzed "-c++". The result is null when every keyword analyzes to nothing.
	 */
	public static Query parseWords(String fieldname,String queryWord,Analyzer analyzer) throws IOException{
		//分组表达式以空格分隔
		String[] kws = getKeyWord(queryWord);//关键词分解
		int nLength = kws.length;
		if(nLength==1){
			if("C110".equalsIgnoreCase(fieldname)){
				return getPerQuery(fieldname,queryWord,QueryTerm.getSimanalyzer());
			}else{
				return getPerQuery(fieldname,queryWord,analyzer);
			}
		}
		
		// The builder is created lazily so that no empty Boolean query is returned when every
		// keyword is dropped.
		BooleanQuery.Builder builder = null;
		for(int i=0;i<nLength;i++){
			Query query;
			if("C110".equalsIgnoreCase(fieldname)){
				query = getPerQuery(fieldname,kws[i],QueryTerm.getSimanalyzer());
			}else{
				query = getPerQuery(fieldname,kws[i],analyzer);
			}
			if(query==null) continue;
			if(builder==null) builder = new BooleanQuery.Builder();
			if(kws[i].startsWith("-") && !kws[i].startsWith("--")){
				builder.add(query,BooleanClause.Occur.MUST_NOT);
			}else{
				builder.add(query,BooleanClause.Occur.MUST);
			}
		}
		if(builder==null) return null;
		return builder.build();
	}
	//单组查询字段
	public static Query ParseMultiFieldWords(String[] fieldnames,float[] boosts,String queryWord,Analyzer analyzer) throws IOException
    {
        // Each keyword becomes an OR over the fields, and keywords are then combined as in
        // parseWords.
        String[] kws = getKeyWord(queryWord);
		int nKwCount = kws.length;

		BooleanQuery.Builder builder = null;
        for (int i = 0; i < nKwCount; i++) {
			Query query = getPerMultiFieldWord(fieldnames,boosts,kws[i],analyzer);

            if(query==null) continue;
            if(builder==null) builder = new BooleanQuery.Builder();
            if (kws[i].startsWith("-") && !kws[i].startsWith("--")) {
            	builder.add(query, BooleanClause.Occur.MUST_NOT);
            }
            else {
            	builder.add(query, BooleanClause.Occur.MUST);
            }
        }

        if(builder==null) return null;
        return builder.build();
    }

	/**
	 * For every keyword, the analyzed query on textflds and the fuzzy query on fieldnames are
	 * OR-ed and the pair is required. A keyword is left out when either side is null, and a
	 * leading '-' does not exclude here.
	 */
	public static Query ParseMultiFieldWords(String[] fieldnames,float[] boosts,String[] textflds,float[] textboosts,String queryWord,Analyzer analyzer) throws IOException
    {

        String[] kws = getKeyWord(queryWord);
        int nKwCount = kws.length;
		BooleanQuery.Builder builder = null;
        for (int i = 0; i < nKwCount; i++) {
            Query query = getPerMultiFieldWord(textflds,textboosts,kws[i],analyzer);
            MultiFuzzyQueryParser qqp = new MultiFuzzyQueryParser(fieldnames, analyzer, boosts);
			Query queryCur = qqp.parseCH(kws[i]);
			if(query!=null && queryCur !=null){
				BooleanQuery.Builder bq = new BooleanQuery.Builder();
				bq.add(query,BooleanClause.Occur.SHOULD);
				bq.add(queryCur,BooleanClause.Occur.SHOULD);
				if(builder==null) builder = new BooleanQuery.Builder();
				builder.add(bq.build(),BooleanClause.Occur.MUST);
			}
        }

        if(builder==null) return null;
        return builder.build();
    }
	//多字段取子句
	private static Query getPerMultiFieldWord(String[] fieldnames,float[] boosts,String kwTerm,Analyzer analyzer) throws IOException
    {
		// With one field the keyword query is returned as is and boosts[0] is not applied;
		// otherwise boosts must be at least as long as fieldnames.
		int nFCount = fieldnames.length;

		if(nFCount ==1)
			if("C110".equalsIgnoreCase(fieldnames[0])){
				return getPerQuery(fieldnames[0],kwTerm,QueryTerm.getSimanalyzer());
			}else{
				return getPerQuery(fieldnames[0],kwTerm,analyzer);
			}

		BooleanQuery.Builder bqBuilder = null;

        for (int i = 0; i < nFCount; i++) {
			Query query;
			if("C110".equalsIgnoreCase(fieldnames[i])){
				query = getPerQuery(fieldnames[i],kwTerm,QueryTerm.getSimanalyzer());
			}else{
				query = getPerQuery(fieldnames[i],kwTerm,analyzer);
			}

            if(query==null) continue;

            if(bqBuilder == null) bqBuilder = new BooleanQuery.Builder();
            // A boost of exactly 1 leaves the clause unwrapped.
            if (boosts[i] != 1.0f)
                bqBuilder.add(new BoostQuery(query, boosts[i]), BooleanClause.Occur.SHOULD);
            else
            	bqBuilder.add(query, BooleanClause.Occur.SHOULD);
        }

		if(bqBuilder == null) return null;
		return bqBuilder.build();
    }
	/**
	 * Loads the dictionary on first use, then returns null for words in its noise list so they add
	 * no clause.
	 */
	private static Query getTermQuery(String fieldname,String value){
		if(AbstractAnalyzer.getNoises()==null) AbstractAnalyzer.newDoctionary();
		if(AbstractAnalyzer.getNoises().contains(value)) return null;//停用词
		return new TermQuery(new Term(fieldname,value));
	}
	/**
	 * Returns null for blank input or when the analyzer emits no non-empty token. One token gives
	 * a TermQuery; several give a PhraseQuery with the tokens at consecutive positions, so they
	 * must appear adjacent and in order.
	 */
	private static Query getPerQuery(String fieldname,String kwTerm,Analyzer analyzer) throws IOException{
		if(kwTerm.trim().equals("")) return null;

		Term term = null;
		PhraseQuery.Builder pqbuilder = new PhraseQuery.Builder();
		//analyze
		TokenStream source = analyzer.tokenStream("", new StringReader(kwTerm));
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

          term = new Term(fieldname,text);
          pqbuilder.add(term);

          nPerCount++;
        }
        buffer.close();//close source
	    if(nPerCount==0) return null;
	    if(nPerCount==1){
	    	if(term ==null) return null;
	    	return new TermQuery(term);
	    }else{
	    	return pqbuilder.build();
	    }
	}
	/**
	 * Repeated double-space replacement collapses any run of spaces to one, so split yields no
	 * empty pieces between words. Blank input still yields one empty string, which getPerQuery
	 * turns into null.
	 */
	private static  String[] getKeyWord(String queryWord)
    {
        // 将检索内容转换为小写的
        String strResult = queryWord.toLowerCase();
        // 将查询中的多个空格都变成一个单独的空格,这样就不至于分析出多个空字符串
        while ((strResult.indexOf("  ")) != -1) {
            strResult = strResult.replaceAll("  ", " ");
        }
        // 去掉字符串头尾的空格
        strResult = strResult.trim();
        // 按空格将关键词分离出来
        return strResult.split(" ");

    }
}
