package com.game.Engine;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the phone game engine's Graphics: draws on a java.awt.Graphics2D. setClip replaces
 * the clip, translate moves later drawing and clips. Text is laid out monospaced: a character
 * above 0xFF is Manager.deffontw wide, any other deffontw / 2; a line is Manager.deffonth high.
 */
public class Graphics {

	public static final int HCENTER = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 4;
	public static final int VCENTER = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	public static final int TRANS_NONE = 0;
	public static final int TRANS_MIRROR_ROT180 = 1; // vertical flip
	public static final int TRANS_MIRROR = 2; // horizontal flip
	public static final int TRANS_ROT180 = 3; // both

	/** A logical font: it shows CJK characters when the machine has a font for them. */
	static Font m_font = new Font(Font.DIALOG, Font.PLAIN, 14);

	Graphics2D m_g;
	int m_tx;
	int m_ty;
	int m_color;

	Graphics(Graphics2D g, int w, int h) {
		m_g = g;
		m_g.setFont(m_font);
		m_g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		m_g.setClip(0, 0, w, h);
		setColor(0);
	}

	/** Width of a character by the monospace rule. */
	static int charWidth(char c) {
		return c > 0xFF ? Manager.deffontw : Manager.deffontw / 2;
	}

	/** Width of a string by the monospace rule. */
	static int stringWidth(String s) {
		int w = 0;
		for (int i = 0; i < s.length(); i++)
			w += charWidth(s.charAt(i));
		return w;
	}

	public void setClip(int x, int y, int w, int h) {
		m_g.setClip(x, y, w, h);
	}

	public int getClipX() {
		return m_g.getClipBounds().x;
	}

	public int getClipY() {
		return m_g.getClipBounds().y;
	}

	public int getClipWidth() {
		return m_g.getClipBounds().width;
	}

	public int getClipHeight() {
		return m_g.getClipBounds().height;
	}

	public void translate(int dx, int dy) {
		m_g.translate(dx, dy);
		m_tx += dx;
		m_ty += dy;
	}

	public int getTranslateX() {
		return m_tx;
	}

	public int getTranslateY() {
		return m_ty;
	}

	public void setColor(int rgb) {
		m_color = rgb & 0xFFFFFF;
		m_g.setColor(new Color(m_color));
	}

	public void setColor(int r, int g, int b) {
		setColor((r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF));
	}

	public int getColor() {
		return m_color;
	}

	public void fillRect(int x, int y, int w, int h) {
		m_g.fillRect(x, y, w, h);
	}

	public void drawRect(int x, int y, int w, int h) {
		m_g.drawRect(x, y, w, h);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		m_g.drawLine(x1, y1, x2, y2);
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		m_g.fillPolygon(new int[] { x1, x2, x3 }, new int[] { y1, y2, y3 }, 3);
	}

	/** x of the left edge of a box w wide placed at x by anchor. */
	static int anchorX(int x, int w, int anchor) {
		if ((anchor & HCENTER) != 0)
			return x - w / 2;
		if ((anchor & RIGHT) != 0)
			return x - w;
		return x;
	}

	/** y of the top edge of a box h high placed at y by anchor. */
	static int anchorY(int y, int h, int anchor) {
		if ((anchor & VCENTER) != 0)
			return y - h / 2;
		if ((anchor & BOTTOM) != 0)
			return y - h;
		return y;
	}

	public void drawImage(Image img, int x, int y) {
		m_g.drawImage(img.m_img, x, y, null);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		m_g.drawImage(img.m_img, anchorX(x, img.getWidth(), anchor), anchorY(y, img.getHeight(), anchor), null);
	}

	public void drawRegion(Image src, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
		int dx1 = anchorX(x, w, anchor);
		int dy1 = anchorY(y, h, anchor);
		int dx2 = dx1 + w;
		int dy2 = dy1 + h;
		if ((transform & TRANS_MIRROR) != 0) {
			dx1 = dx2;
			dx2 = dx2 - w;
		}
		if ((transform & TRANS_MIRROR_ROT180) != 0) {
			dy1 = dy2;
			dy2 = dy2 - h;
		}
		m_g.drawImage(src.m_img, dx1, dy1, dx2, dy2, sx, sy, sx + w, sy + h, null);
	}

	public void drawRGB(int[] argb, int offset, int scanlength, int x, int y, int w, int h, boolean processAlpha) {
		BufferedImage img = new BufferedImage(w, h, processAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, w, h, argb, offset, scanlength);
		m_g.drawImage(img, x, y, null);
	}

	public void drawString(String s, int x, int y, int anchor) {
		x = anchorX(x, stringWidth(s), anchor);
		y = anchorY(y, Manager.deffonth, anchor);
		FontMetrics fm = m_g.getFontMetrics();
		int base = y + (Manager.deffonth + fm.getAscent() - fm.getDescent()) / 2;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int cw = charWidth(c);
			// Each glyph is centred in its cell, so that the layout is the same with any font.
			m_g.drawString(String.valueOf(c), x + (cw - fm.charWidth(c)) / 2, base);
			x += cw;
		}
	}

	public void drawChar(char c, int x, int y, int anchor) {
		drawString(String.valueOf(c), x, y, anchor);
	}
}
