package com.pelronix.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;

import com.game.Engine.Image;

/**
 * The jobs of the in-game menu, the shop and save/load, from a new game on the map with the keys a
 * player presses (menu: 23 confirm, -7 back, 19/20 up/down, 21/22 left/right).
 */
public class MenuJobsTest {
	static GameRun run;
	static SManager sm;
	static S_Menu menu;
	static Character hero;

	/** A new game. */
	static void newGame() throws Exception {
		newGame(GameRun.title());
	}

	static void newGame(GameRun title) throws Exception {
		run = title;
		run.key(23); // 新游戏
		run.until(() -> run.stage() == Instance.m_instance.mainstage && idle(), 300);
		sm = run.sm();
		menu = Instance.m_instance.menustage;
		hero = (Character) sm.playerarray.elementAt(0);
	}

	/**
	 * Presses the keys, then lets queued scripts and texts run out, answering texts with 23; stops
	 * at a pay prompt.
	 */
	static void keys(int... codes) {
		for (int c : codes) {
			run.key(c);
			settle();
		}
	}

	static boolean idle() {
		return run.sm().waitcount == 0 && run.sm().commandqueue.size() == 0;
	}

	static void settle() {
		for (int i = 0; i < 400 && !(idle() && sm.text.canControl()) && !sm.waitPayresult; i++)
			if (sm.text.canControl() && sm.m_textinfo == null)
				run.frames(1);
			else
				run.key(23);
	}

	/** Queues the script as the program queues one and runs it to its end. */
	static void script(String s) {
		run.sm().appendCommand(Tool.splitCommandString(s, '/', ','), false);
		run.until(() -> idle(), 300);
	}

	/** Presses the key and gives the lines of the text box it opens, then lets settle() close it. */
	static String shownAfter(int code) throws Exception {
		run.key(code);
		Field f = Text.class.getDeclaredField("m_Lines");
		f.setAccessible(true);
		String s = String.valueOf(f.get(sm.text));
		settle();
		return s;
	}

	static int rgb(Image img, int x, int y) throws Exception {
		Field f = Image.class.getDeclaredField("m_img");
		f.setAccessible(true);
		return ((BufferedImage) f.get(img)).getRGB(x, y) & 0xffffff;
	}

	static Item item(int id) {
		return Resource.getItem(id);
	}

	static Forging sword(int i) {
		return Resource.GetForgingItem(i);
	}

	@Test
	public void statusPageOpensFromTheMap() throws Exception {
		newGame();
		script("state,60,10");
		keys(-7); // right soft key
		assertSame(menu, run.stage());
		assertEquals(0, menu.m_UserFaceAni.getCurrentAni());
		int hp = rgb(Image.createImage("/system/100.png"), 0, 0), mp = rgb(Image.createImage("/system/101.png"), 0, 0);
		Image screen = run.manager.getScreen();
		// HP 60/120 fills half of the 100-px bar at (64,40), MP 10/40 a quarter at (64,56)
		assertEquals(hp, rgb(screen, 64 + 45, 44));
		assertNotEquals(hp, rgb(screen, 64 + 55, 44));
		assertEquals(mp, rgb(screen, 64 + 20, 60));
		assertNotEquals(mp, rgb(screen, 64 + 30, 60));
		keys(-7);
		assertSame(Instance.m_instance.mainstage, run.stage());
		run.tap(5, 5); // the system button
		assertSame(menu, run.stage());
	}

	@Test
	public void itemsUseAPotionAndSellOne() throws Exception {
		newGame();
		script("state,60,-2");
		keys(-7, 20, 20, 20, 23, 23); // 道具, the potion
		keys(23); // use
		assertEquals(110, hero.get(3, 0));
		assertEquals(2, item(1).count);
		keys(23);
		assertEquals(120, hero.get(3, 0));
		assertTrue(shownAfter(23).contains("无法使用")); // HP full
		assertEquals(1, item(1).count);
		keys(20, 23); // sell
		assertEquals(210, sm.money);
		assertTrue(!Resource.findGoods(1, 1));
	}

	@Test
	public void equipmentUpgradeTakesTheSwordOffAndTheNextOn() throws Exception {
		newGame();
		assertEquals(2, hero.equip[1]);
		assertEquals(3, hero.equip[2]);
		assertEquals(5, hero.get(6, 3));
		assertEquals(4, hero.get(7, 3));
		keys(-7, 20, 20, 23, 23, 23, 23); // 升级, the hero, 铁剑, upgrade
		assertEquals(6, hero.equip[1]);
		assertEquals(10, hero.get(6, 3));
		assertEquals(4, hero.get(7, 3));
		assertEquals(150, sm.money);
		assertEquals(0, item(2).equip);
		assertTrue(!Resource.findGoods(2, 1));
		assertEquals(1, item(6).count);
		assertEquals(1, item(6).equip);
		assertTrue(shownAfter(23).contains("已达到最高等级"));
		assertEquals(150, sm.money);
	}

	@Test
	public void forgingBookForgesBuysAMissingMaterialEquipsAndSells() throws Exception {
		newGame();
		keys(-7, 20, 23, 20, 23, 20, 23); // 神兵谱, 青锋剑二, forge with 青锋剑一, a potion and 200
		assertEquals(0, sm.money);
		assertEquals(0, sword(0).m_Count);
		assertEquals(1, sword(1).m_Count);
		assertEquals(2, item(1).count);
		keys(23); // 青锋剑一 is missing: the page offers gold for it
		assertEquals(3, menu.m_State);
		assertTrue(shownAfter(23).contains("金钱不足"));
		assertTrue(sm.waitPayresult); // the money offer's pay prompt, answered unpaid
		keys(-6);
		assertEquals(0, sm.money);
		script("money,300");
		keys(23); // 50 for the material and 200
		assertEquals(2, menu.m_State);
		assertEquals(50, sm.money);
		assertEquals(2, sword(1).m_Count);
		assertEquals(1, item(1).count);
		keys(20, 20, 23); // equip
		assertEquals(1, hero.equip[0]);
		assertEquals(1, sword(1).m_Count);
		assertEquals(22, hero.get(6, 0));
		keys(20, 23); // sell
		assertEquals(0, sword(1).m_Count);
		assertEquals(60, sm.money);
	}

	@Test
	public void systemPageSetsTheVolumeHelpsAndLeaves() throws Exception {
		newGame();
		keys(-7, 20, 20, 20, 20, 23, 20, 20, 23); // 系统, 设置
		assertEquals(7, menu.m_State);
		int volume = Tool.m_nVolume;
		keys(22, 22, 23);
		assertEquals(volume + 2, Tool.m_nVolume);
		assertEquals(0, menu.m_State);
		keys(20, 20, 20, 20, 23, 20, 20, 20, 23, -7); // 帮助: the -7 closes the help, not the page
		assertEquals(6, menu.m_State);
		keys(20, 23); // 回主菜单
		run.until(() -> run.stage() == Instance.m_instance.m_title, 100);
	}

	/** Shop keys: its lists grow open over some frames and take no key meanwhile. */
	static void shop(int... codes) {
		for (int c : codes) {
			run.frames(15);
			keys(c);
		}
	}

	@Test
	public void shopBuysRefusesSellsAndLeaves() throws Exception {
		newGame();
		script("shop,0,1,2,3");
		assertSame(Instance.m_instance.shopstage, run.stage());
		shop(23, 23);
		assertEquals(180, sm.money);
		assertEquals(4, item(1).count);
		shop(20, 23, 23);
		assertEquals(80, sm.money);
		assertEquals(2, item(2).count);
		shop(20, 23); // the list starts at its first row again
		run.frames(15);
		assertTrue(shownAfter(23).contains("余额不足"));
		assertEquals(80, sm.money);
		assertEquals(2, item(2).count);
		shop(-7);
		assertSame(Instance.m_instance.mainstage, run.stage());
		script("shop,1");
		shop(23, 23);
		assertEquals(90, sm.money);
		assertEquals(3, item(1).count);
		shop(-7);
		assertSame(Instance.m_instance.mainstage, run.stage());
	}

	@Test
	public void saveAndLoadBringTheGameBackAndContinueLoadsItAfterARestart() throws Exception {
		newGame();
		keys(22);
		run.frames(10); // a step
		Sprite s = Instance.m_instance.mainstage.getSprite(0);
		int x = s.cx, y = s.cy, turn = s.cturn;
		keys(-7, 20, 20, 20, 20, 23); // 系统
		assertEquals(6, menu.m_State);
		assertTrue(shownAfter(23).contains("存档成功"));
		keys(-7, -7);
		keys(19);
		run.frames(10);
		sm.appendCommand(Tool.splitCommandString("money,-30/item,1,-2/state,5,-2/sforging,0,2,1,1"
				+ "/trigger,1", '/', ','), false);
		settle(); // event 1, the elder's talk, answered 不用了
		assertTrue(Resource.getEventTriggerd(1));
		keys(-7, 20, 20, 20, 20, 23, 20, 23); // load
		assertSame(Instance.m_instance.mainstage, run.stage());
		s = Instance.m_instance.mainstage.getSprite(0);
		assertEquals(x, s.cx);
		assertEquals(y, s.cy);
		assertEquals(turn, s.cturn);
		assertEquals(200, sm.money);
		assertEquals(3, item(1).count);
		assertEquals(120, ((Character) sm.playerarray.elementAt(0)).get(3, 0));
		assertEquals(0, sword(2).m_Count);
		assertEquals(0, menu.m_ForgingFlags[0][2]);
		assertTrue(!Resource.getEventTriggerd(1));

		// the program started anew on the same records (rms.dir): 继续游戏
		run = GameRun.title(GameRun.start(new File(System.getProperty("rms.dir"))));
		run.key(20);
		run.key(23);
		run.until(() -> run.stage() == Instance.m_instance.mainstage, 200);
		s = Instance.m_instance.mainstage.getSprite(0);
		assertEquals(x, s.cx);
		assertEquals(200, run.sm().money);
		Field f = Sprite.class.getDeclaredField("m_image");
		f.setAccessible(true);
		run.frames(5); // event 100
		assertNotNull(f.get(s)); // the hero is drawn
	}

	@Test
	public void aSaveThatCannotBeWrittenSaysSo() throws Exception {
		File rms = File.createTempFile("rms", null); // a file where the records' folder should be
		newGame(GameRun.title(GameRun.start(rms)));
		keys(-7, 20, 20, 20, 20, 23); // 系统
		assertTrue(shownAfter(23).contains("存档失败"));
	}
}
