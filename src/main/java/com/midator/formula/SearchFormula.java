package com.midator.formula;

import com.midator.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchFormula {
	/*
	 * 这个类的作用，主要是将类似于这样格式的字符串，(标题=java) or (作者=xxx) and (关键字=lucene)，
	 * 解释为标题=java,作者=xxx,关键字=lucene等一对一对的数据，他们之间还有逻辑：或and，或or 或not
	 */
	
	private String formula; //检索公式
	
	/**
	 * 
	 * @param formula 检索公式
	 */
	public SearchFormula(String formula){
		// formula must not be null.
		this.formula = formula.trim();
	}
	
	
	/**
	 * 检查检索公式的格式是否合法，
	 * (作者=xxx ) or ( kkkkk % 234 dddd  and ffff=hhhhh) and( 标题= java)
	 * Logic和field 连用需要( )，因此不能出现123345 and 标题= 39234 之类的
	 * 不能出现逻辑关键字not 标题= java
	 * 
	 * @return
	 */
	public boolean checkFormula(){
		// A blank formula is rejected. Otherwise it must be one or more "(field=value)" groups
		// joined by and/or/not, with no spaces in field and no '=' or ')' in value. Matching here
		// is case-sensitive, unlike parseFormula.
		if (StringUtils.notNull(formula).equals("")){
			return false;
		}
		return formula.matches("^(\\(\\s*[^)\\s]+\\s*=\\s*[^)=]+\\s*\\)\\s*(and|or|not)\\s*)*(\\(\\s*[^)\\s]+\\s*=\\s*[^)=]+\\s*\\))$");
	}
	
	
	/**
	 * 解析检索公式
	 * @return list  item.0 = (filed=value) , item.1 = (and|or|not) 格式
	 */
	public List<String> parseFormula(){		
		List<String> list = new ArrayList<String>();
		// The operator group is optional, so the last term has none: "(a=1) or (b=2)" gives
		// "(a=1)", "or", "(b=2)".
		Pattern p = Pattern.compile("(\\([^)]+\\))\\s*(and|or|not)?", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(formula);
		String f;
		String opt;		
		while( m.find()){			
			f = m.group(1);
			opt = m.group(2);
			list.add(f);
			if (opt != null){
				list.add(opt);
			}
		}
		
		return list;
	}
	
	/**
	 * 根据检索公式中，匹配每个检索字段和检索词
	 * @param oneSearchField =(作者=xxx)， 除了第一个左括号和右括号前不允许空格 
	 * @return
	 */
	public Term parseSearchFieldValue(String oneSearchField ){
		// Removes every parenthesis and splits on every '='. Parts are untrimmed, and text after a
		// second '=' is dropped.
		oneSearchField = oneSearchField.replaceAll("\\(|\\)", "");
		String[] fv = oneSearchField.split("=");
		Term term = new Term();
		term.field = fv[0];
		term.value = fv[1];
		return term;
	}
	
	
	

	public static void main(String[] args) {
		SearchFormula dsf = new SearchFormula("(标题=java) or  ( 所有字段 = 计算机 )not (作者 = brusdfsdf) ");		
		List<String> list = dsf.parseFormula();
		for (String s : list) {
			System.out.println(s);
		}
	}
}
