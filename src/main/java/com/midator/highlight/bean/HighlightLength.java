/*
 * Holds the fragment lengths used when cutting highlighted summaries, all derived from one total
 * length: a single fragment gets all of it, two fragments or three-plus fragments each get a
 * share.
 */
package com.midator.highlight.bean;

public class HighlightLength {

	public int singleFragLength = 100;// 1个Frags长度
	public int dichFragLength = 50;// 2个Frags每个Frags长度
	public int triFragLength = 35;// 3个以上Frags每个Frags长度
	public int endOffset = 10;// 摘要文字包含关键词起始位置和结束位置左右偏移值

	/**
	 * The shares are integer division plus one, so len 100 gives 100, 51 and 34.
	 */
	public HighlightLength(int len) {
		super();
		this.singleFragLength = len;
		this.dichFragLength = len / 2 + 1;
		this.triFragLength = len / 3 + 1;
	}

	public int getSingleFragLength() {
		return singleFragLength;
	}

	public int getDichFragLength() {
		return dichFragLength;
	}

	public int getTriFragLength() {
		return triFragLength;
	}

	public int getEndOffset() {
		return endOffset;
	}

}
