/*
 * Mutable holder of four int fields describing a text fragment's word range, hit flag and longest
 * run; the copy constructor and setValue both copy every field from another instance.
 */
package com.midator.highlight;

public  class TextFragPos{
	public int iMBeginWord = 0; // 词语开始位置	
	public int iMEndWord = 0;	// 词语结束位置
	public int iMHit = 0;	//	此段是否命中
	public int nMaxCount = 0;	//	此段包括的最多相连的字序列 
	public TextFragPos(){
		iMBeginWord = 0;
		iMEndWord = 0;
		iMHit = 0;
		nMaxCount = 0;
	}
	public TextFragPos( final TextFragPos tp ){
		iMBeginWord = tp.iMBeginWord;
		iMEndWord = tp.iMEndWord;
		iMHit = tp.iMHit;
		nMaxCount = tp.nMaxCount;
	}
	public void setValue(final TextFragPos tp ){
		iMBeginWord = tp.iMBeginWord;
		iMEndWord = tp.iMEndWord;
		iMHit = tp.iMHit;
		nMaxCount = tp.nMaxCount;
	}
	/**
	 * Writes all four fields on one line to standard output.
	 */
	public void Print(){
		System.out.println( "iMBeginWord:" + iMBeginWord + "-|iMEndWord:" + iMEndWord + "-|iMHit:" + iMHit + "-|nMaxCount:" + nMaxCount );
	}
}
