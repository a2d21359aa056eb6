package com.pelronix.Other;

// 地标事件
public class PlaceEvent {
	/**
	 * short[]{x, y} tile points.
	 */
	private Object[] pos;
	private Object[] data;

	public PlaceEvent(Object[] pos, Object[] data) {
		this.pos = pos;
		this.data = data;
	}

	/**
	 * The commands when tile (x, y) is one of the points, else null.
	 */
	public Object[] checkPlace(int x, int y) {
		for (int i = 0; i < pos.length; i++) {
			short[] p = (short[]) pos[i];
			if (p[0] == x && p[1] == y)
				return data;
		}
		return null;
	}
}
