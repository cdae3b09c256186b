/*
 * Turns a year filter value into a Lucene query on one field: the value is split on ';' and each
 * piece becomes a range or an exact-term query, with several pieces joined so that any one may
 * match.
 */
package com.midator.queryparser;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TermRangeQuery;

public class ClusterYearQueryParser {
	private String field;
	
	public ClusterYearQueryParser(String field) {
		this.field = field;
	}
	/**
	 * A single piece is returned without a Boolean wrapper; "1990-1999;2005" gives a SHOULD of the
	 * range 1990..1999 and the term 2005.
	 */
	public Query parse(String value) {
		String[] tmps = value.split(";");
		if(tmps.length == 1) {
			return getPerQuery(tmps[0]);
		}
		BooleanQuery.Builder bqBuilder = new BooleanQuery.Builder();
		for(String s : tmps) {
			Query query = getPerQuery(s);
			if(query != null)bqBuilder.add(query,BooleanClause.Occur.SHOULD);
		}
		return bqBuilder.build();
	}
	public Query getPerQuery(String value) {
		Query query = null;
		if(value.equals("1950年前")) {
			query = TermRangeQuery.newStringRange(field,"1001","1949",true,true);
		}
		else if(value.equals("2000-当前")) {
			query = TermRangeQuery.newStringRange(field,"2000","3000",true,true);
		}
		else if(value.equals("其它")) {
			query = TermRangeQuery.newStringRange(field,"","1000",true,true);
		}
		else if(value.indexOf("-") >= 0) {
			String[] tmps = value.split("-");
			query = TermRangeQuery.newStringRange(field,tmps[0],tmps[1],true,true);
		}
		else {
			query = new TermQuery(new Term(field,value));
		}
		return query;
	}
}
