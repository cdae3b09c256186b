/*
 * A field name and its search value; ranges store "low,|high".
 */
package com.midator.formula;

public class Term {
	public String field;
	public String value;
	public Term(String field, String value){
		this.field = field;
		this.value = value;
	}
	public Term(){}
	
	
}
