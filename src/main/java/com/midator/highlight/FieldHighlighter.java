/*
 * Highlights search keywords in a text field, tokenizing the text with a shared MMAnalyzer before
 * HitPos matches the terms. The constructors build the term list and a bit mask of all terms, from
 * an analyzer when fuzzy or by splitting on spaces otherwise. Each fragment method stores the
 * FragText it receives in ft. isAllMatching and isNOMatching read the distinct-term count of that
 * last FragText, so one of the fragment methods must run before them.
 */
package com.midator.highlight;

import com.midator.util.SrtingJFChar;
import com.midator.util.StringUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import jeasy.analysis.MMAnalyzer;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;

/**
 * 根据不用的摘要类型，可通过不同类的接口获取相关的摘要信息及相关的统计信息
 * 
 */
public class FieldHighlighter {
	private HitPos hp;
	private FragText ft;
	private int nTermCount;
	private int iHitByte;
	private int nTotalHitByte;	
	private static final MMAnalyzer manalyzer = new MMAnalyzer();
	public FieldHighlighter(String key) throws IOException {
		this(key, manalyzer);
	}
		
	public FieldHighlighter(String key, boolean isFuzzy) throws IOException {
		this(key, manalyzer, isFuzzy);
	}

	/**
	 * Only the term count and HitPos are set here; both hit masks stay at zero.
	 */
	public FieldHighlighter(KeyTerm[] keyterms) throws IOException {
		nTermCount = keyterms.length;
		hp = new HitPos(keyterms);
	}

	public FieldHighlighter(String key, Analyzer analyzer) throws IOException {
		this(key, analyzer, true);
	}
	
	public FieldHighlighter(String key, Analyzer analyzer,boolean isFuzzy) throws IOException {
		key = SrtingJFChar.FtToJt(key);
		Vector<String> keywords;
		if (isFuzzy)
			keywords = HLSWTerms.getKwList(key,analyzer);
		else
		    keywords = StringUtils.splitBySpace(key);
			
		nTermCount = keywords.size();
		iHitByte = 0;
		hp = new HitPos(keywords,analyzer,key);
		nTotalHitByte = 0;	
		for (int i = 0; i < nTermCount; i++) {
			nTotalHitByte = nTotalHitByte | (1 << i);
		}		
	}
	
	public String getTokenStreamFragment(String text,boolean cut) throws IOException{
		// Input past 5,000 characters is dropped, and the lower-cased, FtToJt-converted copy is
		// both tokenized and used to build the fragment, so the returned text is in that converted
		// form. A null text passes the length check and then fails at toLowerCase.
		String text1 = text!=null&&text.length()>5000 ? text.substring(0,5000) : text;
		text1 = SrtingJFChar.FtToJt(text1.toLowerCase());
		@SuppressWarnings("deprecation")
		TokenStream tokenstream = manalyzer.tokenStream("", new StringReader(text1));
		FragText ft = hp.getFragText(tokenstream,text1);
		this.ft= ft;
		// A failure here is printed and thrown on to the caller. This method leaves iHitByte
		// untouched.
		try{
		ft.setSTextFragment(text1,cut);
		}catch(Exception e){
			e.printStackTrace();
			System.out.println(text1);
			throw e;
		}
		return ft.getSTextFragment();
	}
	public String getTextFragment(String text,boolean cut) throws IOException{
		String text1 = text;
		// Matching runs on the lower-cased, converted copy, but the fragment is cut from the
		// unconverted text1, so the hit offsets are applied to the original characters.
		text = SrtingJFChar.FtToJt(text.toLowerCase());
		@SuppressWarnings("deprecation")
		TokenStream tokenstream = manalyzer.tokenStream("", new StringReader(text));
		ft = hp.getFragText(tokenstream,text);
		// Hit bits accumulate over calls, as iHitByte is only reset in the constructor.
		iHitByte = iHitByte | ft.getIHitByte();
		ft.setSTextFragment(text1,cut);
		return ft.getSTextFragment();
	}
	
	public String getTextFragment2(String text,boolean cut) throws IOException{
		String text1 = text;
		text = SrtingJFChar.FtToJt(text.toLowerCase());
		// Unlike getTextFragment, HitPos gets the converted string directly instead of a token
		// stream.
		ft = hp.getFragText(text);
		iHitByte = iHitByte | ft.getIHitByte();
		ft.setSTextFragment(text1,cut);
		return ft.getSTextFragment();
	}

   /**
	* 获取仅包含关键词的摘要彩色文本，如("a b c d e f")，只有存在关键词"a b"的情况下，其摘要文本为"a b"的彩色文本
	* @param text
	* @return
	* @throws IOException
	*/
	public String getKeyWordTextFragment(String text) throws IOException{
		text = getTextFragment(text, false);
		// Same keyword-only filtering as in FXHighlighter, applied to the output of
		// getTextFragment.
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
		// ft holds the FragText from the most recent fragment call and is null before any such
		// call.
		if (nTermCount == ft.getNHitTerm())
			return true;
		else 
			return false;
	}		
	/**
	 * 判断是否没有匹配项
	 * @return
	 */
	public boolean isNOMatching(){		
		if(ft.getNHitTerm() == 0)
			return true;
		else 
			return false;
	}	
}
