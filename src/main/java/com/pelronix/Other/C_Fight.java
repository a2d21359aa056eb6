/*
 * Control that makes a sprite wander, alternating random pauses and short walks kept within range
 * of its base point. After each decision, or when its move is blocked, it fires trigger 0 if it
 * stands on one of the four tiles next to sprite 0 of the main stage.
 */
package com.pelronix.Other;

public class C_Fight extends Control
{
	public C_Fight(SManager manager)
	{
		super(manager);
	}
	public void control(Sprite sprite)
	{
		Sprite actor = Instance.m_instance.mainstage.getSprite(0);
        sprite.cturn = (byte)(sprite.cturn == 4 ? Tool.getRandom(4) : 4);
        sprite.move = true;
        sprite.cstep = (byte)(Tool.getRandom(4) + 1);
        if(sprite.cturn == 4)
        {
        	sprite.setState((byte)(Tool.STAGE_STAND + sprite.ani_off));
		
        }
        else{
        	sprite.setTurn(sprite.cturn);
        	if(sprite.cturn == 1 || sprite.cturn == 3)
        	{
        		int i = sprite.cturn == 1 ? 1 : -1;
        		int d = sprite.range - Math.abs((sprite.cx + sprite.cstep*i) - sprite.bx);
			  
        		if(d < 0){
        			sprite.cstep += d;
        		}
		  }
        	else{
        		int i = sprite.cturn == 0 ? -1 : 1;
        		int d = sprite.range - Math.abs((sprite.cy + sprite.cstep*i) - sprite.by);
        		if(d < 0)
        		{
        			sprite.cstep += d;
        		}
        	}
        	sprite.setState((byte)(Tool.STAGE_WALK + sprite.ani_off));
        }
        // The adjacency check is orthogonal only, so a diagonal neighbour does not trigger.
        if( (sprite.cx == actor.cx && sprite.cy -1 == actor.cy ) 
        	|| ( sprite.cx + 1 == actor.cx && sprite.cy == actor.cy)
        	|| ( sprite.cx == actor.cx && sprite.cy + 1 == actor.cy) 
        	|| ( sprite.cx -1 == actor.cx && sprite.cy == actor.cy ) ){
				 
			manager.triggerSprite(sprite.index, 0);
		}

    }
	/**
	 * Stops the sprite in its standing pose; if sprite 0 is the blocker and is adjacent, the same
	 * trigger fires, and false is returned in every case.
	 */
	public boolean blocked(Sprite sprite, int target)
	{
		sprite.still = true;
		sprite.setState((byte)(Tool.STAGE_STAND + sprite.ani_off));
		if(target == 0)
		{
			Sprite actor = Instance.m_instance.mainstage.getSprite(target);
			if( (sprite.cx == actor.cx && sprite.cy -1 == actor.cy ) 
					|| ( sprite.cx + 1 == actor.cx && sprite.cy == actor.cy)
					|| ( sprite.cx == actor.cx && sprite.cy + 1 == actor.cy) 
					|| ( sprite.cx -1 == actor.cx && sprite.cy == actor.cy ) ){
							 
						manager.triggerSprite(sprite.index, 0);
			}
		}
		
		return false;
	}

}
