/*
 * A stage whose constructor, resource hooks and paint do nothing, ignoring its midlet argument.
 */
package com.pelronix.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Midlet;

public class S_PKRoom extends Framework{
	public S_PKRoom(Midlet midlet) {
	}

	@Override
	public void CreateResource() {

	}

	@Override
	public void paint(Graphics g) {

	}

	@Override
	public void ReleaseResource() {
	}
	

}
