/*
 * A text span tagged with the id of the word it matched. Spans sort by begin position, then by end
 * position, and AddOffset shifts both ends by the same amount.
 */
package com.midator.highlight;

public class PosTerm implements Comparable<PosTerm> {
	public int beginwordpos = 0, endwordpos = 0;
	public int wordid = 0;

	public PosTerm() {

	}

	public PosTerm(PosTerm ps) {
		beginwordpos = ps.beginwordpos;
		endwordpos = ps.endwordpos;
		wordid = ps.wordid;
	}

	public PosTerm(int bpos, int epos) {
		beginwordpos = bpos;
		endwordpos = epos;
	}

	public void AddOffset(int offset) {
		beginwordpos += offset;
		endwordpos += offset;
	}

	@Override
	public String toString() {
		return "beginwordpos:"+beginwordpos+"-endwordpos:"+endwordpos+"-"+"|wordid:"+wordid;
	}

	@Override
	public int compareTo(PosTerm other) {
		if (this.beginwordpos == other.beginwordpos) {
			return this.endwordpos - other.endwordpos;
		}
		return this.beginwordpos - other.beginwordpos;
	}
}
