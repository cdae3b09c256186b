/*
 * Stand-in for MMAnalyzer of the jeasy Chinese word-segmentation library, which no package
 * registry serves. It segments with Lucene smartcn's HMMChineseTokenizer and drops the noise words
 * with a StopFilter; tokens keep the offsets the tokenizer gives.
 */
package jeasy.analysis;

import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.cn.smart.HMMChineseTokenizer;

public class MMAnalyzer extends AbstractAnalyzer {

	@Override
	protected TokenStreamComponents createComponents(String fieldName) {
		if (getNoises() == null) {
			newDoctionary();
		}
		Tokenizer source = new HMMChineseTokenizer();
		return new TokenStreamComponents(source, new StopFilter(source, getNoises()));
	}
}
