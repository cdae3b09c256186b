/*
 * Collects Lucene BooleanClauses and joins them into one BooleanQuery on demand. Each public add
 * method builds a Query, then passes it to addTerm(Query, int), which maps the int kind to an
 * Occur and appends the clause. The Query may come from DXQueryParser analysis, an exact
 * TermQuery, a range, wildcard, prefix or year query, or another QueryTerm's result. getQuery
 * rebuilds only when a clause was added since the last build; otherwise it returns the cached
 * result. Subclasses override the two core analysed overloads, and the shorthand overloads here
 * reach those overrides.
 */
package com.midator.queryterm;

import com.midator.queryparser.ClusterYearQueryParser;
import com.midator.queryparser.DXQueryParser;
import com.midator.util.SrtingJFChar;
import com.midator.util.StringUtils;

import java.util.Arrays;
import java.util.Vector;

import jeasy.analysis.MMAnalyzer;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.core.SimpleAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TermRangeQuery;
import org.apache.lucene.search.WildcardQuery;

public class QueryTerm {	
	/**
	 * Clauses stay in insertion order and are never removed, so every rebuild includes all earlier
	 * clauses.
	 */
	private Vector<BooleanClause> terms = new Vector<BooleanClause>();

	/**
	 * Cache of the last built query; it stays null until getQuery runs after at least one add.
	 */
	private Query query = null;
	
	/**
	 * Set by each added clause and cleared by getQuery after a rebuild.
	 */
	private boolean addFlag=false;
	
	/**
	 * The analyzers are static, so every instance shares them.
	 */
	private static final MMAnalyzer manalyzer=new MMAnalyzer();
	
	private static final StandardAnalyzer sanalyzer=new StandardAnalyzer();
	
	private static final SimpleAnalyzer simanalyzer=new SimpleAnalyzer();
	
	/**
	 * Package-private, so subclasses in this package read it; it defaults to the MMAnalyzer.
	 */
	Analyzer analyzer=manalyzer;
	
	static {
		// Runs once at class load and raises Lucene's global clause limit, which affects every
		// BooleanQuery in the JVM, not only these.
		if (BooleanQuery.getMaxClauseCount() != Integer.MAX_VALUE) {
			BooleanQuery.setMaxClauseCount(Integer.MAX_VALUE);
		}
	}
	
	public QueryTerm() {
	}
	
	public QueryTerm(int iAnalyzer){
		// 1 selects StandardAnalyzer, 2 selects SimpleAnalyzer, and any other value, such as 0 or
		// 7, selects MMAnalyzer.
		switch(iAnalyzer){
		case 1:
			analyzer=sanalyzer;
			break;
		case 2:
			analyzer=simanalyzer;
			break;	
		default:
			analyzer=manalyzer;
		}
	}
	
	public QueryTerm(Analyzer analyzer){
		this.analyzer=analyzer;		
	}
	
	/**
	 * 添加单个字段的词项,默认 iKind 连接类型MUST
	 * bToken=true：分词检索，otherwise精确检索
	 * 
	 * @param fld
	 *            String
	 * @param value
	 *            String
	 */
	public void addTerm(String fld, String value){
		// These shorthand overloads fill in defaults of tokenized, kind 1 (MUST) and boost 1f.
		addTerm(fld,value,true,1,1f);
	}
	public void addTerm(String fld, String value,float boost){
		addTerm(fld,value,true,1,boost);
	}
	public void addTerm(String fld, String value,boolean bToken){
		addTerm(fld,value,bToken,1,1f);
	}
	public void addTerm(String fld, String value,boolean bToken,float boost){
		addTerm(fld,value,bToken,1,boost);
	}
	/**
	 * 添加单个字段的词项 bToken=true：分词检索，otherwise精确检索
	 * 
	 * @param fld
	 *            String
	 * @param value
	 *            String
	 * @param iKind
	 *            int 连接类型(0:Must Not;1:Must;2:Should)
	 */
	public void addTerm(String fld, String value, int iKind){
		addTerm(fld,value,true,iKind,1f);
	}
	public void addTerm(String fld, String value, int iKind,float boost){
		addTerm(fld,value,true,iKind,boost);
	}
	public void addTerm(String fld, String value, boolean bToken, int iKind){
		addTerm(fld,value,bToken,iKind,1f);
	}
	public void addTerm(String fld, String value, boolean bToken, int iKind,float boost) {
		try {
			value = StringUtils.notNull(value);
			value = SrtingJFChar.FtToJt(value);
			// Emptiness is tested after notNull and FtToJt, and an empty value adds no clause.
			if ("".equals(value)) {
				return;
			}
			Query queryCur = null;
			if (bToken) {
				queryCur=DXQueryParser.parseWords(fld,value,analyzer);
			} else {
				// The exact path uses the whole value as one unanalysed term.
				Term term = new Term(fld, value);
				queryCur = new TermQuery(term);
			}
			if (queryCur == null){
				return;
			}
			// A BoostQuery is added only for a boost other than 1f.
			if (boost != 1f) {
				addTerm(new BoostQuery(queryCur, boost), iKind);
			} else {
				addTerm(queryCur, iKind);
			}
		} catch (Exception e) {
			// Failures are printed and swallowed, and no clause is added.
			System.out.println("error in addTerm of QueryTerm:" + fld + "(" + value + ")"+ e.getMessage());
		}		
	}

	/**
	 * 为数组里面的每个字段都添加这个词项,默认 iKind 连接类型MUST
	 * 
	 * @param flds
	 *            String[]
	 * @param value
	 *            String
	 */
	public void addTerm(String[] flds, String value){
		addTerm(flds, value, 1);
	}	
	
	/**
	 * 为数组里面的每个字段都添加这个词项
	 * 
	 * @param flds
	 *            String[]
	 * @param value
	 *            String
	 * @param iKind
	 *            int 连接类型(0:Must Not;1:Must;2:Should)
	 */
	public void addTerm(String[] flds, float[] boosts, String value, int iKind) {
		try {
			value = StringUtils.notNull(value);
			value = SrtingJFChar.FtToJt(value);
			// There is no empty check here; a null parse result is dropped by addTerm(Query, int).
			Query queryCur = DXQueryParser.ParseMultiFieldWords(flds, boosts, value, analyzer);
			addTerm(queryCur, iKind);
		} catch (Exception e) {
			e.printStackTrace();
			System.out
					.println("error in addTerm Array of QueryTerm:" + flds
							+ "(" + value + ")" + e.toString());
		}
	}

	public void addTerm(String[] fieldnames, float[] boosts, String[] textflds,
			float[] textboosts, String queryWord) {
		try {
			// There is no notNull step, and the clause is always MUST.
			queryWord = SrtingJFChar.FtToJt(queryWord);
			Query queryCur = DXQueryParser.ParseMultiFieldWords(fieldnames,
					boosts, textflds, textboosts, queryWord, analyzer);
			addTerm(queryCur, 1);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("error in addTerm Array of QueryTerm:"
					+ fieldnames + "(" + queryWord + ")" + e.toString());
		}
	}

	/**
	 * 为数组里面的每个字段都添加这个词项
	 * 
	 * @param flds
	 *            String[]
	 * @param value
	 *            String
	 * @param iKind
	 *            int 连接类型(0:Must Not;1:Must;2:Should)
	 */
	public void addTerm(String[] flds, String value, int iKind) {
		// flds is read outside any try, so a null array throws to the caller; every field gets
		// boost 1.
		float[] boosts=new float[flds.length];
		Arrays.fill(boosts, 1);
		addTerm(flds, boosts, value, iKind);
	}
	
	/**
	 * 加入范围查询
	 * @param field String
	 * @param beginword String
	 * @param endword String
	 * @param inclusive boolean
	 */
	public void addTerm(String field, String beginword, String endword, boolean inclusive) {
		try {			
			// inclusive applies to both ends, so ("a","c",false) excludes "a" and "c"; the clause
			// is always MUST.
			TermRangeQuery rq = TermRangeQuery.newStringRange(field, beginword, endword,
					inclusive, inclusive);
			addTerm(rq, 1);
		} catch (Exception e) {
			System.out.println("error in addTerm RangeQuery of QueryTerm:"
					+ e.toString());
		}
		
	}
	
	public void addYearTerm(String yearifield,String yearvalue){
		addYearTerm(yearifield,yearvalue,1);
	}
	
	public void addYearTerm(String yearifield,String yearvalue,int iKind){
		// A null parse result is skipped and adds nothing.
		ClusterYearQueryParser cyqp=new ClusterYearQueryParser(yearifield);
		Query query=cyqp.parse(yearvalue);
		if(query!=null){
			addTerm(query,iKind);
		}	
	}
	
	/**
	 * 添加通配符查询 指定字段 指定连接方式MUST
	 * @param strKeyWord String
	 * @param field String
	 */
	public void addWildTerm(String strKeyWord, String field) {
		addWildTerm(strKeyWord,field,1);
	}
	
	/**
	 * 添加通配符查询 指定字段 指定连接方式
	 * @param strKeyWord String
	 * @param field String
	 * @param iKind int
	 */
	public void addWildTerm(String strKeyWord, String field, int iKind) {
		try {
			strKeyWord = SrtingJFChar.FtToJt(strKeyWord);			
			// The keyword is used unanalysed as the wildcard pattern after FtToJt.
			Term term = new Term(field, strKeyWord);
			WildcardQuery wcq = new WildcardQuery(term);
			addTerm(wcq, iKind);
		} catch (Exception e) {
			System.out.println("error in addWildTerm of QueryTerm:"
					+ e.toString());
		}

	}
	/**
	 * 添加前缀查询,iKind MUST
	 * @param field String
	 * @param strKeyWord String
	 */
	public void addPreTerm(String field,String strKeyWord){
		addPreTerm(field,strKeyWord,1);
	}
	/**
	 * 添加前缀查询 
	 * @param field String 检索字段
	 * @param strKeyWord String 检索的词
	 * @param iKind int 连接方式
	 */
	public void addPreTerm(String field,String strKeyWord,int iKind){
		try{
			strKeyWord = SrtingJFChar.FtToJt(strKeyWord);			
			// The keyword is used unanalysed as the prefix after FtToJt.
			Term term = new Term(field, strKeyWord);
			PrefixQuery wcq = new PrefixQuery(term);
			addTerm(wcq, iKind);
		}catch(Exception e){
			System.out.println("error in addPreTerm of QueryTerm:"
					+ e.toString());
		}
	}
	
	/**
	 * 添加Query
	 * 
	 * @param query
	 *            Query
	 * @param iKind
	 *            int
	 */
	public void addTerm(Query query, int iKind) {
		if (query == null)
			return;
		BooleanClause bc;
		// 0 gives MUST_NOT, 1 gives MUST and 2 gives SHOULD; any other value, such as 5 or -1,
		// falls back to MUST.
		switch (iKind) {
		case 0:
			bc = new BooleanClause(query, BooleanClause.Occur.MUST_NOT);
			break;
		case 1:
			bc = new BooleanClause(query, BooleanClause.Occur.MUST);
			break;
		case 2:
			bc = new BooleanClause(query, BooleanClause.Occur.SHOULD);
			break;
		default:
			bc = new BooleanClause(query, BooleanClause.Occur.MUST);
		}
		addTerm(bc);		
	}
	
	private void addTerm(BooleanClause bc){
		terms.add(bc);
		// Marks the cached query as stale so the next getQuery rebuilds it.
		if(!addFlag){
			addFlag=true;
		}	
	}
	
	public void addTerm(QueryTerm qt,int iKind){
		// This stores qt's query as built now, so terms added to qt later are not reflected; a
		// null result is ignored.
		addTerm(qt.getQuery(),iKind);
	}
	
	public void addTerm(QueryTerm qt,int iKind,float boost){
		Query query=qt.getQuery();
		if(query==null)return;
		// Unlike the string overloads, this always wraps in a BoostQuery, even for 1f.
		addTerm(new BoostQuery(query,boost),iKind);
	}
	
	public Query getQuery() {
		// With no new clauses, it returns the cached query, which is null if nothing was ever
		// added.
		if (this.addFlag) {
			int iCount = this.terms.size();
			if (iCount == 0){
				return null;
			}
			// The query is rebuilt from all clauses: add A and call getQuery to get (A); add B and
			// call it again to get (A, B).
			BooleanQuery.Builder bqBuilder=new BooleanQuery.Builder();
			for (int i = 0; i < iCount; i++) {
				bqBuilder.add(terms.get(i));
			}
			this.query=bqBuilder.build();
			this.addFlag=false;
		}
		return query;
	}

	/**
	 * Returns the shared static SimpleAnalyzer.
	 */
	public static SimpleAnalyzer getSimanalyzer() {
		return simanalyzer;
	}
}
