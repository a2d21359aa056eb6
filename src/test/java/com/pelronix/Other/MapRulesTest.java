package com.pelronix.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Random;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the map jobs rest on: occupancy marks while people walk, and the encounters that
 * walking brings from the map's monster table (scene 0: {bg 1, boar 10 weight 60, bat 11 weight
 * 40}); chance comes from a seeded random source.
 */
public class MapRulesTest {
	MapJobsTest jobs = new MapJobsTest();
	GameRun run;

	@Before
	public void newGame() throws Exception {
		Field random = Tool.class.getDeclaredField("random");
		random.setAccessible(true);
		random.set(null, new Random(4));
		run = jobs.newGame();
	}

	static S_Main map() {
		return Instance.m_instance.mainstage;
	}

	@Test
	public void marksFollowTheWanderingBoyAndTheHeroOnTheMap() {
		Vector people = map().spritelist;
		byte[] terrain = map().mapblock.clone();
		for (int i = 0; i < people.size(); i++) {
			Sprite s = (Sprite) people.elementAt(i);
			terrain[s.cy * map().mapwidth + s.cx] -= s.index + 7;
		}
		Sprite boy = map().getSprite(2);
		HashSet seen = new HashSet();
		for (int f = 0; f < 700; f++) {
			// the hero walks six steps left into the boy's range and back, fewer than a fight needs
			if (f < 96)
				run.manager.keyPressed(f < 48 ? MapJobsTest.LEFT : MapJobsTest.RIGHT);
			else if (f == 96)
				run.manager.keyReleased(MapJobsTest.RIGHT);
			run.frames(1);
			byte[] expect = terrain.clone();
			for (int i = 0; i < people.size(); i++) {
				Sprite s = (Sprite) people.elementAt(i);
				expect[s.cy * map().mapwidth + s.cx] += s.index + 7;
			}
			assertTrue("frame " + f, java.util.Arrays.equals(expect, map().mapblock));
			seen.add(boy.cx + "," + boy.cy);
		}
		assertTrue(seen.size() > 2);
	}

	/** The fight command in the queue, or null. */
	String[] queuedFight() {
		Queue q = run.sm().commandqueue;
		for (int i = 0; i < q.size(); i++)
			if ("fight".equals(((String[]) q.at(i))[0]))
				return (String[]) q.at(i);
		return null;
	}

	@Test
	public void encountersDrawOneToThreeMonstersOfTheTableAndRestartTheCount() {
		HashSet ids = new HashSet(), sizes = new HashSet();
		for (int n = 0; n < 3; n++) {
			String[] fight = null;
			for (int f = 0; fight == null; f++) { // ten tiles right, ten back
				assertTrue(f < 8 * 80);
				run.manager.keyPressed(f % 160 < 80 ? MapJobsTest.RIGHT : MapJobsTest.LEFT);
				run.frames(1);
				fight = queuedFight();
			}
			run.manager.keyReleased(MapJobsTest.RIGHT);
			run.manager.keyReleased(MapJobsTest.LEFT);
			int count = map().fightcount - Tool.MIN_BELLSTEP; // counted anew
			assertTrue(count >= 0 && count < Tool.MAX_BELLSTEP);
			assertEquals("1", fight[3]); // battle ground of the table
			sizes.add(fight[4]);
			assertEquals(Tool.parseInt(fight[4]) + 5, fight.length);
			for (int j = 5; j < fight.length; j++)
				ids.add(fight[j]);
			// the player runs away until the battle lets him go
			run.until(() -> run.stage() == Instance.m_instance.fightstage, 100);
			Character hero = (Character) run.sm().playerarray.elementAt(0);
			for (int i = 0; run.stage() != map(); i++) {
				assertTrue(i < 10);
				run.until(() -> hero.control && run.sm().waitcount <= 1 || run.stage() == map(),
						400);
				for (int key : new int[] { MapJobsTest.FIRE, MapJobsTest.RIGHT, MapJobsTest.FIRE })
					if (run.stage() != map())
						run.key(key);
			}
			run.until(() -> ScriptCommandsTest.idle(run), 300);
		}
		assertEquals(3, sizes.size());
		assertEquals(2, ids.size());
		assertTrue(ids.contains("10") && ids.contains("11"));
	}
}
