package com.pelronix.Other;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Script commands queued on the map of a new game as the program queues them: if/end and var,
 * halt, the order appendCommand gives, the party and goods commands, stages, the map and a
 * placeholder record.
 */
public class ScriptCommandsTest {
	/** A new game from the title, on the map with nothing queued. */
	static GameRun map() throws Exception {
		GameRun run = GameRun.title();
		run.key(23); // 新游戏
		run.until(() -> run.stage() == Instance.m_instance.mainstage && idle(run), 300);
		return run;
	}

	static boolean idle(GameRun run) {
		return run.sm().waitcount == 0 && run.sm().commandqueue.size() == 0;
	}

	/** Queues the script behind whatever is pending and runs it to its end. */
	static void run(GameRun run, String script) {
		run.sm().appendCommand(Tool.splitCommandString(script, '/', ','), false);
		run.until(() -> idle(run), 300);
	}

	private static void assertQueue(SManager sm, String... names) {
		assertEquals(names.length, sm.commandqueue.size());
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], ((String[]) sm.commandqueue.at(i))[0]);
	}

	@Test
	public void ifSkipsToItsMatchingEndOrTheQueueEndAndHaltEndsTheQueue() throws Exception {
		GameRun run = map();
		SManager sm = run.sm();
		int money = sm.money;
		// the skipped block holds a say that would wait for a key, and a nested if/end
		run(run, "var,mem[3]=2/if,mem[3]=1/say,-1,不该出现/if,result=0/money,1/end/money,2/end"
				+ "/money,4/var,money=money+mem[3]*10");
		assertEquals(money + 24, sm.money);
		// without its end, a false if skips the rest of the queue
		run(run, "if,mem[3]=0/money,8/if,mem[3]=2/money,16/end/money,32");
		assertEquals(money + 24, sm.money);
		// a true if runs its block; an end on its own does nothing
		run(run, "if,mem[3]=2/money,1/end/end/money,2");
		assertEquals(money + 27, sm.money);
		run(run, "money,1/halt/money,2");
		assertEquals(money + 28, sm.money);
	}

	@Test
	public void appendCommandOrderAndTransitions() throws Exception {
		GameRun run = map();
		SManager sm = run.sm();
		Sprite hero = Instance.m_instance.mainstage.getSprite(0);
		int x = hero.cx;
		sm.appendCommand(Tool.splitCommandString("money,1", '/', ','), false);
		// first: ahead of what is pending; a scene gets its transition effect just before it
		sm.appendCommand(Tool.splitCommandString("var,mem[1]=1/scene,0,12,10,1", '/', ','), true);
		sm.appendCommand(new String[] { "var", "mem[2]=1" }, true);
		assertQueue(sm, "var", "var", "effect", "scene", "money");
		assertEquals("mem[2]=1", ((String[]) sm.commandqueue.at(0))[1]);
		assertEquals("0", ((String[]) sm.commandqueue.at(2))[1]);
		run.frames(1);
		assertEquals(0, sm.effect.getEffectType()); // closing in before the scene changes
		assertEquals(x, hero.cx);
		run.until(() -> idle(run), 100);
		assertEquals(12, Instance.m_instance.mainstage.getSprite(0).cx);

		sm.appendCommand(Tool.splitCommandString("fight,1,1,1,1,10", '/', ','), false);
		assertQueue(sm, "effect", "fight");
		assertEquals("10", ((String[]) sm.commandqueue.at(0))[1]);
		run.frames(1);
		assertEquals(10, sm.effect.getEffectType());
		assertSame(Instance.m_instance.mainstage, run.stage());
		run.until(() -> run.stage() == Instance.m_instance.fightstage, 100);
	}

	@Test
	public void partyAndGoods() throws Exception {
		GameRun run = map();
		SManager sm = run.sm();
		Character hero = (Character) sm.playerarray.elementAt(0);
		int money = sm.money, potions = Resource.getItem(1).count, armours = Resource.getItem(3).count;
		run(run, "item,1,2/money,-50/magic,1,5/equip,3,1/state,10,5/setfightshop,300,1,2"
				+ "/sforging,0,2,1,2/sword,0,2,2");
		assertEquals(potions + 2, Resource.getItem(1).count);
		assertEquals(money - 50, sm.money);
		assertEquals(5, hero.skill[1]);
		assertEquals(armours + 1, Resource.getItem(3).count);
		assertEquals(3, hero.equip[2]);
		assertEquals(10, hero.get(3, 0));
		assertEquals(5, hero.get(5, 0));
		assertArrayEquals(new int[] { 300, 1, 2 }, Instance.m_instance.mainstage.m_FightShop);
		assertEquals(2, Resource.GetForgingItem(2).m_Count);
		assertEquals(1, Instance.m_instance.menustage.m_ForgingFlags[0][2]);
		assertEquals(1, sm.result); // two owned
		run(run, "sword,0,2,3/state,-1,-1");
		assertEquals(0, sm.result);
		assertEquals(hero.get(2, 3), hero.get(3, 0));
		assertEquals(hero.get(4, 3), hero.get(5, 0));
	}

	@Test
	public void stagesAndMap() throws Exception {
		GameRun run = map();
		SManager sm = run.sm();
		S_Main main = Instance.m_instance.mainstage;
		run(run, "stage,1,0");
		assertSame(Instance.m_instance.menustage, run.stage());
		run(run, "stage,4,0/map,0,10,9,8/hidemap,1,40,0,80/setani,0,-1,4");
		assertSame(main, run.stage());
		assertEquals(8, main.mapinfo_low[main.mapwidth * 9 + 10]);
		assertTrue(sm.m_HideMap);
		assertArrayEquals(new int[] { 40, 0, 80 }, sm.m_BackColor);
		assertEquals(4, main.getSprite(0).ani_off);

		run(run, "save,3/load,2"); // save writes placeholders for the other records
		assertEquals(0, sm.result);
	}
}
