package com.midator.base;

import java.util.Iterator;

/**
 * Packs values of lenght bits into one int, from bit 0 upward. With lenght 7, put(5) then put(3)
 * gives 5 | 3 << 7 = 389.
 */
public class SimpleBucket implements Iterable<Integer>, Cloneable {

	private int data = 0;

	private int lenght = 7;

	private int max = (1 << lenght) - 1;

	private transient int inUse = 0;

	public SimpleBucket(int data, int lenght) {
		super();
		this.data = data;
		this.lenght = lenght;
		this.max = (1 << this.lenght) - 1;
	}

	public SimpleBucket(int lenght) {
		super();
		this.lenght = lenght;
		this.max = (1 << this.lenght) - 1;
	}

	public SimpleBucket() {
		super();
	}

	/**
	 * put and next share the inUse cursor; call clean() between writing and reading.
	 */
	public int next() {
		// 0000-0000-0111-1111
		int temp = (data & (max << inUse));
		temp = temp >> inUse;
		inUse += lenght;
		return temp;
	}

	public void put(int d) {
		if (d > max) {
			throw new IllegalArgumentException(d + ">" + max);
		}
		data = data | (d << inUse);
		inUse += lenght;
	}

	public int getData() {
		return this.data;
	}

	public void clean() {
		data = 0;
		inUse = 0;
	}

	@Override
	public Iterator<Integer> iterator() {
		return null;
	}

	public void setData(int data, int lenght) {
		this.data = data;
		this.lenght = lenght;
		this.max = (1 << this.lenght) - 1;
	}

}
