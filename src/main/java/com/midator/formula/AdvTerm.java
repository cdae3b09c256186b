/*
 * One advanced-search row: a field id (a 1-based position, or the stored field name for a range),
 * the value, select code 1, 2 or 3, and the range flag.
 */
package com.midator.formula;

public class AdvTerm {	
	public  String fieldid;
	public  String value;
	public  String select;
	public  boolean brange;

	public AdvTerm(){}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("fieldid:" + fieldid);
		sb.append("--value:" + value);
		sb.append("--select:" + select);
		sb.append("--brange:" + brange);
		return sb.toString();
	}
}
