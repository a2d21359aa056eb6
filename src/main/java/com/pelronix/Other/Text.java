package com.pelronix.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Manager;

import java.util.Vector;

/**
 * The text of say, choose and info. A dialogue is written in the area Tool.m_text_rect (x, y,
 * width, height from the top-left of the say box, system_25, which SManager draws at the bottom
 * of the screen while showBoard is set), with the speaker's name above the box and the portrait
 * say_head{index} at Tool.m_head_pos when Tool.m_useHeadPic is on. An info (title) is a framed
 * box in the middle of the screen; with m_FullText every text goes at m_fTextPosX/Y instead, up
 * to m_fTextMaxWidth pixels wide and m_fTextMaxLine lines a page. Lines break at "\n" (written as
 * a backslash and n) and wherever the next character would pass the width. While Tool.m_drawShadow
 * is set, each line has a shadow in Tool.m_ShadowColor.
 * <p>
 * Fire or the left soft key turns the page and closes on the last one. Answers, separated by
 * '|', are listed with the last page; up and down choose and the confirm writes the chosen index
 * to SManager.result. An info with a delay turns its pages by itself every delay frames. While a
 * text is open it holds SManager.waitcount and stopcount, unless m_FullTextNotWait is set.
 */
public class Text {
	private SManager manager;
	public boolean showBoard;
	public int screenx;
	public int screeny;
	public boolean m_FullText;
	public boolean m_FullTextNotWait;
	public int m_fTextPosX = Tool.m_fTextPosX;
	public int m_fTextPosY = Tool.m_fTextPosY;
	public int m_fTextMaxLine = Tool.m_fTextMaxLine;
	public int m_fTextMaxWidth = Tool.m_fTextMaxWidth;

	private Vector m_Lines;	// null while no text is open
	private String m_Name;
	private int m_Index;
	private String[] m_Answers;
	private int m_Select;
	private boolean m_IsTitle;
	private boolean m_Board;
	private boolean m_CanSkip;
	private boolean m_Block;
	private int m_Delay;
	private int m_DelayCount;
	private int m_Page;
	private int m_PageLines;
	private int m_X, m_Y;

	public Text(SManager manager) {
		this.manager = manager;
	}

	/**
	 * index is the speaker's sprite (-1 and -2 none). skippable false lets only the delay close an info
	 * whose delay is above 0. A say or choose ignores delay.
	 */
	public void start(String name, int index, String text, String answers, boolean isTitle, boolean skippable, int delay) {
		if (m_Lines != null)
			close();
		m_Name = name;
		m_Index = index;
		m_IsTitle = isTitle;
		m_Answers = null;
		if (answers != null) {
			Vector v = new Vector();
			int i = 0, j;
			while ((j = answers.indexOf('|', i)) >= 0) {
				v.addElement(answers.substring(i, j));
				i = j + 1;
			}
			v.addElement(answers.substring(i));
			m_Answers = new String[v.size()];
			v.copyInto(m_Answers);
		}
		m_Select = 0;
		m_Page = 0;
		m_Delay = isTitle ? delay : 0;
		m_DelayCount = m_Delay;
		m_CanSkip = skippable || m_Delay <= 0;

		screenx = (Info.SCREEN_WIDTH - Resource.getImage("system_25").getWidth()) / 2;
		screeny = Info.SCREEN_HEIGHT - Tool.m_text_height;
		int width;
		if (m_FullText) {
			m_X = m_fTextPosX;
			m_Y = m_fTextPosY;
			width = m_fTextMaxWidth;
			m_PageLines = m_fTextMaxLine;
		} else {
			m_X = screenx + Tool.m_text_rect[0];
			m_Y = screeny + Tool.m_text_rect[1];
			width = Tool.m_text_rect[2];
			m_PageLines = Tool.m_text_rect[3] / Manager.deffonth;
		}
		m_Lines = new Vector();
		StringBuffer line = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n' || c == '\\' && i + 1 < text.length() && text.charAt(i + 1) == 'n') {
				if (c == '\\')
					i++;
				m_Lines.addElement(line.toString());
				line.setLength(0);
				continue;
			}
			line.append(c);
			if (Tool.getStringWidth(line.toString()) > width) {
				line.setLength(line.length() - 1);
				m_Lines.addElement(line.toString());
				line.setLength(0);
				line.append(c);
			}
		}
		m_Lines.addElement(line.toString());

		m_Board = !isTitle && !m_FullText;
		showBoard = m_Board;
		// A key pressed before the text opened does not close it.
		Input.clear();
		m_Block = !m_FullTextNotWait;
		if (m_Block) {
			manager.waitcount++;
			manager.stopcount++;
		}
	}

	public boolean canControl() {
		return m_Lines == null;
	}

	public void update() {
		if (m_Lines == null)
			return;
		// S_Main shows the talk icon over this sprite for one frame each time it is set.
		if (m_Board && m_Index >= 0)
			Instance.m_instance.mainstage.m_TalkSpriteIndex = m_Index;
		boolean last = (m_Page + 1) * m_PageLines >= m_Lines.size();
		if (m_Answers != null && last) {
			if (Input.pressed(0, false)) {
				m_Select = (m_Select + m_Answers.length - 1) % m_Answers.length;
				Input.clear();
			} else if (Input.pressed(2, false)) {
				m_Select = (m_Select + 1) % m_Answers.length;
				Input.clear();
			}
		}
		boolean next = m_Delay > 0 && --m_DelayCount <= 0;
		if (m_CanSkip && (Input.pressed(4, false) || Input.pressed(5, false))) {
			Input.clear();
			next = true;
		}
		if (next) {
			if (last) {
				if (m_Answers != null)
					manager.result = m_Select;
				close();
			} else {
				m_Page++;
				m_DelayCount = m_Delay;
			}
		}
	}

	private void close() {
		m_Lines = null;
		if (m_Block) {
			manager.waitcount--;
			manager.stopcount--;
		}
	}

	public void paint(Graphics g) {
		if (m_Lines == null)
			return;
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		int h = Manager.deffonth;
		int first = m_Page * m_PageLines;
		int n = Math.min(m_PageLines, m_Lines.size() - first);
		int x = m_X, y = m_Y, w = 0, i;
		if (m_IsTitle && !m_FullText) {
			for (i = 0; i < n; i++)
				w = Math.max(w, Tool.getStringWidth((String) m_Lines.elementAt(first + i)));
			x = (Info.SCREEN_WIDTH - w) / 2;
			y = (Info.SCREEN_HEIGHT - n * h) / 2;
			Tool.drawRect(g, x - 8, y - 8, w + 16, n * h + 16, Tool.RectRGB1);
		}
		if (m_Board) {
			BaseImage head = Tool.m_useHeadPic ? Resource.getImage("say_head" + m_Index) : null;
			if (head != null)
				head.paint(g, 0, screenx + Tool.m_head_pos[0], screeny + Tool.m_head_pos[1]);
			if (m_Name != null) {
				Tool.drawRect(g, screenx, screeny - h - 8, Tool.getStringWidth(m_Name) + 8, h + 8, Tool.RectRGB1);
				g.setColor(Tool.m_GameMenuTextColor);
				Tool.drawString(g, m_Name, screenx + 4, screeny - h - 4);
			}
		}
		for (i = 0; i < n; i++) {
			// Case 53's shadow flag: the line first in the shadow colour, one pixel down and right.
			if (Tool.m_drawShadow) {
				g.setColor(Tool.m_ShadowColor);
				Tool.drawString(g, (String) m_Lines.elementAt(first + i), x + 1, y + i * h + 1);
			}
			g.setColor(Tool.m_GameMenuTextColor);
			Tool.drawString(g, (String) m_Lines.elementAt(first + i), x, y + i * h);
		}

		if (m_Answers != null && first + n >= m_Lines.size()) {
			w = 0;
			for (i = 0; i < m_Answers.length; i++)
				w = Math.max(w, Tool.getStringWidth(m_Answers[i]));
			w += 16;
			x = Info.SCREEN_WIDTH - screenx - w;
			y = screeny - m_Answers.length * h - 12;
			Tool.drawRect(g, x, y, w, m_Answers.length * h + 8, Tool.RectRGB1);
			g.setColor(Tool.CurCOLOR);
			g.fillRect(x + 4, y + 4 + m_Select * h, w - 8, h);
			g.setColor(Tool.m_GameMenuTextColor);
			for (i = 0; i < m_Answers.length; i++)
				Tool.drawString(g, m_Answers[i], x + 8, y + 4 + i * h);
		}
	}
}
