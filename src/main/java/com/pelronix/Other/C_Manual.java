package com.pelronix.Other;

public class C_Manual extends Control
{
	public C_Manual(SManager manager)
	{
		super(manager);
	}
	/**
	 * The player. A held arrow walks one tile that way; fire or the left soft key triggers the
	 * sprite on the tile in front, which turns to face the player; the right soft key opens the
	 * menu, as the system button does. Keys are ignored while control is off.
	 */
	public void control(Sprite sprite)
	{
		for (byte i = 0; i < 4; i++)
		{
			if (sprite.cancontrol && Input.pressed(i, true))
			{
				sprite.cturn = i;
				sprite.cstep = 1;
				sprite.setTurn(i);
				if (sprite.state != Tool.STAGE_WALK + sprite.ani_off)
					sprite.setState((byte)(Tool.STAGE_WALK + sprite.ani_off));
				return;
			}
		}
		if (sprite.state != Tool.STAGE_STAND + sprite.ani_off)
			sprite.setState((byte)(Tool.STAGE_STAND + sprite.ani_off));
		if (!sprite.cancontrol)
			return;
		if (Input.pressed(4, false) || Input.pressed(5, false))
		{
			Input.clear();
			getNextPos(sprite.turn, sprite);
			if (sprite.nx >= 0 && sprite.nx < sprite.mapwidth && sprite.ny >= 0 && sprite.ny < sprite.mapheight)
			{
				// A mark of 7 or more is the index + 7 of the sprite standing there.
				int mark = sprite.mapblock[sprite.ny * sprite.mapwidth + sprite.nx] & 0xff;
				if (mark >= 7)
					manager.triggerSprite(mark - 7, (sprite.turn + 2) % 4);
			}
		}
		else if (Input.pressed(6, false))
		{
			Input.clear();
			if (!Instance.m_instance.mainstage.lock_systemmenu)
				manager.appendCommand(new String[]{"stage", "1", "0"}, false);
		}
	}
	/**
	 * After a step onto a new tile: its place event, else the chance of a random fight.
	 */
	public void moved(Sprite sprite)
	{
		if (sprite.tx != 0 || sprite.ty != 0)
		{
			if (!manager.checkPlaceEvent(sprite.cx, sprite.cy))
				manager.checkEnterFight();
		}
	}

}
