/*
 * Packs small unsigned values of one shared bit width into an int array read as a single bit
 * string, with the last element holding the lowest bits. put shifts the whole string left and ORs
 * the new value into the bottom, and pop takes the bottom value and shifts right, so the pair acts
 * as a stack; next instead reads upward from the bottom with a cursor and leaves the bits in
 * place. The width and masks are static, so setInterval changes how every bucket is read and
 * written.
 */
package com.midator.base;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Bucket implements Iterable<Integer>, Cloneable {

	public static final int BLOCK = 32;

	int data[];

	/**
	 * Change it through setInterval so that lmask and hmask are recomputed with it.
	 */
	static int interval = 9;

	static int lmask = (1 << interval) - 1;

	static int hmask = lmask << (BLOCK - interval);

	public Bucket(int data[]) {
		this.data = data;
	}

	public Bucket() {
	}

	@Override
	public Bucket clone() {
		if (data == null) {
			return new Bucket(null);
		}
		int temp[] = new int[data.length];
		System.arraycopy(data, 0, temp, 0, data.length);
		return new Bucket(temp);
	}

	public void put(int k) {
		// data must be a non-empty array, since the value is written into its last element.
		if (k > lmask) {
			throw new IllegalArgumentException(k + ">" + lmask);
		}
		// Bits shifted out of the first element are lost, so two ints at width 9 hold at most 64 /
		// 9 = 7 values.
		shiftLeft();
		data[data.length - 1] |= k;
	}

	/**
	 * Takes the newest value, returns 0 when data is null or empty, and consumes it by shifting
	 * everything right.
	 */
	public int pop() {
		if (data == null || data.length == 0) {
			return 0;
		}
		int k = data[data.length - 1] & lmask;
		shiftRight();
		return k;
	}

	/**
	 * Bit offset from the bottom of the string already read by next; only setBucket resets it.
	 */
	protected transient int inUse = 0;

	public int next() {
		if (data == null) {
			return 0;
		}
		// y is the number of unread bits left in the current element, and d is that element's
		// index. With interval 9 and inUse 27, y = 5 and d is the last index, so the value takes 5
		// bits from the last element and 4 from the one before.
		int y = BLOCK - inUse % BLOCK;
		int d = data.length - inUse / BLOCK - 1;
		if (d < 0) {
			return 0;
		}
		int temp = 0;
		if (y >= interval) {

			temp = data[d] >>> inUse % BLOCK;
		} else {
			if (d - 1 < 0) {
				return 0;
			}
			temp = data[d - 1] << y | data[d] >>> inUse % BLOCK;
		}
		inUse += interval;
		return temp & lmask;
	}

	public Object toStore() {
		return getBucket();
	}

	public int[] getBucket() {
		return data;
	}

	public Bucket setBucket(int[] bucket) {
		this.data = bucket;
		inUse = 0;
		return this;
	}

	public static void setInterval(int step) {
		if (step > BLOCK) {
			throw new IllegalArgumentException(step + ">" + BLOCK);
		}
		interval = step;
		lmask = (1 << interval) - 1;
		hmask = lmask << (BLOCK - interval);
	}

	public static int getInterval() {
		return interval;
	}

	private final void shiftLeft() {
		int per = 0;
		int temp = 0;
		for (int i = data.length - 1; i >= 0; i--) {
			temp = data[i];
			data[i] = data[i] << interval | per >>> (BLOCK - interval);
			per = temp;
		}
	}

	private final void shiftRight() {
		int per = 0;
		int temp = 0;
		for (int i = 0; i < data.length; i++) {
			temp = data[i];
			data[i] = data[i] >>> interval | per << (BLOCK - interval);
			per = temp;
		}
	}

	@Override
	public String toString() {
		List<Integer> list = new ArrayList<Integer>();
		Bucket b = clone();
		int t;
		// Stops at the first zero, so a stored 0 and every value pushed before it are not listed;
		// hasNext uses the same rule.
		while ((t = b.pop()) != 0) {
			list.add(t);
		}
		return list.toString();
	}

	public String toBinaryString() {
		StringBuilder sb = new StringBuilder();
		for (int s : data) {
			StringBuilder m = new StringBuilder("00000000000000000000000000000000");
			String v = Integer.toBinaryString(s);
			m.replace(m.length() - v.length(), m.length(), v);
			sb.append(m);
		}
		return sb.toString();
	}

	@Override
	public Iterator<Integer> iterator() {
		return new BucketIterator();
	}

	private class BucketIterator implements java.util.Iterator<Integer> {

		private Bucket b;

		public BucketIterator() {
			b = Bucket.this.clone();
		}

		@Override
		public boolean hasNext() {
			return b.data != null && b.data.length > 0 && (b.data[b.data.length - 1] & lmask) != 0;
		}

		@Override
		public Integer next() {
			return b.pop();
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

	}

	public static void main(String[] arg) {
		setInterval(8);
		Bucket b = new Bucket(new int[0]);

		int k = 3;
		while (k-- > 0) {
		}
		System.out.println(b.toBinaryString());
		int temp = -1;
		while ((temp = b.next()) != 0) {
			System.out.println(temp);
		}
		System.out.println(b);
		System.out.println(b.toBinaryString());
	}
}
