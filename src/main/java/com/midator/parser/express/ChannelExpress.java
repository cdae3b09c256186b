/*
 * Keeps a table from query field keys to index field names, plus an analyzer, and passes both to
 * each Expression that getInstance creates. The string constructor reads pairs such as
 * "T-301;A-C110": it splits on ';' and then on '-', and upper-cases each key so it matches the
 * upper-cased lookups made while parsing.
 */
package com.midator.parser.express;

import java.util.Hashtable;

import jeasy.analysis.MMAnalyzer;

import org.apache.lucene.analysis.Analyzer;

public class ChannelExpress {
	
	private Hashtable<String,String> fields;
	
	private Analyzer analyzer=null;
	
	
	public ChannelExpress() {
		fields=new Hashtable<String,String>();
		analyzer=new MMAnalyzer();
	}

	/**
	 * A pair with no '-' throws ArrayIndexOutOfBoundsException, and only the first two parts of a
	 * pair are used.
	 */
	public ChannelExpress(String keypairs,Analyzer analyzer) {
		fields=new Hashtable<String,String>();
		
		String[] fs =keypairs.split(";");
		for(String s:fs){
			String[] tmps=s.split("-");
			fields.put(tmps[0].toUpperCase(), tmps[1]);
		}
		this.analyzer=analyzer;
	}
	
	/**
	 * The key is stored exactly as given, not upper-cased, so the parser's upper-cased lookups
	 * never find a lower-case key.
	 */
	public void addFiled(String key,String value){
		fields.put(key, value);
	}
	
	public ChannelExpress(Hashtable<String,String> fields,Analyzer analyzer) {
		this.fields=fields;
		this.analyzer=analyzer;
	}
	
	

	/**
	 * The table itself is passed, not a copy, so later addFiled calls also reach Expressions that
	 * already exist.
	 */
	public Expression getInstance() {
		return new Expression(fields, analyzer);
	}


	public Analyzer getAnalyzer() {
		return analyzer;
	}

	public void setAnalyzer(Analyzer analyzer) {
		this.analyzer = analyzer;
	}

	
}
