/*
 * Tests Bucket, which packs small unsigned values into an int array at a width set by the static
 * setInterval, and SimpleBucket, which packs them into one int. The tests cover the read order,
 * cloning, the cursor that next() advances, the bounds checks in put and setInterval, and the bit
 * layout.
 */
package com.midator.base;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BucketTest {

	@Test
	public void valuesComeBackNewestFirstAcrossTheIntBoundary() {
		// Two ints at the default 9-bit width hold four values in 36 bits, so the values cross
		// from the first int into the second.
		Bucket bucket = new Bucket(new int[2]);
		for (int k = 1; k <= 4; k++) {
			bucket.put(k);
		}
		assertEquals("[4, 3, 2, 1]", bucket.toString());
		List<Integer> iterated = new ArrayList<Integer>();
		for (int value : bucket) {
			iterated.add(value);
		}
		assertEquals(Arrays.asList(4, 3, 2, 1), iterated);
		Bucket copy = bucket.clone();
		// pop on the clone removes its newest value and leaves the original bucket unchanged.
		assertEquals(4, copy.pop());
		assertEquals("[3, 2, 1]", copy.toString());
		assertEquals(4, bucket.next());
		assertEquals(3, bucket.next());
		assertEquals(2, bucket.next());
		assertEquals(1, bucket.next());
		// Past the last value next() returns 0, and reading does not change the contents, as the
		// toString below shows.
		assertEquals(0, bucket.next());
		assertEquals("[4, 3, 2, 1]", bucket.toString());
	}

	@Test(expected = IllegalArgumentException.class)
	public void aValueOverTheMaskThrows() {
		// 512 needs ten bits, one more than the default 9-bit mask allows.
		new Bucket(new int[1]).put(512);
	}

	@Test
	public void theIntervalSetsTheWidthOfEveryValue() {
		Bucket.setInterval(4);
		try {
			Bucket bucket = new Bucket(new int[1]);
			bucket.put(15);
			bucket.put(1);
			assertEquals("[1, 15]", bucket.toString());
			try {
				bucket.put(16);
				throw new AssertionError("16 is over a 4-bit mask");
			} catch (IllegalArgumentException expected) {
			}
			try {
				Bucket.setInterval(33);
				throw new AssertionError("33 is wider than an int");
			} catch (IllegalArgumentException expected) {
			}
		} finally {
			// The width is static, so the default of 9 is restored for the other tests.
			Bucket.setInterval(9);
		}
	}

	@Test
	public void simpleBucketPacksFromBitZeroUpward() {
		SimpleBucket bucket = new SimpleBucket(7);
		bucket.put(5);
		bucket.put(3);
		// 389 = 5 + 3 × 128: the first value fills bits 0 to 6 and the second bits 7 to 13.
		assertEquals(389, bucket.getData());
		SimpleBucket read = new SimpleBucket(389, 7);
		assertEquals(5, read.next());
		assertEquals(3, read.next());
		try {
			bucket.put(128);
			throw new AssertionError("128 is over a 7-bit mask");
		} catch (IllegalArgumentException expected) {
		}
	}
}
