package com.pelronix.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * New game, continue and the map (walking, talking, the place event, encounters, the
 * menu buttons), each from the title as a player does it. Scene 0: start (10,10) on a 24 x 16 map,
 * 村长 (13,5), 小虎 wandering around (7,10), spring (18,6).
 */
public class MapJobsTest {
	static final int UP = 19, DOWN = 20, LEFT = 21, RIGHT = 22, FIRE = 23;
	GameRun run;

	/** Title, Return on "new game", until the map takes input. */
	GameRun newGame() throws Exception {
		run = GameRun.title();
		run.key(FIRE);
		run.until(() -> run.stage() == map() && run.sm().commandqueue.size() == 0 && run.sm().text.canControl()
				&& !Tool.isDoCommand, 400); // taps wait a frame after the last command
		return run;
	}

	static S_Main map() {
		return Instance.m_instance.mainstage;
	}

	static Sprite hero() {
		return map().getSprite(0);
	}

	/** Holds the key for n steps of 8 frames (3 px a frame), then lets the last one end. */
	void walk(int key, int n) {
		run.manager.keyPressed(key);
		run.frames(8 * n - 4);
		run.manager.keyReleased(key);
		run.frames(8);
	}

	void assertAt(int x, int y) {
		assertEquals(x + "," + y, hero().cx + "," + hero().cy);
	}

	@Test
	public void newGameOpensTheMapCentredOnTheHero() throws Exception {
		newGame();
		assertAt(10, 10);
		assertEquals(2, hero().turn);
		assertEquals(240, map().screenx + hero().offsetx + 12); // centred across
		assertEquals(320 - 16 * 24, map().screeny); // centring would pass the bottom edge
		assertEquals(1, run.sm().playerarray.size());
	}

	@Test
	public void arrowsAndPadWalkStopAtWallsAndPeopleAndScroll() throws Exception {
		newGame();
		walk(UP, 3);
		assertAt(10, 7);
		assertEquals(160 - 7 * 24 - 16, map().screeny); // follows the hero
		walk(RIGHT, 3);
		walk(UP, 2); // the second step meets 村长 at (13,5)
		assertAt(13, 6);
		assertEquals(0, hero().turn);
		assertEquals(0, map().screeny); // top edge
		assertEquals(240 - 13 * 24 - 12, map().screenx);
		run.tap(16, Tool.Y_KEYBOARD + 48); // pad left
		run.frames(8);
		assertAt(12, 6);
		run.tap(48, Tool.Y_KEYBOARD + 16); // pad up
		run.frames(8);
		run.tap(48, Tool.Y_KEYBOARD + 16); // wall at (12,4)
		run.frames(8);
		assertAt(12, 5);
	}

	@Test
	public void theWanderingBoyMovesBySelfWithinHisRange() throws Exception {
		newGame();
		Sprite boy = map().getSprite(2);
		java.util.HashSet tiles = new java.util.HashSet();
		for (int i = 0; i < 600; i++) {
			run.frames(1);
			tiles.add(boy.cx + "," + boy.cy);
			assertTrue(Math.abs(boy.cx - 7) <= 3 && Math.abs(boy.cy - 10) <= 3);
		}
		assertTrue(tiles.toString(), tiles.size() > 2);
		assertAt(10, 10);
	}

	/** Up 3, right 3, up 1: the hero faces 村长; confirm, confirm the say, pick an answer. */
	int talkToElder(boolean first, int answer) {
		if (first) {
			walk(UP, 3);
			walk(RIGHT, 3);
			walk(UP, 1);
		}
		run.key(FIRE);
		run.frames(2);
		assertFalse("say open", run.sm().text.canControl());
		run.key(FIRE);
		run.frames(2);
		assertFalse("choice open", run.sm().text.canControl());
		for (int i = 0; i < answer; i++)
			run.key(DOWN);
		run.key(FIRE);
		run.until(() -> run.sm().commandqueue.size() == 0 && run.sm().text.canControl(), 200);
		return Resource.getItem(1).count;
	}

	@Test
	public void talkingAndTheChoiceBranch() throws Exception {
		newGame();
		int potions = Resource.getItem(1).count;
		assertEquals(potions + 1, talkToElder(true, 1)); // 好的: the if result=1 branch
		assertEquals(potions + 1, talkToElder(false, 0)); // 不用了: skipped
		assertAt(13, 6);
	}

	@Test
	public void steppingOnTheSpringRunsItsEvent() throws Exception {
		newGame();
		Character c = (Character) run.sm().playerarray.elementAt(0);
		c.set(3, 0, 5, true);
		walk(UP, 3);
		walk(RIGHT, 8);
		assertEquals(5, c.get(3, 0)); // path only
		walk(UP, 1);
		assertAt(18, 6);
		assertEquals(c.get(2, 3), c.get(3, 0)); // state,-1,-1 refilled
		assertFalse("info open", run.sm().text.canControl());
	}

	@Test
	public void walkingStartsAFightAfterFightcountSteps() throws Exception {
		newGame();
		int steps = map().fightcount + 2; // checked after each step: fight once it went below 0
		walk(RIGHT, 1);
		for (int i = 2; i < steps; i++) {
			walk(i % 2 == 0 ? RIGHT : LEFT, 1);
			assertSame(map(), run.stage());
		}
		walk(steps % 2 == 0 ? RIGHT : LEFT, 1);
		run.until(() -> run.stage() == Instance.m_instance.fightstage, 100);
	}

	@Test
	public void systemButtonSoftKeyAndCheatButtonOpenTheMenu() throws Exception {
		newGame();
		S_Menu menu = Instance.m_instance.menustage;
		run.tap(20, 12);
		assertSame(menu, run.stage());
		run.key(-7);
		run.frames(2);
		assertSame(map(), run.stage());
		run.key(-7);
		run.frames(2);
		assertSame(menu, run.stage());
		run.key(-7);
		run.frames(2);
		assertSame(map(), run.stage());
		run.tap(460, 12);
		assertSame(menu, run.stage());
		assertEquals(1, menu.m_State);
		assertEquals(2, menu.m_commodity.size()); // the descriptor's SMS-Intro31..32
	}

	@Test
	public void continueWithoutSaveSaysSoAndTheTitleStaysUsable() throws Exception {
		run = GameRun.title();
		run.key(DOWN);
		run.manager.keyPressed(FIRE);
		run.frames(1);
		assertEquals("无效存档！", ((String[]) run.sm().commandqueue.at(1))[1]);
		run.manager.keyReleased(FIRE);
		run.frames(2);
		assertFalse("info open", run.sm().text.canControl());
		run.until(() -> run.sm().text.canControl(), 100);
		assertSame(Instance.m_instance.m_title, run.stage());
		run.key(FIRE);
		run.until(() -> run.stage() == map(), 400);
		assertAt(10, 10);
	}
}
