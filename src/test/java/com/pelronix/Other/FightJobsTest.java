package com.pelronix.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

import com.game.Engine.Framework;

/**
 * The battle jobs, each from the title: new game, then a fight queued as the program
 * queues it (fight,canEscape,failToEnd,ground,count,ids...), then the keys a player presses.
 * Boar 10: HP 40, exp 30, money 10; bat 11: HP 40, exp 40. Hero: HP 120, MP 40, fireball 8 MP.
 */
public class FightJobsTest {
	static final int UP = 19, DOWN = 20, LEFT = 21, RIGHT = 22, FIRE = 23;
	GameRun run;
	Character hero;

	/** New game from the title, then the fight command; returns when the hero may act. */
	static GameRun fight(String cmd) throws Exception {
		GameRun run = GameRun.title();
		run.key(FIRE);
		run.until(() -> run.stage() == Instance.m_instance.mainstage && run.sm().commandqueue.size() == 0
				&& run.sm().text.canControl() && !Tool.isDoCommand, 400);
		run.sm().appendCommand(cmd.split(","), false);
		run.until(() -> run.stage() == Instance.m_instance.fightstage, 100);
		run.frames(3);
		return run;
	}

	void start(String cmd) throws Exception {
		run = fight(cmd);
		hero = (Character) run.sm().playerarray.elementAt(0);
	}

	/** The fighters of the running battle: the actors, then the enemies. */
	static Character fighter(int i) {
		try {
			Field f = S_Fight.class.getDeclaredField("m_Fighter");
			f.setAccessible(true);
			return (Character) ((Vector) f.get(Instance.m_instance.fightstage)).elementAt(i);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	void keys(int... codes) {
		for (int c : codes)
			run.key(c);
	}

	/** Until the hero may act again (no message up) or the battle has left the screen. */
	void heroTurn() {
		run.until(() -> hero.control && run.sm().waitcount <= 1 || run.stage() != Instance.m_instance.fightstage, 400);
	}

	Framework map() {
		return Instance.m_instance.mainstage;
	}

	@Test
	public void attackUntilVictoryPaysLevelsUpWithTheBannerAndReturnsToTheMap() throws Exception {
		start("fight,1,1,1,1,10");
		hero.set(1, 0, 50, true); // 50 + 30 reaches Info._Exp[1] = 80
		int money = run.sm().money, potions = Resource.getItem(1).count;
		keys(FIRE, FIRE, FIRE);
		run.until(() -> fighter(1).get(3, 0) < 40, 100); // the hit lands
		assertEquals(fighter(1).DrawX + 24, hero.DrawX); // in front of the boar
		for (int i = 0; i < 5 && run.sm().m_UpLevelInfo == 0; i++) {
			run.until(() -> hero.control || run.sm().m_UpLevelInfo != 0, 400);
			if (run.sm().m_UpLevelInfo == 0)
				keys(FIRE, FIRE, FIRE);
		}
		run.until(() -> run.sm().m_UpLevelInfo == 3, 10);
		run.frames(20);
		assertSame(Instance.m_instance.fightstage, run.stage()); // the banner waits for a key
		run.key(FIRE);
		run.until(() -> run.stage() == map(), 400);
		assertEquals(2, hero.get(0, 0));
		assertEquals(0, hero.get(1, 0));
		assertEquals(money + 10, run.sm().money);
		assertEquals(132, hero.get(3, 0)); // refilled to the new maximum
		assertTrue(Resource.getItem(1).count >= potions + 1); // study_vector's potion
	}

	@Test
	public void fireballSpendsMpAndHurtsTheBat() throws Exception {
		start("fight,1,1,1,1,11");
		keys(FIRE, LEFT, FIRE, FIRE, FIRE);
		assertEquals(32, hero.get(5, 0));
		run.until(() -> fighter(1).get(3, 0) < 40, 100);
		assertTrue(40 - fighter(1).get(3, 0) >= 37); // ma*2+p-md+r = 20+20-3+r
	}

	@Test
	public void potionHealsThenTheEnemyHurtsTheHero() throws Exception {
		start("fight,1,1,1,1,10");
		hero.set(3, 0, 50, true);
		int potions = Resource.getItem(1).count;
		keys(FIRE, DOWN, FIRE, FIRE, FIRE);
		assertEquals(potions - 1, Resource.getItem(1).count);
		run.until(() -> hero.get(3, 0) >= 100, 100);
		heroTurn();
		assertTrue(hero.get(3, 0) < 100);
	}

	@Test
	public void escapeFailsOrSucceedsByHerorunway() throws Exception {
		start("fight,1,1,1,1,10");
		Tool.HERORUNWAY = 0;
		keys(FIRE, RIGHT, FIRE);
		heroTurn();
		assertSame(Instance.m_instance.fightstage, run.stage());
		assertTrue(hero.get(3, 0) < 120); // the boar had its turn
		Tool.HERORUNWAY = 100;
		keys(FIRE, RIGHT, FIRE);
		run.until(() -> run.stage() == map(), 300);
		assertEquals(0, hero.get(1, 0));
	}

	@Test
	public void defeatGoesBackToTheMapOrEndsTheGameByTheFlag() throws Exception {
		start("fight,1,0,1,1,10");
		hero.set(3, 0, 1, true);
		Tool.HERORUNWAY = 0;
		keys(FIRE, RIGHT, FIRE);
		run.until(() -> run.stage() == map(), 400);
		assertTrue(hero.dead);
		// failToEnd 1 (as the map's encounters): the lost battle offers a revive (SMS 20); its
		// refusal ends the game
		start("fight,1,1,1,1,10");
		SManager old = run.sm();
		hero.set(3, 0, 1, true);
		Tool.HERORUNWAY = 0;
		Field offer = S_Fight.class.getDeclaredField("m_SendSmsIndex");
		offer.setAccessible(true);
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log));
		try {
			keys(FIRE, RIGHT, FIRE);
			for (int i = 0; i < 400 && offer.getInt(Instance.m_instance.fightstage) != 20; i++)
				run.frames(1);
			assertEquals(20, offer.getInt(Instance.m_instance.fightstage)); // sent the next frame
			assertTrue(hero.dead);
			assertSame(Instance.m_instance.fightstage, run.stage());
			run.until(() -> run.sm() != old && run.stage() == Instance.m_instance.m_title, 600);
			assertEquals(0, old.result); // refused before billing while lifefree holds
		} finally {
			System.setErr(err);
		}
		assertFalse(log.toString(), log.toString().contains("Exception"));
	}

	@Test
	public void battleShopSellsAndItsMoneyOfferGetsNoPayment() throws Exception {
		start("fight,1,1,1,1,10");
		int money = run.sm().money, potions = Resource.getItem(1).count;
		keys(FIRE, UP, FIRE, DOWN, FIRE, DOWN, FIRE); // row 1, the potion: buy 3
		assertEquals(money - 60, run.sm().money);
		assertEquals(potions + 3, Resource.getItem(1).count);
		keys(UP, FIRE); // row 0: the money offer
		assertTrue(run.sm().waitPayresult);
		run.key(-7);
		run.frames(5);
		assertFalse(run.sm().waitPayresult);
		assertEquals(money - 60, run.sm().money);
		run.frames(40);
		keys(-7, -7, FIRE, FIRE, FIRE); // the battle goes on: back out and attack
		run.until(() -> fighter(1).get(3, 0) < 40, 100);
	}
}
