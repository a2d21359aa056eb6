package com.pelronix.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import com.game.Engine.Graphics;
import com.game.Engine.Image;

/** The .sp2 reader against the shipped fighter file and the level rules of Menu. */
public class AnimationMenuTest {
	private final Graphics g = Image.createImage(480, 320).getGraphics();

	@Test
	public void fighterAttackFramesBoxesAndEnd() {
		Animation a = new Animation("/fighter/1/1.sp2", "/fighter/1/1", true);
		a.SetState(1); // attack: frames 1 x3, 2 x3, 1 x2 Updates
		int[] xy = { 100, 100 };
		assertEquals(1, a.getSequenceFrame());
		for (int i = 0; i < 3; i++)
			a.Update();
		assertEquals(2, a.getSequenceFrame());
		assertEquals(1, a.getFrameCollisionCount(2));
		assertEquals(0, a.getFrameCollisionCount(1));
		assertEquals(-28, a.getCollidesX(2, 0));
		assertEquals(-24, a.getCollidesY(2, 0));
		assertEquals(24, a.getCollidesWidth(2, 0));
		assertEquals(24, a.getCollidesHeight(2, 0));
		assertEquals(44, a.getFrameWidth(2));
		assertEquals(40, a.getFrameheight(2));
		for (int i = 0; i < 4; i++)
			a.Update();
		assertFalse(a.paintOnce(g, xy));
		a.Update();
		assertTrue(a.paintOnce(g, xy)); // the one-shot sequence has ended
		a.Update(); // looping, as DrawAnimation shows it: the sequence starts over
		assertFalse(a.paintOnce(g, xy));
		for (int i = 0; i < 3; i++)
			a.Update();
		assertEquals(2, a.getSequenceFrame());
		a.SetState(1); // each attack restarts at its first frame
		assertEquals(1, a.getSequenceFrame());
	}

	private static Vector list(String... s) {
		Vector v = new Vector();
		for (String x : s)
			v.addElement(x);
		return v;
	}

	private static int press(Menu m, int key) {
		Input.clear();
		Input.setCode(true, key, key);
		return m.update();
	}

	@Test
	public void menuLevels() {
		Menu m = new Menu(new Vector[] { null, list("a", "b", "c"), list("yes", "no") });
		assertEquals(1, m.menu);
		m.select = 1;
		assertEquals(1, press(m, 23)); // down a level, no answer 2
		assertEquals(2, m.menu);
		assertEquals("b", m.getObject(1));
		assertEquals(1, press(m, -7)); // back up, no answer 3
		assertEquals(1, m.menu);
		assertEquals(3, press(m, -7)); // cancel on the first level
		press(m, -6);
		assertEquals(2, press(m, -6)); // confirm on the last level
		assertEquals(2, m.menu);

		Menu title = new Menu(new Vector[] { null, list("1", "2"), null, null, null });
		assertEquals(1, press(title, 20));
		assertEquals(2, press(title, 23));
		assertEquals(1, title.menu);
		assertEquals(1, title.select);
	}
}
