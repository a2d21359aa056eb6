package com.game.Engine;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Stand-in for the phone that hosts the game: start(m) sets up the Manager and starts the Midlet
 * (tests use it alone and step frames themselves); main(args) starts the Midlet class args[0] in
 * a window and runs 15 frames a second on one thread, delivering the queued keys and taps one
 * before each frame. Keys: arrows 19-22, Enter or Space 23, F1 or Q -6, F2, Escape or W -7.
 */
public class Launcher {

	static final int FPS = 15;

	/** Input waiting for the next frame: int[] { kind, a, b }, kinds below. */
	static Vector m_events = new Vector();
	static final int KEY_PRESSED = 0, KEY_RELEASED = 1, POINTER_PRESSED = 2, POINTER_RELEASED = 3;

	/** The last frame shown in the window. */
	static BufferedImage m_shown;

	public static Manager start(Midlet m) {
		Manager manager = new Manager();
		Midlet.instance = m;
		Midlet.m_Manager = manager;
		m.startApp();
		return manager;
	}

	/** The game's code for a key, or 0 for a key the game has none for. */
	static int keyCode(int vk) {
		switch (vk) {
		case KeyEvent.VK_UP:
			return 19;
		case KeyEvent.VK_DOWN:
			return 20;
		case KeyEvent.VK_LEFT:
			return 21;
		case KeyEvent.VK_RIGHT:
			return 22;
		case KeyEvent.VK_ENTER:
		case KeyEvent.VK_SPACE:
			return 23;
		case KeyEvent.VK_F1:
		case KeyEvent.VK_Q:
			return -6;
		case KeyEvent.VK_F2:
		case KeyEvent.VK_ESCAPE:
		case KeyEvent.VK_W:
			return -7;
		}
		return 0;
	}

	public static void main(String[] args) throws Exception {
		Manager manager = start((Midlet) Class.forName(args[0]).getDeclaredConstructor().newInstance());
		final int w = Framework.SCREEN_WIDTH;
		final int h = Framework.SCREEN_HEIGHT;
		m_shown = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);

		final JPanel panel = new JPanel() {
			protected void paintComponent(java.awt.Graphics g) {
				// The window may be resized: the frame is scaled to it.
				synchronized (m_shown) {
					g.drawImage(m_shown, 0, 0, getWidth(), getHeight(), null);
				}
			}
		};
		panel.setPreferredSize(new Dimension(w, h));
		panel.setFocusable(true);
		panel.addKeyListener(new KeyAdapter() {
			Vector held = new Vector();

			public void keyPressed(KeyEvent e) {
				int k = keyCode(e.getKeyCode());
				// One keyPressed per press: the system's auto-repeat is dropped.
				if (k != 0 && !held.contains(Integer.valueOf(e.getKeyCode()))) {
					held.addElement(Integer.valueOf(e.getKeyCode()));
					m_events.addElement(new int[] { KEY_PRESSED, k, 0 });
				}
			}

			public void keyReleased(KeyEvent e) {
				int k = keyCode(e.getKeyCode());
				if (k != 0 && held.removeElement(Integer.valueOf(e.getKeyCode())))
					m_events.addElement(new int[] { KEY_RELEASED, k, 0 });
			}
		});
		panel.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				m_events.addElement(new int[] { POINTER_PRESSED, e.getX() * w / panel.getWidth(), e.getY() * h / panel.getHeight() });
			}

			public void mouseReleased(MouseEvent e) {
				m_events.addElement(new int[] { POINTER_RELEASED, e.getX() * w / panel.getWidth(), e.getY() * h / panel.getHeight() });
			}
		});

		JFrame window = new JFrame(args[0]);
		window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		window.add(panel);
		window.pack();
		window.setLocationRelativeTo(null);
		window.setVisible(true);
		panel.requestFocusInWindow();

		long next = System.currentTimeMillis();
		while (true) {
			// One event a frame: a press is seen by a frame before its release clears it.
			if (!m_events.isEmpty()) {
				int[] ev = (int[]) m_events.remove(0);
				switch (ev[0]) {
				case KEY_PRESSED:
					manager.keyPressed(ev[1]);
					break;
				case KEY_RELEASED:
					manager.keyReleased(ev[1]);
					break;
				case POINTER_PRESSED:
					manager.pointerPressed(ev[1], ev[2]);
					break;
				case POINTER_RELEASED:
					manager.pointerReleased(ev[1], ev[2]);
					break;
				}
			}
			manager.frame();
			synchronized (m_shown) {
				m_shown.getGraphics().drawImage(manager.getScreen().m_img, 0, 0, null);
			}
			panel.repaint();
			next += 1000 / FPS;
			long wait = next - System.currentTimeMillis();
			if (wait > 0)
				Thread.sleep(wait);
			else
				next = System.currentTimeMillis();
		}
	}
}
