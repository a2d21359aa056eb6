package com.pelronix.Other;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Occupancy marks of Sprite in the map's block layer (index + 7 over the terrain value), walked
 * by C_Serial: a marked tile blocks, a free sprite leaves none.
 */
public class SpriteTest {
	private static final int W = 5, H = 4, TERRAIN = 1;
	private final byte[] map = new byte[W * H];

	{
		java.util.Arrays.fill(map, (byte) TERRAIN);
	}

	private Sprite sprite(int index, int x, int y, String... serial) {
		Queue q = new Queue();
		for (int i = 0; i < serial.length; i += 2)
			q.push(new String[] { serial[i], serial[i + 1] });
		Sprite s = new Sprite(index, "s", x, y, (byte) 2, (byte) 0, (byte) 4, (byte) 1, "0", null,
				new C_Serial(null), q, (byte) 0, null, 24, 24);
		s.setMap(W, H, map);
		return s;
	}

	private int at(int x, int y) {
		return map[y * W + x];
	}

	@Test
	public void markedTileBlocksAndFreeSpriteLeavesNoMark() {
		sprite(2, 2, 0);
		Sprite walker = sprite(3, 1, 0, "1", "1");
		for (int i = 0; i < 10; i++)
			walker.update();
		assertEquals(1, walker.cx);
		assertEquals(TERRAIN + 10, at(1, 0));
		assertEquals(TERRAIN + 9, at(2, 0));

		sprite(5, 1, 3);
		Sprite ghost = sprite(4, 0, 3, "1", "2");
		ghost.setBlockFree(true); // walks through the sprite at (1, 3)
		for (int i = 0; i < 20; i++)
			ghost.update();
		assertEquals(2, ghost.cx);
		assertEquals(TERRAIN, at(0, 3));
		assertEquals(TERRAIN + 12, at(1, 3));
		assertEquals(TERRAIN, at(2, 3));
	}
}
