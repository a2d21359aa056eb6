package com.game.Engine;

import java.util.Vector;

/**
 * Stand-in for the phone game engine's scrolling text box: the text is wrapped into the box by
 * the monospace rule of Graphics (at spaces, or after any character above 0xFF, or where a word
 * is wider than the box), and as many lines as fit are shown from the scroll position.
 */
public class CStaticText {

	Vector m_lines = new Vector();
	int m_x;
	int m_y;
	int m_w;
	int m_h;
	int m_rgb;
	int m_top;

	public CStaticText() {
	}

	/** a, anchor and b are taken as the game passes them (1, 18, true): text from the top-left. */
	public void setScrollableText(String s, int x, int y, int w, int h, int a, int rgb, int anchor, boolean b) {
		m_x = x;
		m_y = y;
		m_w = w;
		m_h = h;
		m_rgb = rgb;
		m_top = 0;
		m_lines.removeAllElements();
		StringBuffer line = new StringBuffer();
		int lw = 0;
		int brk = 0; // length of line up to its last break point
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\n') {
				m_lines.addElement(line.toString());
				line.setLength(0);
				lw = 0;
				brk = 0;
				continue;
			}
			int cw = Graphics.charWidth(c);
			if (lw + cw > w && line.length() > 0) {
				if (c == ' ') {
					m_lines.addElement(line.toString());
					line.setLength(0);
					lw = 0;
					brk = 0;
					continue;
				}
				int cut = c > 0xFF || brk == 0 ? line.length() : brk;
				m_lines.addElement(line.substring(0, cut));
				line.delete(0, cut);
				lw = Graphics.stringWidth(line.toString());
				brk = 0;
			}
			line.append(c);
			lw += cw;
			if (c == ' ' || c > 0xFF)
				brk = line.length();
		}
		if (line.length() > 0)
			m_lines.addElement(line.toString());
	}

	int visibleLines() {
		return m_h / Manager.deffonth;
	}

	/** Draws the visible lines; the clip is left narrowed to the box. */
	public void draw(Graphics g) {
		g.setClip(m_x, m_y, m_w, m_h);
		g.setColor(m_rgb);
		for (int i = 0; i < visibleLines() && m_top + i < m_lines.size(); i++)
			g.drawString((String) m_lines.elementAt(m_top + i), m_x, m_y + i * Manager.deffonth, Graphics.TOP | Graphics.LEFT);
	}

	public void scrollText(boolean up) {
		if (up) {
			if (m_top > 0)
				m_top--;
		} else if (m_top + visibleLines() < m_lines.size())
			m_top++;
	}

	/** 19 scrolls up, 20 down. */
	public void keyPressed(int key) {
		if (key == 19)
			scrollText(true);
		else if (key == 20)
			scrollText(false);
	}
}
