/*
 * Applies the keyword-match query to several fields and ORs the per-field queries, so a document
 * can meet the minimum-match rule in any one field.
 */
package com.midator.queryparser;

import java.io.IOException;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;

public class MultiKeyWordQueryParser extends KeyWordQueryParser {
	private String[] fields;

	public MultiKeyWordQueryParser(String[] fields, Analyzer analyzer) {
		super(null,analyzer);
		this.fields = fields;
	}
	@Override
	public Query parse(String text) throws IOException {
		return getFieldsQuery(text);
	}
	private Query getFieldsQuery(String text) throws IOException {
		// One field returns its query unwrapped; each per-field query keeps its own minimum-match
		// count.
		if(fields.length == 1) return super.getFieldQuery(fields[0],text);

		BooleanQuery.Builder bq = new BooleanQuery.Builder();
		for(String field :fields) {
			Query query = getFieldQuery(field,text);
			bq.add(query,BooleanClause.Occur.SHOULD);
		}
		return bq.build();
	}
}
