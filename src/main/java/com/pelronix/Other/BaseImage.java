package com.pelronix.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.IOException;

/**
 * An engine Image cut into equal frames: a horizontal strip of count frames, or bw x bh blocks
 * numbered row by row from 0 at the top-left. Width and height are those of one frame.
 */
public class BaseImage {
	private Image m_image;
	private int m_width;
	private int m_height;
	private int m_cols;	// frames in one row of the image

	/**
	 * The whole PNG as one frame.
	 */
	public BaseImage(String path) {
		this(Manager.createImage(path), 1);
	}

	/**
	 * The PNG as a strip of count frames side by side.
	 */
	public BaseImage(String path, int count) {
		this(Manager.createImage(path), count);
	}

	/**
	 * The PNG as blocks of bw x bh; a missing file throws.
	 */
	public BaseImage(String path, int bw, int bh) throws IOException {
		m_image = Image.createImage(path);
		m_width = bw;
		m_height = bh;
		m_cols = m_image.getWidth() / bw;
	}

	public BaseImage(Image im, int count) {
		m_image = im;
		m_width = im.getWidth() / count;
		m_height = im.getHeight();
		m_cols = count;
	}

	public int getWidth() {
		return m_width;
	}

	public int getHeight() {
		return m_height;
	}

	public Image getImage() {
		return m_image;
	}

	/**
	 * Draws frame number frame with its top-left corner at (x, y).
	 */
	public void paint(Graphics g, int frame, int x, int y) {
		g.drawRegion(m_image, frame % m_cols * m_width, frame / m_cols * m_height, m_width, m_height,
				Graphics.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
