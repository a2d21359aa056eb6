/*
 * Each test starts from a new game idle on the map through ScriptCommandsTest.map(), queues script
 * commands, and steps frames to watch the screen and SManager state. queue() only appends, so a
 * test can look at frames while a command is still running, whereas ScriptCommandsTest.run() waits
 * until the queue is empty. Commands placed after an effect or a flash act as markers: money
 * changes, waitcount and stopcount show when the queue is held and when it moves on.
 */
package com.pelronix.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.game.Engine.Image;
import com.game.Engine.Manager;

/**
 * What the screen shows for the script on the map of a new game: effects, the mask, the ticker,
 * the loading screen's tips and the flash screen.
 */
public class ScreenEffectsTest {
	/**
	 * Unlike ScriptCommandsTest.run(), this returns at once, so the tests can check state in the
	 * middle of a command.
	 */
	private static void queue(GameRun run, String script) {
		run.sm().appendCommand(Tool.splitCommandString(script, '/', ','), false);
	}

	@Test
	public void effectsHoldTheScriptUntilDone() throws Exception {
		GameRun run = ScriptCommandsTest.map();
		SManager sm = run.sm();
		int money = sm.money;
		// The money,1 after the effect is a marker: money stays unchanged until the effect has
		// finished.
		queue(run, "effect,2/money,1");
		run.frames(3);
		assertEquals(2, sm.effect.getEffectType());
		assertEquals(money, sm.money);
		run.until(() -> ScriptCommandsTest.idle(run), 30);
		assertEquals(money + 1, sm.money);

		queue(run, "effect,4"); // the shake lasts two seconds
		run.frames(Info.FRAMES_PER_SECOND);
		// One second into the two-second shake, vibration is on and waitcount holds the queue.
		assertTrue(sm.Vibra);
		assertEquals(1, sm.waitcount);
		run.until(() -> sm.effect.getEffectType() == -1, Info.FRAMES_PER_SECOND * 2);
		assertFalse(sm.Vibra);
	}

	@Test
	public void maskTickerAndLoadingTips() throws Exception {
		GameRun run = ScriptCommandsTest.map();
		SManager sm = run.sm();
		S_Main main = Instance.m_instance.mainstage;
		// The mask loads the system_28 image, and mask,0 releases it again.
		ScriptCommandsTest.run(run, "mask,1,3");
		assertTrue(main.m_isMask);
		assertEquals(3, main.mask_block);
		assertNotNull(Resource.getImage("system_28"));
		ScriptCommandsTest.run(run, "mask,0");
		assertFalse(main.m_isMask);
		assertNull(Resource.getImage("system_28"));

		ScriptCommandsTest.run(run, "tips,1,村长在东边等你");
		assertEquals("村长在东边等你", sm.m_saveTicker);
		Ticker shown = sm.m_ticker;
		ScriptCommandsTest.run(run, "tips,2"); // the kept line again
		assertNotNull(sm.m_ticker);
		assertTrue(shown != sm.m_ticker);
		// tips,0 clears the shown ticker and the kept line, so the following tips,2 has nothing to
		// show again.
		ScriptCommandsTest.run(run, "tips,0/tips,2");
		assertNull(sm.m_ticker);
		assertNull(sm.m_saveTicker);

		// a scene leaves the loading screen up (its animation steps each frame) until openload
		ScriptCommandsTest.run(run, "sloadtips,5,野外有怪物出没/scene,0,10,10,2");
		assertEquals("野外有怪物出没", sm.m_LoadingTips[5]);
		// m_nFrame rises by one each frame while the loading screen is up, and stops rising once
		// openload has closed it.
		int frame = sm.m_nFrame;
		run.frames(3);
		assertEquals(frame + 3, sm.m_nFrame);
		ScriptCommandsTest.run(run, "openload,0");
		frame = sm.m_nFrame;
		run.frames(3);
		assertEquals(frame, sm.m_nFrame);
	}

	@Test
	public void flashScreenPlaysAndGivesTheScreenBack() throws Exception {
		GameRun run = ScriptCommandsTest.map();
		SManager sm = run.sm();
		int money = sm.money;
		queue(run, "trigger,2/money,5"); // event 2 plays /flash/0/0
		run.frames(2);
		assertSame(Instance.m_instance.flashui, run.manager.getActiveUI());
		// While the flash UI is active, waitcount and stopcount are each 1, so the queued money,5
		// has not run yet.
		assertEquals(1, sm.waitcount);
		assertEquals(1, sm.stopcount);
		assertEquals(money, sm.money);
		run.until(() -> run.manager.getActiveUI() == sm, 60);
		assertEquals(0, sm.waitcount);
		assertEquals(0, sm.stopcount);
		// One more frame after the map UI is back lets the held money,5 run.
		run.frames(1);
		assertEquals(money + 5, sm.money);
		assertTrue(Instance.m_instance.mainstage.getSprite(0).cancontrol);
		assertSame(Instance.m_instance.mainstage, run.stage());
	}

	/** Pixels of the first full-text line's box that are in set.prm's shadow colour (text is antialiased). */
	private static int shadow(GameRun run) throws Exception {
		Image screen = run.manager.getScreen();
		int n = 0;
		for (int y = Tool.m_fTextPosY; y <= Tool.m_fTextPosY + Manager.deffonth; y++)
			for (int x = Tool.m_fTextPosX; x <= Tool.m_fTextPosX + Tool.m_fTextMaxWidth; x++) {
				int c = MenuJobsTest.rgb(screen, x, y), d = 0;
				// k of 0, 8 and 16 compares the blue, green and red bytes, and d keeps the largest
				// difference, so a pixel counts when every channel is within 64.
				for (int k = 0; k < 24; k += 8)
					d = Math.max(d, Math.abs((c >> k & 0xff) - (Tool.m_ShadowColor >> k & 0xff)));
				if (d < 64)
					n++;
			}
		return n;
	}

	@Test
	public void theBoysPictureShowsOverShadedThenPlainFullText() throws Exception {
		GameRun run = ScriptCommandsTest.map();
		SManager sm = run.sm();
		queue(run, "trigger,3"); // 小虎's talk
		run.frames(3);
		// Type 1 is the picture parameter set by event 3, and the picture covers the screen
		// centre.
		assertEquals(1, sm.extend.m_parm.type);
		assertEquals(0xc8b478, MenuJobsTest.rgb(run.manager.getScreen(), 240, 160)); // /s1.png
		assertTrue(shadow(run) > 0);
		run.key(23); // the next line: full text without the shadow flag
		run.frames(2);
		assertNull(sm.extend.m_parm);
		assertEquals(0, shadow(run));
		run.key(23);
		run.until(() -> ScriptCommandsTest.idle(run), 30);
		// When the talk ends, full text is off and the picture's image has been released.
		assertFalse(sm.text.m_FullText);
		assertNull(Resource.getImage("/s1.png"));
	}
}
