/*
 * Finds passages shared by two texts and marks them in HTML. The constructor splits each text into
 * words with MMAnalyzer, keeping each word's order number and character offsets. compare() pairs
 * equal words across the two texts, keeps diagonal runs of pairs that have at least minMatchWord
 * links, and sets the covered word numbers in one BitSet per text. getXMatchPos and getYMatchPos
 * merge neighbouring set words into character spans, and the highlighter getters wrap those spans
 * in red font tags. compare() must run before any of these four getters, because it creates the
 * bitsets they read.
 */
package com.midator.highlight;

import com.midator.util.StringUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;

import jeasy.analysis.MMAnalyzer;

import org.apache.lucene.analysis.CachingTokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;

public class SimilarityHighlighter {
	private ArrayList < WordElem > xWordList;
	private ArrayList < WordElem > yWordList;
	private String  xText;
	private String  yText;	
	private BitSet xMatchBitSet;
	private BitSet yMatchBitSet;
	/**
	 * Least number of links a run of consecutive matrix elements needs; a run of k linked elements
	 * counts k-1, so 2 needs three elements in a row.
	 */
	private int  minMatchWord;
	/**
	 * Static, so one analyzer is shared by every instance.
	 */
	private static final MMAnalyzer manalyzer = new MMAnalyzer();
	public SimilarityHighlighter( String xText, String yText, int minMatchWord) throws IOException{
		this.xText = xText;
		this.yText = yText;
		this.xWordList = initWordElem( xText );
		this.yWordList = initWordElem( yText );
		this.minMatchWord = minMatchWord;
	}
	public String getXHighLighter() {
		return	AddHighlightTag( xText, xWordList, xMatchBitSet);
	}	
	public String getYHighLighter() {
		return	AddHighlightTag( yText, yWordList, yMatchBitSet);
	}
	
	/** 
	 *	HTML关键字加亮处理 .
	 */  
	private String AddHighlightTag(String text, ArrayList < WordElem >  wordlist, BitSet matchBitSet){
		// Spans come back in ascending, non-overlapping order, so the text between them is copied
		// once. Every piece of text is HTML-escaped, since the result is shown as HTML.
		ArrayList<PosTerm> als = getMatchPos( wordlist, matchBitSet );
		int iLastEnd = 0;
		StringBuilder sb = new StringBuilder();
		for(PosTerm pt : als){
			if( pt.beginwordpos > iLastEnd ) sb.append( StringUtils.htmlEncode( text.substring( iLastEnd, pt.beginwordpos) ) );
			sb.append("<font color='red'>");
			sb.append( StringUtils.htmlEncode( text.substring( pt.beginwordpos, pt.endwordpos ) ) );
			sb.append("</font>");
			iLastEnd = pt.endwordpos;
		}
		// Copies whatever text follows the last span, or the whole text when nothing matched.
		if( iLastEnd < text.length() )	sb.append( StringUtils.htmlEncode( text.substring( iLastEnd ) ) );
		return sb.toString();
	}
	
	public ArrayList<PosTerm> getXMatchPos() {
		return 	 getMatchPos( xWordList, xMatchBitSet );
	}
	
	public ArrayList<PosTerm> getYMatchPos() {
		return 	 getMatchPos( yWordList, yMatchBitSet );
	}
	
	/**
	 * Joins each run of consecutive set bits into one span from the first word's start offset to
	 * the last word's end offset, so gaps between those words, such as punctuation, are inside the
	 * span. For example, words 3 to 5 at offsets 10-12, 12-14 and 15-17 give one span from 10 to
	 * 17.
	 */
	private ArrayList<PosTerm> getMatchPos(ArrayList < WordElem >  wordlist, BitSet matchBitSet){
		int ibeginpos = 0;
		int iendpos = 0;
		boolean bLastMatch = false;
		ArrayList<PosTerm> als = new ArrayList<PosTerm>();
		for(int i=0;i< wordlist.size();i++) {
			if( matchBitSet.get(i) ) {
				if( bLastMatch ) iendpos = wordlist.get(i).getEngPos();
				else {
					ibeginpos = wordlist.get(i).getBeginPos();
					iendpos = wordlist.get(i).getEngPos();
				}
				bLastMatch = true;
			} else { 
				// The first unset bit after a run closes that run.
				if( bLastMatch ) als.add( new PosTerm(ibeginpos, iendpos) );
				bLastMatch = false;
			}
		}
		// A run that reaches the last word is closed here.
		if( bLastMatch ) als.add( new PosTerm(ibeginpos, iendpos) );	
		return als;
	}
	
	/**
	 * Each word's id equals its list index, which lets compare() use ids directly as bit
	 * positions; the offsets are character positions in the given text.
	 */
	private ArrayList<WordElem> initWordElem( String text ) throws IOException {
        TokenStream source = manalyzer.tokenStream("", new StringReader(text) );
        // The stream is reset before any token is read, as TokenStream requires.
        source.reset();
        CachingTokenFilter buffer = new CachingTokenFilter( source );
        CharTermAttribute termAtt = null;
        OffsetAttribute offsetAtt = null;
        if( buffer.hasAttribute( CharTermAttribute.class )) termAtt = buffer.getAttribute( CharTermAttribute.class);
        if( buffer.hasAttribute( OffsetAttribute.class )) offsetAtt = buffer.getAttribute( OffsetAttribute.class );
        ArrayList<WordElem> als = new ArrayList<WordElem>();
        boolean bnext = false;
        int iCur = 0;
        while(true) {
        		try {
        			bnext = buffer.incrementToken();
        		} catch (IOException e)	{
    				// A read error ends the list with the words read so far.
    				bnext = false;
        		}
        		if( !bnext )  break;
        		WordElem we = new WordElem();
        		// The text parameter is reused to hold the current term.
        		text = termAtt.toString();
        		we.setWordId( iCur );
        		we.setWord( text );
        		we.setBeginPos( offsetAtt.startOffset() );
        		we.setEngPos( offsetAtt.endOffset() );
        		als.add( we );
        		iCur++;
         }
        buffer.close();
        return als;
	}
	
	/** 
	 * 	比较两个字符串的匹配情况.
	 */  
	public void compare(){
		ArrayList<MatrixMatchElem> matchMatrixList = getMatrixMatchElemList();
		MatrixMatchElem [] matchArrays = matchMatrixList.toArray(new MatrixMatchElem[matchMatrixList.size()]);
		//	按照 X, Y 坐标排序
		Arrays.sort( matchArrays );
		// Index of the last element; the loop compares each element with its successor, and an
		// empty match list skips the loop.
		int nLen  = matchArrays.length-1;
		int nMatchWord = 0; //	连续匹配词语计数
		xMatchBitSet = new BitSet( xWordList.size() );
		yMatchBitSet = new BitSet( yWordList.size() );
		//	对角线位置X坐标
		int xBeginPos = 0;
		//	对角线位置Y坐标
		int yBeginPos = 0;
		for(int i=0;i<nLen;i++){
			//	检查对角线是否连续
			if( matchArrays[i].isNext( matchArrays[i+1] ) ){
				// The first link of a run takes the run's start from its first element.
				if( nMatchWord == 0){
					xBeginPos = matchArrays[i].getxPos();
					yBeginPos = matchArrays[i].getyPos();
				}
				nMatchWord++;			
			} else {
				//	对角线不连续
				if( nMatchWord >= minMatchWord){			
					// matchArrays[i] is the run's last element, and BitSet.set excludes toIndex,
					// hence +1: a run from x 4 to x 6 sets bits 4, 5 and 6.
					int xEndPos = matchArrays[i].getxPos();
					int yEndPos = matchArrays[i].getyPos();
					xMatchBitSet.set(xBeginPos, xEndPos+1, true );
					yMatchBitSet.set(yBeginPos, yEndPos+1, true );
				}
				// Reset after every break, so runs shorter than minMatchWord leave no bits set.
				nMatchWord = 0;	
			}
		}
		// A run that reaches the end of the array is closed here with its last element.
		if( nMatchWord >= minMatchWord ){			
			int xEndPos = matchArrays[nLen].getxPos();
			int yEndPos = matchArrays[nLen].getyPos();
			xMatchBitSet.set(xBeginPos, xEndPos+1, true );
			yMatchBitSet.set(yBeginPos, yEndPos+1, true );
		}
	}
	/** 
	 * 	在文本二维坐标矩阵内生成匹配元素.
	 */  
	private ArrayList<MatrixMatchElem> getMatrixMatchElemList(){
		// Builds every (x id, y id) pair of equal words by merging the two word arrays, each
		// sorted by text. Equal-word groups are crossed, so a word at x ids 2 and 7 and y ids 4
		// and 9 gives (2,4), (7,4), (2,9) and (7,9).
		int iXCur = 0;
		int iYCur = 0;
		WordElem [] xWords = xWordList.toArray(new WordElem[xWordList.size()]);
		WordElem [] yWords = yWordList.toArray(new WordElem[yWordList.size()]);
		// Copies are sorted, so the lists stay in text order for getMatchPos.
		Arrays.sort(xWords);
		Arrays.sort(yWords);
		//	重复项标记
		BitSet xBitSet = new BitSet(xWords.length);
		BitSet yBitSet = new BitSet(yWords.length); 
		//	找出重复的词语
		getSameWord(xWords, xBitSet); 
		getSameWord(yWords, yBitSet);
		ArrayList<MatrixMatchElem> matchList = new ArrayList<MatrixMatchElem>();

		//	x，y 递进加一找出所有匹配的词语并加入ArrayList中
		while (iXCur < xWords.length && iYCur < yWords.length) {
			int iCompareResult = xWords[iXCur].compareTo( yWords[iYCur] );
			if( iCompareResult == 0 ){	//	完全匹配项目 x = y 
				matchList.add( new MatrixMatchElem(xWords[iXCur].getWordId(), yWords[iYCur].getWordId()));
				// Remembers where the x group starts, so each later duplicate y can pair with the
				// whole group.
				int iXTmp = iXCur;
				while(iXCur < xWords.length){
					iXCur++;
					// BitSet.get returns false past the end, so this also stops when the index
					// reaches the array length.
					if( !xBitSet.get(iXCur) ) break;
					matchList.add( new MatrixMatchElem(xWords[iXCur].getWordId(), yWords[iYCur].getWordId()));
				}
				while(iYCur < yWords.length){
					iYCur++;
					if( !yBitSet.get(iYCur) ) break;
					for(int i=iXTmp; i<iXCur; i++)
						matchList.add( new MatrixMatchElem(xWords[i].getWordId(), yWords[iYCur].getWordId()));
				}
			}else if( iCompareResult > 0 ){
				// The y word sorts lower, so only y advances.
				iYCur++;
			}else {
				iXCur++;
			}
		}

		return matchList;
	}
	/** 
	 * 	将 Word 数组中重复的词标志为: true.
	 */   
	private void getSameWord(WordElem [] xWords, BitSet bitset){
		WordElem lastWord = new WordElem();
		lastWord.setWord("");
			// Sorting puts equal words next to each other; the first of each group stays false and
			// each later one is set true.
			for(int i=0;i<xWords.length;i++){
				if( xWords[i].equals(lastWord)) 
					bitset.set(i,true);
				else{
					bitset.set(i,false);
					lastWord = xWords[i];
				}
			}
	}
	
	/**
	 * Demo that compares two sample texts with a minimum of 2 and prints both highlighted results.
	 */
	public static void main(String[] args) {
		try{
			String text1 = "不同豆腐乳呈香物质的分析及比较 学生姓名:张 三 学 号: 指导教师:李 四 指导单位：生物工程学院 【关键词】腐乳；呈香物质；同时蒸馏萃取；固相微萃取 【Keywords】Fermented bean curd; flavor compounds; simultaneous distillation extraction; solid phase micro extraction 1 前言 豆腐乳制作产生于北魏时期，盛行于明清之年，其饮食文化更是源远流长。早在公元五世纪北魏泉年的古书中，就有“干豆腐加盐成熟后为乳腐”之说。豆腐乳又名腐乳或乳腐，也叫酱豆腐、霉豆腐，它是我国独有的民族传统发酵豆制食品之一。";
			String text2 = "一、概述 ．腐乳是大豆制品经多种微生物及其产生的酶，将蛋白质分解为胨、多肽和氨基酸类物质以及一些有机酸、有机醇和酯类而制成的具有特殊色香味的豆制品。腐乳是我国古代人民创造的一种微生物发酵大豆制品。它以独特的工艺、细腻的品质、丰富的营养、．鲜香可口的风味而深受人们的喜爱。第七章微生物发酵食品工程69l(一)腐乳生产发展简况豆腐乳制作产生于北魏时期，盛行于明清。早在5世纪北魏时的典籍中，就有“干豆腐加盐成熟后为乳腐”之说。在《本草纲目拾遗》中又有“豆腐又各菽乳，以豆腐腌过酒糟或酱制者，味威甘心”的记";
			SimilarityHighlighter sh = new SimilarityHighlighter( text1, text2, 2);
			sh.compare();
			System.out.println( sh.getXHighLighter() );
			System.out.println( sh.getYHighLighter() );
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
