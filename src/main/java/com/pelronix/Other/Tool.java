package com.pelronix.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.RecordStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

// 工具类：全局配置、数据读取、绘制与设置存储
public class Tool {
	/*********** 屏幕与布局 ***********/
	public static final int fps = Info.FRAMES_PER_SECOND;
	/**
	 * The battle layout is drawn for 240 pixels and centred on the wider screen.
	 */
	public static final int OFFSET_X = (Info.SCREEN_WIDTH - 240) / 2;

	// 精灵状态组（每组4个方向）
	public static final int STAGE_STAND = 0;
	public static final int STAGE_WALK = 4;

	// drawRotateImage的变换
	public static final int NORMAL = Graphics.TRANS_NONE;
	public static final int FLIP_HORIZONTAL = Graphics.TRANS_MIRROR;
	public static final int FLIP_VERTICAL = Graphics.TRANS_MIRROR_ROT180;
	public static final int FLIP_HV = Graphics.TRANS_ROT180;

	/**
	 * Virtual keyboard: a 3x3 pad of W_VKEY_BTN x H_VKEY_BTN keys at the bottom-left from
	 * (0, Y_KEYBOARD); at the bottom-right the OK key at Y_KEYBOARD + Y_OFFSET_VK_OK and the cancel
	 * key at Y_KEYBOARD - Y_OFFSET_VK_CANCEL, both W_VKEY_OK x H_VKEY_OK from X_OFFSET_VK.
	 */
	public static final int W_VKEY_BTN = 32;
	public static final int H_VKEY_BTN = 32;
	public static final int W_VKEYBOARD = W_VKEY_BTN * 3;
	public static final int H_VKEYBOARD = H_VKEY_BTN * 3;
	public static final int Y_KEYBOARD = Info.SCREEN_HEIGHT - H_VKEYBOARD - 8;
	public static final int W_VKEY_OK = 48;
	public static final int H_VKEY_OK = 40;
	public static final int X_OFFSET_VK = Info.SCREEN_WIDTH - W_VKEY_OK - 8;
	public static final int Y_OFFSET_VK_OK = H_VKEYBOARD - H_VKEY_OK;
	public static final int Y_OFFSET_VK_CANCEL = 8;

	/**
	 * Volume panel of drawSoundSetting: the arrows sit in the row from Y_SOUNDPANNEL, the 38x22
	 * OK and cancel buttons below it.
	 */
	public static final int W_SOUNDPANNEL = 240;
	public static final int X_SOUNDPANNEL = (Info.SCREEN_WIDTH - W_SOUNDPANNEL) / 2;
	public static final int Y_SOUNDPANNEL = 130;
	public static final int X_SOUND_OK = X_SOUNDPANNEL + 30;
	public static final int Y_SOUND_OK = Y_SOUNDPANNEL + 46;
	public static final int X_SOUND_CANCEL = X_SOUNDPANNEL + W_SOUNDPANNEL - 30 - 38;
	public static final int Y_SOUND_CANCEL = Y_SOUND_OK;

	// 虚拟键盘点击状态
	public static boolean upClicked, downClicked, leftClicked, rightClicked, okClicked, cancelClicked;

	/*********** set.prm ***********/
	public static int[][] LEVEL_UP = new int[4][2];	//升级HP/MP增加 [职业][0 HP, 1 MP]
	public static int ATTACK_STATE;
	public static int RUNAWAY;
	public static int HERORUNWAY;
	public static String[] EQUIMENU = new String[5];
	public static String CONTROL;
	public static int[] RectRGB1 = new int[3];	//边框、底色、内框
	public static int COLOR_C, COLOR_B, CurCOLOR;
	public static String MAGIC_NAME, MAGIC_ACT, MAGIC_DEF;
	public static int MAX_BELLSTEP, MIN_BELLSTEP, MIDDLE_OFFSET;
	public static int m_TitleMenuX, m_TitleMenuY, m_TitleMenuCurX, m_TitleMenuCurY, m_TitleMenuCurH;
	public static int m_InfoDelay;
	public static byte m_HeroHeight;
	public static boolean m_useHeadPic;
	public static byte m_LoadAniFrame;
	public static byte m_UseFaceNum;
	public static byte m_DoubleHurt;
	public static int[] m_GameMenuColor = new int[3];
	public static int m_GameMenuTextColor;
	public static int[] m_LevelProperty = new int[12];	//升级属性增加 职业1..3 × 4
	public static int m_SlideArrowColor, m_SlideBackColor, m_SlideRectColor;
	public static int m_LevelCtrl;
	public static Vector study_vector = new Vector();
	public static String[] m_TextInfo;
	public static int EQUIP_COUNT;
	public static boolean EnableMsg;
	// 全屏文字默认值（set.prm中大于0的值替换）
	public static int m_fTextMaxWidth = Info.SCREEN_WIDTH - 40;
	public static int m_fTextMaxLine = 10;
	public static int m_fTextPosX = 20;
	public static int m_fTextPosY = 60;
	public static int m_FightMenuX, m_FightMenuY;
	public static boolean m_NokiaAlpha, m_CloseAlpha, m_ShowFightMenu, m_GoWap;
	public static int m_ShadowColor;
	public static boolean m_bJalousie;
	public static int[] m_text_rect = new int[4];
	public static int[] m_head_pos = new int[2];
	public static int[] DefaultColor = new int[10];
	/**
	 * Damage formulas of Evaluation.calc: [0] enemy attack, [1] player attack, [2] element and
	 * magic; set.prm replaces them.
	 */
	public static String[] Expressions = { "a*2-d+r", "a*2-d+r", "ma*2+p-md+r" };
	public static int m_FightCurOffX;
	public static int MAX_LEVEL = 99;
	public static byte[] PANELBORDERINFO = new byte[4];
	public static int m_FightPlayerOff, m_FightEnemyOff, m_FightSpriteOffY;

	/*********** 运行状态 ***********/
	public static DataInputStream filestream;
	public static int INDEX_TIPS;
	public static boolean isDoCommand;
	public static int NotFightStep;
	public static int m_alphaLevel;
	public static int[] m_alphaRGB = new int[3];
	public static int m_alphaSaveLevel;
	public static boolean m_drawShadow;
	public static int SystemMenuHeight;
	public static BaseImage m_imgLoadAni;
	public static BaseImage m_imgUseFace;
	public static BaseImage m_SystemIcon;	//物品图标 14×14
	public static BaseImage m_Panel;
	public static int m_text_height;

	// 声音
	public static int m_nVolume = 5;	//0..9
	public static int m_nSaveVolume;
	public static boolean chooseStateSound;

	/*********** 短信 ***********/
	/**
	 * Paid flags by SMS id (1 = paid).
	 */
	public static byte[] MessageBoolean = new byte[64];
	public static byte MessageID;
	public static int maxsms = -1;	//-1 不限
	public static int cursms;
	public static String smsNumber;
	public static String smsContent;
	public static String smsInfo;
	public static boolean showSendAllSMS;
	public static int tMaxSmsID = -1;
	public static boolean lifefree;

	private static Random random = new Random();

	/*********** 数据读取 ***********/

	/**
	 * Opens a classpath resource into filestream, which is null when it is missing.
	 */
	public static void openStream(String name) {
		InputStream in = Tool.class.getResourceAsStream(name);
		filestream = in == null ? null : new DataInputStream(in);
	}

	/**
	 * ("/mapdata", 3) opens /mapdata/3.map, ("scene", 0) opens /scene/0.map.
	 */
	public static void openStream(String name, int n) {
		openStream("/" + (name.startsWith("/") ? name.substring(1) : name) + "/" + n + ".map");
	}

	public static String readString(DataInputStream in) {
		try {
			return in.readUTF();
		} catch (IOException e) {
			Error("readString:" + e);
			return null;
		}
	}

	/**
	 * A short count, then the shorts; a count of 0 or less gives null.
	 */
	public static short[] readShortArray(DataInputStream in) throws IOException {
		int n = in.readShort();
		if (n <= 0)
			return null;
		short[] a = new short[n];
		for (int i = 0; i < n; i++)
			a[i] = in.readShort();
		return a;
	}

	/**
	 * A short count of commands (0 or less gives null), each a byte count of fields and the
	 * fields as UTF strings. The command names are interned, since they are compared by
	 * reference.
	 */
	public static Object[] readCommandArray(DataInputStream in) throws IOException {
		int n = in.readShort();
		if (n <= 0)
			return null;
		Object[] cmds = new Object[n];
		for (int i = 0; i < n; i++) {
			String[] cmd = new String[in.readByte()];
			for (int j = 0; j < cmd.length; j++)
				cmd[j] = in.readUTF();
			if (cmd.length > 0)
				cmd[0] = cmd[0].intern();
			cmds[i] = cmd;
		}
		return cmds;
	}

	public static Queue readCommandQueue(DataInputStream in) throws IOException {
		Object[] cmds = readCommandArray(in);
		return cmds == null ? null : new Queue(cmds);
	}

	/**
	 * "a,b/c,d" with ('/', ',') gives {String[]{a, b}, String[]{c, d}}; names interned.
	 */
	public static Object[] splitCommandString(String s, char cmdSep, char fieldSep) {
		String[] list = split(s, cmdSep);
		Object[] cmds = new Object[list.length];
		for (int i = 0; i < list.length; i++) {
			String[] cmd = split(list[i], fieldSep);
			cmd[0] = cmd[0].intern();
			cmds[i] = cmd;
		}
		return cmds;
	}

	private static String[] split(String s, char sep) {
		Vector v = new Vector();
		int start = 0, i;
		while ((i = s.indexOf(sep, start)) >= 0) {
			v.addElement(s.substring(start, i));
			start = i + 1;
		}
		v.addElement(s.substring(start));
		String[] a = new String[v.size()];
		v.copyInto(a);
		return a;
	}

	/**
	 * Place events are separated by '#'; each is "x1,y1,x2,y2,...:commands", the tile points
	 * before the first ':' and the commands in splitCommandString form after it.
	 */
	public static void addPlaceEvent(String s, Vector v) {
		if (s == null || s.length() == 0)
			return;
		String[] places = split(s, '#');
		for (int i = 0; i < places.length; i++) {
			int c = places[i].indexOf(':');
			String[] xy = split(places[i].substring(0, c), ',');
			Object[] pos = new Object[xy.length / 2];
			for (int j = 0; j < pos.length; j++)
				pos[j] = new short[] { (short) parseInt(xy[j * 2]), (short) parseInt(xy[j * 2 + 1]) };
			v.addElement(new PlaceEvent(pos, splitCommandString(places[i].substring(c + 1), '/', ',')));
		}
	}

	public static int parseInt(String s) {
		return parseInt(s, 0, s.length());
	}

	/**
	 * Reads s[begin, end): an optional '-', then digits up to the first other character; no
	 * digits gives 0.
	 */
	public static int parseInt(String s, int begin, int end) {
		int v = 0;
		boolean neg = false;
		for (int i = begin; i < end; i++) {
			char c = s.charAt(i);
			if (c == '-' && i == begin)
				neg = true;
			else if (c >= '0' && c <= '9')
				v = v * 10 + c - '0';
			else
				break;
		}
		return neg ? -v : v;
	}

	/**
	 * "system_12" with 12 gives "/system/12.png".
	 */
	public static String getPngFileName(String key, int n) {
		return "/" + key.substring(0, key.indexOf('_')) + "/" + n + ".png";
	}

	/**
	 * null when the image cannot be loaded.
	 */
	public static Image createImage(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			Error("createImage:" + path + " " + e);
			return null;
		}
	}

	public static StringBuffer transText(String s) {
		return new StringBuffer(s == null ? "" : s);
	}

	public static void Error(String s) {
		System.out.println(s);
	}

	/**
	 * No decoder here: the descriptor value is handed on as it is.
	 */
	public static void Decode(String value) {
		smsNumber = value;
		smsContent = value;
	}

	/**
	 * Only smsNumber is set; no decoder here either.
	 */
	public static void Decode(String value, int mode) {
		smsNumber = value;
	}

	/*********** 随机数与计算 ***********/

	/**
	 * Uniform in [0, n); 0 when n is 0 or less.
	 */
	public static int getRandom(int n) {
		return n <= 0 ? 0 : random.nextInt(n);
	}

	public static int Rand(int n) {
		return getRandom(n);
	}

	/**
	 * Uniform in [a, b), b excluded.
	 */
	public static int Rand(int a, int b) {
		return a + getRandom(b - a);
	}

	public static int getSign(int v) {
		return v > 0 ? 1 : (v < 0 ? -1 : 0);
	}

	/**
	 * Uniform in [-n, n].
	 */
	public static int getSignRandom(int n) {
		return getRandom(n * 2 + 1) - n;
	}

	/**
	 * v kept within [0, max].
	 */
	public static int range(int v, int max) {
		return v < 0 ? 0 : (v > max ? max : v);
	}

	/*********** 绘制 ***********/

	public static int getStringWidth(String s) {
		int w = 0;
		for (int i = 0; i < s.length(); i++)
			w += s.charAt(i) > 0xff ? Manager.deffontw : Manager.deffontw / 2;
		return w;
	}

	/**
	 * Top-left at (x, y) in the current colour.
	 */
	public static void drawString(Graphics g, String s, int x, int y) {
		g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * A box filled with one colour; the top byte of rgb is ignored.
	 */
	public static void drawRect(Graphics g, int x, int y, int w, int h, int rgb) {
		g.setColor(rgb & 0xffffff);
		g.fillRect(x, y, w, h);
	}

	/**
	 * A box filled with rgb[1], outer frame rgb[0], inner frame rgb[2].
	 */
	public static void drawRect(Graphics g, int x, int y, int w, int h, int[] rgb) {
		g.setColor(rgb[1]);
		g.fillRect(x, y, w, h);
		g.setColor(rgb[0]);
		g.drawRect(x, y, w - 1, h - 1);
		g.setColor(rgb[2]);
		g.drawRect(x + 1, y + 1, w - 3, h - 3);
	}

	/**
	 * Arrow of w x h in the current colour with its apex at (x, y): dir 1 points up, 2 down.
	 */
	public static void fillTriangle(Graphics g, int x, int y, int w, int h, int dir) {
		int by = dir == 1 ? y + h : y - h;
		g.fillTriangle(x, y, x - w / 2, by, x + w / 2, by);
	}

	/**
	 * Draws the item's 14x14 icon cell apply[0] at (x, y); [2] of the result is the width taken,
	 * the 14 + 1 that CList.setObject counts for an item.
	 */
	public static int[] drawIcon(Graphics g, int x, int y, Item item) {
		if (item.apply != null)
			m_SystemIcon.paint(g, item.apply[0], x, y + 1);
		return new int[] { 0, 0, 15 };
	}

	/**
	 * Description line of the selected list entry, at the bottom of the screen.
	 */
	public static void drawInfo(Graphics g, String info) {
		int h = Manager.deffonth + 8;
		drawRect(g, 0, Info.SCREEN_HEIGHT - h, Info.SCREEN_WIDTH, h, RectRGB1);
		g.setColor(m_GameMenuTextColor);
		drawString(g, info, 4, Info.SCREEN_HEIGHT - h + 4);
	}

	/**
	 * Draws num with the glyph frames of Resource image key (cells 0-9 the digits), its right edge
	 * at x. skipZero leaves 0 undrawn. sign puts glyph 10 ('-') or 11 ('+') before the digits
	 * and centres the whole on x.
	 */
	public static void drawNumber(Graphics g, String key, int x, int y, int num, boolean skipZero, boolean sign) {
		if (skipZero && num == 0)
			return;
		BaseImage img = Resource.getImage(key);
		String s = String.valueOf(num < 0 ? -num : num);
		int w = img.getWidth();
		int len = sign ? s.length() + 1 : s.length();
		int px = sign ? x - len * w / 2 : x - len * w;
		if (sign) {
			img.paint(g, num < 0 ? 10 : 11, px, y);
			px += w;
		}
		for (int i = 0; i < s.length(); i++, px += w)
			img.paint(g, s.charAt(i) - '0', px, y);
	}

	/**
	 * Draws num with a strip whose cell i (w x h, from the left) is digit i; anchor 20 puts the
	 * right edge at x, otherwise the left edge.
	 */
	public static void DrawNumber(Graphics g, Image strip, int num, int x, int y, int w, int h, int anchor) {
		String s = String.valueOf(num);
		if ((anchor & Graphics.RIGHT) != 0)
			x -= s.length() * w;
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		for (int i = 0; i < s.length(); i++)
			drawCell(g, strip, s.charAt(i) - '0', x + i * w, y, w, h);
		g.setClip(cx, cy, cw, ch);
	}

	/**
	 * "cur/max" from the left edge x, with an 11-cell strip whose cell 10 is '/'; the clip is
	 * left on the whole screen, as the callers draw on after it.
	 */
	public static void DrawMinMaxNumber(Graphics g, Image strip, int cur, int max, int x, int y, int w, int h) {
		String s = String.valueOf(cur) + '/' + max;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			drawCell(g, strip, c == '/' ? 10 : c - '0', x + i * w, y, w, h);
		}
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
	}

	// 裁剪绘制条图中的一格
	private static void drawCell(Graphics g, Image strip, int cell, int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
		g.drawImage(strip, x - cell * w, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Region (sx, sy, w, h) of img with its top-left at (x, y).
	 */
	public static void drawImage(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h) {
		g.drawRegion(img, sx, sy, w, h, Graphics.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * img with its top-left at (x, y), flipped by NORMAL, FLIP_HORIZONTAL, FLIP_VERTICAL or
	 * FLIP_HV.
	 */
	public static void drawRotateImage(Graphics g, Image img, int x, int y, int transform) {
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Fills the box with the current colour at alpha 0..255.
	 */
	public static void alphaRect(Graphics g, int x, int y, int w, int h, int alpha) {
		int[] row = new int[w];
		int argb = (alpha << 24) | (g.getColor() & 0xffffff);
		for (int i = 0; i < w; i++)
			row[i] = argb;
		for (int j = 0; j < h; j++)
			g.drawRGB(row, 0, w, x, y + j, w, 1, true);
	}

	/**
	 * Volume panel: caption, left/right arrows around nine bars (m_nVolume of them lit), OK and
	 * cancel buttons, laid out on the *_SOUNDPANNEL and *_SOUND_* boxes that the stages hit-test.
	 * (x, y) places the caption: x from the centre, y above the arrow row.
	 */
	public static void drawSoundSetting(Graphics g, int x, int y) {
		int fw = Manager.deffontw, fh = Manager.deffonth;
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		drawRect(g, X_SOUNDPANNEL, Y_SOUNDPANNEL - 40, W_SOUNDPANNEL, Y_SOUND_OK + 22 + 10 - (Y_SOUNDPANNEL - 40), RectRGB1);
		g.setColor(m_GameMenuTextColor);
		g.drawString("音量", X_SOUNDPANNEL + W_SOUNDPANNEL / 2 + x, Y_SOUNDPANNEL - y - fh / 2, Graphics.TOP | Graphics.HCENTER);

		// 左右箭头
		int ax = X_SOUNDPANNEL + 8;
		g.fillTriangle(ax, Y_SOUNDPANNEL + fh, ax + fw, Y_SOUNDPANNEL + 4, ax + fw, Y_SOUNDPANNEL + fh * 2 - 4);
		ax = X_SOUNDPANNEL + W_SOUNDPANNEL - 8;
		g.fillTriangle(ax, Y_SOUNDPANNEL + fh, ax - fw, Y_SOUNDPANNEL + 4, ax - fw, Y_SOUNDPANNEL + fh * 2 - 4);

		// 音量格
		int bx = X_SOUNDPANNEL + (W_SOUNDPANNEL - 9 * 17 + 5) / 2;
		int bottom = Y_SOUNDPANNEL + fh * 2 - 2;
		for (int i = 0; i < 9; i++) {
			int bh = 8 + i * 3;
			if (i < m_nVolume)
				g.fillRect(bx + i * 17, bottom - bh, 12, bh);
			else
				g.drawRect(bx + i * 17, bottom - bh, 11, bh - 1);
		}

		drawRect(g, X_SOUND_OK, Y_SOUND_OK, 38, 22, RectRGB1);
		drawRect(g, X_SOUND_CANCEL, Y_SOUND_CANCEL, 38, 22, RectRGB1);
		g.setColor(m_GameMenuTextColor);
		g.drawString("确定", X_SOUND_OK + 19, Y_SOUND_OK + (22 - fh) / 2, Graphics.TOP | Graphics.HCENTER);
		g.drawString("取消", X_SOUND_CANCEL + 19, Y_SOUND_CANCEL + (22 - fh) / 2, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Adds the strings to v in order. The rows are plain strings, so obj and flags add nothing to
	 * them.
	 */
	public static void fillMenu(Vector v, String[] s, Object obj, int[] flags) {
		for (int i = 0; i < s.length; i++)
			v.addElement(s[i]);
	}

	// 清除虚拟键盘点击状态
	public static void initVkeyState() {
		upClicked = false;
		downClicked = false;
		leftClicked = false;
		rightClicked = false;
		okClicked = false;
		cancelClicked = false;
	}

	/*********** 设置存储 ***********/

	/**
	 * save: stores the sound switch (1 on, 0 off) and m_nVolume. Otherwise loads them: m_nVolume,
	 * and the sound of manager muted when it was off.
	 */
	public static void SaveSetting(boolean save, Manager manager, int sound) {
		if (save) {
			saveRecord("setting", new byte[] { (byte) sound, (byte) m_nVolume });
		} else {
			byte[] data = loadRecord("setting");
			if (data != null) {
				m_nVolume = data[1];
				manager.m_sound.setMute(data[0] == 0);
			}
		}
	}

	/**
	 * Stores or loads the paid flags MessageBoolean.
	 */
	public static void SaveMessageBoolean(boolean save) {
		if (save) {
			saveRecord("smsflag", MessageBoolean);
		} else {
			byte[] data = loadRecord("smsflag");
			if (data != null)
				System.arraycopy(data, 0, MessageBoolean, 0, Math.min(data.length, MessageBoolean.length));
		}
	}

	/**
	 * Stores or loads cursms and maxsms.
	 */
	public static void SaveSmsCount(boolean save) {
		try {
			if (save) {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				DataOutputStream dout = new DataOutputStream(bout);
				dout.writeInt(cursms);
				dout.writeInt(maxsms);
				saveRecord("smscount", bout.toByteArray());
			} else {
				byte[] data = loadRecord("smscount");
				if (data != null) {
					DataInputStream din = new DataInputStream(new ByteArrayInputStream(data));
					cursms = din.readInt();
					maxsms = din.readInt();
				}
			}
		} catch (Exception e) {
			Error("SaveSmsCount:" + e);
		}
	}

	/**
	 * Keeps script variables outside the saved games: save copies SManager.mem_stack[mem] into
	 * stored slot, otherwise the stored slot (0 if never stored) is copied into mem_stack[mem].
	 */
	public static void SaveVar(boolean save, int mem, int slot) {
		try {
			int[] var = new int[slot + 1];
			byte[] data = loadRecord("var");
			if (data != null) {
				DataInputStream din = new DataInputStream(new ByteArrayInputStream(data));
				int n = din.readInt();
				if (n > var.length)
					var = new int[n];
				for (int i = 0; i < n; i++)
					var[i] = din.readInt();
			}
			int[] mem_stack = Instance.m_instance.smanager.mem_stack;
			if (!save) {
				mem_stack[mem] = var[slot];
				return;
			}
			var[slot] = mem_stack[mem];
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			dout.writeInt(var.length);
			for (int i = 0; i < var.length; i++)
				dout.writeInt(var[i]);
			saveRecord("var", bout.toByteArray());
		} catch (Exception e) {
			Error("SaveVar:" + e);
		}
	}

	// 读取记录仓库的第1条记录，不存在时为null
	private static byte[] loadRecord(String name) {
		try {
			RecordStore rs = RecordStore.openRecordStore(name, false);
			byte[] data = rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
			rs.closeRecordStore();
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	// 写入记录仓库的第1条记录
	private static void saveRecord(String name, byte[] data) {
		try {
			RecordStore rs = RecordStore.openRecordStore(name, true);
			if (rs.getNumRecords() > 0)
				rs.setRecord(1, data, 0, data.length);
			else
				rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			Error("saveRecord " + name + ":" + e);
		}
	}

	/**
	 * The cheat purchase. No payment can be made from here, so it is never bought.
	 */
	public static boolean sendChatMsg(int id) {
		return false;
	}
}
