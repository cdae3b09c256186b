/*
 * Turns a search query into the list of keywords used for highlighting and term counting.
 * getKwList scans the query from one pair of double quotes to the next. Text outside quotes is
 * split on spaces by getBooleanSW and each term is cut by the Lucene analyzer in getPerSW, while
 * each quoted phrase is kept whole. Keywords come back in first-seen order without repeats, and
 * token2orig maps each produced token list back to the term it came from.
 */
package com.midator.highlight;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CachingTokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;

public class HLSWTerms {
	
	/**
	 * Static and shared by all callers; getKwList replaces it at the start of each call. When two
	 * terms give equal token lists, the later term overwrites the earlier one.
	 */
	private static Map<Vector<String>,String> token2orig = new HashMap<Vector<String>, String>();
	public static Map<Vector<String>,String> getToken2orig(){
		return token2orig;
	}
	
	/**
	 * 获得关键词列表,切成系列关键词，统计词频使用
	 * @param sCurText 搜索关键词
	 * @param analyzer 分词器
	 * @return 关键词系列表
	 * @throws IOException
	 */
	public static Vector<String> getKwList(String sCurText,Analyzer analyzer) throws IOException{
		// iPreEnd marks where the unscanned rest of the query starts. Example: for the query a "b
		// c" -"d", the text "a " goes to getBooleanSW and the phrase "b c" is kept with its
		// quotes. Then " -" yields only a minus term, which is dropped, and "d" is skipped because
		// a minus and a space come before its quote.
		int iPreEnd=0;
		Vector<String> vectors=new Vector<String>();
		
		int length = sCurText.length();
		String sPContent,sBContent;
		token2orig = new HashMap<Vector<String>,String>();
		int iCurBegin,iCurEnd;
		
		while(true){
			iCurBegin=sCurText.indexOf("\"",iPreEnd);
			//没有成对的引号时，剩余部分按bool串处理
			iCurEnd=(iCurBegin==-1)?-1:sCurText.indexOf("\"",iCurBegin+1);
			if(iCurEnd==-1){
				sBContent=sCurText.substring(iPreEnd);
				
				Vector<String> cur = getBooleanSW(sBContent,analyzer);
				for(String tmp:cur){
					if(vectors.indexOf(tmp)==-1)
						vectors.add(tmp);
				}
				
				return vectors;
			}

			sBContent=sCurText.substring(iPreEnd,iCurBegin);
			
			Vector<String> cur = getBooleanSW(sBContent,analyzer);
			for(String tmp:cur){
				if(vectors.indexOf(tmp)==-1)
					vectors.add(tmp);
			}
			
			// Both quote marks stay in the phrase, so it never equals an unquoted token of the
			// same words.
			sPContent=sCurText.substring(iCurBegin,iCurEnd+1);
		
			if(null != cur){
				boolean bSub=false;
				// A phrase is left out only when a minus comes right before its opening quote, at the
				// very start of the query or after a space.
				if(iCurBegin>0 && sCurText.charAt(iCurBegin-1) =='-'){
					if(iCurBegin==1 || sCurText.charAt(iCurBegin-2) ==' ')
						bSub=true;
				}
				if(!bSub &&  vectors.indexOf(sPContent.trim())==-1)
				{
					Vector<String> v = new Vector<String>();
					v.add(sPContent.trim());
					token2orig.put(v, sPContent.trim());
					vectors.add(sPContent.trim());
				}
			}
			if(length==iCurEnd+1)
				break;
			iPreEnd=iCurEnd+1;
		}
		
		return vectors;
	}
	/*
	 * 处理bool串，获分解成词的列表
	 */
	private static Vector<String> getBooleanSW(String querytext,Analyzer analyzer) throws IOException{ 
		// Terms starting with a single minus are excluded, but a term starting with two minuses is
		// analyzed like any other. Tokens may repeat across terms; getKwList removes the repeats.
		Vector<String> kwlists = new Vector<String>();
		if(querytext.trim().equals(""))
			return kwlists;
		
		String[] kws=getKeyWord(querytext);//得到关键词数组（已清除特定项目）
		
		int nLength=kws.length;
		Vector<String> tmp;
		for(int i=0;i<nLength;i++){
			if(kws[i].startsWith("-") && !kws[i].startsWith("--"))
				continue;
			tmp=getPerSW(kws[i],analyzer);
			token2orig.put(tmp, kws[i]);
			for(String s:tmp)
				kwlists.add(s);
		}
		return kwlists; 
	}
	/*
	 * 处理一个串，获得并分解成词的列表
	 */
	private static Vector<String> getPerSW(String value,Analyzer analyzer) throws IOException{
		Vector<String> kws = new Vector<String>();
		if(value.trim().equals(""))
			return kws;
		
		TokenStream source = analyzer.tokenStream("", new StringReader(value));
		
		source.reset();
		
		CachingTokenFilter buffer = new CachingTokenFilter(source);
		
		CharTermAttribute termAtt = null;
		OffsetAttribute offsetAtt =null;
		
		if(buffer.hasAttribute(CharTermAttribute.class)){
			termAtt = buffer.
					  getAttribute(CharTermAttribute.class);
		}
		
		if(buffer.hasAttribute(OffsetAttribute.class)){
			offsetAtt = buffer.
					  getAttribute(OffsetAttribute.class);
		}
		
		
		// nPerCount counts multi-character tokens plus runs of one-character tokens. nLone ends as
		// the number of runs holding exactly one character, because a run's second character takes
		// back its first one's increment.
		int nPerCount=0;//每个词的单字比例
		int nLone=0;
		
		boolean bnext = true;
		String text="";
		int preend = 0;
		
		boolean isLone = false;
		boolean isCon = false;
		StringBuilder sb = new StringBuilder();
		
		while(true){
			try {
				bnext = buffer.incrementToken();
			} catch (IOException e) {
				bnext = false;
			}
			
			if(!bnext)
				break;
			//判断是不是后边部分
			text = termAtt.toString();
			// A term is prefixed with the text skipped since the previous token, plus a space, only
			// when some text was skipped.
			if(preend<offsetAtt.startOffset()){
				text = value.substring(preend,offsetAtt.startOffset())
							+" "+ text;
			}
			preend = offsetAtt.endOffset();
			
			if(!text.equals("")){
				if(text.length()==1){
					if(isLone){
						if(!isCon){
							nLone--;
							isCon = true;
						}
						sb.append(text);
					}
					else{
						nLone++;
						nPerCount++;
						isLone = true;
						sb.append(text);
					}
				}
				else{
					if(sb.length()>0)
					{
						kws.add(sb.toString().trim());
						sb = new StringBuilder();
					}
					isLone=false;
					isCon = false;
					nPerCount++;
					kws.add(text);
				}
			}
		}
		buffer.close();
		
		//处理没切开的部分
		if(preend<value.length()){
			// Text after the last token is joined to it: the first entry equal to that token is
			// removed, and the token plus a space plus the rest is added at the end.
			kws.remove(text);
			kws.add(text+" "+value.substring(preend));
		}
		//添加最后
		if(sb.length()>0)
		{
			kws.add(sb.toString().trim());
		}
		
		// If isolated single characters make up at least half of the pieces, the whole value is
		// returned as one keyword. Example: tokens of two and one characters give ratio 2/1 = 2,
		// so the value stays whole. Tokens of two, two and one characters give 3/1 = 3, so the
		// pieces are kept.
		if(nLone>0 && ((float)nPerCount/nLone)<=2){
			kws.clear();
			kws.add(value);
			return kws;
		}
		
		return kws; 
	}
	/**获得串中的关键词，使用空格进行分隔
	 * @param queryWord 关键词串
	 * @return 字符串数组
	 */
	private static String[] getKeyWord(String queryWord){

		// Repeated spaces are collapsed until none remain, so splitting a non-blank string yields
		// no empty terms; only spaces separate.
		String strResult=queryWord.toLowerCase();
		while(strResult.indexOf("  ")!=-1)
			strResult=strResult.replaceAll("  "," ");
		strResult=strResult.trim();

		return strResult.split(" ");
	}
}
