/*
 * Finds where multi-word key terms occur in a page's text and records them in a FragText as hits
 * and highlight tags. Each key becomes a KeyTerm holding its analyzed words and the separator text
 * (noise) around them. getFragText(String) matches a second term list, built on first use from key
 * with SimpleAnalyzer, by plain substring search. getFragText(TokenStream, String) walks the
 * page's tokens and matches the primary terms word by word. When the gap between two matched words
 * is not the term's own noise, the tag is split so that the gap is left out.
 */
package com.midator.highlight;

import com.midator.util.SrtingJFChar;
import com.midator.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.core.SimpleAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;

public class HitPos {
	private String key = "";

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Primary terms, used by the token matcher; keytermsforauthor serves the substring matcher and
	 * is rebuilt from key whenever its count is zero.
	 */
	private KeyTerm[] keyterms;
	private KeyTerm[] keytermsforauthor;
	private int nTermCount;
	private int nTermCountforauthor;
	private static final StandardAnalyzer sanalyzer = new StandardAnalyzer();
	private static final String sNoise = "";

	/**
	 * Leaves key unset, so call setKey before getFragText(String) if its lazily built terms should
	 * come from this text.
	 */
	public HitPos(String key, Analyzer analyzer) throws IOException {
		this(StringUtils.splitBySpace(key), analyzer);
	}

	/**
	 * Both matchers share this array, so getFragText(String) parses nothing of its own unless the
	 * array is empty.
	 */
	public HitPos(KeyTerm[] kts) {
		keyterms = kts;
		nTermCount = kts.length;
		keytermsforauthor = kts;
		nTermCountforauthor = kts.length;
	}

	/**
	 * Keywords that analyze to zero tokens stay in the array, and their text is also collected
	 * into prenoise and prepended to the first noise of the next term that has tokens. For
	 * example, with keys a, b, c where only c has tokens, c's first noise gets " a b " in front.
	 * Noise left after the last key is dropped.
	 */
	public HitPos(Vector<String> keys, Analyzer analyzer, String key)
			throws IOException {
		nTermCount = keys.size();
		keyterms = new KeyTerm[nTermCount];
		this.key = key;
		String prenoise = "";
		for (int i = 0; i < nTermCount; i++) {
			keyterms[i] = new KeyTerm(analyzer, keys.get(i));
			if (keyterms[i].getKeyCount() == 0) {
				prenoise += " " + keys.get(i);
			}
			if (!"".equals(prenoise) && keyterms[i].getKeyCount() >0) {
				keyterms[i].setNoisewords(prenoise.toLowerCase());
				prenoise = "";
			}
		}
	}

	public HitPos(Vector<String> keys, Analyzer analyzer) throws IOException {
		nTermCount = keys.size();
		keyterms = new KeyTerm[nTermCount];
		for (int i = 0; i < nTermCount; i++) {
			keyterms[i] = new KeyTerm(analyzer, keys.get(i));
		}
	}

	public HitPos(String key) throws IOException {
		this(key, sanalyzer);
	}




	public int getKeyCount() {
		return nTermCount;
	}

	
	/**
	 * Same zero-token folding as the three-argument constructor, but over the words HLSWTerms
	 * gives for key; an IOException is only printed.
	 */
	private void parseforauthor() {
		Analyzer analyzer = new SimpleAnalyzer();
		try {
			Vector<String> kwList = HLSWTerms.getKwList(key,analyzer);
			
			String prenoise = "";
			nTermCountforauthor = kwList.size();
			keytermsforauthor = new KeyTerm[nTermCountforauthor];
			for (int i = 0; i < nTermCountforauthor; i++) {
				keytermsforauthor[i] = new KeyTerm(analyzer, kwList
						.get(i));
				if (keytermsforauthor[i].getKeyCount() == 0) {
					prenoise += " " + kwList.get(i);
				}
				if (!"".equals(prenoise) && keytermsforauthor[i].getKeyCount() >0) {
					keytermsforauthor[i].setNoisewords(prenoise.toLowerCase());
					prenoise = "";
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * For each author term, finds its first word with indexOf from iPrePos, and then each later
	 * word must follow with no letters in between. A full match records a hit and resumes after
	 * it. A failed match resumes one first-word length further on.
	 */
	public FragText getFragText(String pagetext) throws IOException {
		//作者检索的算法
		if(nTermCountforauthor==0){
			parseforauthor();
		}
		String sCurWord = new String();
		String sNoiseWord = new String();
		pagetext = pagetext.toLowerCase();
		pagetext = SrtingJFChar.FtToJt(pagetext);
		// Taken after both conversions, so its indices match the positions indexOf returns on
		// pagetext.
		char[] cText = pagetext.toCharArray();
		KeyTerm kCurTerm = null;
		FragText ft = new FragText();
		int i;
		for (i = 0; i < nTermCountforauthor; i++) {
			int j, iTmpBegin, iPreWordEnd, iCurPos;
			int iPrePos = 0;

			kCurTerm = keytermsforauthor[i];
			int nCountWord = kCurTerm.getKeyCount();
			while (true) {
				sCurWord = kCurTerm.getWord(0);
				if (sCurWord == null) {
					break;
				}
				iCurPos = pagetext.indexOf(sCurWord, iPrePos);
				if (iCurPos == -1) {
					break;
				} else {
					iPrePos = iCurPos;
					iTmpBegin = iCurPos;
				}
				iPreWordEnd = iPrePos + sCurWord.length();
				Vector<WordPositionBean> terms = null;
				boolean bNoise = false;
				for (j = 1; j < nCountWord; j++) {
					sCurWord = kCurTerm.getWord(j);

					iCurPos = pagetext.indexOf(sCurWord, iPreWordEnd);
					if (iCurPos == -1) {
						iPrePos += kCurTerm.getWord(0).length();
						break;
					}
					if (iPreWordEnd != iCurPos) {
						int k;
						// only non-letters (or noise characters) may lie between two words
						for (k = iPreWordEnd; k < iCurPos; k++) {
							if (Character.isLetter(cText[k])
									&& sNoise.indexOf(cText[k]) == -1) {
								break;
							}
						}
						// A letter in the gap means the words are not adjacent, so this occurrence
						// fails.
						if (k != iCurPos) {
							iPrePos += kCurTerm.getWord(0).length();
							break;
						}
						if (iCurPos != iPreWordEnd) {
							sNoiseWord = pagetext
									.substring(iPreWordEnd, iCurPos);
							// A gap unlike the recorded noise closes the current tag piece before
							// the gap and starts the next one at this word.
							if (!sNoiseWord.equals(kCurTerm.getNoise(j))) {
								if (terms == null) {
									terms = new Vector<WordPositionBean>();
								}
								terms.add(new WordPositionBean(iTmpBegin,
										iPreWordEnd));
								iTmpBegin = iCurPos;
								if (!bNoise) {
									bNoise = true;
								}
							}
						}
					}
					iPreWordEnd = iCurPos + sCurWord.length();
				}
				// Reached only when no word broke the loop; a one-word term gets here as soon as
				// its word is found.
				if (j == nCountWord) {
					WordPositionBean pt = new WordPositionBean();
					pt.beginwordpos = iPrePos;
					iPrePos = iPreWordEnd;
					pt.endwordpos = iPreWordEnd;
					pt.wordid = i;
					if (bNoise) {
						terms.add(new WordPositionBean(iTmpBegin, iPreWordEnd));
						ft.AddTagHits(terms);
					} else {
						ft.AddTagHit(new WordPositionBean(pt));

					}
					ft.AddHit(pt);
				}
			}

		}
		return ft;
	}
	
	/**
	 * Returns how many characters at the end of pagetext[start, end) spell the noise, ignoring
	 * spaces, or 0. Example: for the slice "ab of the" and the noise " of the", the search starts
	 * at index 4 with "f the" (4 letters, one short), steps back to index 3, finds "of the" and
	 * returns 6.
	 */
	private static int compareNoiseInText(String pagetext, int start, int end,
			String noise) {
		if("".equals(pagetext)||"".equals(noise)||start<0||end>pagetext.length()){
			return 0;
		}
		String noisearr[] = noise.split(" ");
		String subpagetext = pagetext.substring(start, end);
			if(subpagetext.replaceAll(" ", "").endsWith(noise.replaceAll(" ", ""))){
				for (int i = subpagetext.length() / 2; i < subpagetext.length();) {
					String s1 = subpagetext.substring(i);
					String s = s1.replaceAll(" ", "");
					if (s.equals(noise.replaceAll(" ", ""))) {
						if(s1.startsWith(" ")){
						s1 = s1.replaceFirst("\\s*(\\S.*)", "$1");
						}
						return s1.length();
					} else {
						if (s.length() > noise.replaceAll(" ", "").length()) {
							i += (s.length() - noise.replaceAll(" ", "").length());
						} else {
							i -=(noise.replaceAll(" ", "").length() - s.length());
						}
					}
				}
			}
			// strip the noise words from the end of the text, last one first
			String temsub=subpagetext.trim();
			// Index 0 is not checked; for noise with a leading space it is the empty first element
			// of split. The length stripped so far is returned when a word fails after at least
			// one match, and 0 if every checked word was stripped.
			for(int i=noisearr.length-1;i>0;i--){
			if(temsub.endsWith(noisearr[i])){
				temsub = temsub.substring(0, temsub.length()-noisearr[i].trim().length());
			}else if(!subpagetext.trim().equals(temsub)){
				return subpagetext.length()-temsub.length();
			}
			}
			return 0;
	}

	/**
	 * At each token position, tries the terms in array order and takes the first whose words match
	 * consecutive tokens exactly. The start is pulled back over leading text that matches the
	 * first noise. The end is pushed past endstop when the text continues with it. After a match,
	 * t jumps past the matched tokens; otherwise it moves on by one.
	 */
	public FragText getFragText(TokenStream tokenStream,String pagetext) throws IOException {
		int iCurPos = 0;
		int iPreWordEnd = 0;
		int iTmpBegin = 0;
		int j;
		String sCurWord = "";
		KeyTerm kCurTerm = null;
		char[] cText = pagetext.toCharArray();
		FragText ft = new FragText();
		boolean bNoise = false;
		boolean isadd = true;
		List<TokenInfo> tokenList = copyTokenStream2Arr(tokenStream);
		for (int t = 0; t < tokenList.size();) {
			TokenInfo ti = tokenList.get(t);
			for (int i = 0; i < nTermCount; i++) {
				isadd = true;
				int nt = t;
				kCurTerm = keyterms[i];
				sCurWord = kCurTerm.getWord(0);
					if (sCurWord == null
							|| "".equals(sCurWord)
							|| !sCurWord.equals(ti.getToke())) {
						continue;
					} 
						int noiseoff = t>0?t-1:0;
						// iPreWordEnd carries over from earlier positions and terms; if it lies
						// past this token, the noise window starts at the previous token instead.
						iPreWordEnd = iPreWordEnd>ti.beginwordpos? tokenList.get(noiseoff).beginwordpos:iPreWordEnd;
						if("".equals(kCurTerm.getNoise(0))){
							noiseoff=0;
						}else{
							noiseoff = compareNoiseInText(pagetext, iPreWordEnd , ti.beginwordpos, kCurTerm.getNoise(0));
						}
						iCurPos = ti.getBeginwordpos()-noiseoff;
						iTmpBegin = iCurPos;
						iPreWordEnd = ti.getEndwordpos();
						nt++;
						Vector<WordPositionBean> terms = null;
						bNoise = false;
						int issame;
						for (j = 1; j < kCurTerm.getKeyCount(); j++) {
							sCurWord = kCurTerm.getWord(j);
							if (nt >= tokenList.size()
									|| !sCurWord.equals(tokenList.get(nt)
											.getToke())) {
								break;
							}
							iCurPos = tokenList.get(nt).getBeginwordpos();
								issame = compareNoiseInText(pagetext,
										iPreWordEnd, iCurPos, kCurTerm.getNoise(j));
							// Equal only when the whole gap matches the expected noise; anything
							// else splits the tag at this gap.
							if (issame !=iCurPos-iPreWordEnd) {
								if (terms == null) {
									terms = new Vector<WordPositionBean>();
								}
								terms.add(new WordPositionBean(iTmpBegin,
										iPreWordEnd));
								iTmpBegin = iCurPos;
								if (!bNoise) {
									bNoise = true;
								}

							}
							iPreWordEnd = tokenList.get(nt).getEndwordpos();
							
							nt++;
						}
						if (j == kCurTerm.getKeyCount()) {
							if (!"".equals(kCurTerm.getEndstop())) {
								boolean isor = true;
								for (int e = iPreWordEnd; e < cText.length
										&& e - iPreWordEnd < kCurTerm
												.getEndstop().length(); e++) {
									if (cText[e] != kCurTerm.getEndstop()
											.charAt(e - iPreWordEnd)) {
										isor = false;
										break;
									}
								}
								// A text that ends inside the trailing characters does not hold them all.
								if (isor && iPreWordEnd + kCurTerm.getEndstop().length() <= cText.length) {
									iPreWordEnd += kCurTerm.getEndstop().length();
								}
							}
								WordPositionBean pt = new WordPositionBean();
								pt.beginwordpos = iTmpBegin;
								pt.endwordpos = iPreWordEnd;
								pt.wordid = i;
								int checkedloseword=0;
								for(int ex=pt.endwordpos+1;ex<cText.length&&key.contains(pagetext.substring(pt.beginwordpos,ex))&&isAsciiLetter(cText[ex]);ex++){
											if(ex<cText.length){
												checkedloseword++;
										}else{
											pt.endwordpos+=checkedloseword;
											checkedloseword=0;
										}
									}
								
								if (bNoise) {
									// The split pieces are tagged only when the final piece is
									// non-empty.
									if(iTmpBegin <iPreWordEnd){
									terms.add(new WordPositionBean(iTmpBegin,
											iPreWordEnd));
									ft.AddTagHits(terms);
									}

								} else {
									ft.AddTagHit(new WordPositionBean(pt));

								}
								ft.AddHit(pt);
								t = nt;
								isadd = false;
								break;
						}
					}
					if (isadd) {
						t = t + 1;
					}
				}
		return ft;
	}
	private static boolean isAsciiLetter(char c) {
        //a-z  A-Z 正则式
       String pattern = "[a-zA-Z]";
       
       return Pattern.matches(pattern,c+"");
    }



	public class TokenInfo {
		public TokenInfo() {
		}

		public int beginwordpos = 0;
		public int endwordpos = 0;
		public String toke = "";

		public int getBeginwordpos() {
			return beginwordpos;
		}

		public void setBeginwordpos(int beginwordpos) {
			this.beginwordpos = beginwordpos;
		}

		public int getEndwordpos() {
			return endwordpos;
		}

		public void setEndwordpos(int endwordpos) {
			this.endwordpos = endwordpos;
		}

		public String getToke() {
			return toke;
		}

		public void setToke(String toke) {
			this.toke = toke;
		}
	}

	/**
	 * Resets the stream, reads every token and closes the stream. An IOException yields the tokens
	 * read so far.
	 */
	public List<TokenInfo> copyTokenStream2Arr(TokenStream ts) {
		List<TokenInfo> tokenList = new ArrayList<TokenInfo>();
		// The stream reuses the same attribute objects for every token, so their values are copied
		// into a new TokenInfo after each incrementToken.
		OffsetAttribute offsetAtt = ts.addAttribute(OffsetAttribute.class);
		CharTermAttribute termAtt = ts.addAttribute(CharTermAttribute.class);
		try {
			ts.reset();
			boolean next = ts.incrementToken();
			while(next){
				TokenInfo ti = new TokenInfo();
				ti.setBeginwordpos(offsetAtt.startOffset());
				ti.setEndwordpos(offsetAtt.endOffset());
				ti.setToke(termAtt.toString());
				tokenList.add(ti);
				next = ts.incrementToken();
			}
			ts.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return tokenList;
	}
}
