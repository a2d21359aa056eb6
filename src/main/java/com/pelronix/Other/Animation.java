package com.pelronix.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Player of a .sp2 file over the sheet prefix + ".png". A frame is a list of parts (regions of the
 * sheet drawn at an offset from the draw origin) with reference points and collision boxes; a
 * sequence is a list of (frame, ticks) entries.
 *
 * Layout (big-endian): short frameCount; per frame byte parts, parts x {short sx, sy, w, h, dx,
 * dy}, byte refs, refs x {short x, y}, byte boxes, boxes x {short x, y, w, h}; then byte
 * seqCount; per sequence byte n (at least 1), n x {short frameId, byte ticks (at least 1)}.
 */
public class Animation {
	private Image m_image;
	private short[][] m_parts = new short[0][];	// per frame: 6 shorts a part
	private short[][] m_refs = new short[0][];	// per frame: 2 shorts a point
	private short[][] m_boxes = new short[0][];	// per frame: 4 shorts a box
	private short[][] m_seqFrame = new short[0][];
	private byte[][] m_seqTicks = new byte[0][];

	private int m_cur = 0;	// sequence
	private int m_entry = 0;	// entry of the sequence shown
	private int m_tick = 0;	// Updates spent on that entry
	private boolean m_end = false;

	/**
	 * A file that can't be read leaves an animation without sequences: it draws nothing and
	 * paintOnce reports it finished. flag has no meaning here.
	 */
	public Animation(String path, String prefix, boolean flag) {
		try {
			Image image = Image.createImage(prefix + ".png");
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
			int count = in.readShort();
			short[][] parts = new short[count][];
			short[][] refs = new short[count][];
			short[][] boxes = new short[count][];
			for (int i = 0; i < count; i++) {
				parts[i] = readShorts(in, 6);
				refs[i] = readShorts(in, 2);
				boxes[i] = readShorts(in, 4);
			}
			count = in.readByte();
			short[][] seqFrame = new short[count][];
			byte[][] seqTicks = new byte[count][];
			for (int i = 0; i < count; i++) {
				int n = in.readByte();
				seqFrame[i] = new short[n];
				seqTicks[i] = new byte[n];
				for (int j = 0; j < n; j++) {
					seqFrame[i][j] = in.readShort();
					seqTicks[i][j] = in.readByte();
				}
			}
			in.close();
			m_image = image;
			m_parts = parts;
			m_refs = refs;
			m_boxes = boxes;
			m_seqFrame = seqFrame;
			m_seqTicks = seqTicks;
		} catch (Exception e) {
			Tool.Error("Animation " + path + ": " + e);
		}
	}

	/**
	 * Reads a byte count of records of size shorts each.
	 */
	private static short[] readShorts(DataInputStream in, int size) throws IOException {
		short[] s = new short[in.readByte() * size];
		for (int i = 0; i < s.length; i++)
			s[i] = in.readShort();
		return s;
	}

	/**
	 * Frames are drawn as stored; direction 0, the only one used, needs nothing else.
	 */
	public void SetDiraction(int dir) {
	}

	/**
	 * Selects sequence i from its first entry.
	 */
	public void SetAnimation(int i) {
		m_cur = i;
		m_entry = 0;
		m_tick = 0;
		m_end = false;
	}

	/**
	 * Fighter action i (0 idle, 1 attack, 2 magic, 3 hurt, 4 dead) is sequence i.
	 */
	public void SetState(int i) {
		SetAnimation(i);
	}

	public int getCurrentAni() {
		return m_cur;
	}

	/**
	 * One tick: each entry stays for its ticks Updates. When the last entry's ticks have passed
	 * the sequence has ended and still shows its last frame; the next Update starts it over.
	 */
	public void Update() {
		if (m_cur >= m_seqFrame.length)
			return;
		if (m_end) {
			m_entry = 0;
			m_tick = 0;
			m_end = false;
		} else if (++m_tick >= m_seqTicks[m_cur][m_entry]) {
			m_tick = 0;
			if (m_entry + 1 < m_seqFrame[m_cur].length)
				m_entry++;
			else
				m_end = true;
		}
	}

	public int getSequenceFrame() {
		return m_cur < m_seqFrame.length ? m_seqFrame[m_cur][m_entry] : 0;
	}

	/**
	 * The current frame at (x, y), the sequence looping.
	 */
	public void DrawAnimation(Graphics g, int x, int y) {
		if (m_cur < m_seqFrame.length)
			drawFrame(g, getSequenceFrame(), x, y);
	}

	/**
	 * The current frame at every (x, y) pair of xy; true once the sequence has ended.
	 */
	public boolean paintOnce(Graphics g, int[] xy) {
		if (m_cur >= m_seqFrame.length)
			return true;
		for (int i = 0; i < xy.length; i += 2)
			drawFrame(g, getSequenceFrame(), xy[i], xy[i + 1]);
		return m_end;
	}

	private void drawFrame(Graphics g, int frame, int x, int y) {
		short[] p = m_parts[frame];
		for (int i = 0; i < p.length; i += 6)
			g.drawRegion(m_image, p[i], p[i + 1], p[i + 2], p[i + 3], Graphics.TRANS_NONE,
					x + p[i + 4], y + p[i + 5], Graphics.TOP | Graphics.LEFT);
	}

	public int getFrameRefrenceCount(int frame) {
		return m_refs[frame].length / 2;
	}

	public int getFrameRefrencePointX(int frame, int i) {
		return m_refs[frame][i * 2];
	}

	public int getFrameRefrencePointY(int frame, int i) {
		return m_refs[frame][i * 2 + 1];
	}

	public int getFrameCollisionCount(int frame) {
		return m_boxes[frame].length / 4;
	}

	public int getCollidesX(int frame, int i) {
		return m_boxes[frame][i * 4];
	}

	public int getCollidesY(int frame, int i) {
		return m_boxes[frame][i * 4 + 1];
	}

	public int getCollidesWidth(int frame, int i) {
		return m_boxes[frame][i * 4 + 2];
	}

	public int getCollidesHeight(int frame, int i) {
		return m_boxes[frame][i * 4 + 3];
	}

	/**
	 * Width of the box around the frame's parts, 0 without parts.
	 */
	public int getFrameWidth(int frame) {
		return getFrameSize(frame, 4);
	}

	public int getFrameheight(int frame) {
		return getFrameSize(frame, 5);
	}

	/**
	 * Extent of the parts along one axis: pos is the offset field (dx or dy) of a part, and the
	 * size field (w or h) is 2 places before it.
	 */
	private int getFrameSize(int frame, int pos) {
		short[] p = m_parts[frame];
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		for (int i = 0; i < p.length; i += 6) {
			if (p[i + pos] < min)
				min = p[i + pos];
			if (p[i + pos] + p[i + pos - 2] > max)
				max = p[i + pos] + p[i + pos - 2];
		}
		return p.length > 0 ? max - min : 0;
	}

	public void Release() {
		m_image = null;
	}
}
