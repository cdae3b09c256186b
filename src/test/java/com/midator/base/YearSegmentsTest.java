/*
 * Checks the default YearSegments table and the clamping in YearSegments.getYearID. Expected years
 * are computed from nMaxYear, so the test does not hard-code them.
 */
package com.midator.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class YearSegmentsTest {

	@Test
	public void thirtyFiveSegmentsFromSingleYearsToOthers() {
		int max = YearSegments.nMaxYear;
		YearSegments cache = YearSegments.getDefaultYearCache();
		// Segments 0 to 30 each hold one year, with an id equal to its distance from nMaxYear;
		// segments 31 to 33 span ten years each; segment 34 gathers all older years.
		assertEquals(35, cache.segments.length);
		assertEquals(String.valueOf(max), cache.segments[0].showyear);
		assertEquals(30, cache.segments[30].byearid);
		YearSegment decade = cache.segments[31];
		assertEquals((max - 40) + "-" + (max - 31), decade.yearsegment);
		assertEquals(40, decade.byearid);
		assertEquals(31, decade.eyearid);
		YearSegment others = cache.segments[34];
		assertEquals("其它", others.showyear);
		assertEquals("100-" + (max - 61), others.yearsegment);
		assertEquals(YearSegments.nCountYear - 1, others.byearid);
		assertEquals(61, others.eyearid);
	}

	@Test
	public void yearIdsClampAtBothEnds() {
		// A year after nMaxYear maps to id 0; 1900 and 1500 share the second-last id, and 900 gets
		// the last.
		assertEquals(0, YearSegments.getYearID((short) (YearSegments.nMaxYear + 5)));
		assertEquals(YearSegments.nCountYear - 2, YearSegments.getYearID((short) 1900));
		assertEquals(YearSegments.nCountYear - 2, YearSegments.getYearID((short) 1500));
		assertEquals(YearSegments.nCountYear - 1, YearSegments.getYearID((short) 900));
	}
}
