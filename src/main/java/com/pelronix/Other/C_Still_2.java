package com.pelronix.Other;

public class C_Still_2 extends Control
{
	public C_Still_2(SManager manager)
	{
		super(manager);
	}
	/**
	 * Never moves. Unlike "still", it keeps facing the way the trigger turned it.
	 */
	public void doTrigger(Sprite sprite)
	{
		sprite.setTurn(sprite.tt);
		manager.appendCommand(sprite.action, false);
	}

}
