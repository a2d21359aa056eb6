package com.pelronix.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

/**
 * sendmsg as the menus queue it (ptext, then `if result=1` and sendmsg): refused without a billing
 * code in the descriptor, and answered unpaid by the billing stand-in with one.
 */
public class BillingTest {
	private static final String SCRIPT = "ptext/if,result=1/sendmsg,21,0,1,0/money,5/end";

	@After
	public void dropDescriptor() {
		System.clearProperty("jad.file");
	}

	/** The lines of the open text box. */
	private static String shown(SManager sm) throws Exception {
		Field f = Text.class.getDeclaredField("m_Lines");
		f.setAccessible(true);
		return String.valueOf(f.get(sm.text));
	}

	private static void assertNothingPaid() {
		assertEquals(0, Tool.MessageBoolean[21]);
		assertFalse(new File(System.getProperty("rms.dir"), "smsflag").exists());
	}

	@Test
	public void withoutBillingCodeItSaysSo() throws Exception {
		GameRun run = ScriptCommandsTest.map();
		SManager sm = run.sm();
		int money = sm.money;
		sm.appendCommand(Tool.splitCommandString(SCRIPT, '/', ','), false);
		run.frames(2);
		assertEquals(0, sm.result);
		assertTrue(shown(sm).contains("缺少短信字段：21号。"));
		run.key(23);
		run.until(() -> ScriptCommandsTest.idle(run), 60);
		assertEquals(money + 5, sm.money);
		assertFalse(sm.waitPayresult);
		assertNothingPaid();
	}

	@Test
	public void withBillingCodeThePromptAnswersUnpaid() throws Exception {
		File jad = File.createTempFile("test", ".jad");
		jad.deleteOnExit();
		FileOutputStream out = new FileOutputStream(jad);
		out.write("SMS-Billing-Code21=K7\n".getBytes("UTF-8"));
		out.close();
		System.setProperty("jad.file", jad.getPath());

		GameRun run = ScriptCommandsTest.map();
		SManager sm = run.sm();
		int money = sm.money;
		sm.appendCommand(Tool.splitCommandString(SCRIPT, '/', ','), false);
		run.frames(3);
		assertTrue(sm.waitPayresult); // the prompt is up and holds the script
		assertEquals(1, sm.waitcount);
		assertEquals(1, sm.stopcount);
		assertEquals(money, sm.money);
		run.key(-6);
		run.until(() -> ScriptCommandsTest.idle(run), 30);
		assertFalse(sm.waitPayresult);
		assertEquals(0, sm.result);
		assertEquals(0, sm.stopcount);
		assertEquals(money + 5, sm.money); // the script went on
		assertNothingPaid();
	}
}
