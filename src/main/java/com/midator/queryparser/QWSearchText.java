/*
 * Extracts the words to highlight from a search string. Parenthesised groups are found by regex,
 * text between groups is split on spaces and group contents on '|'. Empty pieces, pieces starting
 * with '-' and repeats are skipped.
 */
package com.midator.queryparser;

import com.midator.queryparser.term.DivTerm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QWSearchText {
	// parenthesised groups, alternatives separated by '|'
	protected static final String[] regexs = new String[]{"(\\([^)]+\\))"};
	
	/**
	 * Words keep first-seen order; "x (b|c) -y" yields x, b, c, and -y is dropped.
	 */
	public static Vector<String> getHLList(String text){
		Vector<String> swlists = new Vector<String>();
				
		DivTerm[] terms = getRegexs(text);
		if(terms != null){
			int length = terms.length;
			Arrays.sort(terms);		
			int iPrePos = 0;			
			for(int i=0;i<length;i++){
				// A term starting before the end of the previous one is skipped, so overlapping
				// spans are not read twice.
				if(iPrePos>terms[i].bpos) continue;
				String value = text.substring(iPrePos, terms[i].bpos);
				String[] tmps = value.split(" ");
				for(String tmp:tmps){
					tmp = tmp.trim();					
					if(tmp.equals("")) continue;
					if(tmp.startsWith("-")) continue;
					if(swlists.indexOf(tmp)==-1) swlists.add(tmp);
				}			
				// An excluded group, one preceded by '-', contributes no words, and its whole span
				// including the '-' is skipped.
				if(!terms[i].bsub){
					value = terms[i].value;
					tmps = value.split("\\|");
					for(String tmp:tmps){
						tmp = tmp.trim();					
						if(tmp.equals("")) continue;
						if(tmp.startsWith("-")) continue;
						if(swlists.indexOf(tmp)==-1) swlists.add(tmp);
					}
				}
				// epos is already exclusive, so the next text starts right after ')'.
				iPrePos = terms[i].epos;
			}
			if(iPrePos<text.length()){
				String value = text.substring(iPrePos);
				String[] tmps = value.split(" ");
				for(String tmp:tmps){
					tmp = tmp.trim();					
					if(tmp.equals("")) continue;
					if(tmp.startsWith("-")) continue;
					if(swlists.indexOf(tmp)==-1) swlists.add(tmp);
				}
			}
		}
		else{
			String[] tmps = text.split(" ");
			for(String tmp:tmps){
				tmp = tmp.trim();					
				if(tmp.equals("")) continue;
				if(tmp.startsWith("-")) continue;
				if(swlists.indexOf(tmp)==-1) swlists.add(tmp);
			}
		}
		return swlists;
	}
	
	private static DivTerm[] getRegexs(String text){
		ArrayList<DivTerm> words = new ArrayList<DivTerm>();
		Pattern pattern = null;
		
		for(int i=0;i<regexs.length;i++){
			pattern = Pattern.compile(regexs[i],Pattern.CASE_INSENSITIVE);//大小写不敏感
			Matcher matcher = pattern.matcher(text);
			while(matcher.find()){
				DivTerm term = new DivTerm();
				String value = matcher.group(1);
				// Group 1 includes the parentheses, which are cut off here; "()" never matches
				// because the regex needs at least one character inside.
				value = value.substring(1,value.length()-1);
				int bpos = matcher.start();
				int epos = matcher.end();
				term.value = value;
				term.bpos = bpos;
				term.epos = epos;
				term.bsub = false;
				term.type = i;
				
				// a leading '-' marks the group as excluded
				if(bpos>0){
					char symbol = text.charAt(bpos - 1);
					if(symbol == '-'){
						// Moving the start onto the '-' keeps the dash out of the plain text
						// before the group.
						term.bpos = bpos - 1;
						term.bsub = true;
					}
				}
				words.add(term);
			}
		}		
		// Null rather than an empty array signals no groups, which sends getHLList down its plain
		// space-split path.
		if(words.size()==0) return null;
		return words.toArray(new DivTerm[0]);
	}
	
}
