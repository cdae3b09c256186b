/*
 * Builds a 35-entry table of year ranges, newest first, and maps a year to an id counted back from
 * nMaxYear. The table holds 31 single years down to nMinSingleYear, then three ten-year ranges,
 * then one catch-all range labelled 其它 that runs from year 100 to just before the oldest ten-year
 * range. nMaxYear is fixed once, when the class loads, as the system calendar year plus one.
 */
package com.midator.base;

import java.util.Calendar;

public class YearSegments {
	public static final int nMaxYear = Calendar.getInstance().get(Calendar.YEAR) + 1;

	private static final int nSingYearCount = 30;

	public static final int nMinSingleYear = nMaxYear - nSingYearCount;

	/**
	 * Id slots: one per year from nMaxYear down to 1900, plus a last slot for years at or below
	 * 1000.
	 */
	public static final int nCountYear = nMaxYear - 1900 + 2;

	public YearSegment[] segments;

	public int nSegCount;

	public YearSegments(int count) {
		super();
		nSegCount = count;
		segments = new YearSegment[nSegCount];
	}

	public static YearSegments getDefaultYearCache() {
		int nSeg = 35;
		YearSegments yc = new YearSegments(nSeg);

		int i = 0;

		for (i = 0; i <= nSingYearCount; i++) {
			yc.segments[i] = new YearSegment();
			yc.segments[i].showyear = String.valueOf(nMaxYear - i);
			yc.segments[i].byear = (short) (nMaxYear - i);
			yc.segments[i].eyear = (short) (nMaxYear - i);
			yc.segments[i].byearid = (short) i;
			yc.segments[i].eyearid = (short) i;
			yc.segments[i].yearsegment = String.valueOf(nMaxYear - i);
		}
		// k runs from 1 to 3 and fills entries 31 to 33; k = 1 spans nMinSingleYear - 10 to
		// nMinSingleYear - 1, so the min never cuts a range short.
		for (int k = 1; k < (nSeg - (nSingYearCount + 1)); k++) {

			short ibeginyear = (short) (nMinSingleYear - k * 10);
			short iendyear = (short) Math.min(ibeginyear + 9, nMinSingleYear);

			yc.segments[i] = new YearSegment();
			yc.segments[i].byear = ibeginyear;
			yc.segments[i].eyear = iendyear;
			yc.segments[i].byearid = getYearID(ibeginyear);
			yc.segments[i].eyearid = getYearID(iendyear);

			yc.segments[i].showyear = String.format("%d-%d", ibeginyear, iendyear);
			yc.segments[i].yearsegment = String.format("%d-%d", ibeginyear, iendyear);

			i++;
		}

		yc.segments[i] = new YearSegment();
		short ibeginyear = 100;
		// i is 34 here, so the catch-all ends one year before the start of the oldest ten-year
		// range.
		short iendyear =(short)( yc.segments[i - 1].byear - 1);

		yc.segments[i].byear = ibeginyear;
		yc.segments[i].eyear = iendyear;
		yc.segments[i].byearid = (short) (nCountYear - 1);
		yc.segments[i].eyearid =getYearID(iendyear);
		yc.segments[i].showyear = "其它";
		yc.segments[i].yearsegment = String.format("%d-%d", ibeginyear, iendyear);

		return yc;
	}

	public static short getYearID(short year) {
		short n = (short) (nMaxYear - year);
		// Years after nMaxYear get id 0.
		if (n < 0)
			n = 0;

		// Years from 1900 up keep their offset; 1001 to 1899 share the id of 1900, and lower years
		// get the last slot.
		if (n < (nCountYear - 1))
			return n;

		if (year > 1000)
			return (short) (nCountYear - 2);

		return (short) (nCountYear - 1);

	}

	public static void main(String arg[]) {
		for (int i = nMaxYear; i >= 1900; i--) {
			System.out.println(i + "-" + getYearID((short) i));
		}
	}

}
