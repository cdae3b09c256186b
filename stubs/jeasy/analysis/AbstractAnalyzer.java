/*
 * Stand-in for AbstractAnalyzer of the jeasy Chinese word-segmentation library, which no package
 * registry serves. It keeps the library's noise-word set, loaded here from Lucene smartcn's
 * default stop set.
 */
package jeasy.analysis;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CharArraySet;
import org.apache.lucene.analysis.cn.smart.SmartChineseAnalyzer;

public abstract class AbstractAnalyzer extends Analyzer {
	private static CharArraySet noises;

	/**
	 * The noise-word set, null until newDoctionary loads it.
	 */
	public static CharArraySet getNoises() {
		return noises;
	}

	public static void newDoctionary() {
		noises = SmartChineseAnalyzer.getDefaultStopSet();
	}
}
