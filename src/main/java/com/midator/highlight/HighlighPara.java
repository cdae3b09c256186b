/*
 * Default fragment length for HitPage, changed globally by setFragLength.
 */
package com.midator.highlight;

public class HighlighPara {
	public static int singleFragLength = 100;//每个摘要片段的长度
	
	public static void setFragLength(int fragLength){
		singleFragLength = fragLength;
	}
}
