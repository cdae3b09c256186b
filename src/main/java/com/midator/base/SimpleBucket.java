/*
 * Writes and reads fixed-width fields of one int through a single bit cursor that put and next
 * both advance.
 */
package com.midator.base;

import java.util.Iterator;

/**
 * Packs values of length bits into one int, from bit 0 upward. With length 7, put(5) then put(3)
 * gives 5 | 3 << 7 = 389.
 */
public class SimpleBucket implements Iterable<Integer>, Cloneable {

	private int data = 0;

	private int length = 7;

	private int max = (1 << length) - 1;

	private transient int inUse = 0;

	public SimpleBucket(int data, int length) {
		super();
		this.data = data;
		this.length = length;
		this.max = (1 << this.length) - 1;
	}

	public SimpleBucket(int length) {
		super();
		this.length = length;
		this.max = (1 << this.length) - 1;
	}

	public SimpleBucket() {
		super();
	}

	/**
	 * Reads the field at the cursor and advances it; with data 389 and length 7, two calls return
	 * 5 then 3.
	 */
	public int next() {
		// 0000-0000-0111-1111
		int temp = (data & (max << inUse));
		temp = temp >> inUse;
		inUse += length;
		return temp;
	}

	public void put(int d) {
		if (d > max) {
			throw new IllegalArgumentException(d + ">" + max);
		}
		// Because the cursor is shared, values just written are read back only from a new bucket
		// built with this data; setData does not move the cursor.
		data = data | (d << inUse);
		inUse += length;
	}

	public int getData() {
		return this.data;
	}

	/**
	 * Zeroes both value and cursor so packing starts again at bit 0.
	 */
	public void clean() {
		data = 0;
		inUse = 0;
	}

	@Override
	public Iterator<Integer> iterator() {
		return null;
	}

	public void setData(int data, int length) {
		this.data = data;
		this.length = length;
		this.max = (1 << this.length) - 1;
	}

}
