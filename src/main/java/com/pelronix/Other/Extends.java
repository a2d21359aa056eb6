package com.pelronix.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One overlay on the map stage at a time; a new one replaces the old. start(type, a, b, c, cmd):
 * 1 picture /s{c}.png (loaded by case 60, else read here) at (a, b) until end(c) or confirm;
 * 3 tint of colour b (0xRRGGBB) whose alpha rises to c and falls back every two seconds, for a
 * frames (kept in saves); 4 flash of colour b fading out over a frames.
 */
public class Extends {
	/**
	 * The running overlay.
	 */
	public static class Parm {
		public int type;
		int a;
		int b;
		int c;
		int count; // frames shown
		Image image;
	}

	public Parm m_parm;

	public Extends(Manager manager) {
	}

	public void start(int type, int a, int b, int c, String[] cmd) {
		Parm p = new Parm();
		p.type = type;
		p.a = a;
		p.b = b;
		p.c = c;
		if (type == 1) {
			String key = "/s" + c + ".png";
			try {
				BaseImage image = Resource.getImage(key);
				if (image != null)
					p.image = image.getImage();
			} catch (Exception e) {
			}
			if (p.image == null)
				p.image = Manager.createImage(key);
		}
		m_parm = p;
	}

	/**
	 * Ends the picture of that id; -1 ends whatever runs.
	 */
	public void end(int id) {
		if (m_parm != null && (id == -1 || m_parm.type == 1 && m_parm.c == id))
			m_parm = null;
	}

	public void update() {
		if (m_parm != null && m_parm.type != 1 && ++m_parm.count >= m_parm.a)
			m_parm = null;
	}

	public void paint(Graphics g) {
		if (m_parm == null)
			return;
		switch (m_parm.type) {
		case 1:
			if (m_parm.image != null)
				g.drawImage(m_parm.image, m_parm.a, m_parm.b, 18);
			break;
		case 3: {
			int half = Tool.fps;
			int t = m_parm.count % (half * 2);
			if (t > half)
				t = half * 2 - t;
			Effect.fill(g, m_parm.b, m_parm.c * t / half);
			break;
		}
		case 4:
			Effect.fill(g, m_parm.b, 255 * (m_parm.a - m_parm.count) / m_parm.a);
			break;
		}
	}

	/**
	 * Writes whether a type 3 overlay runs, then its {type, a, b, count, c}.
	 */
	public void save(DataOutputStream out) throws IOException {
		boolean keep = m_parm != null && m_parm.type == 3;
		out.writeBoolean(keep);
		if (keep) {
			out.writeInt(m_parm.type);
			out.writeInt(m_parm.a);
			out.writeInt(m_parm.b);
			out.writeInt(m_parm.count);
			out.writeInt(m_parm.c);
		}
	}

	/**
	 * Reads what save wrote: {type, a, b, count, c} of the saved type 3 overlay, or null. Starts
	 * nothing.
	 */
	public int[] load(DataInputStream in) throws IOException {
		if (!in.readBoolean())
			return null;
		int[] parm = new int[5];
		for (int i = 0; i < parm.length; i++)
			parm[i] = in.readInt();
		return parm;
	}
}
