/*
 * Runs one parse per call. parse feeds the whole text to a root ExpressNode and stores the
 * resulting query and the space-joined highlight values, which getQuery and getHighlightext return
 * and which stay null until parse runs. check only tests that parentheses balance, and parse does
 * not call it.
 */
package com.midator.parser.express;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.search.Query;

public class Expression {
	
	private Hashtable<String,String> fields;
	
	private Analyzer analyzer=null;
	
	private Query query;
	
	private String highlightext ;	

	
	/**
	 * Package-private, so code outside this package gets instances through
	 * ChannelExpress.getInstance.
	 */
	Expression(Hashtable<String,String> fields,Analyzer analyzer) {
		this.fields=fields;		
		this.analyzer=analyzer;
	}

	
	public boolean check(String text){
		
		char[] carray=text.toCharArray();
		
		return checkparenthesis(carray);	
	}
	
	/**
	 * An unclosed '(' fails, so "(a" returns false. A ')' that comes with an empty stack is
	 * skipped, so "a)" returns true.
	 */
	public boolean checkparenthesis(char[] carray) {
		Stack<Character> parenthesis =new Stack<Character>();
		for(char c:carray){
			if(c=='('){
				parenthesis.push('(');
			}
			if(c==')'){
				if(parenthesis.size()>0){
					char p= parenthesis.pop().charValue();
					if(p!='(')
						return false;
				}				
			}
		}
		if(parenthesis.size()>0)
			return false;
            return true;		
	}
	
	
	
	/**
	 * The root node starts at depth 0, and each call overwrites the stored query and highlight
	 * text.
	 */
	public void parse(String text) throws IOException{
		
		ExpressNode rootnode=new ExpressNode(fields,analyzer);
		char[] cs=text.toCharArray();
		rootnode.addChildNode(cs, 0, cs.length);
		
		query=rootnode.getQuery();
		highlightext=rootnode.getSearchValue();						
	}


	public Query getQuery() {
		return query;
	}


	public String getHighlightext() {
		return highlightext;
	}

	
	

	
	

}
