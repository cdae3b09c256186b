/*
 * Simple-search result of getDxSWString: the last term's value and field index (-1 for all fields)
 * plus the earlier terms packed into allsw.
 */
package com.midator.formula;

public class SWTerm {
	
	public String sw = new String();
	public String allsw = new String();
	public int fieldid = -1;

	public SWTerm (){}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("sw:" + sw);
		sb.append("--allsw:" + allsw);
		sb.append("--fieldid:" + fieldid);
		return sb.toString();
	}
	
	
}
