package com.pelronix.Other;

/**
 * Key state fed by SManager. Indexes: 0 up, 1 right, 2 down, 3 left, 4 fire, 5 left soft key,
 * 6 right soft key.
 */
public class Input {
	private static final int[] CODES = { 19, 22, 20, 21, 23, -6, -7 };
	private static boolean[] held = new boolean[CODES.length];
	private static boolean[] newly = new boolean[CODES.length];

	/**
	 * The game action picks the index; a key without one (soft keys on some phones) is looked up
	 * by its raw code.
	 */
	public static void setCode(boolean down, int action, int raw) {
		int i = getIndex(action);
		if (i < 0)
			i = getIndex(raw);
		if (i < 0)
			return;
		if (down) {
			held[i] = true;
			newly[i] = true;
		} else
			held[i] = false;
	}

	/**
	 * hold true asks whether the key is held, false whether it was pressed since the last clear.
	 */
	public static boolean pressed(int i, boolean hold) {
		return hold ? held[i] : newly[i];
	}

	public static void clear() {
		for (int i = 0; i < CODES.length; i++) {
			held[i] = false;
			newly[i] = false;
		}
	}

	private static int getIndex(int code) {
		for (int i = 0; i < CODES.length; i++)
			if (CODES[i] == code)
				return i;
		return -1;
	}
}
