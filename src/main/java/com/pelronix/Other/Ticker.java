package com.pelronix.Other;

import com.game.Engine.Graphics;

/**
 * One line of text running right to left in a band across the top of the screen.
 */
public class Ticker {
	private static final int STEP = 2;	// pixels a paint
	private String m_text;
	private int m_width;
	private int m_x = Info.SCREEN_WIDTH;

	public Ticker(String text) {
		m_text = text;
		m_width = Tool.getStringWidth(text);
	}

	/**
	 * Draws the line and moves it on; once it has left at the left edge it comes in again from
	 * the right.
	 */
	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.CHAR_HEIGHT + 4);
		g.setColor(0xffffff);
		Tool.drawString(g, m_text, m_x, 2);
		m_x -= STEP;
		if (m_x < -m_width)
			m_x = Info.SCREEN_WIDTH;
	}
}
