package com.pelronix.Other;

import com.game.Engine.Graphics;

import java.util.Vector;

/**
 * A CList over several levels: levels[n] is the list of level n (index 0 unused, level 1 first).
 * A confirm on a level whose next list exists goes down to it, a cancel below level 1 goes back.
 */
public class Menu extends CList {
	private Vector[] m_levels;
	/**
	 * Row confirmed on each level, read by getObject(level).
	 */
	private int[] m_chosen;
	public int menu;
	/**
	 * Set to 0 by the title when it starts over; Menu does not read it.
	 */
	public int mstep = 0;

	public Menu(Vector[] levels) {
		m_levels = levels;
		m_chosen = new int[levels.length];
		reset();
	}

	/**
	 * Level 1 from its first row.
	 */
	public void reset() {
		back(1);
	}

	/**
	 * Shows level n from its first row.
	 */
	public void back(int n) {
		menu = n;
		setObject(m_levels[n]);
	}

	public Object getObject(int level) {
		return m_levels[level].elementAt(m_chosen[level]);
	}

	/**
	 * As CList.update, but going down a level on confirm, or up a level on cancel, returns 1
	 * instead of 2 or 3.
	 */
	public int update() {
		int state = super.update();
		if (state == 2) {
			m_chosen[menu] = select;
			if (menu + 1 < m_levels.length && m_levels[menu + 1] != null) {
				back(menu + 1);
				state = 1;
			}
		} else if (state == 3 && menu > 1) {
			back(menu - 1);
			state = 1;
		}
		return state;
	}

	/**
	 * Centred on the screen; width -1 fits the widest entry.
	 */
	public void paint(IStageDraw stage, Graphics g, int rows, int width) {
		paint(stage, g, rows, -1, -1, width, -1);
	}
}
