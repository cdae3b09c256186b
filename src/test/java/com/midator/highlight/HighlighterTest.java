/*
 * Tests the highlighters that wrap key words in red font tags. FieldHighlighter and FXHighlighter
 * handle whole or cut text, HLSWTerms pulls key words from a search string, and
 * SimilarityHighlighter marks runs shared by two texts. Besides the tagged output, the tests check
 * the all-matching and no-matching flags. These flags follow the last text for FieldHighlighter
 * but every text seen so far for FXHighlighter. Other tests cover matching across traditional and
 * simplified forms and exact matching of keys with punctuation.
 */
package com.midator.highlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import jeasy.analysis.MMAnalyzer;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.junit.Test;

public class HighlighterTest {

	private static String tag(String word) {
		return "<font color=Red>" + word + "</font>";
	}

	@Test
	public void fieldHighlighterTagsBothWordsOfTheKey() throws Exception {
		FieldHighlighter fh = new FieldHighlighter("data mining", new StandardAnalyzer());
		// Matching ignores case, but the tags keep the text's own capitals.
		assertEquals("Big " + tag("Data") + " " + tag("Mining") + " tools",
				fh.getTextFragment("Big Data Mining tools", false));
		assertTrue(fh.isAllMatching());
		assertEquals("big " + tag("data") + " only", fh.getTextFragment("big data only", false));
		// Only data matched this time, so all-matching turns false while no-matching stays false.
		assertFalse(fh.isAllMatching());
		assertFalse(fh.isNOMatching());
		fh.getTextFragment("nothing here", false);
		// No-matching turns true only once a text contains none of the words.
		assertTrue(fh.isNOMatching());
	}

	@Test
	public void cutFragmentShowsEachStretchOnce() throws Exception {
		String text = "甲".repeat(60) + "数据" + "乙".repeat(100) + "科学" + "丙".repeat(60);
		String fragment = new FieldHighlighter("数据 科学").getTextFragment(text, true);
		// Each hit gets 24 characters of context on each side; the long stretch between the two
		// words is not shown, and ... marks each gap.
		assertEquals("..." + text.substring(36, 60) + tag("数据") + text.substring(62, 86)
				+ "..." + text.substring(138, 162) + tag("科学") + text.substring(164, 188) + "...", fragment);
	}

	@Test
	public void aTraditionalKeyTagsTheOriginalText() throws Exception {
		FieldHighlighter fh = new FieldHighlighter("數據 挖掘");
		// The tag wraps 數據 exactly as written in the text.
		assertEquals("资料与" + tag("數據"), fh.getTextFragment("资料与數據", false));
		// The traditional key also tags the simplified 数据.
		assertEquals(tag("数据") + " " + tag("挖掘") + " " + tag("数据"), fh.getKeyWordTextFragment("我们 数据 挖掘 技术 数据"));
		// With false, the hyphenated key matches as written, and its two words are still tagged
		// when they stand apart.
		FieldHighlighter exact = new FieldHighlighter("data-mining", false);
		assertEquals(tag("data-mining") + " or " + tag("data") + " " + tag("mining"),
				exact.getTextFragment("data-mining or data mining", false));
		// c++ is tagged whole, while in c+ only the c is tagged.
		assertEquals(tag("c++") + " or " + tag("c") + "+",
				new FieldHighlighter("c++", new StandardAnalyzer(), false).getTextFragment("c++ or c+", false));
	}

	@Test
	public void aCutFragmentOfOneTermOrNone() throws Exception {
		String text = "甲".repeat(100) + "数据" + "乙".repeat(100);
		FieldHighlighter fh = new FieldHighlighter("数据");
		// A single hit gets 45 characters before and 43 after.
		assertEquals("..." + "甲".repeat(45) + tag("数据") + "乙".repeat(43) + "...", fh.getTextFragment(text, true));
		// With no hit, the cut text is the first 120 characters.
		assertEquals("乙".repeat(120), fh.getTextFragment("乙".repeat(200), true));
	}

	@Test
	public void keywordListLeavesOutNegatedWordsAndKeepsQuotedPhrasesWhole() throws Exception {
		assertEquals(Arrays.asList("big", "\"data mining\""),
				HLSWTerms.getKwList("big \"data mining\" -noise -\"old stuff\" big", new StandardAnalyzer()));
		assertEquals(Arrays.asList("张三", "数据"), HLSWTerms.getKwList("-\"广告\" 张三 数据", new MMAnalyzer()));
	}

	@Test
	public void tokenStreamFragmentCanBeAskedTwice() throws Exception {
		FieldHighlighter fh = new FieldHighlighter("科学");
		// A second call on a new text gives a result for that text alone.
		assertEquals("数据" + tag("科学"), fh.getTokenStreamFragment("数据科学", false));
		assertEquals(tag("科学") + "研究", fh.getTokenStreamFragment("科学研究", false));
	}

	@Test
	public void fxHighlighterTagsTheKeyAndFollowsTheTextsSeen() throws Exception {
		FXHighlighter fx = new FXHighlighter("data mining", new StandardAnalyzer());
		assertEquals("big " + tag("data") + " here", fx.getTextFragment("big data here", false));
		assertFalse(fx.isAllMatching());
		assertFalse(fx.isNOMatching());
		// Only the cut part around mining is returned, and all-matching is now true because data
		// was seen in the earlier text.
		assertEquals(tag("mining"), fx.getKeyWordTextFragment("text mining now"));
		assertTrue(fx.isAllMatching());
	}

	@Test
	public void keyTermFormsTagTheirTerms() throws Exception {
		KeyTerm[] terms = { new KeyTerm(new StandardAnalyzer(), "data") };
		// A KeyTerm array can take the place of the key string in both classes.
		assertEquals("big " + tag("data"), new FXHighlighter(terms).getTextFragment("big data", false));
		assertEquals("big " + tag("data"), new FieldHighlighter(terms).getTextFragment2("big data", false));
		KeyTerm[] two = { terms[0], new KeyTerm(new StandardAnalyzer(), "mining") };
		FXHighlighter fx = new FXHighlighter(two);
		fx.getTextFragment("big data", false);
		assertFalse(fx.isAllMatching());
		fx.getTextFragment("text mining", false);
		// All-matching becomes true only after the second text supplies mining, so FXHighlighter
		// counts words across calls.
		assertTrue(fx.isAllMatching());
	}

	@Test
	public void similarityTagsSharedRunsOfAtLeastMinWords() throws Exception {
		SimilarityHighlighter sh = new SimilarityHighlighter("我们研究数据挖掘技术", "他们喜欢数据挖掘技术", 2);
		sh.compare();
		// The shared run 数据挖掘技术 reaches the minimum of 2 words, so it is tagged in both texts, at
		// characters 4 to 10.
		assertEquals("我们研究<font color='red'>数据挖掘技术</font>", sh.getXHighLighter());
		assertEquals("他们喜欢<font color='red'>数据挖掘技术</font>", sh.getYHighLighter());
		assertEquals("[beginwordpos:4-endwordpos:10-|wordid:0]", sh.getXMatchPos().toString());
		assertEquals(sh.getXMatchPos().toString(), sh.getYMatchPos().toString());
		SimilarityHighlighter shorter = new SimilarityHighlighter("我们研究数据", "他们喜欢数据", 2);
		shorter.compare();
		// A shared run of only 数据 is below the minimum of 2, so nothing is tagged.
		assertEquals("我们研究数据", shorter.getXHighLighter());
		SimilarityHighlighter markup = new SimilarityHighlighter("<b>数据挖掘技术</b>", "数据挖掘技术", 2);
		markup.compare();
		// Markup in the text is HTML-encoded around the tagged run.
		assertEquals("&lt;b&gt;<font color='red'>数据挖掘技术</font>&lt;/b&gt;", markup.getXHighLighter());
	}
}
