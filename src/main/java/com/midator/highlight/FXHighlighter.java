/*
 * Highlights search keywords in text and keeps, across calls, a running record of which keywords
 * have been found. A constructor turns the key into terms (analyzer-based when fuzzy, split on
 * spaces otherwise) and builds a HitPos for them. Each getTextFragment call gets a FragText from
 * HitPos, ORs its per-term hit bits into iHitByte and returns the tagged text. isAllMatching and
 * isNOMatching compare that running mask with the mask of all terms.
 */
package com.midator.highlight;

import com.midator.util.SrtingJFChar;
import com.midator.util.StringUtils;

import java.io.IOException;
import java.util.Vector;

import jeasy.analysis.MMAnalyzer;

import org.apache.lucene.analysis.Analyzer;

/**
 * 根据不用的摘要类型，可通过不同类的接口获取相关的摘要信息及相关的统计信息
 * 
 */
public class FXHighlighter {
	private HitPos hp;	
	private int nTermCount;
	private int iHitByte;
	private int nTotalHitByte;	
	private static final MMAnalyzer manalyzer = new MMAnalyzer();
	public FXHighlighter(String key) throws IOException {
		this(key, manalyzer);
	}
		
	public FXHighlighter(String key, boolean isFuzzy) throws IOException {
		this(key, manalyzer, isFuzzy);
	}

	/**
	 * Bit i of nTotalHitByte stands for term i, and iHitByte starts at its default of zero.
	 */
	public FXHighlighter(KeyTerm[] keyterms) throws IOException {
		nTermCount = keyterms.length;
		hp = new HitPos(keyterms);
		for (int i = 0; i < nTermCount; i++)
			nTotalHitByte = nTotalHitByte | (1 << i);
	}

	public FXHighlighter(String key, Analyzer analyzer) throws IOException {
		this(key, analyzer, true);
	}
	
	public FXHighlighter(String key, Analyzer analyzer,boolean isFuzzy) throws IOException {
		key = SrtingJFChar.FtToJt(key);
		Vector<String> keywords;
		if (isFuzzy)
		    keywords = HLSWTerms.getKwList(key,analyzer);
		else
		    keywords = StringUtils.splitBySpace(key);
			
		nTermCount = keywords.size();
		iHitByte = 0;
		hp = new HitPos(keywords, analyzer, key);
		nTotalHitByte = 0;	
		// With three terms the loop sets bits 0 to 2, so nTotalHitByte is 7, and isAllMatching
		// holds only once all three bits have been ORed into iHitByte.
		for (int i = 0; i < nTermCount; i++) {
			nTotalHitByte = nTotalHitByte | (1 << i);
		}		
	}
	public String getTextFragment(String text,boolean cut) throws IOException{
		FragText ft = hp.getFragText(text);
		// iHitByte is never cleared, so it covers every text passed to this instance so far.
		iHitByte = iHitByte | ft.getIHitByte();
		ft.setSTextFragment(text,cut);		
		return ft.getSTextFragment();
	}
   /**
	* 获取仅包含关键词的摘要彩色文本，如("a b c d e f")，只有存在关键词"a b"的情况下，其摘要文本为"a b"的彩色文本
	* @param stext
	* @return
	* @throws IOException
	*/
	public String getKeyWordTextFragment(String stext) throws IOException{
		String text = getTextFragment(stext, false);
		// The space inside the opening tag is removed so the split on spaces cannot break a tag
		// apart, and the tag is restored at the end; "x <font color=Red>ab</font> y" yields "<font
		// color=Red>ab</font>".
		text = text.replaceAll("<font color=Red>", "<fontcolor=Red>");
		String [] keywords = text.split(" ");
		int nLength = keywords.length;
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<nLength;i++){
			if(!keywords[i].trim().equals("") && keywords[i].indexOf("<fontcolor=Red>") != -1
					&& keywords[i].indexOf("</font>") != -1){
				sb.append(keywords[i].trim());
				sb.append(" ");
			}
		}
		
		return sb.toString().trim().replaceAll("<fontcolor=Red>", "<font color=Red>");
	}
	/**
	 * 判断是否完全匹配
	 * @return
	 */
	public boolean isAllMatching(){	
		if (nTotalHitByte == iHitByte)
			return true;
		else 
			return false;
	}		
	/**
	 * 判断是否没有匹配项
	 * @return
	 */
	public boolean isNOMatching(){		
		if(iHitByte == 0)
			return true;
		else 
			return false;
	}	
}
