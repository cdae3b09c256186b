/*
 * Collects where query words hit a text and builds a snippet with each hit wrapped in a red font
 * tag. Callers add hits with AddHit and set the source text before calling getSTextFragment. If
 * all the hits share one word id, the snippet is a single window around the first hit. Otherwise
 * the hits are merged by position into comlist, and one, two or three windows are searched for the
 * most distinct words. Each window is then widened and tagged by AddHighlightTag.
 */
package com.midator.highlight;

import com.midator.highlight.bean.HighlightLength;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Vector;

import jeasy.analysis.MMAnalyzer;

import org.apache.lucene.analysis.CachingTokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;

/*
 * 命中的内容
 */
public class HitPage {
	private int ipage;
	private String sTextFragment = new String();
	private Vector<PosTerm> hitlist = new Vector<PosTerm>();
	private int nCountHitTerm = 0;
	/**
	 * Bit wordid+1 is set per distinct word; Java takes the shift distance modulo 32, so only ids
	 * 0 to 30 get bits of their own.
	 */
	private int iHitByte = 0;
	private int nHitTerm = 0;
	private String text = new String();
	/**
	 * Hits ordered by start position, filled by sortHits.
	 */
	private PosTerm[] comlist;
	
	/**
	 * nHitTerm rises only when a word id's bit is first set, while nCountHitTerm counts every hit.
	 * Example: two hits of word 0 and one of word 2 give 2 and 3.
	 */
	public void AddHit(PosTerm wordpos) {
		if(wordpos==null)
			return;
		int wordid = wordpos.wordid;
		int iTemp =1 <<(wordid+1);
		
		if((iTemp&iHitByte)==0){
			iHitByte|=iTemp;
			nHitTerm++;
		}
		hitlist.add(wordpos);
		nCountHitTerm++;
	}
	//增加偏移
	public void AddOffset(int offset) {
		// Passes the offset to each hit's own AddOffset and keeps the list order.
		Vector<PosTerm> templist = new Vector<PosTerm>();
		PosTerm curpt;
		for(int i=0;i<nCountHitTerm;i++)
		{
			curpt = hitlist.get(i);
			curpt.AddOffset(offset);
			templist.add(curpt);
		}
		hitlist = templist;
	}

	public int getIpage() {
		return ipage;
	}
	public int getnHitTerm() {
		return nHitTerm;
	}
	public void setIpage(int ipage) {
		this.ipage = ipage;
	}
	
	public String getSTextFragment() throws IOException {
		return getSTextFragment(HighlighPara.singleFragLength);
	}
	
	public String getSTextFragment(int fragLength) throws IOException {
		HighlightLength hl = new HighlightLength(fragLength);
		// Zero or several distinct words take the multi-window path, which also handles a page
		// with no hits.
		if(nHitTerm==1)
			setSSTextFragment(hl);
		else
			setMSTextFragment(hl);
		
		return sTextFragment;
	}
	
	/**
	 * Share of one-character tokens in the last built fragment, with tags stripped. Any exception
	 * gives 1, but a fragment with no tokens gives NaN, since float division by zero does not
	 * throw.
	 */
	public float getSingleWordFreq(){
		try{
			String tmp = sTextFragment.replaceAll("<font color='red'>", "");
			tmp = tmp.replaceAll("</font>", "");
			MMAnalyzer analyzer = new MMAnalyzer();
			TokenStream source = analyzer.tokenStream("", new StringReader(tmp));
			source.reset();
			
			CachingTokenFilter buffer = new CachingTokenFilter(source);
			
			CharTermAttribute termAtt = null;
			
			if(buffer.hasAttribute(CharTermAttribute.class)){
				termAtt = buffer.
						  getAttribute(CharTermAttribute.class);
			}
			int nLen=0;
			int nCount=0;
			int nCountOne=0;
			boolean bnext=true;
			while(true){
				try {
					bnext = buffer.incrementToken();
				} catch (IOException e) {
					bnext = false;
				}
				
				if(!bnext)
					break;
				
				String text = termAtt.toString();
				
				nLen+=text.length();
				nCount++;
				if(text.length()==1)
					nCountOne++;
			}
			buffer.close();
			return (float)nCountOne/nCount;
		}catch(Exception e){
			return 1;
		}
	}
	
	/**
	 * Sets the source text, as setText does, not the built fragment.
	 */
	public void setSTextFragment(String text) throws IOException {
		this.text = text;
	}
	
	/**
	 * Needs at least one hit, with hits in rising, non-overlapping order. Example with dich length
	 * 50, single length 100 and end offset 20: a hit at 150 to 154 gives a window from 100 to
	 * max(200, 174) = 200. The snippet starts with "..." because the window does not start at 0.
	 */
	public void setSSTextFragment(HighlightLength highlightLength) {
		StringBuilder sb = new StringBuilder();
		PosTerm hit = hitlist.get(0);
		int iBeginword=hit.beginwordpos;
		int iEndword=hit.endwordpos;
		
		int iStart=Math.max(iBeginword-highlightLength.getDichFragLength(), 0);
		
		
		int iEnd=Math.max(iStart+highlightLength.getSingleFragLength(), 
				iEndword+highlightLength.getEndOffset());
		//防止多余
		iEnd = Math.min(iEnd, text.length());
		
		if(iStart!=0)
			sb.append("...");
		
		
		int iCur=0;
		int nCountHit=hitlist.size();
		
		while(iBeginword<iEnd)
		{
			
			sb.append(text.substring(iStart, iBeginword));
			sb.append("<font color='red'>");
			sb.append(text.substring(iBeginword, iEndword));
			sb.append("</font>");
			iStart=iEndword;
			if(++iCur>=nCountHit)
				break;
			hit=hitlist.get(iCur);
			iBeginword=hit.beginwordpos;
			iEndword=hit.endwordpos;
		}
		
		if(iStart<iEnd){
			sb.append(text.substring(iStart,iEnd));
		}
		
		sb.append("...");
		sTextFragment = sb.toString();
	}

	
	
	/**
	 * The first run of one word id is copied as is. Each later hit is inserted by scanning forward
	 * from just after the previous insertion, and the scan restarts when the word id changes, so
	 * each same-word run must already rise by position. Equal starts keep the earlier hit first.
	 * Needs two distinct word ids, which the path from getSTextFragment ensures.
	 */
	private void sortHits(){
				
		PosTerm curpt =hitlist.get(0);
		int wordidf = curpt.wordid;
		int wordids;
		
		ArrayList<PosTerm> templist = new ArrayList<PosTerm>();
		templist.add(curpt);
		int iCurCom;
	
		for(int iCur=1;;iCur++)
		{
			curpt = hitlist.get(iCur);
			wordids = curpt.wordid;
			if(wordids!=wordidf)//遇到不同的WORDID
			{
				wordidf = wordids;
				iCurCom = 0;
				while(iCur<nCountHitTerm)
				{
					curpt = hitlist.get(iCur);
					wordids = curpt.wordid;
					if(wordids!=wordidf)
					{
						iCurCom = 0;
						wordidf = wordids;
					}
					
					while(iCurCom<iCur)
					{ 
						PosTerm tmp = templist.get(iCurCom);
						if(curpt.beginwordpos < tmp.beginwordpos)
							break;
						iCurCom++;
					}
					
					templist.add(iCurCom, curpt);
					
					iCur++;
					iCurCom++;
				}
				
				comlist = templist.toArray(new PosTerm[nCountHitTerm]);
				
				return;
			}
			templist.add(curpt);
		}
		
	}
	/**
	 * Slides a window over comlist, skipping words already in textfragpos.iMHit, to find a span no
	 * longer than length that adds the most words. Count and mask start from textfragpos, so for a
	 * copied one the count includes earlier fragments. textfragpos changes only when beaten, and
	 * true means all nHitTerm words are covered.
	 */
	private boolean getMaxFragPos(TextFragPos textfragpos,int length){
		
		ArrayList<String> alCut= new ArrayList<String>() ;
		
		//根据hit顺序进行编辑位置
		int iBeginWord=0;
		int iEndWord=0;
		//开始查询处理
		int iCurHit=textfragpos.iMHit;//位置顺序
		int iCurSegWordCount = textfragpos.nMaxCount;
		
		int curEnd;
		int iLastMHit = iCurHit;
		int iCurWordId;

		int i=0;
		for(i=0;i<nCountHitTerm;i++){
			iCurWordId = 1<<(comlist[i].wordid+1);
			if((iCurWordId&iLastMHit)==0)
				break;
		}
		iEndWord=i;
		iBeginWord=i;

		for(;i<nCountHitTerm;i++)
		{
			iCurWordId = 1<<(comlist[i].wordid+1);
			if((iCurWordId&iLastMHit)==0)
			{
				alCut.add(String.valueOf(comlist[i].wordid));
				// On overflow, the window before this hit is saved first. This hit then joins, and
				// hits are dropped from the left until the span fits; alCut drops a word from the
				// count only when its last occurrence leaves.
				if(comlist[i].endwordpos - comlist[iBeginWord].beginwordpos>=length){
					//保存当前最高碎片数及其内容
					if(textfragpos.nMaxCount < iCurSegWordCount)
					{
						textfragpos.iMBeginWord = iBeginWord;
						textfragpos.iMEndWord = iEndWord;
						textfragpos.iMHit = iCurHit;
						textfragpos.nMaxCount = iCurSegWordCount;
					}
					if(iCurSegWordCount==nHitTerm)//说明取得最大值
					{
						return true;
					}
			
					curEnd=comlist[i].endwordpos;
					
					if((iCurWordId&iCurHit)==0)
					{
						iCurSegWordCount++;
						iCurHit|=iCurWordId;
					}
					//切除左边
					
					iEndWord=i;
					while(alCut.size()>=1)
					{
						String sLastBeginWordID = alCut.remove(0);
						if(alCut.indexOf(sLastBeginWordID)==-1)
						{
							iCurSegWordCount--;
							iCurHit &= (~(1<<(Integer.parseInt(sLastBeginWordID)+1)));
						}
						iBeginWord++;
						
						
						if(iBeginWord>=nCountHitTerm)
							break;
						if(curEnd-comlist[iBeginWord].beginwordpos <=length){
							break;
						}
					}
					
					if(iBeginWord>=nCountHitTerm)
						break;
				}
				else{
					if((iCurWordId&iCurHit) == 0)
					{
						iCurSegWordCount++;
						iCurHit|=iCurWordId;
					}
					
					iEndWord=i;
				}
			}
		}
		
		
		if(textfragpos.nMaxCount < iCurSegWordCount)
		{
			textfragpos.iMBeginWord = iBeginWord;
			textfragpos.iMEndWord = iEndWord;
			textfragpos.iMHit = iCurHit;
			textfragpos.nMaxCount = iCurSegWordCount;
		}
		
		if(iCurSegWordCount == nHitTerm)
		{
			return true;
		}
		
		return false;
	}
	/**
	 * Spreads the room left by length evenly on both sides, taking at least offset, clamped to the
	 * text. Example: length 100 with a span of 200 to 240 gives 170 to 270. A span of 200 to 330
	 * with offset 40 gives 180 to 350.
	 */
	private String getTextFragment(TextFragPos tfp,int length,int offset){
		int nBegin=comlist[tfp.iMBeginWord].beginwordpos;
		int nEnd=comlist[tfp.iMEndWord].endwordpos;
		int nDifLength=length + nBegin - nEnd;
		if(nDifLength<offset)
			nDifLength=offset;
		
		nBegin=nBegin-nDifLength/2;
		nEnd=nEnd+nDifLength/2;
		nBegin = Math.max(0,nBegin);
		nEnd = Math.min(nEnd, text.length());

		return AddHighlightTag(comlist,nBegin,nEnd);
	}
	public void setMSTextFragment(HighlightLength highlightLength) throws IOException {
		// With no hits, the text is cut to the single length with no tags or ellipsis.
		if(hitlist.size()<1)
		{
			if(text.length()>highlightLength.getSingleFragLength())//文本超过片段长度时截断
			{  
				sTextFragment=text.substring(0,highlightLength.getSingleFragLength());
			}
			else
				sTextFragment=text;
			
			return;
		}
		//首先根据hit拍序
		sortHits();
		//-----单级验证-----
		TextFragPos tf = new TextFragPos();
		if(getMaxFragPos(tf,highlightLength.getSingleFragLength()))//说明取得最大值
		{
			sTextFragment=getTextFragment(tf,highlightLength.getSingleFragLength(),2*highlightLength.getEndOffset())+"...";
			return;
		}
		//------二级验证-----
		int testlength=highlightLength.getDichFragLength();
		// The second window is seeded from a copy of the first, so it looks for uncovered words
		// and its nMaxCount totals both.
		TextFragPos[] ttfs = new TextFragPos[2];
		ttfs[0] = new TextFragPos();
		getMaxFragPos(ttfs[0],testlength);
		ttfs[1] = new TextFragPos(ttfs[0]);
		if(getMaxFragPos(ttfs[1],testlength))//说明取得最大值
		{
			if(ttfs[0].iMBeginWord<ttfs[1].iMBeginWord)
				sTextFragment=getTextFragment(ttfs[0],testlength,highlightLength.getEndOffset())+
				getTextFragment(ttfs[1],testlength,highlightLength.getEndOffset())+"...";
			else
				sTextFragment=getTextFragment(ttfs[1],testlength,highlightLength.getEndOffset())+
				getTextFragment(ttfs[0],testlength,highlightLength.getEndOffset())+"...";
			
			return;
		}
		//------三级验证-----
		testlength=highlightLength.getTriFragLength();
		TextFragPos[] tritfs = new TextFragPos[3];
		tritfs[0] = new TextFragPos();
		getMaxFragPos(tritfs[0],testlength);
		tritfs[1] = new TextFragPos(tritfs[0]);
		getMaxFragPos(tritfs[1],testlength);
		tritfs[2] = new TextFragPos(tritfs[1]);
		if(getMaxFragPos(tritfs[2],testlength)){//说明取得最大值
			sTextFragment=getTriFragment(tritfs,highlightLength);
			return;
		}
		//------以上三级中寻找最多的显示--------
		if(tf.nMaxCount>=ttfs[1].nMaxCount && 
				tf.nMaxCount >= tritfs[2].nMaxCount)
			sTextFragment = getTextFragment(tf,
					highlightLength.getSingleFragLength(),2*highlightLength.getEndOffset())+"...";
		else
		{
			// On equal coverage, fewer fragments win, since every comparison here uses >=.
			if(ttfs[1].nMaxCount>=tritfs[2].nMaxCount)
			{
				if(ttfs[0].iMBeginWord<ttfs[1].iMBeginWord)
					sTextFragment=getTextFragment(ttfs[0],highlightLength.getDichFragLength(),highlightLength.getEndOffset())+
					getTextFragment(ttfs[1],highlightLength.getDichFragLength(),highlightLength.getEndOffset())+"...";
				else
					sTextFragment=getTextFragment(ttfs[1],highlightLength.getDichFragLength(),highlightLength.getEndOffset())+
					getTextFragment(ttfs[0],highlightLength.getDichFragLength(),highlightLength.getEndOffset())+"...";
			}
			else
			{
				sTextFragment=getTriFragment(tritfs,highlightLength);
			}
		}
	}
	/**
	 * Orders the three windows by first hit through setValue copies, which changes the caller's
	 * array.
	 */
	private String getTriFragment(TextFragPos[] tritfs,HighlightLength highlightLength)
	{
		TextFragPos temptfp = new TextFragPos();
		for(int i=0;i<3;i++)
		{
			for(int j=i+1;j<3;j++)
			{
				if(tritfs[i].iMBeginWord>tritfs[j].iMBeginWord)
				{
					temptfp.setValue(tritfs[i]);
					tritfs[i].setValue(tritfs[j]);
					tritfs[j].setValue(temptfp);
				}
			}
		}
		return getTextFragment(tritfs[0],highlightLength.getTriFragLength(),highlightLength.getEndOffset())+
		getTextFragment(tritfs[1],highlightLength.getTriFragLength(),highlightLength.getEndOffset())+
		getTextFragment(tritfs[2],highlightLength.getTriFragLength(),highlightLength.getEndOffset())+"...";
	}
	/**
	 * Hits starting before iBegin are skipped, and tagging stops at the first hit ending past
	 * iEnd. A hit overlapping the previous tagged one is tagged from where that one ended, and one
	 * wholly inside it is dropped.
	 */
	private String AddHighlightTag(PosTerm[] comlist,int iBegin,int iEnd){
		StringBuilder sb = new StringBuilder();
		PosTerm pCurT;
		int iCur=0;
		for(iCur=0;iCur<nCountHitTerm;iCur++)
		{
			int iCurBegin = comlist[iCur].beginwordpos;
			if(iCurBegin>=iBegin)
				break;
		}
		sb.append("...");//开头的...
		for(;iCur<nCountHitTerm;iCur++)
		{
			pCurT=comlist[iCur];
			if(pCurT.endwordpos>iEnd)
			{
				//剩余文本在循环后统一添加
				break;
			}
			
			int iCurBeginPos=pCurT.beginwordpos;
			if(iCurBeginPos>iBegin)
				sb.append(text.substring(iBegin,iCurBeginPos));
			else
				iCurBeginPos=iBegin;
			
			int iCurEndPos=pCurT.endwordpos;
			if(iCurEndPos>iBegin)
			{
				sb.append("<font color='red'>");
				sb.append(text.substring(iCurBeginPos,pCurT.endwordpos));
				sb.append("</font>");
				iBegin = pCurT.endwordpos;
			}
		}
		
		if(iBegin<iEnd)
		{
			sb.append(text.substring(iBegin,iEnd));
		}
		
		return sb.toString();
	}
	
	
	public Vector<PosTerm> getHitlist() {
		return hitlist;
	}
	public int getHitCount(){
		return hitlist.size();
	}
	public void setText(String text) {
		this.text = text;
	}
	
	
	/**
	 * Ties on both counts return false.
	 */
	public boolean compare(HitPage hp){
		if(nHitTerm>hp.nHitTerm)
			return true;
		else if(nHitTerm==hp.nHitTerm&&nCountHitTerm>hp.nCountHitTerm)
			return true;
		else
			return false;
	}

	
	
	public int getIHitByte() {
		return iHitByte;
	}
}
