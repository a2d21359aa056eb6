package com.pelronix.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Manager;

import java.util.Vector;

/**
 * Screen effects drawn over every stage, one at a time. start(type, a, b, cmd):
 * 0 black closes in on (a, b), 1 opens out from (a, b), 2 fade to black, 3 fade from black,
 * 4 shake for a frames, 5 letterbox bars on (a != 0) or off, 6 black blinds close, 7 the map's
 * alpha overlay (case 43) fades to a by b a frame, 8 white flash, 10 fight entry (flashes, then
 * black closes from top and bottom), 20 list box. Every type but 5 holds SManager.waitcount
 * until it is done, so the script waits; a transition ends one frame later, so its last picture
 * stays until the next command has run.
 * List box (script: list type, then data): type 2 the owned items of the kinds that follow,
 * 5 the same showing prices, 4 the items of the ids that follow, any other type the texts that
 * follow. It holds stopcount too; the choice goes to SManager.result: the item id (item lists) or
 * the row from 0 (texts), -1 if cancelled.
 */
public class Effect implements S_Effect {
	/** List box: [0] 0 default/1 custom, [1] visible rows, [2..5] x, y, w, h (-1 = auto). */
	public static int[] LIST_RECT = { 0, 7, -1, -1, -1, -1 };
	private static final int FRAMES = 8; // length of a transition

	private int m_type = -1;
	private int m_a;
	private int m_b;
	private int m_count;
	private int m_len;
	private boolean m_hold;
	private boolean m_vibra;
	private CList m_list;
	private int m_objectType = -1;

	public Effect(Manager manager) {
	}

	public void start(int type, int a, int b, String[] cmd) {
		end();
		SManager sm = Instance.m_instance.smanager;
		m_type = type;
		m_a = a;
		m_b = b;
		m_count = 0;
		m_len = FRAMES;
		switch (type) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 6:
		case 8:
			break;
		case 4:
			m_len = a;
			m_vibra = sm.Vibra;
			sm.Vibra = true;
			break;
		case 5:
			Instance.m_instance.mainstage.m_isWideScreen = a != 0;
			m_type = -1;
			return;
		case 7:
			if (!Instance.m_instance.mainstage.m_isAlphaDraw)
				Tool.m_alphaLevel = 0;
			Instance.m_instance.mainstage.m_isAlphaDraw = true;
			if (m_b < 1)
				m_b = 1;
			break;
		case 10:
			m_len = FRAMES * 2;
			break;
		case 20: {
			Vector v = new Vector();
			m_objectType = Tool.parseInt(cmd[1]);
			if (m_objectType == 2 || m_objectType == 5) {
				short[] kind = new short[cmd.length - 2];
				for (int i = 0; i < kind.length; i++)
					kind[i] = (short) Tool.parseInt(cmd[i + 2]);
				Resource.getGoodsVector(kind, v);
			} else {
				for (int i = 2; i < cmd.length; i++) {
					if (m_objectType == 4)
						v.addElement(Resource.getItem(Tool.parseInt(cmd[i])));
					else
						v.addElement(cmd[i]);
				}
			}
			m_list = new CList();
			m_list.setObject(v);
			m_list.setAutoCount(true);
			sm.stopcount++;
			Input.clear();
			break;
		}
		default:
			m_type = -1;
			return;
		}
		sm.waitcount++;
		m_hold = true;
	}

	/**
	 * Lets the script go on.
	 */
	private void release() {
		if (m_hold) {
			m_hold = false;
			Instance.m_instance.smanager.waitcount--;
			if (m_type == 20)
				Instance.m_instance.smanager.stopcount--;
		}
	}

	private void end() {
		release();
		if (m_type == 4)
			Instance.m_instance.smanager.Vibra = m_vibra;
		m_type = -1;
		m_list = null;
	}

	public void update() {
		if (m_type == -1)
			return;
		if (m_type == 7) {
			int level = Tool.m_alphaLevel;
			if (level < m_a)
				level = Math.min(level + m_b, m_a);
			else
				level = Math.max(level - m_b, m_a);
			Tool.m_alphaLevel = level;
			if (level == m_a) {
				Instance.m_instance.mainstage.m_isAlphaDraw = level > 0;
				end();
			}
		} else if (m_type == 20) {
			int state = m_list.update();
			if (state == 2 || state == 3) {
				SManager sm = Instance.m_instance.smanager;
				if (state == 3)
					sm.result = -1;
				else if (m_list.object instanceof Item)
					sm.result = ((Item) m_list.object).index;
				else
					sm.result = m_list.select;
				end();
			}
		} else if (m_count < m_len) {
			if (++m_count == m_len)
				release();
		} else
			end();
	}

	public void paint(Graphics g) {
		if (m_type == -1)
			return;
		int w = Info.SCREEN_WIDTH;
		int h = Info.SCREEN_HEIGHT;
		g.setClip(0, 0, w, h);
		g.setColor(0x000000);
		switch (m_type) {
		case 0:
		case 1: {
			int r = Math.max(Math.max(m_a, w - m_a), Math.max(m_b, h - m_b));
			r = m_type == 0 ? r * (m_len - m_count) / m_len : r * m_count / m_len;
			g.fillRect(0, 0, w, m_b - r);
			g.fillRect(0, m_b + r, w, h - m_b - r);
			g.fillRect(0, m_b - r, m_a - r, r * 2);
			g.fillRect(m_a + r, m_b - r, w - m_a - r, r * 2);
			break;
		}
		case 2:
			fill(g, 0x000000, 255 * m_count / m_len);
			break;
		case 3:
			fill(g, 0x000000, 255 * (m_len - m_count) / m_len);
			break;
		case 6:
			for (int y = 0; y < h; y += 24)
				g.fillRect(0, y, w, 24 * m_count / m_len);
			break;
		case 8:
			fill(g, 0xffffff, 255 * (m_len - m_count) / m_len);
			break;
		case 10: {
			int half = m_len / 2;
			if (m_count < half) {
				if ((m_count & 2) == 0)
					fill(g, 0xffffff, 255);
			} else {
				int k = h / 2 * (m_count - half) / half;
				g.fillRect(0, 0, w, k);
				g.fillRect(0, h - k, w, k);
			}
			break;
		}
		case 20:
			m_list.paint(Instance.m_instance.mainstage, g, LIST_RECT[1], LIST_RECT[2],
					LIST_RECT[3], LIST_RECT[4], LIST_RECT[5]);
			break;
		}
	}

	/**
	 * The whole screen in rgb at alpha level 0..255.
	 */
	static void fill(Graphics g, int rgb, int level) {
		g.setColor(rgb);
		if (level >= 255)
			g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		else if (level > 0) {
			try {
				Tool.alphaRect(g, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT, level);
			} catch (Exception e) {
			}
		}
	}

	public int getObjectType() {
		return m_objectType;
	}

	public int getEffectType() {
		return m_type;
	}

	public Object getListObject() {
		return m_list;
	}
}
