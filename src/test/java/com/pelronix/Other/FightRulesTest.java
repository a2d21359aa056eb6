package com.pelronix.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.Test;

import com.game.Engine.Graphics;
import com.game.Engine.Image;

/**
 * The rules the battle rests on: the damage formulas (Evaluation over Tool.Expressions),
 * level-up (LEVEL_UP, m_LevelProperty, study_vector, the cap), drop chances, group targets, and
 * the clip that the HUD's numbers leave.
 */
public class FightRulesTest {
	static final int HERO = 1, BOAR = 10, BAT = 11, POTION = 1, ARMOUR = 3, FIREBALL = 4, GALE = 5;
	static final int LEFT = 21, RIGHT = 22, FIRE = 23;

	@Test
	public void damageFollowsTheExpressionsWithAtLeastOne() throws Exception {
		GameRun.title();
		Tool.m_DoubleHurt = 0; // no critical hits
		Character hero = new Character(HERO, false), boar = new Character(BOAR, true), bat = new Character(BAT, true);
		int d = -boar.AttackAction(hero); // [1] a*2-d+r = 24-3+r
		assertTrue("" + d, d >= 21 && d <= 30);
		assertEquals(40 - d, boar.get(3, 0));
		d = -hero.AttackAction(boar); // [0] a*2-d+r = 12-6+r
		assertTrue("" + d, d >= 6 && d <= 15);
		d = -bat.useMagic(hero, Resource.getItem(FIREBALL)); // [2] ma*2+p-md+r = 20+20-3+r
		assertTrue("" + d, d >= 37 && d <= 46);
		String saved = Tool.Expressions[0];
		Tool.Expressions[0] = "a-d"; // 0
		try {
			assertEquals(-1, hero.AttackAction(boar));
		} finally {
			Tool.Expressions[0] = saved;
		}
	}

	@Test
	public void levelUpAddsByVocationTeachesAndStopsAtTheCap() throws Exception {
		GameRun run = GameRun.title();
		Character hero = new Character(HERO, false), bat = new Character(BAT, false); // vocations 1, 2
		int potions = Resource.getItem(POTION).count;
		assertTrue(run.sm().LevelUp(hero, 5));
		assertEquals("2,5,132,44", hero.get(0, 0) + "," + hero.get(1, 0) + "," + hero.get(2, 3) + "," + hero.get(4, 3));
		assertEquals("14,7,12,6", hero.get(6, 0) + "," + hero.get(7, 0) + "," + hero.get(8, 0) + "," + hero.get(9, 0));
		assertEquals(potions + 1, Resource.getItem(POTION).count); // study_vector: level 2, pindex 1
		assertTrue(run.sm().LevelUp(bat, 0));
		assertEquals("3,50,26", bat.get(0, 0) + "," + bat.get(2, 3) + "," + bat.get(4, 3));
		assertEquals("6,4,8,5", bat.get(6, 0) + "," + bat.get(7, 0) + "," + bat.get(8, 0) + "," + bat.get(9, 0));
		assertEquals(potions + 1, Resource.getItem(POTION).count);
		hero.set(0, 0, Tool.MAX_LEVEL, true);
		hero.set(1, 0, 500, true);
		assertFalse(run.sm().LevelUp(hero, 5));
		assertEquals(Tool.MAX_LEVEL + ",0", hero.get(0, 0) + "," + hero.get(1, 0));
	}

	/** Fixes Tool's random source: every getRandom(n) answers n * percent / 100. */
	static void rolls(int percent) throws Exception {
		Field f = Tool.class.getDeclaredField("random");
		f.setAccessible(true);
		f.set(null, new Random() {
			@Override
			public int nextInt(int n) {
				return n * percent / 100;
			}
		});
	}

	@Test
	public void dropsComeByTheirChance() throws Exception {
		GameRun run = FightJobsTest.fight("fight,1,1,1,1,11");
		rolls(19); // the bat's drops: potion 20 %, armour 5 %
		Character hero = (Character) run.sm().playerarray.elementAt(0);
		int potions = Resource.getItem(POTION).count, armours = Resource.getItem(ARMOUR).count;
		for (int i = 0; i < 8 && run.stage() == Instance.m_instance.fightstage; i++) {
			run.until(() -> hero.control && run.sm().waitcount <= 1 || run.stage() != Instance.m_instance.fightstage, 400);
			if (run.stage() == Instance.m_instance.fightstage)
				for (int k = 0; k < 3; k++)
					run.key(FIRE);
		}
		run.until(() -> run.stage() == Instance.m_instance.mainstage, 400);
		assertEquals(potions + 1, Resource.getItem(POTION).count);
		assertEquals(armours, Resource.getItem(ARMOUR).count);
	}

	@Test
	public void theBatsGroupSpellsHitTheWholeSideTheirKindNames() throws Exception {
		GameRun run = FightJobsTest.fight("fight,1,1,1,2,11,10");
		Character hero = (Character) run.sm().playerarray.elementAt(0), bat = FightJobsTest.fighter(1), boar = FightJobsTest.fighter(2);
		rolls(99); // escapes fail
		bat.set(3, 0, 10, true);
		boar.set(3, 0, 10, true);
		// the bat's skills {attack, 妖风 on the party (kind 25), 回春术 on its own side (kind 21)}
		for (int round = 0; round < 3; round++) {
			int hp = hero.get(3, 0);
			for (int c : new int[] { FIRE, RIGHT, FIRE }) // a failed escape
				run.key(c);
			run.until(() -> hero.control && run.sm().waitcount <= 1, 400);
			assertTrue(hero.get(3, 0) < hp);
		}
		assertEquals(30, bat.get(3, 0)); // enemy slot 0
		assertEquals(30, boar.get(3, 0));
	}

	@Test
	public void hpMpNumbersLeaveTheWholeScreenToTheHeadDrawnAfter() {
		Graphics g = Image.createImage(480, 320).getGraphics();
		g.setClip(102, 264, 30, 8); // an MP bar's clip, as the HUD sets it before the numbers
		Tool.DrawMinMaxNumber(g, Image.createImage(77, 11), 40, 40, 148, 274, 7, 11);
		assertEquals("0,0,480,320", g.getClipX() + "," + g.getClipY() + "," + g.getClipWidth() + "," + g.getClipHeight());
	}
}
