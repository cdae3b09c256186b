/*
 * Converts a FixedBitSet to and from text by writing its backing long words as decimal numbers
 * joined by semicolons and parsing them back.
 */
package com.midator.util;

import org.apache.lucene.util.FixedBitSet;

public class BitSetUtil {
	public static String FixedBitSet2String(FixedBitSet fbs) {
		long[] arr = fbs.getBits();
		StringBuilder sb = new StringBuilder();
		
		if(arr.length>0) {
			for(long l : arr) {
				sb.append(String.valueOf(l) + ";");
			}
			// Drops the trailing semicolon, so an empty word array gives an empty string.
			sb.deleteCharAt(sb.length()-1);
		}
		return sb.toString();
	}
	
	public static FixedBitSet String2FixedBitSet(String str,int numBits) {
		String[] arr = str.split(";");
		// "" stands for no words, though split gives one empty piece for it.
		if(arr.length>0 && str.length()>0) {
			int len = arr.length;
			long[] longarr = new long[len];
			for(int i = 0 ; i < len; i++) {
				longarr[i] = Long.parseLong(arr[i]);
			}
			// The bit count is not kept in the string, so callers pass the same numBits that was
			// used when encoding.
			return new FixedBitSet(longarr,numBits);
		}
		return new FixedBitSet(numBits);
	}
}
