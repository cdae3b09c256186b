package com.midator.queryparser;

import static org.junit.Assert.assertEquals;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.junit.Test;

public class QueryParserTest {

	@Test
	public void keywordQueryNeedsAThirdOfItsWordsInEachField() throws Exception {
		assertEquals("((t:big t:data t:mining)~2) ((k:big k:data k:mining)~2)",
				new MultiKeyWordQueryParser(new String[] { "t", "k" }, new StandardAnalyzer())
						.parse("big data mining x").toString());
	}
}
