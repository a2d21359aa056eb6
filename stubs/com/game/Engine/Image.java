package com.game.Engine;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the phone game engine's Image: a java.awt.image.BufferedImage. Images read from
 * PNG resources keep their alpha; createImage(w, h) gives a mutable opaque white image.
 */
public class Image {

	BufferedImage m_img;

	Image(BufferedImage img) {
		m_img = img;
	}

	/** Reads a PNG from the classpath, e.g. "/system/13.png"; a missing file throws IOException. */
	public static Image createImage(String path) throws IOException {
		InputStream in = Image.class.getResourceAsStream(path);
		if (in == null)
			throw new IOException("no resource " + path);
		try {
			BufferedImage img = ImageIO.read(in);
			if (img == null)
				throw new IOException("not an image " + path);
			return new Image(img);
		} finally {
			in.close();
		}
	}

	public static Image createImage(int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.dispose();
		return new Image(img);
	}

	/** A new Graphics on the image: full clip, no translation, black. */
	public Graphics getGraphics() {
		return new Graphics(m_img.createGraphics(), getWidth(), getHeight());
	}

	public int getWidth() {
		return m_img.getWidth();
	}

	public int getHeight() {
		return m_img.getHeight();
	}
}
