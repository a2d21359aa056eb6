/*
 * Holds an index and a value, both starting at zero.
 */
package com.pelronix.Other;

class Result {
	public int index;
	public int value;
	
	Result() {
		index = 0;
		value = 0;
	}
}
