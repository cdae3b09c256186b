/*
 * Helpers for a search-syntax parser that turn parsed tokens into Lucene queries. Operator symbols
 * map to clause occurrences, escaped symbols are unescaped, and subqueries are combined into
 * BooleanQuery objects. The fields map, when set, translates lowercased field names into index
 * field names. typemap maps channel names to comma-separated ids and holds the index field under
 * the key "typefield".
 */
package com.midator.queryparser.profession;

import com.midator.queryterm.QueryTerm;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermRangeQuery;
import org.apache.lucene.util.BytesRef;

public class ParserBase {
	
	
	/**
	 * Each pattern matches a backslash followed by one of | * - ( ) and captures the symbol, so
	 * unformat's $1 replacement drops the backslash: a\*b becomes a*b.
	 */
	private static final String FORMAT[] = {"\\\\(\\|)","\\\\(\\*)","\\\\(\\-)","\\\\(\\()","\\\\(\\))"};
	
	private Map<String,String> fields;
	private Map<String,String> typemap;
	private int searchLanguage = 0;//0汉语，1英语
	
	public void setFields(Map<String,String> fields) {
		this.fields = fields;
	}
	
	public void setTypemap(Map<String,String> typemap){
		this.typemap = typemap;
	}
	
	public static String unformat(String word) {
		for (String s : FORMAT) {
			word = word.replaceAll(s, "$1");
		}
		return word;
	}

	/**
	 * "*" gives MUST, "-" gives MUST_NOT, and anything else, null included, gives SHOULD.
	 */
	protected Occur conjunction(String operation) {
		return ("*".equals(operation)) ? BooleanClause.Occur.MUST
				: ("-".equals(operation)) ? BooleanClause.Occur.MUST_NOT
						: BooleanClause.Occur.SHOULD;
	}

	public Query mergeQuery(List<Query> queries, List<Occur> conjunction) {
		if (queries == null || queries.size() == 0) {
			return null;
		}
		if (queries != null && queries.size() == 1) {
			return queries.get(0);
		}
		if (queries.size() != conjunction.size()) {
			System.err.println(this.getClass() + "：query数目和链接符数目不一致.");
			return null;
		}

		// This path applies the second query's occurrence to every query, and conjunction.get(0)
		// is not read here. A MUST_NOT at index 1 skips the path, because an all-MUST_NOT query
		// matches nothing. For example, [SHOULD, MUST, MUST] gives three MUST clauses.
		Occur sameConjunction = conjunction.get(1);
		boolean allIsSame = sameConjunction != Occur.MUST_NOT;
		if (allIsSame) {
			BooleanQuery.Builder bq = new BooleanQuery.Builder();
			bq.add(queries.get(0), sameConjunction);
			bq.add(queries.get(1), sameConjunction);
			for (int i = 2; i < conjunction.size() && i < queries.size(); i++) {
				if (queries.get(i) == null) {
					continue;
				}
				if (!conjunction.get(i).equals(sameConjunction)) {
					allIsSame = false;
					break;
				} else {
					bq.add(queries.get(i), sameConjunction);
				}
			}
			if (allIsSame) {
				return bq.build();
			}
		}
		// Each query keeps its own occurrence, and a pair is dropped when its query or occurrence
		// is null. For example, [SHOULD, MUST, SHOULD] is kept as given.
		BooleanQuery.Builder res = new BooleanQuery.Builder();
		for (int i = 0; i < queries.size() && i < conjunction.size(); i++) {
			if (queries.get(i) == null || conjunction.get(i) == null) {
				continue;
			}
			res.add(queries.get(i), conjunction.get(i));
		}
		return res.build();
	}

	/**
	 * MUST_NOT keeps preQuery required and excludes nextQuery; any other occurrence gives an empty
	 * query.
	 */
	public Query merge2one(Query preQuery, Query nextQuery, Occur conjunction) {
		BooleanQuery.Builder bq = new BooleanQuery.Builder();
		if (conjunction.equals(BooleanClause.Occur.MUST)) {
			bq.add(preQuery, BooleanClause.Occur.MUST);
			bq.add(nextQuery, BooleanClause.Occur.MUST);
		} else if (conjunction.equals(BooleanClause.Occur.MUST_NOT)) {
			bq.add(preQuery, BooleanClause.Occur.MUST);
			bq.add(nextQuery, BooleanClause.Occur.MUST_NOT);
		} else if (conjunction.equals(BooleanClause.Occur.SHOULD)) {
			bq.add(preQuery, BooleanClause.Occur.SHOULD);
			bq.add(nextQuery, BooleanClause.Occur.SHOULD);
		}
		return bq.build();
	}

	public org.apache.lucene.search.Query parseRange(String field, String start, String end) {
		if ("Y".equals(field)) {
			return yearRange(field, start, end);
		}

		// "-1" marks an open bound. Both bounds open gives null; one open bound collapses to the
		// other, so start -1 and end 2005 give the inclusive range [2005, 2005].
		if ("-1".equals(start) && "-1".equals(end)) {
			return null;
		}
		if ("-1".equals(start)) {
			start = end;
		}
		if ("-1".equals(end)) {
			end = start;
		}
		return new TermRangeQuery(field, new BytesRef(start), new BytesRef(end), true, true);
	}

	/**
	 * The digit runs in start set the bounds, and all bounds compare as byte strings. Exactly two
	 * runs give [first, second], so 1990-2000 gives [1990, 2000]. Otherwise the first '<' or '>'
	 * decides, and none counts as '<'. '>' gives [first run, current year + 200 or a later run],
	 * so >1990 gives [1990, year+200]. '<' gives [100, first run], so 1990 gives [100, 1990].
	 */
	protected org.apache.lucene.search.Query yearRange(String field, String start, String end) {
		boolean isfirst = true;
		String newStart = "100";
		Calendar calendar = Calendar.getInstance();
		String newEnd = String.valueOf(calendar.get(Calendar.YEAR) + 200);
		int count = 0;
		String expression = "\\d+";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(start);
		while (matcher.find()) {
			if (isfirst) {
				newStart = matcher.group();
				isfirst = false;
			} else {
				newEnd = matcher.group();
			}
			count++;
		}
		String fieldname = fields==null?field:fields.get(field.toLowerCase());
		if (count == 2) {
			return new TermRangeQuery(fieldname, new BytesRef(newStart), new BytesRef(newEnd), true, true);
		} else {
			String conjunction = "<";
			expression = "<|>";
			pattern = Pattern.compile(expression);
			matcher = pattern.matcher(start);
			if (matcher.find()) {
				conjunction = matcher.group();
			}
			if ("<".equals(conjunction)) {
				return new TermRangeQuery(fieldname, new BytesRef("100"), new BytesRef(newStart), true, true);
			} else {
				return new TermRangeQuery(fieldname, new BytesRef(newStart), new BytesRef(newEnd), true, true);
			}
		}
	}
	
	public Query perQuery(String field,String value){
		QueryTerm qt = new QueryTerm();
		qt.addTerm(field, value);
		return qt.getQuery();
	}

	/**
	 * For a TERM the first and last characters are dropped and backslash-quote becomes a quote; a
	 * PHRASE_TERM only has backslash-double-quote unescaped.
	 */
	public Query perQuery(String field, Token value, Occur occur) {
		String word = value.image;
		switch (value.kind) {
		case SearchParserConstants.TERM:
			word = word.substring(1, word.length() - 1);
			word = word.replaceAll("\\\\'", "'");
			break;
		case SearchParserConstants.PHRASE_TERM:
			word = word.replaceAll("\\\\\"", "\"");
			break;
		default:
			break;
		}
		word = unformat(word);
		// The field token's last character is dropped before it is lowercased and looked up in
		// fields.
		field = field.trim().substring(0, field.length() - 1).toLowerCase();
		String fieldname = fields==null?field:fields.get(field);
		return perQuery(fieldname,word);
	}
	
	protected boolean isToken(String fieldname){
		if("C110".equals(fieldname)) return false;
		return true;
	}
	
	public void preProcess(){};
	public void exitProcess(){};
	
	/**
	 * The last character of channelStr is dropped, and the rest, lowercased, is looked up in
	 * typemap. A list of exactly two ids matches either id through two SHOULD terms; any other
	 * list uses only its first id. The result requires the channel clause and, when the query's
	 * text is not blank, the query.
	 */
	public Query addChannelToQuery(String channelStr,Query query){
		channelStr = channelStr.trim().substring(0, channelStr.length() - 1);
		
		String channelids = typemap.get(channelStr.toLowerCase());
		Query channelQuery = null;
		if(channelids!=null){
			String s[] = channelids.split(",");
			switch (searchLanguage) {
			case 0://中文
			case 1://英文
				QueryTerm qt = new QueryTerm();
				// This write persists: a channel whose list does not have exactly two ids resets
				// searchLanguage to 0 for later calls.
				searchLanguage = s.length==2?searchLanguage:0;
				qt.addTerm(typemap.get("typefield"), s[searchLanguage]);
				channelQuery = qt.getQuery();
				break;
			}
		BooleanQuery.Builder bq =  new  BooleanQuery.Builder();
			if(s.length == 2){		
				for (int i = 0; i < s.length; i++) {
					QueryTerm q = new QueryTerm();
					q.addTerm(typemap.get("typefield"), s[i]);
					bq.add(q.getQuery(), Occur.SHOULD);
				}
				channelQuery = bq.build();
			}else{
				QueryTerm typeqt = new QueryTerm();
				typeqt.addTerm(typemap.get("typefield"), s[0]);
				channelQuery = typeqt.getQuery();
			}
		}
		BooleanQuery.Builder bq =  new BooleanQuery.Builder();
		// A channel missing from typemap adds no channel clause.
		if(channelQuery!=null)
			bq.add(channelQuery, Occur.MUST);
		if(query !=null && !"".equals(query.toString().trim())){
			bq.add(query, Occur.MUST);
		}
		return bq.build();
	}
}
