/*
 * Tests Tool's readers of the game's data formats. A command block (a short count, then per
 * command a byte field count and that many UTF strings) is read into an Object[] of String[]
 * commands or into a Queue. Other tests cover a command string split at two separators, place
 * events parsed from text into PlaceEvent objects, and a short array. commands() builds the binary
 * input these readers expect.
 */
package com.pelronix.Other;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.junit.Test;

/** The data readers of Tool: commands into arrays and queues, place events and shorts. */
public class ScriptReaderTest {
	/** Commands as the data files hold them: short count, then per command byte fields, UTFs. */
	private static DataInputStream commands(int count, String[]... cmds) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		// The count is written as given rather than as cmds.length, so a test can claim 0 or -1
		// commands with none following.
		out.writeShort(count);
		for (String[] cmd : cmds) {
			out.writeByte(cmd.length);
			for (String f : cmd)
				out.writeUTF(f);
		}
		return new DataInputStream(new ByteArrayInputStream(b.toByteArray()));
	}

	private static final String[] IF = { "if", "result=1" }, SAY = { "say", "-1", "hi" }, END = { "end" };

	@Test
	public void commandArrayIsObjectArrayWithInternedNames() throws IOException {
		Object[] script = Tool.readCommandArray(commands(3, IF, SAY, END));
		assertSame(Object[].class, script.getClass()); // a script, not a lone String[] command
		assertEquals(3, script.length);
		// assertSame checks identity, so the reader must intern command names; later code may then
		// compare them with ==.
		assertSame("if", ((String[]) script[0])[0]);
		assertArrayEquals(SAY, (String[]) script[1]);
		// A count of zero or below gives null, not an empty array.
		assertNull(Tool.readCommandArray(commands(0)));
		assertNull(Tool.readCommandArray(commands(-1)));
	}

	@Test
	public void commandQueueKeepsOrder() throws IOException {
		Queue q = Tool.readCommandQueue(commands(2, SAY, END));
		assertArrayEquals(SAY, (String[]) q.pop());
		assertSame("end", ((String[]) q.pop())[0]);
		// Popping past the last command yields null.
		assertNull(q.pop());
		assertNull(Tool.readCommandQueue(commands(0)));
	}

	@Test
	public void splitCommandString() {
		// StringBuffer makes a non-literal string, so the identity checks below show that the
		// splitter itself interns the names.
		Object[] script = Tool.splitCommandString(new StringBuffer("if,result=0/var,mem[2]=-1/end").toString(), '/', ',');
		assertSame(Object[].class, script.getClass());
		assertEquals(3, script.length);
		assertSame("if", ((String[]) script[0])[0]);
		assertArrayEquals(new String[] { "var", "mem[2]=-1" }, (String[]) script[1]);
		assertSame("end", ((String[]) script[2])[0]);
	}

	@Test
	public void placeEventsAndShorts() throws IOException {
		Vector v = new Vector();
		// Events are separated by '#', and each puts its script after ':'. The second script
		// "trigger,7/end" splits into two commands, so its lookup returns length 2.
		Tool.addPlaceEvent("1,2,3,4:say,-1,a#5,6:trigger,7/end", v);
		assertEquals(2, v.size());
		PlaceEvent p = (PlaceEvent) v.elementAt(0);
		assertNull(p.checkPlace(2, 1));
		assertSame("say", ((String[]) p.checkPlace(3, 4)[0])[0]);
		assertEquals(2, ((PlaceEvent) v.elementAt(1)).checkPlace(5, 6).length);
		// An empty string adds no event.
		Tool.addPlaceEvent("", v);
		assertEquals(2, v.size());

		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		// A count of 2, then its two values; the trailing 0 is the count for the second read,
		// which returns null.
		out.writeShort(2);
		out.writeShort(-100);
		out.writeShort(7);
		out.writeShort(0);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(b.toByteArray()));
		assertArrayEquals(new short[] { -100, 7 }, Tool.readShortArray(in));
		assertNull(Tool.readShortArray(in));
		assertEquals(-100, Tool.parseInt("-100"));
	}
}
