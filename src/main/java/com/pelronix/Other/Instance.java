package com.pelronix.Other;

import com.game.Engine.Midlet;

/**
 * Game-wide singleton: the script manager and the stages. SManager builds and frees the stages
 * of the script (title, menu, shop, fight, map); the PK room and the cut-scene stage live here.
 */
public class Instance {
	public static Instance m_instance;

	public SManager smanager;
	public S_Main mainstage;
	public S_Menu menustage;
	public S_Shop shopstage;
	public S_Fight fightstage;
	public S_Title m_title;
	public S_PKRoom pkroomstage;
	public S_Flash flashui;
	// 1 once the title has asked about sound
	public int saveSoundStatus = 0;

	public Instance(Midlet midlet) {
		smanager = new SManager();
		pkroomstage = new S_PKRoom(midlet);
		flashui = new S_Flash();
	}

	/**
	 * Back to the title: a fresh SManager (party, money, memory), the run-time tables emptied
	 * (items and properties stay, only ReadIni loads them), then "init" runs again.
	 */
	public void reset() {
		// The old SManager may be mid-frame (a stage or script called this): its release then
		// keeps what the rest of that frame uses.
		smanager.isReset = true;
		smanager = new SManager();
		Resource.reset(false);
		Midlet.m_Manager.changeActiveUI(smanager);
	}
}
