package com.pelronix.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The start up to the title menu, and the title's volume panel by keys and by touch. */
public class TitleTest {
	/** The volume stored by the panel, as the next start reads it. */
	private static int storedVolume(GameRun run) {
		Tool.m_nVolume = -1;
		Tool.SaveSetting(false, run.manager, -1);
		return Tool.m_nVolume;
	}

	@Test
	public void startReachesTitleMenuAndVolumeByKeys() throws Exception {
		GameRun run = GameRun.title();
		assertSame(Instance.m_instance.m_title, run.stage());
		// sound answered off: volume 0, muted
		assertEquals(0, storedVolume(run));

		for (int i = 0; i < 4; i++)
			run.key(22);
		run.key(23); // item 5: the volume panel
		run.key(22);
		run.key(22);
		run.key(21);
		run.key(-6);
		assertEquals(1, storedVolume(run));
		assertFalse(run.manager.m_sound.getMute());
		assertSame(Instance.m_instance.m_title, run.stage());
	}

	@Test
	public void exitCancelledThenVolumeByTouch() throws Exception {
		GameRun run = GameRun.title();
		run.tap(400, 30 + 46 * 5 + 14); // exit row: its confirm
		run.tap(Info.SCREEN_WIDTH - 5, Info.SCREEN_HEIGHT - 5); // cancel
		// the cursor stays on the last row: the one above it is the volume panel
		run.key(19);
		run.key(23);
		run.tap(Tool.X_SOUNDPANNEL + Tool.W_SOUNDPANNEL - 10, Tool.Y_SOUNDPANNEL + 20); // right arrow
		run.tap(Tool.X_SOUND_OK + 10, Tool.Y_SOUND_OK + 10);
		assertEquals(1, storedVolume(run));

		// cancel gives back the volume the panel opened with
		run.tap(400, 30 + 46 * 4 + 14); // volume row
		run.tap(Tool.X_SOUNDPANNEL + 10, Tool.Y_SOUNDPANNEL + 20); // left arrow
		run.tap(Tool.X_SOUND_CANCEL + 10, Tool.Y_SOUND_CANCEL + 10);
		assertEquals(1, Tool.m_nVolume);
	}
}
