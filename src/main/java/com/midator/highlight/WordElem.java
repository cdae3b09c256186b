/*
 * Record of one token: its text, its order number in the text and its character offsets. Ordering
 * and equality both use the text alone, so sorting brings equal words together.
 */
package com.midator.highlight;

/**
 * 	文档命中词语的信息.
 */
public class WordElem implements Comparable<WordElem> {
	private String word;	//	词语
	private int wordId;		//	在文本中的编号
	private int sortValue;	//	排序值	
	private int beginPos;	//	词语开始位置 
	/**
	 * End offset, one past the word's last character.
	 */
	private	int engPos;		//	词语结束位置
	//	得到词语
	public String getWord() {
		return word;
	}
	//	设置词语
	public void setWord(String word) {
		this.word = word;
	}
	//	得到编号
	public int getWordId() {
		return wordId;
	}
	//	设置编号
	public void setWordId(int wordId) {
		this.wordId = wordId;
	}
	//	得到排序值
	public int getSortValue() {
		return sortValue;
	}
	//	设置排序值
	public void setSortValue(int sortValue) {
		this.sortValue = sortValue;
	}
	//	得到开始位置
	public int getBeginPos() {
		return beginPos;
	}
	//	设置开始位置
	public void setBeginPos(int beginPos) {
		this.beginPos = beginPos;
	}	
	//	得到结束位置
	public int getEngPos() {
		return engPos;
	}
	//	设置结束位置
	public void setEngPos(int engPos) {
		this.engPos = engPos;
	}
	//	判断是否相同
	public  boolean equals(WordElem we){
		return word.equals( we.word );
	}
	@Override
	//	按词语的字典顺序比较
	public int compareTo(WordElem other) {
		return word.compareTo( other.getWord());
	}
	@Override
	public String toString() {
		return String.format("%d-%s-%d-%d", wordId, word, beginPos, engPos );
	}
}
