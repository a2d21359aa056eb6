package com.game.Engine;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Stand-in for the phone game engine's Manager: runs the active UI (Framework) one frame at a
 * time into an off-screen image of Framework.SCREEN_WIDTH x SCREEN_HEIGHT, hands it the keys and
 * taps, and shows the help or about text over it. Launcher drives it from a window; tests call
 * frame() and the input methods themselves.
 */
public class Manager {

	public static Manager manager;
	/** Width of a full-width (CJK) character and height of a line of text. */
	public static int deffontw = 16;
	public static int deffonth = 16;
	public static Object def_font = Graphics.m_font;

	public Sound m_sound = new Sound();

	Framework m_activeUI;
	Image m_screen;
	boolean m_loading;
	/** The help or about text while it is shown over the game, else null. */
	CStaticText m_help;

	public Manager() {
		manager = this;
		m_screen = Image.createImage(Framework.SCREEN_WIDTH, Framework.SCREEN_HEIGHT);
	}

	/** Null when the resource is missing or unreadable. */
	public static Image createImage(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			return null;
		}
	}

	/** While on, each frame ends with the UI's loading(g), or a small note if that draws nothing. */
	public void showLoading(boolean b) {
		m_loading = b;
	}

	/** The outgoing UI releases its resources, then the incoming one creates its own. */
	public void changeActiveUI(Framework ui) {
		if (m_activeUI != null)
			m_activeUI.ReleaseResource();
		ui.m_Manager = this;
		m_activeUI = ui;
		ui.CreateResource();
	}

	public Framework getActiveUI() {
		return m_activeUI;
	}

	/**
	 * Shows the text of /help.txt (help) or /about.txt over the game until -7; meanwhile the keys
	 * go to it and the UI runs on.
	 */
	public void changeActiveHelpUI(boolean help) {
		String text = "";
		try {
			InputStream in = Manager.class.getResourceAsStream(help ? "/help.txt" : "/about.txt");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int c;
			while ((c = in.read()) != -1)
				out.write(c);
			in.close();
			text = new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
		}
		m_help = new CStaticText();
		m_help.setScrollableText(text, 8, 8, Framework.SCREEN_WIDTH - 16, Framework.SCREEN_HEIGHT - deffonth - 20, 1, 0xFFFFFF, 18, true);
	}

	public Image getScreen() {
		return m_screen;
	}

	/** One frame: the UI's Process(), then its paint into the screen image, then the overlays. */
	public void frame() {
		if (m_activeUI == null)
			return;
		m_activeUI.Process();
		Graphics g = m_screen.getGraphics();
		m_activeUI.paint(g);
		if (m_loading) {
			g = m_screen.getGraphics();
			if (!m_activeUI.loading(g)) {
				g.setColor(0);
				g.fillRect(0, Framework.SCREEN_HEIGHT - deffonth - 4, deffontw * 3 + 4, deffonth + 4);
				g.setColor(0xFFFFFF);
				g.drawString("读取中", 2, Framework.SCREEN_HEIGHT - 2, Graphics.BOTTOM | Graphics.LEFT);
			}
		}
		if (m_help != null) {
			g = m_screen.getGraphics();
			g.setColor(0x000040);
			g.fillRect(2, 2, Framework.SCREEN_WIDTH - 4, Framework.SCREEN_HEIGHT - 4);
			g.setColor(0xFFFFFF);
			g.drawRect(2, 2, Framework.SCREEN_WIDTH - 5, Framework.SCREEN_HEIGHT - 5);
			m_help.draw(g);
			g.setClip(0, 0, Framework.SCREEN_WIDTH, Framework.SCREEN_HEIGHT);
			g.setColor(0xFFFFFF);
			g.drawString("返回", Framework.SCREEN_WIDTH - 6, Framework.SCREEN_HEIGHT - 6, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	public void keyPressed(int keyCode) {
		if (m_help != null) {
			if (keyCode == -7)
				m_help = null;
			else
				m_help.keyPressed(keyCode);
		} else if (m_activeUI != null)
			m_activeUI.keyPressed(keyCode);
	}

	public void keyReleased(int keyCode) {
		if (m_help == null && m_activeUI != null)
			m_activeUI.keyReleased(keyCode);
	}

	/** Over the help text, a tap in the bottom-right soft-key corner closes it. */
	public void pointerPressed(int x, int y) {
		if (m_help != null) {
			if (x > Framework.SCREEN_WIDTH - deffontw * 2 && y > Framework.SCREEN_HEIGHT - deffonth)
				keyPressed(-7);
		} else if (m_activeUI != null)
			m_activeUI.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		if (m_help == null && m_activeUI != null)
			m_activeUI.pointerReleased(x, y);
	}
}
