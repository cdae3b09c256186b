/*
 * Locates each occurrence of each search keyword in a page of text and records it as a PosTerm in
 * a HitPage. Each keyword is a KeyTerm whose words come from the analyzer; a hit needs all its
 * words in order with only allowed characters between them. The page is lower-cased and converted
 * to simplified characters first, so positions refer to the converted text.
 */
package com.midator.highlight;

import com.midator.util.SrtingJFChar;
import com.midator.util.StringUtils;

import java.io.IOException;
import java.util.Vector;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;

/*
 * 主要功能是将检索词key在 text 中的高亮位置列出。
 * 返回HitPage 结构。
 */
public class DXHitPos {
	private static final String sNoise = "的与了及或被等和"; //噪声字
	/**
	 * Shared analyzer for the key-only constructor.
	 */
	private static final StandardAnalyzer sanalyzer = new StandardAnalyzer();
	private int	nTermCount;		// 检索词个数
	private KeyTerm [] keyterms;	// 检索词
	
	public DXHitPos ( String key,Analyzer analyzer) throws IOException{
		this( StringUtils.splitBySpace(key),analyzer);
	}
	
	public DXHitPos ( Vector<String> keys,Analyzer analyzer) throws IOException{
		nTermCount = keys.size();
		this.keyterms = new KeyTerm[nTermCount];
		for ( int i = 0; i < nTermCount; i ++ ){
			keyterms[i] = new KeyTerm(analyzer,keys.get(i)) ;
		}		
	}
	public DXHitPos ( String key) throws IOException{
		this(key,sanalyzer);	
	}
	
	public int getKeyCount(){
		return nTermCount;
	}
	
	
	
	
	public HitPage getHitPage( String pagetext ) throws IOException
	{
		String sCurWord = new String();
		// 比较是大小写敏感的，所以全部转为小写
		pagetext = pagetext.toLowerCase();
		pagetext = SrtingJFChar.FtToJt( pagetext);
		char[] cText = pagetext.toCharArray();
		HitPage hp = new HitPage();
		int iCurPos;
		int	iPreWordEnd, iPrePos;
		int i, j;
		for ( i = 0; i < nTermCount; i ++ ){
			iPrePos = 0;
			KeyTerm kCurTerm = keyterms[ i ]; 
			int nCountWord = kCurTerm.getKeyCount();
			while ( true ) {
				sCurWord = kCurTerm.getWord( 0 );
				if ( sCurWord == null )
					break;
				
				iCurPos = pagetext.indexOf( sCurWord, iPrePos );
				if ( iCurPos == -1 )
					break;
			
				iPrePos = iCurPos;
				iPreWordEnd = iPrePos + sCurWord.length();
				// 检查本检索词的其余词是否都匹配上
				for ( j = 1; j < nCountWord; j ++ ){
					sCurWord = kCurTerm.getWord(j);
					iCurPos = pagetext.indexOf( sCurWord, iPreWordEnd );
					if ( iCurPos == -1 ){ // 没有匹配上
						// A failed continuation moves the search start just past this occurrence
						// of the first word and tries the next one.
						iPrePos += kCurTerm.getWord( 0 ).length();
						break;
					}
					// With words "data" and "base", "data-base" matches but "data the base" fails
					// at 't'; Character.isLetter is true for CJK characters too, so those block a
					// match unless they are in sNoise.
					if ( iPreWordEnd != iCurPos ){
						// 两词之间只允许出现非字母字符或噪声字
						int k;
						for ( k = iPreWordEnd; k < iCurPos; k ++ ){
							if ( Character.isLetter( cText[k] ) && sNoise.indexOf( cText[k] ) == -1){
								iPrePos += kCurTerm.getWord( 0 ).length();
								break;
							}
						}
						if ( k != iCurPos )
							break;
					}
					iPreWordEnd = iCurPos + sCurWord.length();	
				}
				// j reaches nCountWord only when no break happened; iPrePos then jumps to the
				// match end, so hits of one keyword never overlap.
				if ( j == nCountWord ){ // 匹配到了 , 记录下命中位置
					PosTerm pt = new PosTerm();	
					pt.beginwordpos = iPrePos;
					iPrePos = iPreWordEnd;
					pt.endwordpos = iPreWordEnd;
					pt.wordid = i;
					hp.AddHit( pt );
				}
			}
		}
		return hp;
	}
}
