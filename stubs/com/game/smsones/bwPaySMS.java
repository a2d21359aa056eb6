package com.game.smsones;

import com.game.Engine.Graphics;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;

/**
 * Stand-in for the SMS billing SDK. No message can be sent here: doBwPay opens a pay prompt,
 * either soft key closes it, and the next update() answers {"3"} (not paid), once.
 */
public class bwPaySMS {

	int m_width;
	int m_height;
	int m_leftKey;
	int m_rightKey;
	/** The prompt is shown. */
	boolean m_open;
	/** The prompt was closed and update() has yet to answer. */
	boolean m_done;
	int m_id;

	public bwPaySMS(String cpid, int pointCount, int screenW, int screenH, Midlet midlet, Manager manager, int leftSoftKey, int rightSoftKey, Object font, boolean b) {
		m_width = screenW;
		m_height = screenH;
		m_leftKey = leftSoftKey;
		m_rightKey = rightSoftKey;
	}

	public void doBwPay(int smsNumber, int id, String smsContent, boolean payOnce, boolean limitReached) {
		System.out.println("bwPaySMS.doBwPay: billing point " + id + " (no message is sent)");
		m_id = id;
		m_open = true;
		m_done = false;
	}

	/** null while nothing is to be answered, then {"3"} not paid, once. */
	public String[] update() {
		if (!m_done)
			return null;
		m_done = false;
		return new String[] { "3" };
	}

	/** Either soft key closes the prompt. */
	public void keyPressed(int key) {
		if (m_open && (key == m_leftKey || key == m_rightKey)) {
			m_open = false;
			m_done = true;
		}
	}

	public void paint(Graphics g) {
		if (!m_open)
			return;
		int fh = Manager.deffonth;
		g.setClip(0, 0, m_width, m_height);
		g.setColor(0);
		g.fillRect(m_width / 2 - 140, m_height / 2 - fh * 2, 280, fh * 4);
		g.setColor(0xFFFFFF);
		g.drawRect(m_width / 2 - 140, m_height / 2 - fh * 2, 280, fh * 4);
		g.drawString("计费点 " + m_id, m_width / 2, m_height / 2 - fh - fh / 2, Graphics.TOP | Graphics.HCENTER);
		g.drawString("本版本不能发送短信", m_width / 2, m_height / 2 + fh / 2, Graphics.TOP | Graphics.HCENTER);
		g.fillRect(0, m_height - fh, Manager.deffontw * 2, fh);
		g.fillRect(m_width - Manager.deffontw * 2, m_height - fh, Manager.deffontw * 2, fh);
		g.setColor(0);
		g.drawString("确定", 0, m_height, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("返回", m_width, m_height, Graphics.BOTTOM | Graphics.RIGHT);
	}
}
