package com.pelronix.Other;

public class C_Serial extends Control
{
	public C_Serial(SManager manager)
	{
		super(manager);
	}
	/**
	 * Walks the sprite's serial queue, one command per order: {"d", "n"} faces direction d (0 up,
	 * 1 right, 2 down, 3 left) and walks n tiles; d = 4 stands for n steps. An empty queue stands
	 * still.
	 */
	public void control(Sprite sprite)
	{
		String[] cmd = sprite.serial == null ? null : (String[]) sprite.serial.pop();
		if (cmd == null)
		{
			if (sprite.state != Tool.STAGE_STAND + sprite.ani_off)
				sprite.setState((byte)(Tool.STAGE_STAND + sprite.ani_off));
			return;
		}
		sprite.cturn = (byte) Tool.parseInt(cmd[0]);
		sprite.cstep = (byte) Tool.parseInt(cmd[1]);
		if (sprite.cturn < 4)
		{
			sprite.setTurn(sprite.cturn);
			sprite.setState((byte)(Tool.STAGE_WALK + sprite.ani_off));
		}
		else
			sprite.setState((byte)(Tool.STAGE_STAND + sprite.ani_off));
	}
	/**
	 * A blocked step is kept and tried again next frame, so the walk ends where it was meant to.
	 */
	public boolean blocked(Sprite sprite, int target)
	{
		return true;
	}

}
