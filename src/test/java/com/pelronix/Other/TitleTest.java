package com.pelronix.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

import com.game.Engine.CStaticText;
import com.game.Engine.Manager;

/**
 * The start up to the title menu; the title's help, about and more-games screens, its exit
 * confirm, and its volume panel by keys and by touch.
 */
public class TitleTest {
	/** The volume stored by the panel, as the next start reads it. */
	private static int storedVolume(GameRun run) {
		Tool.m_nVolume = -1;
		Tool.SaveSetting(false, run.manager, -1);
		return Tool.m_nVolume;
	}

	/** A field that the class keeps to itself. */
	private static Object field(Class c, String name, Object of) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(of);
	}

	/** A field of the title; m_status: 1 menu, 100 exit confirm, 253 then 252 more games. */
	private static Object title(String name) throws Exception {
		return field(S_Title.class, name, Instance.m_instance.m_title);
	}

	/** The text of an engine text box, or null for none. */
	private static String text(Object box) throws Exception {
		if (box == null)
			return null;
		return String.join("", (Vector) field(CStaticText.class, "m_lines", box));
	}

	@Test
	public void startReachesTitleMenuAndVolumeByKeys() throws Exception {
		GameRun run = GameRun.title();
		assertSame(Instance.m_instance.m_title, run.stage());
		// sound answered off: volume 0 and muted, as stored
		assertEquals(0, Tool.m_nVolume);
		assertTrue(run.manager.m_sound.getMute());
		assertEquals(0, storedVolume(run));

		for (int i = 0; i < 4; i++)
			run.key(22);
		run.key(23); // item 5: the volume panel
		run.key(22);
		run.key(22);
		run.key(21);
		assertEquals(1, Tool.m_nVolume);
		assertEquals(10, run.manager.m_sound.m_volume);
		assertFalse(run.manager.m_sound.getMute());
		run.key(-6);
		assertEquals(1, storedVolume(run));
		assertSame(Instance.m_instance.m_title, run.stage());
	}

	@Test
	public void helpAboutAndMoreGamesFromTheMenu() throws Exception {
		GameRun run = GameRun.title();
		run.key(22);
		run.key(22);
		run.key(23); // item 3
		assertTrue(text(field(Manager.class, "m_help", run.manager)).startsWith("游戏帮助"));
		run.key(-7);
		assertNull(field(Manager.class, "m_help", run.manager));
		run.key(22);
		run.key(23); // item 4
		assertTrue(text(field(Manager.class, "m_help", run.manager)).startsWith("关于"));
		run.key(-7);
		run.key(22);
		run.key(22);
		run.manager.keyPressed(23); // item 6: the game centre (its keys exit)
		run.frames(1);
		assertEquals(253, title("m_status"));
		run.frames(1);
		assertEquals(252, title("m_status"));
		Vector news = SManager.m_urllist; // text, link, picture
		int i = news.indexOf(text(title("m_textinfo")));
		assertTrue(i >= 0 && i % 3 == 0);
		String link = (String) news.elementAt(i + 1);
		assertEquals(link.isEmpty() ? null : "下载", title("m_LeftText"));
	}

	@Test
	public void exitCancelledThenVolumeByTouch() throws Exception {
		GameRun run = GameRun.title();
		run.tap(400, 30 + 46 * 5 + 14); // exit row: its confirm
		assertEquals(100, title("m_status"));
		run.tap(Info.SCREEN_WIDTH - 5, Info.SCREEN_HEIGHT - 5); // cancel
		assertEquals(1, title("m_status"));
		// the cursor stays on the last row: the one above it is the volume panel
		run.key(19);
		run.key(23);
		run.tap(Tool.X_SOUNDPANNEL + Tool.W_SOUNDPANNEL - 10, Tool.Y_SOUNDPANNEL + 20); // right arrow
		run.tap(Tool.X_SOUND_OK + 10, Tool.Y_SOUND_OK + 10);
		assertEquals(1, storedVolume(run));

		// cancel gives back the volume the panel opened with
		run.tap(400, 30 + 46 * 4 + 14); // volume row
		run.tap(Tool.X_SOUNDPANNEL + 10, Tool.Y_SOUNDPANNEL + 20); // left arrow
		assertEquals(0, Tool.m_nVolume);
		assertTrue(run.manager.m_sound.getMute());
		run.tap(Tool.X_SOUND_CANCEL + 10, Tool.Y_SOUND_CANCEL + 10);
		assertEquals(1, Tool.m_nVolume);
		assertFalse(run.manager.m_sound.getMute());
	}
}
