package com.pelronix.Other;

import com.game.Engine.Graphics;

import java.util.Vector;

/**
 * Row drawing callbacks that CList asks the stage for; each returns true when the stage drew the
 * part itself, false to leave it to CList or Tool.
 */
public interface IStageDraw {
	public boolean drawMenuItem(Graphics g, int index, Object object, int x, int y);

	public boolean drawInfo(Graphics g, String info);

	public boolean drawMenu(Graphics g, Vector menu);
}
