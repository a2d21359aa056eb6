package com.pelronix.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the map jobs rest on: occupancy marks while people walk, place-event matching, and
 * fightcount with the monster table (scene 0: {bg 1, boar 10 weight 60, bat 11 weight 40}).
 */
public class MapRulesTest {
	MapJobsTest jobs = new MapJobsTest();
	GameRun run;

	@Before
	public void newGame() throws Exception {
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
		run.sm().canfight = false;
		HashSet seen = new HashSet();
		for (int f = 0; f < 800; f++) {
			// the hero walks left and right on row 10 into the boy's range
			run.manager.keyPressed(f % 200 < 100 ? MapJobsTest.LEFT : MapJobsTest.RIGHT);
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

	@Test
	public void placeEventsMatchTheirTilesAndALeadingIfGatesThem() {
		Vector v = new Vector();
		Tool.addPlaceEvent("3,4,5,6:info,a#5,6:info,b/info,c", v);
		PlaceEvent first = (PlaceEvent) v.elementAt(0);
		assertNull(first.checkPlace(4, 3));
		assertEquals("a", ((String[]) first.checkPlace(3, 4)[0])[1]);
		map().eventplace = v;
		assertSame(first.checkPlace(5, 6), map().checkPlaceEvent(5, 6)); // first in list wins
		assertNull(map().checkPlaceEvent(6, 5));

		// a gated event one tile above the start: skipped while result is 0
		Tool.addPlaceEvent("10,9:if,result=1/state,-1,-1/end", v);
		Character c = (Character) run.sm().playerarray.elementAt(0);
		c.set(3, 0, 5, true);
		run.sm().result = 0;
		jobs.walk(MapJobsTest.UP, 1);
		assertEquals(0, run.sm().commandqueue.size());
		assertEquals(5, c.get(3, 0));
		jobs.walk(MapJobsTest.DOWN, 1);
		run.sm().result = 1;
		jobs.walk(MapJobsTest.UP, 1);
		assertEquals(c.get(2, 3), c.get(3, 0));
	}

	/** Runs checkEnterFight as a step does and returns the fight it queued (after effect 10), or null. */
	String[] step() {
		map().checkEnterFight();
		Queue q = run.sm().commandqueue;
		String[] cmd = q.size() > 0 ? (String[]) q.at(q.size() - 1) : null;
		q.clear();
		return cmd;
	}

	@Test
	public void fightcountCountsStepsAndTheTablePicksTheMonsters() {
		map().fightcount = 0;
		Tool.NotFightStep = 2;
		assertNull(step());
		assertNull(step());
		assertEquals(0, map().fightcount); // steps free of fights don't count
		assertNull(step()); // 0 -> -1
		String[] fight = step();
		assertEquals("fight", fight[0]);
		assertTrue(map().fightcount >= Tool.MIN_BELLSTEP && map().fightcount < Tool.MIN_BELLSTEP + Tool.MAX_BELLSTEP);

		HashSet ids = new HashSet(), sizes = new HashSet();
		for (int i = 0; i < 300; i++) {
			map().fightcount = -1;
			fight = step();
			assertEquals("1", fight[3]); // battle ground of the table
			int n = Tool.parseInt(fight[4]);
			assertEquals(n + 5, fight.length);
			sizes.add(fight[4]);
			for (int j = 5; j < fight.length; j++)
				ids.add(fight[j]);
		}
		assertEquals(3, sizes.size());
		assertEquals(2, ids.size());
		assertTrue(ids.contains("10") && ids.contains("11"));

		// an area table around the hero wins over the map's
		run.sm().m_monsterList[0] = new short[] { 9, 9, 11, 11 };
		run.sm().m_monsterList[1] = new short[] { 1, 11, 100 };
		for (int i = 0; i < 20; i++) {
			map().fightcount = -1;
			fight = step();
			for (int j = 5; j < fight.length; j++)
				assertEquals("11", fight[j]);
		}
		run.sm().canfight = false;
		map().fightcount = -1;
		assertNull(step());
	}
}
