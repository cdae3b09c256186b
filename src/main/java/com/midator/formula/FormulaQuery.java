/*
 * Maps search formulas to query terms and display strings over a field table whose index 0 is the
 * all-fields entry and index k the k-th configured field. getSearchFields validates and splits a
 * formula through SearchFormula, dropping the operators, and parseSearchFieldValue splits each
 * term; getQueryTerm and getDxSWString build on both.
 */
package com.midator.formula;

import com.midator.queryterm.FuzzyQueryTerm;
import com.midator.queryterm.QueryTerm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FormulaQuery {
	protected String[] allfields; 
	protected ArrayList<String> fields;
	protected ArrayList<String> names;
	protected int length;

	/**
	 * Both lists get an extra entry 0 ("" and the all-fields label), so their indices run one
	 * above flds; fldnames needs at least flds.length entries.
	 */
	public FormulaQuery(String[] flds,String[] fldnames,String[] all) {
		allfields = all;
		length = flds.length;
		fields = new ArrayList<String>();	
		names = new ArrayList<String>();
		fields.add("");
		names.add("所有字段");
		for (int i = 0; i < length; i++) {
			fields.add(flds[i]);
			names.add(fldnames[i]);
		}			
	}
	
	
	public QueryTerm getQueryTerm(String formula){		
		List<String> list = getSearchFields(formula);
		if (list == null) {
			return new QueryTerm();
		}
		// Operators are not in this list, so every term is simply added to a fuzzy query; an
		// unknown or all-fields name spreads the value over allfields.
		FuzzyQueryTerm all = new FuzzyQueryTerm();
		for (String value : list) {			
			Term term = parseSearchFieldValue(value);
			if (term.field.equals("所有字段")) {
				all.addTerm(allfields, term.value);
			}else {
				int iIndex = names.indexOf(term.field);
				if (iIndex == -1) {
					all.addTerm(allfields, term.value);
					continue;
				}
				all.addTerm(fields.get(iIndex), term.value);
			}			
		}
		return all;
	}
	
	
	/**
	 * 转化专业版检索公式
	 * @param allsw
	 * @return
	 */
	public String getFormulaString(HashMap<String,String> allsw){
		StringBuilder sb = new StringBuilder();
		int n = 0;
		// Keys "1" to "length" pick names 1..length; with length 2, {"2"="lucene", "all"="x"}
		// gives "(<second name>=lucene) and (<all-fields label>=x)".
		for ( int i = 1 ; i < length + 1; i ++){
			if (allsw.get(String.valueOf(i)) == null){
				continue;
			}
			if(n > 0){
				sb.append(" and ");
			}
			sb.append("(");
			sb.append(names.get(i));
			sb.append("=");
			sb.append(allsw.get(String.valueOf(i)));
			sb.append(")");
			n ++;
		}
		if (allsw.get("all") != null){		
			if(n > 0){
				sb.append(" and ");
			}
			sb.append("(");
			sb.append("所有字段");
			sb.append("=");
			sb.append(allsw.get("all"));
			sb.append(")");	
		}
		return sb.toString();
	}
	
	/**
	 * 转化专业版检索公式
	 * @param formula
	 * @return
	 */
	public SWTerm getDxSWString(String formula){
		
		// The last term becomes sw and fieldid, with -1 for all fields or an unknown name; earlier
		// terms go into allsw as "#," plus the names index or "all", followed directly by the
		// value, e.g. "#,2java".
		List<String> list = getSearchFields(formula);
		if (list == null) return null;			
		StringBuilder sb = new StringBuilder();
		int count = list.size();
		if (count > 0) {
			SWTerm swterm = new SWTerm();
			Term term = parseSearchFieldValue(list.get(count-1));
		
			swterm.fieldid = names.indexOf(term.field);
			swterm.sw = term.value;
			if (term.field.equals("所有字段")) {
				swterm.fieldid = -1;
				swterm.sw = term.value;
			}else {
				int iIndex = names.indexOf(term.field);
				if (iIndex == -1) {
					swterm.fieldid = -1;
					swterm.sw = term.value;
				}else{
					swterm.fieldid = iIndex;
					swterm.sw = term.value;
				}
			}

			for (int i = 0; i < count - 1; i++) {
				term = parseSearchFieldValue(list.get(i));
				if (term.field.equals("所有字段")) {
					sb.append("#,"+"all"+ term.value);
				}else {
					int iIndex = names.indexOf(term.field);
					if (iIndex == -1) {
						sb.append("#,"+"all"+ term.value);						
						continue;
					}												
					sb.append("#,"+iIndex+ term.value);
				}			
			}
			swterm.allsw = sb.toString();
			
			return swterm;
		}
		return null;	
	}
	
	/**
	 * 根据检索公式中，匹配每个检索字段和检索词
	 * @param oneSearchField
	 * @return
	 */
	protected Term parseSearchFieldValue(String oneSearchField ){
		// Splits at the first '=' and trims both sides: " title = java " gives field "title" and
		// value "java".
		int iFlag = oneSearchField.indexOf("=");
		Term term = new Term();
		term.field = oneSearchField.substring(0,iFlag).trim();
		term.value = oneSearchField.substring(iFlag + 1).trim();
		return term;
	}
	
	/**
	 * 根据检索公式得到检索的字段和检索词的列表
	 * @param formula
	 * @return
	 */
	protected List<String> getSearchFields(String formula) {
		SearchFormula sf = new SearchFormula(formula);
		if (sf.checkFormula()) {
				List<String> tmplist = sf.parseFormula();
				List<String> result = new ArrayList<String>();
				String tmp ;
				// Even entries are the parenthesized terms and odd ones the operators; taking
				// every second entry and cutting the outer characters turns "(a=1) or (b=2)" into
				// ["a=1", "b=2"].
				for (int i = 0; i < tmplist.size(); i+=2) {
					tmp = tmplist.get(i);
					tmp = tmp.substring(1, tmp.length()-1);
					result.add(tmp);
				}
				return  result;
			}			
		return null;
	}

	/**
	 * 根据检索公式中，匹配每个检索字段和检索范围比如；1990<年份<2009
	 * @param oneSearchField
	 * @return
	 */	

	protected Term parseRangeFieldValue(String oneSearchField){
		// Splits on '<' or '>' without trimming, so "1990<year<2009" gives field "year" and value
		// "1990,|2009"; input not shaped a<b<c returns null.
		if(oneSearchField.matches("\\s*[^<]+\\s*<\\s*[^<]+\\s*<\\s*[^<]+\\s*")){
			Term term = new Term();
			String[] tmps = oneSearchField.split("\\<|\\>");
			term.field = tmps[1];
			term.value = tmps[0]+",|"+tmps[2];
			return term;
		}
		return null;
	}
	
}
