/*
 * Cleans heading-like text. Each public method first trims punctuation and spaces from both ends
 * and swaps ASCII double quotes. getExStr strips one leading numbering or prefix pattern,
 * getExFullStr collapses runs of symbols and drawing characters, and isValid rejects text with
 * long symbol runs.
 */
package com.midator.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegExText {
	/**
	 * The patterns are tried in this order, and only the first one that changes the string is
	 * applied. The later numeric patterns use lookaheads so that a following number is kept.
	 */
	private static String[] regEx={
		 "^[第].{0,8}(回|章|篇|卷|节|部分|编|讲|部|幕|场|尾声)(，|,|：|:|\\.|．|　| |、)?",
			"^(回|章|篇|卷|节|编|幕|场|chapter|section).{0,8}(，|,|：|:|\\.|．|　| |、)",
			"^[(（].{0,8}[）)](，|,|：|:|\\.|．|　| |、)?",
			
			"^\\d+((\\.|．)\\d+)*(\\.|．)\\d+(?=\\d{4}\\s*年)",
			"^\\d+((\\.|．)\\d+)*\\s(?=\\d+\\s*[年个])",
			"^\\d+((\\.|．)\\d+)*(\\.|．)(?=\\d+\\s*[年个])",
			"^\\d+((\\.|．)\\d+)*(\\.|．)(?!\\d*[\\.．])(?=(\\d*\\s*)[年个])",
			"^\\d+((\\.|．)\\d+)*(\\.|．)(10|\\d)(?![\\.．\\d*])",
			"^.{0,8}(，|,|：|:|\\.|．|　| |、)"
			};
	private static String getPrepStr(String sStr){
		// Removes any run of the listed comma, colon, dot and space characters at the start or
		// end.
		sStr=getRep("^(，|,|：|:|\\.|．|　| |、)*|(，|,|：|:|\\.|．|　| |、)*$",sStr);
		sStr=sStr.replaceAll("\"", "“");
		return sStr;
	}
	public static String getExStr(String sStr){
		sStr=getPrepStr(sStr);
		String sReturn=sStr;
		int i=0;
		// Stops at the first pattern that removes something. For example, "第一章，abc" is matched by
		// the first pattern and becomes "abc".
		while(sReturn.equals(sStr)&&i<regEx.length){
			sReturn=getRep(regEx[i], sStr);
			i++;
		}
		sReturn=sReturn.trim();
		// If stripping leaves nothing, the prepared input is kept instead of an empty result.
		if(sReturn.equals("")){
			sReturn=sStr;
		}
		return sReturn;
	}
	
	public static String getExFullStr(String sStr){
		sStr=getPrepStr(sStr);
		// Matches runs of two or more characters that are neither CJK ideographs, digits nor word
		// characters.
		String reg="[^一-龥\\d\\w]{2,}";
		Pattern p = Pattern.compile(reg,Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(sStr);
		int iCount=0;
		while(m.find()){
			iCount++;
		}
		String sReturn="";
		// One to five runs become "...", six to fifteen runs are deleted, and zero or more than
		// fifteen leave the text unchanged. replaceAll resets the matcher, so counting first does
		// not affect it.
		if(iCount<=5&&iCount>0){
			sReturn=m.replaceAll("...");
		}else if(iCount>5&&iCount<=15){
			sReturn= m.replaceAll("");
		}else{
			sReturn=sStr;
		}
		// Finally removes all whitespace and the listed box-drawing characters.
		sReturn=sReturn.replaceAll("\\s|\\┏|\\━|\\┫|\\┃|\\┓|\\┗|\\┛|\\┻|\\╋|\\┳|\\┣", "");
		return sReturn;
	}
	
	private static String getRep(String regExp,String sStr){
		Pattern p = Pattern.compile(regExp,Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(sStr);
		return m.replaceAll("");
	}
	public static boolean isValid(String sStr){
		sStr=getPrepStr(sStr);
		// Text is valid only when it has no run of four or more such symbol characters.
		String reg="[^一-龥\\d\\w]{4,}";
		Pattern p = Pattern.compile(reg,Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(sStr);
		return !m.find();
	}
	
	/**
	 * Prints the results of both cleaners for two sample strings.
	 */
	public static void main(String[] argus){
		String sStr="\u9ee7\u53f2\u5192\u58f9\u58bc\u81fb\u62ff\u8debi\u87ba\u7687\u51f0\u6469\u5c0a\u7b7b\u7228\u674e\u6434\u86ed\u7814\u8930\u56fe5\u201412\u4e09\u5927\u533a\u57df\u623f\u5730\u4ea7\u5f00\u53d1\u6295\u8d44\u5360\u672c\u5730\u533a\u5168\u90e8\u6295\u8d44\u5e73\u5747\u4efd\u989d\u5bf9\u6bd4\u56fe25\uff0520\uff0515\uff05IO\uff055\uff050\uff05\u250f\u2501\u2501\u2501\u2533\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501";
		System.out.println("Rep="+getExStr(sStr));
		System.out.println("getExFullStr="+getExFullStr("；；—；；!；；；．；；，；；；；—；；、；．；；!：；·<font color=red>C</font>＼!；二·：：：：·．；，?·；第一节”马克思主义哲学的基本特征"));
	}
}
