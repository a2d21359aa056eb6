package com.tencent.webnet;

import com.game.Engine.Midlet;

/**
 * Stand-in for the game-centre SDK: there is no game centre here, so the request is logged.
 */
public class WebNetInterface {

	public static void StartWeb(Midlet midlet, int type) {
		System.out.println("WebNetInterface.StartWeb: " + type);
	}
}
