package com.pelronix.Other;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import com.game.Engine.Framework;
import com.game.Engine.Launcher;
import com.game.Engine.Manager;

/**
 * Test helper: the game started headless as the launcher starts it, with its records in a fresh
 * folder; frames are stepped here and keys delivered as the window delivers them.
 */
class GameRun {
	Manager manager;

	static GameRun start() throws Exception {
		return start(Files.createTempDirectory("rms").toFile());
	}

	/** The game started anew on the records in that folder. */
	static GameRun start(File rms) throws Exception {
		System.setProperty("rms.dir", rms.getPath());
		// A fresh program: the tables of an earlier start in this JVM (its controls drive its own
		// SManager) are emptied.
		Resource.reset(true);
		GameRun run = new GameRun();
		run.manager = Launcher.start(new GameMidlet());
		return run;
	}

	/** Starts the game and steps it to the title menu (the sound prompt answered with -7). */
	static GameRun title() throws Exception {
		return title(start());
	}

	static GameRun title(GameRun run) throws Exception {
		run.until(() -> run.stage() == Instance.m_instance.m_title, 400);
		run.frames(5);
		run.key(-7);
		run.frames(5);
		return run;
	}

	SManager sm() {
		return Instance.m_instance.smanager;
	}

	/** The stage SManager shows, or the UI the engine shows when it isn't SManager. */
	Framework stage() {
		Framework ui = manager.getActiveUI();
		return ui == sm() ? sm().curUI : ui;
	}

	void frames(int n) {
		for (int i = 0; i < n; i++)
			manager.frame();
	}

	/** A press and its release, a frame after each. */
	void key(int code) {
		manager.keyPressed(code);
		manager.frame();
		manager.keyReleased(code);
		manager.frame();
	}

	void tap(int x, int y) {
		manager.pointerPressed(x, y);
		manager.frame();
		manager.pointerReleased(x, y);
		manager.frame();
	}

	/** Steps frames until the condition holds, at most max frames. */
	void until(java.util.function.BooleanSupplier done, int max) {
		for (int i = 0; i < max && !done.getAsBoolean(); i++)
			manager.frame();
		assertTrue("not reached in " + max + " frames", done.getAsBoolean());
	}
}
