/*
 * Tests DXHighlighter, which takes the search words, the text, an analyzer and a page-position
 * string. It splits the text into pages at the byte offsets that string gives and reports each
 * page's hits. getBluePos lists word positions per page, getSSPages and getHitPage give tagged
 * fragments, and getTopPages picks pages by the terms they add. A position string with no
 * separators makes the whole text one page with that number.
 */
package com.midator.highlight;

import static org.junit.Assert.assertEquals;

import jeasy.analysis.MMAnalyzer;

import org.junit.Test;

public class DXHighlighterTest {

	/** Pages 1 数据, 2 科学研究 and 3 数据挖掘技术与应用, cut at GBK byte offsets 4 and 12. */
	private static final String TEXT = "数据科学研究数据挖掘技术与应用";
	private static final String QWPOS = "0:1\u001F4-2\u001F12-3\u001F20";

	private static String red(String word) {
		return "<font color='red'>" + word + "</font>";
	}

	private static String pages(HitPage[] hps) {
		StringBuilder sb = new StringBuilder();
		for (HitPage hp : hps) {
			sb.append(hp.getIpage()).append(hp.getHitlist()).append(' ');
		}
		return sb.toString().trim();
	}

	private static DXHighlighter highlighter(String key, String text, String qwpos) throws Exception {
		return new DXHighlighter(key, text, new MMAnalyzer(), qwpos);
	}

	@Test
	public void pagesAreCutByTheByteOffsetsAndTopPagesPreferAllTerms() throws Exception {
		// Positions are char offsets within a page: page 3 starts with 数据挖掘, so 数据 is 0 to 2 (word
		// 0) and 挖掘 is 2 to 4 (word 1); page 2 has no hit and is absent.
		assertEquals("1[beginwordpos:0-endwordpos:2-|wordid:0] "
				+ "3[beginwordpos:0-endwordpos:2-|wordid:0, beginwordpos:2-endwordpos:4-|wordid:1]",
				pages(highlighter("数据 挖掘", TEXT, QWPOS).getBluePos(0, 0)));
		assertEquals("3[beginwordpos:0-endwordpos:2-|wordid:0, beginwordpos:2-endwordpos:4-|wordid:1]",
				pages(highlighter("数据 挖掘", TEXT, QWPOS).getBluePos(2, 3)));

		HitPage[] ss = highlighter("数据 挖掘", TEXT, QWPOS).getSSPages(0, 0);
		assertEquals(red("数据") + "...", ss[0].getSTextFragment());
		assertEquals("..." + red("数据") + red("挖掘") + "技术与应用...", ss[1].getSTextFragment());

		HitPage[] top = highlighter("数据 挖掘", TEXT, QWPOS).getTopPages(1);
		assertEquals(1, top.length);
		assertEquals(3, top[0].getIpage());
		top[0].getSTextFragment();
		assertEquals(0.2f, top[0].getSingleWordFreq(), 0.0001f);
		assertEquals(1, highlighter("数据", TEXT, QWPOS).getPageFirst());
		// Offsets here count UTF-8 bytes: each of these characters takes three, so 数据 ends at byte
		// 6 and 科学 at 12.
		Pages utf8 = new Pages("数据科学", "0:1\u001F6-2\u001F12", "UTF-8");
		assertEquals("数据", utf8.next().text);
		assertEquals("科学", utf8.next().text);
	}

	@Test
	public void theFirstPageCarriesTheBeginOffset() throws Exception {
		assertEquals("1[beginwordpos:10-endwordpos:12-|wordid:0] "
				+ "3[beginwordpos:0-endwordpos:2-|wordid:0]",
				pages(highlighter("數據", TEXT, "10:1\u001F4-2\u001F12-3\u001F20").getBluePos(0, 0)));
	}

	@Test
	public void withoutAFullPageTopPagesTakeThoseAddingATermFirst() throws Exception {
		// Page 1 is 数据数据, page 2 is 数据 and page 3 is 研究; after page 1 the next pick is page 3,
		// which adds 研究, over page 2, which adds nothing new.
		HitPage[] top = highlighter("数据 研究", "数据数据数据研究", "0:1\u001F8-2\u001F12-3\u001F16").getTopPages(2);
		assertEquals(2, top.length);
		assertEquals(1, top[0].getIpage());
		assertEquals(3, top[1].getIpage());
	}

	@Test
	public void theWholeTextAsOnePage() throws Exception {
		// The traditional key matches both simplified occurrences.
		HitPage hp = highlighter("數據", "数据科学研究数据", "7").getBluePos();
		assertEquals("7[beginwordpos:0-endwordpos:2-|wordid:0, beginwordpos:6-endwordpos:8-|wordid:0]",
				pages(new HitPage[] { hp }));
		HitPage encoded = highlighter("数据", "a<b 数据", "7").getHitPage();
		// Text outside the tags is HTML-encoded, and the space before 数据 does not appear in the
		// fragment.
		assertEquals("a&lt;b" + red("数据") + "...", encoded.getSTextFragment());
	}

	@Test
	public void fragmentLengthFollowsHighlighPara() throws Exception {
		String text = "甲".repeat(100) + "数据" + "乙".repeat(100);
		HitPage hp = highlighter("数据", text, "7").getHitPage();
		// With the default length of 100, the fragment holds 51 characters before, the
		// two-character word, and 47 after: 100 in all.
		assertEquals("..." + "甲".repeat(51) + red("数据") + "乙".repeat(47) + "...", hp.getSTextFragment());
		assertEquals("..." + "甲".repeat(11) + red("数据") + "乙".repeat(10) + "...", hp.getSTextFragment(20));
		// The length is static, so the finally block restores 100; at 40 the fragment holds 21 + 2
		// + 17 = 40 characters.
		HighlighPara.setFragLength(40);
		try {
			assertEquals("..." + "甲".repeat(21) + red("数据") + "乙".repeat(17) + "...", hp.getSTextFragment());
		} finally {
			HighlighPara.setFragLength(100);
		}
	}
}
