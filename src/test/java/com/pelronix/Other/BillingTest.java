package com.pelronix.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;

/**
 * sendmsg as the menus queue it (ptext, then `if result=1` and sendmsg) for an id that the
 * shipped descriptor has no billing code for: refused before the billing SDK, and the script goes
 * on. The pay prompt of the ids that have a code is reached through the game (battle shop, 秘籍,
 * forging).
 */
public class BillingTest {
	@Test
	public void withoutBillingCodeItSaysSo() throws Exception {
		GameRun run = ScriptCommandsTest.map();
		SManager sm = run.sm();
		int money = sm.money;
		sm.appendCommand(Tool.splitCommandString("ptext/if,result=1/sendmsg,30,0,1,0/money,5/end", '/', ','), false);
		run.frames(2);
		assertEquals(0, sm.result);
		Field f = Text.class.getDeclaredField("m_Lines");
		f.setAccessible(true);
		assertTrue(String.valueOf(f.get(sm.text)).contains("缺少短信字段：30号。"));
		run.key(23);
		run.until(() -> ScriptCommandsTest.idle(run), 60);
		assertEquals(money + 5, sm.money);
		assertFalse(sm.waitPayresult);
		assertEquals(0, Tool.MessageBoolean[30]);
		assertFalse(new File(System.getProperty("rms.dir"), "smsflag").exists());
	}
}
