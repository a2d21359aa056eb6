package com.pelronix.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;

/**
 * Cut-scene stage (script case 90): plays sequence 0 of path + ".sp2" (sheet path + ".png") once
 * over a black screen, frames placed from the screen's top-left corner, then hands the screen
 * back to SManager.
 */
public class S_Flash extends Framework {
	private String m_path;
	private Animation m_ani;
	private boolean m_end;
	private int[] m_pos = { 0, 0 };

	/**
	 * Path without extension, e.g. "/flash/0/0"; read by the next CreateResource.
	 */
	public void setResPath(String path) {
		m_path = path;
	}

	public void CreateResource() {
		m_end = false;
		m_ani = new Animation(m_path + ".sp2", m_path, true);
		m_ani.SetAnimation(0);
	}

	public void ReleaseResource() {
		if (m_ani != null) {
			m_ani.Release();
			m_ani = null;
		}
	}

	public void Process() {
		if (m_end) {
			m_end = false;
			m_Manager.changeActiveUI(Instance.m_instance.smanager);
		} else
			m_ani.Update();
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		g.setColor(0x000000);
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		if (m_ani != null && m_ani.paintOnce(g, m_pos))
			m_end = true;
	}
}
