package com.pelronix.Other;

/**
 * Hashtable key for an int id. Lookups build a new key, so equality is by value.
 */
public class HashCode {
	private int code;

	public HashCode(int code) {
		this.code = code;
	}

	public int hashCode() {
		return code;
	}

	public boolean equals(Object o) {
		return o instanceof HashCode && ((HashCode) o).code == code;
	}
}
