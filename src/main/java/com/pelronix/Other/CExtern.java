package com.pelronix.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

/**
 * Paints the title: the backdrop, points of snow or leaves falling over it, and the title menu.
 * The new-style menu is the strip rows that the stage draws in drawMenu, with a frame round the
 * selected row; the old style shows only the selected row and the cursor image system_9.
 */
public class CExtern {
	/**
	 * Number of falling points, 0 for none (set.prm).
	 */
	public static int TITLE_MODE = 0;
	/**
	 * Kind of the points: 0 snow, 1 leaves (set.prm, read by CSnowPoint).
	 */
	public static byte TITLE_MODEPARM = 0;
	/**
	 * Read from set.prm; the title has no use for it.
	 */
	public static byte TITLE_MODEPARM1 = 0;

	/**
	 * /menuimage.png holds one 29 px row per item; drawMenu stacks them 46 px apart from y 30 at
	 * the right edge. The first five rows are the first five items and the last row is the
	 * exit, which the touch rows of S_Title select as the last item.
	 */
	private static final int ROW_H = 29;
	private static final int ROW_TOP = 30;
	private static final int ROW_STEP = 46;
	private static final int ROWS = 6;

	private S_Title m_stage;
	private Image m_back;
	private Image m_menuImage;
	private Menu m_menu;
	private boolean m_oldStyle;
	private int m_oldX;
	private int m_oldY;
	private CSnowPoint[] m_points;

	public CExtern(Manager manager, S_Title stage) {
		m_stage = stage;
	}

	public void create(Image back, Image menuImage, Menu menu, boolean oldStyle) {
		m_back = back;
		m_menuImage = menuImage;
		m_menu = menu;
		m_oldStyle = oldStyle;

		// Every point is the same small square: white snow, or a brown leaf.
		Image dot = Image.createImage(4, 4);
		if (TITLE_MODEPARM == 1) {
			Graphics dg = dot.getGraphics();
			dg.setColor(0xa05020);
			dg.fillRect(0, 0, 4, 4);
		}
		BaseImage im = new BaseImage(dot, 1);
		m_points = new CSnowPoint[TITLE_MODE];
		for (int i = 0; i < m_points.length; i++) {
			m_points[i] = new CSnowPoint(im);
			m_points[i].Init(1);
		}
	}

	/**
	 * Where the old style shows the selected row.
	 */
	public void setOldStylePos(int x, int y) {
		m_oldX = x;
		m_oldY = y;
	}

	public void Process() {
		for (int i = 0; i < m_points.length; i++)
			m_points[i].Process();
	}

	/**
	 * There is no intro to wait for.
	 */
	public boolean canControl() {
		return true;
	}

	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		g.drawImage(m_back, 0, 0);
		for (int i = 0; i < m_points.length; i++)
			m_points[i].paint(g);

		m_menu.paint(m_stage, g, 0, -1);
		int row = m_menu.select < ROWS ? m_menu.select : ROWS - 1;
		int w = m_menuImage.getWidth();
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		if (m_oldStyle) {
			g.drawRegion(m_menuImage, 0, ROW_H * row, w, ROW_H, Graphics.TRANS_NONE, m_oldX, m_oldY,
					Graphics.TOP | Graphics.LEFT);
			Resource.getImage("system_9").paint(g, 0, Tool.m_TitleMenuCurX, Tool.m_TitleMenuCurY);
		} else {
			g.setColor(Tool.CurCOLOR);
			g.drawRect(Info.SCREEN_WIDTH - w, ROW_TOP + ROW_STEP * row, w - 1, ROW_H - 1);
		}
	}
}
