/*
 * Checks BitSetUtil's string form of a FixedBitSet and RegExText's cleanup of headings and
 * separator runs.
 */
package com.midator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.lucene.util.FixedBitSet;
import org.junit.Test;

public class TextAndBitsTest {

	@Test
	public void aMultiWordBitSetSurvivesTheStringRoundTrip() {
		FixedBitSet bits = new FixedBitSet(130);
		bits.set(0);
		bits.set(64);
		bits.set(129);
		String text = BitSetUtil.FixedBitSet2String(bits);
		// Bits 0, 64 and 129 lie in three 64-bit words; 129 is bit 1 of the third word, which is
		// 2, giving 1;1;2.
		assertEquals("1;1;2", text);
		assertEquals(bits, BitSetUtil.String2FixedBitSet(text, 130));
	}

	@Test
	public void chapterPrefixesAreRemoved() {
		assertEquals("绪论", RegExText.getExStr("第一章 绪论"));
		assertEquals("数据挖掘", RegExText.getExStr("，1.2 数据挖掘，"));
		assertEquals("Introduction", RegExText.getExStr("Chapter 1: Introduction"));
		// Plain double quotes become “.
		assertEquals("“引文“", RegExText.getExStr("\"引文\""));
	}

	@Test
	public void separatorRunsAndValidity() {
		assertEquals("数据...挖掘", RegExText.getExFullStr("数据——挖掘"));
		assertEquals("数据挖掘技术", RegExText.getExFullStr("数据 挖掘┃技术"));
		// One dash run becomes ..., but with many runs the dashes are dropped.
		assertEquals("abcdefg", RegExText.getExFullStr("a——b——c——d——e——f——g"));
		assertTrue(RegExText.isValid("数据——挖掘"));
		assertFalse(RegExText.isValid("数据————挖掘"));
	}
}
