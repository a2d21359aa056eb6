/*
 * Each test starts a fresh game through MenuJobsTest's static helpers, which set the shared run,
 * sm, menu and hero fields, so every test calls newGame() before anything else. The tests then use
 * item(), sword(), script(), keys() and shownAfter() to change goods, equipment and the forging
 * book directly or through the menu. They check the limits of Resource.setGoods, how equipping
 * moves stats and counts, what forging takes, that a save record restores each field it holds, and
 * where the 秘籍 list cursor stops.
 */
package com.pelronix.Other;

import static com.pelronix.Other.MenuJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The rules the menu, shop and save jobs rest on: goods limits, equipping, forging costs, the save
 * record and the 秘籍 list cursor.
 */
public class MenuRulesTest {
	@Test
	public void setGoodsKeepsOneTo99() throws Exception {
		newGame();
		Item potion = item(1);
		// A new game holds 3 potions, so adding 90 reaches 93, which is within the limit, and the
		// call answers false.
		assertFalse(Resource.setGoods(1, 90)); // 93
		// 3 + 90 + 10 would be 103, so the count stops at 99 and the call answers true.
		assertTrue(Resource.setGoods(1, 10)); // full: the shop charges nothing
		assertEquals(99, potion.count);
		// Taking 99 from 99 leaves none, so the potion is no longer owned.
		Resource.setGoods(1, -99);
		assertFalse(Resource.findGoods(1, 1));
		potion.count = 7; // stale count of an item no longer owned
		Resource.setGoods(1, 1);
		// The stale 7 is ignored: adding 1 to an unowned item starts its count at 1, not 8.
		assertEquals(1, potion.count);
		assertTrue(Resource.findGoods(1, 1));
		Resource.setGoods(1, 0); // 0 drops it whatever the count
		assertFalse(Resource.findGoods(1, 1));
		assertEquals(0, potion.count);
	}

	@Test
	public void equippingMovesStatsAndCounts() throws Exception {
		newGame();
		// The armour count goes from 1 to 2, but its stat stays at 4 rather than doubling, because
		// only one piece is worn at a time.
		script("equip,3,1"); // the armour again: the worn one comes off first
		assertEquals(4, hero.get(7, 3));
		assertEquals(1, item(3).equip);
		assertEquals(2, item(3).count);
		// Passing false takes the armour off, which empties slot 2, drops its stat to 0 and clears
		// the item's equip flag.
		hero.equipItem(item(3), false);
		assertEquals(-1, hero.equip[2]);
		assertEquals(0, hero.get(7, 3));
		assertEquals(0, item(3).equip);

		// The sword stat here is 17, and with sword 1 it is 22, so the bare value is 12: sword 0
		// adds 5, and sword 1 adds 10 plus 10 to get(2,3).
		hero.EqiupSword(sword(0), true);
		assertEquals(17, hero.get(6, 0));
		assertEquals(0, sword(0).m_Count);
		sword(1).m_Count = 1;
		hero.EqiupSword(sword(1), true); // the first goes back to the book
		assertEquals(1, sword(0).m_Count);
		assertEquals(0, sword(1).m_Count);
		assertEquals(22, hero.get(6, 0));
		assertEquals(130, hero.get(2, 3));
		script("sforging,0,1,1,0"); // none left: it comes off
		// Once slot 0 is empty, the stats fall back to 12 and 120, and sword 1's book count is 1
		// again.
		assertEquals(-1, hero.equip[0]);
		assertEquals(1, sword(1).m_Count);
		assertEquals(12, hero.get(6, 0));
		assertEquals(120, hero.get(2, 3));
	}

	@Test
	public void forgingCostsMaterialsOrTheirPrice() throws Exception {
		newGame();
		keys(-7, 20, 23, 23, 20);
		assertTrue(shownAfter(23).contains("此刀唯一")); // 青锋剑一 has no materials
		assertEquals(200, sm.money);
		assertEquals(1, sword(0).m_Count);
		script("item,1,-3/money,30"); // 青锋剑二 also takes a potion: none is left
		keys(19, 23, 20, 23, 20, 23); // close, 青锋剑二, forge
		// State 3 is the page that offers gold for a missing material, as in the forging job.
		assertEquals(3, menu.m_State);
		keys(23); // the potion's price 20 with the cost 200; the sword held is used
		// The script raises 200 to 230; taking the potion's 20 and the forging cost of 200 leaves
		// 10.
		assertEquals(10, sm.money);
		assertEquals(0, sword(0).m_Count);
		assertEquals(1, sword(1).m_Count);
	}

	@Test
	public void saveRecordReadsBackFieldForField() throws Exception {
		// Each field gets a marked value and is saved to record 1, then overwritten and loaded
		// back, so any field the record leaves out would keep its overwritten value and fail its
		// check.
		newGame();
		S_Main map = Instance.m_instance.mainstage;
		Sprite s = map.getSprite(0);
		s.cturn = 3;
		s.ani_off = 4;
		Tool.RectRGB1[1] = 0x123456;
		Resource.triggerEvent(1);
		// 3 + 7 = 10 potions, which the check after the load expects.
		Resource.setGoods(1, 7);
		item(1).apply[2] = 60;
		sword(3).m_Count = 4;
		menu.m_ForgingFlags[4][4] = 1;
		sm.money = 4321;
		hero.set(1, 0, 55, true);
		hero.state[12] = -3;
		hero.skill[1] = 5;
		sm.speed = 4;
		sm.aniName = "2";
		map.fightcount = 9;
		Tool.NotFightStep = 13;
		Tool.MAX_BELLSTEP = 11;
		Tool.MIN_BELLSTEP = 17;
		sm.mem_stack[7] = 9;
		sm.m_qqpointIndex = 5;
		sm.m_doubleExp = true;
		sm.m_MaxLevel = new int[] { 20, 30 };
		sm.m_curMaxLevel = 1;
		sm.m_trigger = 6;
		sm.canfight = false;
		sm.m_doubleMax[2] = 5;
		sm.m_keyAtionList[3] = 42;
		assertTrue(sm.cmdSave(1, true));

		Tool.RectRGB1[1] = 0;
		Resource.triggerEvent(1);
		Resource.setGoods(1, -99);
		item(1).apply[2] = 50;
		sword(3).m_Count = 0;
		menu.m_ForgingFlags[4][4] = 0;
		sm.money = sm.speed = 0;
		sm.aniName = "0";
		Tool.NotFightStep = Tool.MAX_BELLSTEP = Tool.MIN_BELLSTEP = 0;
		sm.mem_stack[7] = sm.m_qqpointIndex = sm.m_curMaxLevel = sm.m_trigger = sm.m_doubleMax[2] = sm.m_keyAtionList[3] = 0;
		sm.m_doubleExp = false;
		sm.m_MaxLevel = new int[1];
		sm.canfight = true;
		assertTrue(sm.cmdLoad(1));

		s = map.getSprite(0);
		assertEquals(3, s.cturn);
		assertEquals(4, s.ani_off);
		// The hero's start column, 10, comes back even though only the turn and animation offset
		// were changed.
		assertEquals(10, s.cx);
		assertEquals(0x123456, Tool.RectRGB1[1]);
		assertTrue(Resource.getEventTriggerd(1));
		assertEquals(10, item(1).count);
		assertEquals(60, item(1).apply[2]);
		// The worn sword from a new game is never touched here, so this checks that the load
		// restores equip flags as well.
		assertEquals(1, item(2).equip);
		assertEquals(4, sword(3).m_Count);
		assertEquals(1, menu.m_ForgingFlags[4][4]);
		assertEquals(4321, sm.money);
		Character h = (Character) sm.playerarray.elementAt(0);
		assertEquals(55, h.get(1, 0));
		assertEquals(4, h.get(7, 3));
		assertEquals(-3, h.state[12]);
		assertEquals(5, h.skill[1]);
		assertEquals(2, h.equip[1]);
		assertEquals(4, sm.speed);
		assertEquals("2", sm.aniName);
		assertEquals(9, map.fightcount);
		assertEquals(13, Tool.NotFightStep);
		assertEquals(11, Tool.MAX_BELLSTEP);
		assertEquals(17, Tool.MIN_BELLSTEP);
		assertEquals(9, sm.mem_stack[7]);
		assertEquals(5, sm.m_qqpointIndex);
		assertTrue(sm.m_doubleExp);
		assertEquals(30, sm.m_MaxLevel[1]);
		assertEquals(1, sm.m_curMaxLevel);
		assertEquals(6, sm.m_trigger);
		assertFalse(sm.canfight);
		assertEquals(5, sm.m_doubleMax[2]);
		assertEquals(42, sm.m_keyAtionList[3]);
	}

	@Test
	public void cheatShopListsEveryEntryAndItsPromptGivesNothingUnpaid() throws Exception {
		newGame();
		int money = sm.money;
		// The 秘籍 list has two rows, so four downs leave the cursor on row 1 rather than wrapping
		// or passing the end.
		keys(-7, 23, 20, 20, 20, 20); // 秘籍: SMS-Intro31..32, the cursor stops on the last row
		Field row = S_Menu.class.getDeclaredField("m_SmallCursorPos");
		row.setAccessible(true);
		assertEquals(1, row.get(menu));
		// the last row's name (五千两) is drawn in white
		Field px = S_Menu.class.getDeclaredField("m_UIReferencePosX"), py = S_Menu.class.getDeclaredField("m_UIReferencePosY");
		px.setAccessible(true);
		py.setAccessible(true);
		int f = menu.m_UserFaceAni.getSequenceFrame();
		// The search box is placed from the menu's reference position plus the face animation's
		// first collision box in its current frame.
		int x = px.getInt(menu) + menu.m_UserFaceAni.getCollidesX(f, 0);
		int y = py.getInt(menu) + menu.m_UserFaceAni.getCollidesY(f, 0) + 7 + 25;
		boolean drawn = false;
		// The test looks for any pure white pixel in a 48 x 16 area where the last row's name is
		// drawn.
		for (int i = 0; i < 48 && !drawn; i++)
			for (int j = 0; j < 16 && !drawn; j++)
				drawn = rgb(run.manager.getScreen(), x + i, y + j) == 0xffffff;
		assertTrue(drawn);
		keys(23); // trigger 201: sendmsg 32
		assertEquals(32, sm.m_SMSIndex);
		assertTrue(sm.waitPayresult);
		// -6 declines the pay prompt, as in the forging job, so no money is added.
		assertTrue(shownAfter(-6).contains("短信未发送"));
		assertEquals(money, sm.money);
	}
}
