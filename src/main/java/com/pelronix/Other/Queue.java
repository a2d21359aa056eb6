package com.pelronix.Other;

import java.util.Vector;

/**
 * Growable first-in first-out list.
 */
public class Queue {
	private Vector list;

	public Queue() {
		list = new Vector();
	}

	public Queue(int size) {
		list = new Vector(size);
	}

	public Queue(Object[] o) {
		list = new Vector(o.length);
		pushArray(o);
	}

	public void push(Object o) {
		list.addElement(o);
	}

	public void pushArray(Object[] o) {
		for (int i = 0; i < o.length; i++)
			list.addElement(o[i]);
	}

	/**
	 * Removes and returns the head; null when empty.
	 */
	public Object pop() {
		if (list.size() == 0)
			return null;
		Object o = list.elementAt(0);
		list.removeElementAt(0);
		return o;
	}

	/**
	 * The head without removing it; null when empty.
	 */
	public Object getCurrent() {
		return list.size() == 0 ? null : list.elementAt(0);
	}

	public Object at(int i) {
		return list.elementAt(i);
	}

	public int size() {
		return list.size();
	}

	public void clear() {
		list.removeAllElements();
	}
}
