/*
 * Holds one key phrase as its analyzed words in order, plus the raw text around them.
 * noisewords[i] is what lay before word i, and endstop is what followed the last word. HitPos
 * compares these pieces with page text to decide whether the gaps between matched words are the
 * expected ones.
 */
package com.midator.highlight;

import com.midator.util.StringUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CachingTokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;

public class KeyTerm {
	private String[] keywords;
	private String[] noisewords;
	private String endstop = "";
	private int iKeyCount;
	
	
	public KeyTerm(String[] keys, String[] noises) {
		keywords = keys;
		noisewords = noises;
		iKeyCount = keywords.length;
	}

	/**
	 * Noise and endstop are cut from key by token offsets and lower-cased, and adjacent tokens
	 * give an empty noise. For example, tokens at 0-3, 4-8 and 9-13 of "New-York city!" give the
	 * noises "", "-", " " and the endstop "!". A read error ends the loop with the tokens read so
	 * far.
	 */
	public KeyTerm(Analyzer analyzer, String key) throws IOException {
		key=StringUtils.notNull(key);
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<String> noises = new ArrayList<String>();

		TokenStream ts = analyzer.tokenStream("", new StringReader(key));
		CachingTokenFilter buffer = new CachingTokenFilter(ts);
		CharTermAttribute termAtt = null;
		OffsetAttribute offsetAtt = null;

		if (buffer.hasAttribute(CharTermAttribute.class)) {
			termAtt = buffer.getAttribute(CharTermAttribute.class);
		}

		if (buffer.hasAttribute(OffsetAttribute.class)) {
			offsetAtt = buffer.getAttribute(OffsetAttribute.class);
		}

		ts.reset();
		int iTmpBegin, iTmpEnd;
		iTmpEnd = 0;
		while (true) {
			try {
				if (!buffer.incrementToken()) {
					break;
				}
			} catch (IOException e) {
				break;
			}

			iTmpBegin = offsetAtt.startOffset();
			if(iTmpBegin==iTmpEnd){
				noises.add("");
			}else{
			noises.add(key.substring(iTmpEnd, iTmpBegin).toLowerCase());
			}
			iTmpEnd = offsetAtt.endOffset();
			keys.add(termAtt.toString());
		}

		if (iTmpEnd < key.length()) {
			endstop = key.substring(iTmpEnd).toLowerCase();
		}

		ts.close();
		iKeyCount = keys.size();

		keywords = keys.toArray(new String[0]);
		noisewords = noises.toArray(new String[0]);
		
	}

	
	public String getEndstop() {
		return endstop;
	}

	public void setEndstop(String endstop) {
		this.endstop = endstop;
	}

	/**
	 * Prepends addnoise and a space to the first word's noise; needs at least one keyword so that
	 * noisewords[0] exists.
	 */
	public void setNoisewords(String addnoise) {
			noisewords[0] = addnoise.toLowerCase()+" "+noisewords[0];
	}

	public String getWord(int i) {
		if (i >= iKeyCount) {
			return null;
		} else {
			return keywords[i];
		}
	}

	public String getNoise(int i) {
		if (i >= iKeyCount) {
			return null;
		} else {
			return noisewords[i];
		}
	}

	public int getKeyCount() {
		return iKeyCount;
	}

	/**
	 * Compares the keywords only; noise and endstop are ignored.
	 */
	public boolean equals(KeyTerm other) {
		if (iKeyCount != other.iKeyCount) {
			return false;
		}
		for (int i = 0; i < iKeyCount; i++) {
			if (!keywords[i].equals(other.keywords[i])) {
				return false;
			}
		}
		return true;
	}
@Override
public String toString(){
	StringBuilder sb = new StringBuilder();
	for (int i = 0; i < iKeyCount; i++) {
		sb.append(noisewords[i]).append(keywords[i]);
	}
	return sb.toString().trim();
	
}
}
