/*
 * Turns advanced search formulas of parenthesized field=value terms joined by and, or, not into a
 * QueryTerm or into AdvTerm rows, and rebuilds formula text from such rows. The getSearchFields
 * override keeps the operators, so term i sits at 2i and its operator at 2i-1. Field positions
 * index the inherited names and fields lists, where 0 means all fields; getDxAdvSWString writes
 * the select codes 1, 2, 3 and the 1-based field ids that getFormulaString reads back.
 */
package com.midator.formula;

import com.midator.queryterm.QueryTerm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdvFormulaQuery extends FormulaQuery{
	/**
	 * Weights for the all-fields search, one per entry, each 1.
	 */
	private float[] boosts;
	

	public AdvFormulaQuery(String[] flds, String[] fldnames,String[] all) {
		super(flds, fldnames, all);
		boosts = new float[allfields.length];	
		Arrays.fill(boosts, 1);
	}



	@Override
	public QueryTerm getQueryTerm(String formula) {
		List<String> list = getSearchFields(formula);
		if (list == null) return new QueryTerm();
		// A list of 2k-1 entries holds k terms: 5 entries give (5+1)/2 = 3.
		int count = (list.size() + 1)/2;
		QueryTerm all = new QueryTerm();
		int iKind;
		for (int i = 0; i < count; i++) {
			Term term = parseSearchFieldValue(list.get(i * 2));
			// An unknown name and the all-fields label both resolve to index 0, which spreads the
			// value over allfields with boosts.
			int iFieldid = names.indexOf(term.field);
			if (iFieldid == -1) iFieldid = 0;
			String value = term.value;
			if (i > 0) {
				// The operator before term i sits at 2i-1. iKind is 0 for not, 2 for or, and 1 for
				// anything else; the first term always gets 1.
				String select = list.get(2 * i-1).toLowerCase();
				if (select.equals("not")) {
					iKind = 0;
				}else if (select.equals("or")){
					iKind = 2;
				}else{
					iKind = 1;
				}
			}else {
				iKind = 1;
			}
			if (iFieldid == 0){
				all.addTerm(allfields, boosts, value, iKind);
			}else{
				String field = fields.get(iFieldid);
				all.addTerm(field, value, iKind);
			}
				
		}
		return all;		
	}

	/**
	 * 转化专业版检索公式
	 */
	public String getFormulaString(String[] fieldids,String[] sws,String[] selects){
		StringBuilder sb = new StringBuilder();
		int n = 0;
		// Reads entries 0 through length, so each array needs length+1 slots; empty search words
		// are skipped and not counted in n, so the first emitted term never gets an operator.
		for ( int i = 0 ; i <= length ; i ++){
			if (sws[i].equals(""))
				continue;
			if(n > 0){				
				if (selects[i].equals("1")){
					sb.append(" and ");
				}
				if (selects[i].equals("2")){
					sb.append(" or ");
				}
				if (selects[i].equals("3")){
					sb.append(" not ");
				}							
			}	
			sb.append("(");
			int iField = 0; 
			// fieldids are 1-based over names: "2" gives index 1, the first configured field,
			// while "1", an out-of-range id or a non-numeric id gives index 0.
			try{
				iField = Integer.parseInt(fieldids[i]) - 1;
				if (iField < 0 || iField > length)
					iField = 0;
			}catch (Exception e){
				iField = 0;
			}			
			sb.append(names.get(iField));
			sb.append("=");
			sb.append(sws[i]);
			sb.append(")");
			n ++;			
		}
		return sb.toString();
	}

	/**
	 * 转化专业版检索公式
	 */
	public AdvTerm[] getDxAdvSWString(String formula){	
		List<String> list = getSearchFields(formula);
		if (list == null) return null;			
		int count = (list.size() + 1)/2;
		AdvTerm[] ats = new AdvTerm[count];
		for (int i = 0; i < count; i++) {
			ats[i] = new AdvTerm();
			String value = list.get(i * 2);
			Term term ;
			boolean brange;
			//判断是否是范围检索
			if (value.matches("\\s*[^<]+\\s*<\\s*[^<]+\\s*<\\s*[^<]+\\s*")){	
				term = parseRangeFieldValue(value);
				brange = true;
			}else{
				term = parseSearchFieldValue(value);
				brange = false;
			}
				
			int iFieldid = names.indexOf(term.field);
			if (iFieldid == -1) iFieldid = 0;
			if(brange)
				ats[i].fieldid = fields.get(iFieldid);
			else
				ats[i].fieldid = String.valueOf(iFieldid+1);
			ats[i].value = term.value;
			ats[i].brange = brange;
			if (i > 0) {
				String select = list.get(2 * i-1).toLowerCase();
				if (select.equals("not")) {
					ats[i].select = "3";
				}else if (select.equals("or")){
					ats[i].select = "2";
				}else{
					ats[i].select = "1";
				}
			}else {
				ats[i].select = "1";
			}
		}		
		return ats;		
	}
		
		@Override
		protected List<String> getSearchFields(String formula) {
			SearchFormula sf = new SearchFormula(formula);
			if (sf.checkFormula()) {
					List<String> tmplist = sf.parseFormula();
					List<String> result = new ArrayList<String>();
					String tmp ;					
					for (int i = 0; i < tmplist.size(); i++) {
						tmp = tmplist.get(i);
						if (i % 2 == 0) {
							tmp = tmp.substring(1, tmp.length()-1);
						}
						result.add(tmp);
					}
					return  result;
				}			
			return null;
		}
}
