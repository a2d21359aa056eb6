package com.game.Engine;

/**
 * Stand-in for the phone game engine's Framework, the base of every screen (UI) that the Manager
 * runs: each frame Process() then paint(g), input between frames. The callbacks do nothing here.
 */
public class Framework {

	public static int SCREEN_WIDTH = 480;
	public static int SCREEN_HEIGHT = 320;

	/** Set by Manager.changeActiveUI (the game also sets it). */
	public Manager m_Manager;

	public Framework() {
	}

	public void CreateResource() {
	}

	public void ReleaseResource() {
	}

	public void Process() {
	}

	public void paint(Graphics g) {
	}

	/** Draws a loading screen while Manager.showLoading is on; true if it drew one. */
	public boolean loading(Graphics g) {
		return false;
	}

	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	public void hideNotify() {
	}

	public void showNotify() {
	}

	public void onActive(boolean b) {
	}

	/** Key codes are game actions already: 19-22 arrows, 23 fire, -6 and -7 the soft keys. */
	public int getGameAction(int keyCode) {
		return keyCode;
	}

	public void drawString(Graphics g, String s, int x, int y, int anchor) {
		g.drawString(s, x, y, anchor);
	}

	public int stringWidth(String s) {
		return Graphics.stringWidth(s);
	}
}
