/*
 * Holds a string value with two int positions; sorting orders ascending by bpos, then epos, so 3-5
 * precedes 3-7, which precedes 4-1.
 */
package com.midator.queryparser.term;

public class DivTerm implements Comparable<DivTerm> {
	public String value;
	public int bpos;
	public int epos;
	public int type;
	public boolean bsub;

	public int compareTo(DivTerm o) {
		if (this.bpos > o.bpos)
			return 1;
		if (this.bpos < o.bpos)
			return -1;
		if (this.epos > o.epos)
			return 1;
		if (this.epos < o.epos)
			return -1;
		return 0;
	}
	
	public String toString(){
		return value+":"+bpos+"-"+epos+"||"+bsub;
	}
}
