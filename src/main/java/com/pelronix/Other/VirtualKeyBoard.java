package com.pelronix.Other;

import com.game.Engine.Graphics;

/**
 * The on-screen keypad: the four arrow cells of a 3 x 3 grid of W_VKEY_BTN x H_VKEY_BTN cells,
 * and the OK and cancel buttons. A key is filled while its Tool.*Clicked flag is set. The stages
 * hit-test the same places with Tool's constants.
 */
public class VirtualKeyBoard {
	private int m_x;
	private int m_y = Tool.Y_KEYBOARD;

	/**
	 * Top-left of the grid, (0, Tool.Y_KEYBOARD) until set; z is not used.
	 */
	public void setPos(int x, int y, int z) {
		m_x = x;
		m_y = y;
	}

	public void paint(Graphics g) {
		int w = Tool.W_VKEY_BTN, h = Tool.H_VKEY_BTN;
		drawKey(g, m_x + w, m_y, w, h, "↑", Tool.upClicked);
		drawKey(g, m_x, m_y + h, w, h, "←", Tool.leftClicked);
		drawKey(g, m_x + w * 2, m_y + h, w, h, "→", Tool.rightClicked);
		drawKey(g, m_x + w, m_y + h * 2, w, h, "↓", Tool.downClicked);
		drawKey(g, Tool.X_OFFSET_VK, m_y + Tool.Y_OFFSET_VK_OK, Tool.W_VKEY_OK, Tool.H_VKEY_OK, "确定",
				Tool.okClicked);
		drawKey(g, Tool.X_OFFSET_VK, m_y - Tool.Y_OFFSET_VK_CANCEL, Tool.W_VKEY_OK, Tool.H_VKEY_OK, "取消",
				Tool.cancelClicked);
	}

	/**
	 * An outlined box with its label centred, filled grey while pressed.
	 */
	private void drawKey(Graphics g, int x, int y, int w, int h, String label, boolean pressed) {
		if (pressed) {
			g.setColor(0x808080);
			g.fillRect(x, y, w, h);
		}
		g.setColor(0xffffff);
		g.drawRect(x, y, w - 1, h - 1);
		Tool.drawString(g, label, x + (w - Tool.getStringWidth(label)) / 2, y + (h - Info.CHAR_HEIGHT) / 2);
	}

	public int getWidth() {
		return Tool.W_VKEYBOARD;
	}

	public int getHeight() {
		return Tool.H_VKEYBOARD;
	}
}
