package com.pelronix.Other;

/**
 * Growable list of ints.
 */
public class IntStack {
	private int[] data;
	private int size = 0;

	public IntStack(int size) {
		data = new int[size];
	}

	public void push(int v) {
		if (size == data.length) {
			int[] tmp = new int[data.length * 2 + 1];
			System.arraycopy(data, 0, tmp, 0, size);
			data = tmp;
		}
		data[size++] = v;
	}

	public int at(int i) {
		return data[i];
	}

	public int size() {
		return size;
	}

	public void clear() {
		size = 0;
	}

	/**
	 * Removes the element at index i; the ones after it move down.
	 */
	public void remove(int i) {
		System.arraycopy(data, i + 1, data, i, size - i - 1);
		size--;
	}
}
