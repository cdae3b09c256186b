/*
 * Collects the hits of the search terms in one text and turns them into a summary with matches
 * wrapped in <font color=Red> tags. AddHit feeds the counters and hitlist, while AddTagHit and
 * AddTagHits feed hitwords, which supplies the spans that get tagged. setSTextFragment then either
 * tags the whole text, cuts one window around a single term, or lets getMaxFragPos choose one to
 * three windows covering as many distinct terms as possible. comlist and text are working state
 * shared by the private helpers.
 */
package com.midator.highlight;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 根据给定的搜索词，计算出适当长度的摘要文本，一般用于有序摘要格式
 * 
 */
public class FragText {
    /** 摘要文本 **/
    private String sTextFragment;
    /** 摘要文本中匹配信息的列表 **/
    private Vector<WordPositionBean> hitlist;
    /** 摘要文本中匹配词的信息列表 **/
    private Vector<WordPositionBean> hitwords;
    /** 在摘要文本中搜索词出现的总数 **/
    private int nCountHitTerm;
    /** 摘要文本中匹配的词识别 **/
    private int iHitByte;
    /** 摘要文本中不同的匹配词的个数 **/
    private int nHitTerm;
    /** 原文本 **/
    private String text;
    /** 摘要文本中所有匹配的词的捆绑信息列表 **/
    private WordPositionBean [] comlist;
    /**
	 * 构造一个空的摘要文本
	 * 
	 */
    public FragText() {
    	sTextFragment = new String();
		hitlist = new Vector<WordPositionBean>();
		hitwords = new Vector<WordPositionBean>();
		nCountHitTerm = 0;
		iHitByte = 0;
		nHitTerm = 0;
		text = new String();
    }
    /**
	 * 增加搜索词的匹配词信息
	 * 
	 * @param wordpos	匹配词信息
	 */
    public void AddHit(WordPositionBean wordpos){
    	// Bit wordid of iHitByte marks a term as seen, and nHitTerm grows only on a term's first
    	// hit, while nCountHitTerm counts every hit; hits for terms 0, 2, 0 leave iHitByte 5,
    	// nHitTerm 2 and nCountHitTerm 3. A null hit changes nothing.
    	if(wordpos == null)
    		return;
    	int wordid = wordpos.wordid;
    	int iTemp = 1;
    	iTemp <<= wordid;
    	if((iTemp & iHitByte) == 0){
    		iHitByte |= iTemp;
    		nHitTerm++;
    	}
    	hitlist.add(wordpos);
    	nCountHitTerm++;
    }
    /**
	 * 增加搜索词的匹配词信息(tagList)
	 * 
	 * @param words	匹配词信息
	 */
    public void AddTagHits(Vector<WordPositionBean> words){
    	// Tag hits go only to hitwords and are not counted in nHitTerm or nCountHitTerm.
    	int iTmpCount = words.size();
    	for(int i=0; i<iTmpCount;i++)
    		hitwords.add(words.get(i));
    }
    /**
	 * 增加搜索词的匹配词信息(tagList)
	 * 
	 * @param word	匹配词信息
	 */
    public void AddTagHit(WordPositionBean word){    	
    	hitwords.add(word);
    }
    /**
	 * 获取摘要文本中不同的匹配词的个数
	 * 
	 */
    public int getnHitTerm() {
		return nHitTerm;
	}
    /**
	 * 获取摘要文本
	 * 
	 */
    public String getSTextFragment() {
		return sTextFragment;
	}
    /**
	 * 根据当前文本信息修改摘要文本信息
	 * 
	 */
    public void setSTextFragment() throws IOException {
		// Builds from the text stored by setText or setMSTextFragment without cutting, then clears
		// it.
		setSTextFragment(text);
		text = new String();
	}
    public void setSTextFragment(String text) throws IOException {
		setSTextFragment(text,false);
	}
	/**
	 * 给定原文本和匹配的搜索词的信息创建摘要文本
	 * 
	 */
	public void setSTextFragment(String text,boolean cut) throws IOException{
		// With no counted hits the text is returned untagged, cut to at most its first 120
		// characters when cut is set.
		if (nCountHitTerm < 1) {			
			if(cut){
				sTextFragment = text.substring(0,Math.min(120,text.length()));
			}else{
				sTextFragment = text;
			}
			return;
		}
		// Without cutting, the tag hits are marked across the whole text, merged by start offset
		// when several terms are hit. With cutting, one term gives a single window, and several
		// terms merge hitlist by offset and pick windows.
		if(!cut){
			if (nHitTerm == 1) {
				comlist = hitwords.toArray(new WordPositionBean[0]);
			}else{
				comlist = sortHits(hitwords);
			}
			setFSTextFragment(text);				
		}else {			
			if (nHitTerm == 1) {				
			    comlist = hitwords.toArray(new WordPositionBean[0]);			
			    setSSTextFragment(text);
		    } else {
			    comlist = sortHits(hitlist);
			    setMSTextFragment(text);
		    }
		}
		
	}
	/**
	 * 不截取摘要，对整个原文本添加关键词的颜色标记
	 * @param text
	 */
	public void setFSTextFragment(String text){
		// comlist must be in ascending start order. iEndword marks where the last tag ended: a hit
		// starting before it is tagged only past iEndword, or skipped if wholly inside. For
		// "abcdefghij" with hits [2,5) and [4,8) the output is "ab<font color=Red>cde</font><font
		// color=Red>fgh</font>ij".
		int iEndword = 0;
		StringBuilder sb = new StringBuilder();
		int nWCount = comlist.length;
		for(int i=0;i<nWCount;i++){
			int iBeginword = comlist[i].beginwordpos;
			if(iBeginword < iEndword){
				if(iEndword < comlist[i].endwordpos){
					iBeginword = iEndword;
					iEndword = comlist[i].endwordpos<text.length()?comlist[i].endwordpos:text.length();
					if(iBeginword<iEndword){
					    sb.append("<font color=Red>");
					    sb.append(text.substring(iBeginword, iEndword));
					    sb.append("</font>");
					}
				}
				continue;
			}
			sb.append(text.substring(iEndword,iBeginword));
			iEndword = comlist[i].endwordpos<text.length()?comlist[i].endwordpos:text.length();
			sb.append("<font color=Red>");
			sb.append(text.substring(iBeginword, iEndword));
			sb.append("</font>");
		}		
		if(text.length()>iEndword)
			sb.append(text.substring(iEndword));
		sTextFragment = sb.toString();
	}
	/**
	 * 给定原文本创建摘要文本(只有一个搜索词的摘要文本)
	 * @param text
	 */
	public void setSSTextFragment(String text){
		StringBuilder sb = new StringBuilder();		
		WordPositionBean hit = comlist[0];
		int iBeginword = hit.beginwordpos;
		int iEndword = hit.endwordpos;
		// The window opens 45 characters before the first hit and spans at least 90 characters and
		// at least 10 past that hit's end, clamped to the text; a hit at [100,104) in 500
		// characters gives [55,145).
		int iStart = Math.max(iBeginword - 45, 0);
		int iEnd = Math.max(iStart + 90, iEndword + 10);
		iEnd = Math.min(iEnd, text.length());		
		if (iStart != 0)
			sb.append("...");
		int iCur = 0;		
		int nCountHit = hitlist.size();
		// Each following hit that starts before the window end is tagged in full, so a tag may run
		// past iEnd, and the loop stops after hitlist.size() hits.
		while (iBeginword < iEnd) {
			sb.append(text.substring(iStart, iBeginword));
			sb.append("<font color=Red>");
			sb.append(text.substring(iBeginword, iEndword));
			sb.append("</font>");
			iStart = iEndword;
			iCur++;
			if (iCur >= nCountHit)
				break;
			else {
				hit = comlist[iCur];
				iBeginword = hit.beginwordpos;
				iEndword = hit.endwordpos;
			}
		}
		if(iStart<iEnd){
	    	sb.append(text.substring(iStart, iEnd));
		}
		sb.append("...");
		sTextFragment = sb.toString();
	}
	/**
	 * 对搜索词的匹配信息按照搜索词分类，并按照其在对应的文档中的偏移量的顺序排列
	 * 
	 * @param termlist	匹配的搜索词的信息列表
	 */
	private WordPositionBean[] sortHits(Vector<WordPositionBean> termlist) {
		// Merges consecutive runs of same-term hits into one list ordered by beginwordpos. The
		// first run is copied as is, and each later element is inserted resuming after the
		// previous insert of its run, so runs must be ascending. Runs [0,10] and [5,20] give
		// [0,5,10,20]. Equal starts keep the earlier entry first, and termlist must not be empty.
		WordPositionBean curpt = termlist.get(0);
		int wordidf = curpt.wordid;
		ArrayList<WordPositionBean> templist = new ArrayList<WordPositionBean>();
		templist.add(curpt);
		int nHCount = termlist.size();
		int iCur;
		for (iCur = 1; iCur < nHCount; iCur++) {
			curpt = termlist.get(iCur);
			int wordids = curpt.wordid;
			if (wordids != wordidf) {
				wordidf = wordids;
				break;
			}
			templist.add(curpt);
		}
		
		int iCurCom = 0;
		while(iCur<nHCount){
			curpt = termlist.get(iCur);
			int wordids = curpt.wordid;
			if(wordids != wordidf){
				iCurCom = 0;
				wordidf = wordids;
			}
			while(iCurCom<iCur){
				if(curpt.beginwordpos < templist.get(iCurCom).beginwordpos)
					break;
				iCurCom++;
			}
			templist.add(iCurCom, curpt);
			iCur++;
			iCurCom++;
		}	
		
		return templist.toArray(new WordPositionBean[nHCount]);
	}
	/**
	 * 根据给定的搜索词的信息和摘要文本的长度阀值计算摘要文本所在原文本中的位置信息
	 * 
	 * @param textfragpos	根据文本长度阀值计算出来的最佳文本摘要位置信息
	 * @param length		文本长度阀值
	 */
	private boolean getMaxFragPos(TextFragPos textfragpos,int length) {
		ArrayList<String> alCut = new ArrayList<String>();
		String sLastBeginWordID;
		int iBeginWord = 0, iEndWord = 0;		
		// textfragpos holds the best window so far plus the terms already covered by earlier
		// windows (mask iMHit, count nMaxCount), so counts here are cumulative and hits of covered
		// terms stay out of the window.
		int iCurHit = textfragpos.iMHit;
		int iCurSegWordCount = textfragpos.nMaxCount;
		int iLastMHit = iCurHit;
		//避免与textfragpos中的最佳信息重复计算
		int i;
		for (i = 0; i < nCountHitTerm; i++) {
			int iCurWordId = 1;
			iCurWordId <<= comlist[i].wordid;
			if ((iCurWordId & iLastMHit) == 0)
				break;
		}
		// The window starts at the first hit whose term is not yet covered.
		iEndWord = i;
		iBeginWord = i;
		//开始计算最佳文本摘要位置信息
		for (; i < nCountHitTerm; i++) {
			int iCurWordId = 1;
			iCurWordId <<= comlist[i].wordid;
			if ((iCurWordId & iLastMHit) == 0) {
				alCut.add(String.valueOf(comlist[i].wordid));				
				// The span runs in characters from the window's first hit start to this hit's end.
				// Once it reaches length, the window as it stood is recorded if it covers more
				// terms, and true is returned when the count equals nHitTerm. The new hit is then
				// added and hits are dropped from the front.
				if (comlist[i].endwordpos - comlist[iBeginWord].beginwordpos >= length) {
					if (textfragpos.nMaxCount < iCurSegWordCount) {
						textfragpos.iMBeginWord = iBeginWord;
						textfragpos.iMEndWord = iEndWord;
						textfragpos.iMHit = iCurHit;
						textfragpos.nMaxCount = iCurSegWordCount;
					}
					if (iCurSegWordCount == nHitTerm)//完全匹配
						return true;
					if ((iCurWordId & iCurHit) == 0) {
						iCurSegWordCount++;
						iCurHit |= iCurWordId;
					}
					iEndWord = i;					
					// alCut is a queue of the term ids in the window, and a term's bit and count
					// are removed only when its last copy leaves.
					do{	
						sLastBeginWordID = alCut.remove(0);	
						if(alCut.indexOf(sLastBeginWordID) == -1){
							iCurSegWordCount--;
					        iCurHit &= ~(1<<Integer.parseInt(sLastBeginWordID) );
						}
					    iBeginWord++;
					}while(comlist[i].endwordpos - comlist[iBeginWord].beginwordpos > length &&
							alCut.size() > 0);
				}else{
					if ((iCurWordId & iCurHit) == 0) {
						iCurSegWordCount++;
						iCurHit |= iCurWordId;
					}
					iEndWord = i;
				}				
			}
		}
		// True here means the windows together cover every distinct hit term.
		if (textfragpos.nMaxCount < iCurSegWordCount) {
			textfragpos.iMBeginWord = iBeginWord;
			textfragpos.iMEndWord = iEndWord;
			textfragpos.iMHit = iCurHit;
			textfragpos.nMaxCount = iCurSegWordCount;
		}
		if (iCurSegWordCount == nHitTerm)//完全匹配
			return true;		
		return false;
	}
	/**
	 * 根据给定的文本摘要位置信息和分别用来表示文本摘要的长度阀值和偏移量创建文本摘要文本
	 * 
	 * @param tfp		文本摘要位置信息
	 * @param length	文本长度阀值
	 * @param offset	偏移量
	 */
	private String getTextFragment(TextFragPos tfp,int length,int offset){
		// The window is widened by what is left of length, at least offset, split evenly and
		// clamped. Hits from 30 to 70 with length 90 give [5,95); a span of 85 leaves 5, raised to
		// 20, giving 10 on each side.
		int nBegin = comlist[tfp.iMBeginWord].beginwordpos;
		int nEnd = comlist[tfp.iMEndWord].endwordpos; 
		int nDifLength = length + nBegin - nEnd;
		if(nDifLength < offset)
			nDifLength = offset;
		nBegin = nBegin - nDifLength/2;
		nEnd = nEnd + nDifLength/2;
		nBegin = Math.max(0, nBegin);
		nEnd = Math.min(nEnd, text.length());
		
		// Tags come from all hits in hitwords, re-merged by offset, not only those inside the
		// chosen window.
		WordPositionBean [] wordlist = sortHits(hitwords);
		return AddHighlightTag(wordlist, nBegin, nEnd);
	}
	/**
	 * 创建多关键词的匹配摘要文本
	 * 
	 * @param text	原文本
	 */
	public void setMSTextFragment(String text) throws IOException{
		
		/** *摘要文本采取策略*/
		this.text = text;
		// text is stored first because getTextFragment and AddHighlightTag read this.text. One
		// 90-character window is used alone if it covers all terms.
		TextFragPos tf = new TextFragPos();
		if(getMaxFragPos(tf,90)){//第一种情况 ： 搜索词同时出现在一个长度为90的文本摘要中
			
			sTextFragment = getTextFragment(tf, 90, 20) + "...";
		}else{
			//第二种情况 ： 搜索词同时出现在两个长度为50的文本摘要中
			TextFragPos ttfs[] = new TextFragPos[2];
			ttfs[0] = new TextFragPos();
			getMaxFragPos(ttfs[0], 50);
			// Each extra window starts as a copy of the previous one, so only uncovered terms are
			// sought; if none fit, the copy keeps the earlier window's positions.
			ttfs[1] = new TextFragPos(ttfs[0]);
			if(!getMaxFragPos(ttfs[1], 50)){
				//第三种情况 ： 搜索词同时出现在三个长度为35的文本摘要中
				TextFragPos tritfs[] = new TextFragPos[3];
			    tritfs[0] = new TextFragPos();
			    getMaxFragPos(tritfs[0],35);
			    tritfs[1] = new TextFragPos(tritfs[0]);
			    getMaxFragPos(tritfs[1],35);
			    tritfs[2] = new TextFragPos(tritfs[1]);
			    if(getMaxFragPos(tritfs[2],35)){
			    	sTextFragment = getTriFragment(tritfs);
			    }else if(tf.nMaxCount >= ttfs[1].nMaxCount && tf.nMaxCount >= tritfs[2].nMaxCount){//第四种情况 ： 一段摘要匹配的搜索词最多
			    	sTextFragment = getTextFragment(tf, 90, 20) + "...";
			    }else if(ttfs[1].nMaxCount >= tritfs[2].nMaxCount){//第五种情况 ： 两段摘要匹配的搜索词最多
			    	// Windows are emitted in text order, compared by their first hit index.
			    	if(ttfs[0].iMBeginWord < ttfs[1].iMBeginWord){
					    sTextFragment = getTextFragment(ttfs[0], 50, 10) + 
					                getTextFragment(ttfs[1], 50, 10) + "...";
			    	}else{
			    		sTextFragment = getTextFragment(ttfs[1], 50, 10) + 
				                getTextFragment(ttfs[0], 50, 10) + "...";
			    	}
			    	
			    }else{//第六种情况 ： 三段摘要
			    	sTextFragment = getTriFragment(tritfs);
			    }
			    
			}else{//第二种情况
				if(ttfs[0].iMBeginWord < ttfs[1].iMBeginWord){
				    sTextFragment = getTextFragment(ttfs[0], 50, 10) + 
				                getTextFragment(ttfs[1], 50, 10) + "...";
		    	}else{
		    		sTextFragment = getTextFragment(ttfs[1], 50, 10) + 
			                getTextFragment(ttfs[0], 50, 10) + "...";
		    	}		    							    		
			}
		}			
		
	}
	/**
	 * 对原文本添加关键词的颜色标记
	 * @param comlist	匹配的搜索词的信息列表
	 * @param iBegin	搜索词的最小捆绑长度的起始位置即文本摘要的长度
	 * @param iEnd      搜索词的最小捆绑长度的结束位置
	 * @return
	 */
	private String AddHighlightTag(WordPositionBean [] comlist,int iBegin,int iEnd){
		StringBuilder sb = new StringBuilder();		
		int i=0;
		// Hits starting before iBegin are skipped, and the first hit ending past iEnd stops
		// tagging. iBegin then tracks the last tag's end, so an overlapping hit is tagged only
		// from iBegin on.
		for(i=0;i<nCountHitTerm;i++){
			int iCurBegin = comlist[i].beginwordpos;
			if(iCurBegin >= iBegin)
				break;
		}
		if(iBegin > 0)
			sb.append("...");
		for (; i < nCountHitTerm; i++) {
			WordPositionBean pCurT = comlist[i];
            if(pCurT.endwordpos > iEnd){            	
            	break;
            }else{
                int iCurBeginPos = pCurT.beginwordpos;
                if (iCurBeginPos > iBegin) 
				    sb.append(text.substring(iBegin, iCurBeginPos));
			    else
				    iCurBeginPos = iBegin;
                int iCurEndPos = pCurT.endwordpos;
                if (iCurEndPos > iBegin) {
				    sb.append("<font color=Red>");
				    sb.append(text.substring(iCurBeginPos, pCurT.endwordpos));
				    sb.append("</font>");
				    iBegin = pCurT.endwordpos;
			    }
            }			
		}		
		if(iBegin<iEnd){
	    	sb.append(text.substring(iBegin, iEnd));
		}
		return sb.toString();
	}
	/**
	 * 按起始位置排列三段摘要，创建多关键词的匹配摘要文本
	 * @param tritfs
	 * @return
	 */
	private String getTriFragment(TextFragPos [] tritfs){
		TextFragPos temptfp = new TextFragPos();
		// The three windows are sorted by first hit index by swapping their values through
		// setValue, so the caller's array ends up sorted.
		for(int i=0;i<3;i++){
			for(int j=i+1;j<3;j++)
				if(tritfs[i].iMBeginWord > tritfs[j].iMBeginWord){
					temptfp.setValue(tritfs[i]);
					tritfs[i].setValue(tritfs[j]);
					tritfs[j].setValue(temptfp);
				}
		}			    	
		
		return getTextFragment(tritfs[0], 50, 10) + 
		    getTextFragment(tritfs[1], 50, 10) +
		    getTextFragment(tritfs[2], 50, 10) + "...";
	}
	/**
	 * 获取文本摘要中匹配词的信息列表 
	 * 
	 */
	public Vector<WordPositionBean> getHitlist() {
		return hitlist;
	}
	
	public int getHitCount(){
		return hitlist.size();
	}
	/**
	 * 给定原文本
	 * 
	 */
	public void setText(String text) {
		this.text = text;
	}
	/**
	 * 比较两个文本摘要的优劣 
	 * 
	 */
	public boolean compare(FragText hp){
		// Ranks first by distinct terms hit, then by total hits, and an exact tie returns false.
		if(nHitTerm > hp.nHitTerm)
			return true;
		else if(nHitTerm == hp.nHitTerm && nCountHitTerm > hp.nCountHitTerm)
			return true;
		else 
			return false;			
	}
	
	/** 获得文本摘要中匹配的词识别 **/
    public int getIHitByte() {
		return iHitByte;
	}
    /** 获得文本摘要中不同的匹配词的个数 **/
	public int getNHitTerm() {
		return nHitTerm;
	}
}
