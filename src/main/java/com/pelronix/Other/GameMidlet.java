package com.pelronix.Other;

import com.game.Engine.Midlet;

/**
 * Start of the game: sets up Instance, starts reading /set.prm and shows the splash logos, which
 * hand over to SManager once the reading has finished.
 */
public class GameMidlet extends Midlet {

	public void startApp() {
		Instance.m_instance = new Instance(this);
		SManager.ReadIni();
		Midlet.m_Manager.changeActiveUI(new CWelcome());
	}
}
