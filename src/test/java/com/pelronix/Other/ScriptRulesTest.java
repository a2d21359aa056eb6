/*
 * Runs scripts the way the game queues them. run() splits a script at '/' and ',', appends it to
 * the title's script manager and steps three frames so the commands execute. Keys then answer any
 * prompt. The tests check the chosen answer in result, the arithmetic and comparisons of var and
 * if on mem_stack, and the save and load round trip of Extends.
 */
package com.pelronix.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * Scripts queued as the program queues them, run on the title: the answer of a choice, the
 * conditions of if and the assignments of var; and the save of Extends.
 */
public class ScriptRulesTest {
	private static void run(GameRun run, String script) {
		run.sm().appendCommand(Tool.splitCommandString(script, '/', ','), false);
		run.frames(3);
	}

	@Test
	public void choiceAnswerGoesToResult() throws Exception {
		GameRun run = GameRun.title();
		SManager sm = run.sm();
		run(run, "choose,-1,去吗？,否|是|不知道");
		assertFalse(sm.text.canControl());
		run.key(20);
		// One step down from the first answer, then -6 confirms: result is index 1, and control
		// returns.
		run.key(-6);
		assertEquals(1, sm.result);
		assertTrue(sm.text.canControl());

		run(run, "choose,-1,去吗？,否|是|不知道");
		run.key(19); // up from the first answer: the last
		run.key(23);
		// Up from index 0 wraps to index 2.
		assertEquals(2, sm.result);

		run(run, "info,不是问题");
		run.key(23);
		assertTrue(sm.text.canControl());
		// info is not a choice, so result keeps its earlier 2.
		assertEquals(2, sm.result);
	}

	@Test
	public void ifConditionsAndVarAssignments() throws Exception {
		GameRun run = GameRun.title();
		int[] mem = run.sm().mem_stack;
		run(run, "var,mem[1]=3/var,mem[2]=mem[1]*2+1/var,mem[6]=(mem[2]+1)*2-mem[1]*5");
		// mem[2] = 3*2+1 = 7; mem[6] = (7+1)*2 - 3*5 = 16 - 15 = 1.
		assertEquals(7, mem[2]);
		assertEquals(1, mem[6]);

		// result=0 holds and 7>6 holds, so mem[7] and mem[8] become 1; 7!=7 fails, so mem[9] stays
		// 0.
		run(run, "var,result=0/if,result=0/var,mem[7]=1/end/if,mem[2]>6/var,mem[8]=1/end/if,mem[2]!=7/var,mem[9]=1/end");
		assertEquals(1, mem[7]);
		assertEquals(1, mem[8]);
		assertEquals(0, mem[9]);
	}

	private static int[] saveAndLoad(Extends ext) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ext.save(new DataOutputStream(b));
		return ext.load(new DataInputStream(new ByteArrayInputStream(b.toByteArray())));
	}

	@Test
	public void extendsSaveLoad() throws Exception {
		Extends ext = new Extends(null);
		// A fresh Extends loads back as null.
		assertNull(saveAndLoad(ext));
		ext.start(3, 2147483646, 0x203040, 70, null);
		ext.update();
		int[] tmp = saveAndLoad(ext);
		// cmdLoad restarts start(3, 2147483646, tmp[2], tmp[4], null)
		assertEquals(0x203040, tmp[2]);
		assertEquals(70, tmp[4]);
		ext.start(4, 10, 0xffffff, 0, null);
		// After a start with 4, and after end(-1) below, the round trip also gives null.
		assertNull(saveAndLoad(ext));
		ext.start(3, 2147483646, 1, 2, null);
		ext.end(-1);
		assertNull(saveAndLoad(ext));
	}
}
