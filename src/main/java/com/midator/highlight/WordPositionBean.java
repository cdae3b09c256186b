/*
 * Mutable pair of begin and end positions with a word id, plus copy construction and shifting by
 * an offset.
 */
package com.midator.highlight;

public class WordPositionBean {
	public int beginwordpos = 0;
	public int endwordpos = 0;
	public int wordid = 0;
	public WordPositionBean() {
		beginwordpos = 0;
		endwordpos = 0;
		wordid = 0;
	}
	public WordPositionBean(final WordPositionBean ps){
		this.beginwordpos =  ps.beginwordpos;
		this.endwordpos =  ps.endwordpos;
		this.wordid =  ps.wordid;
	}
	/**
	 * wordid keeps its initial value of 0.
	 */
	public WordPositionBean(int bpos, int epos){
		beginwordpos = bpos;
		endwordpos = epos;
	}
	/**
	 * Shifts both ends by the same amount, so the length is unchanged.
	 */
	public void AddOffset(int offset){
		beginwordpos += offset;
		endwordpos += offset;		
	}
	@Override
	public String toString() {
		return "beginwordpos:" + beginwordpos + "-endwordpos:" + endwordpos + "-|wordid:" + wordid;
	}
}
