/*
 * Wandering control for a sprite: each call alternates between standing still and walking a random
 * 1 to 4 steps in a random direction, with the step clipped so the sprite stays within range of
 * its base point (bx, by).
 */
package com.pelronix.Other;

public class C_Auto extends Control
{
	public C_Auto(SManager manager)
	{
		super(manager);
	}
	public void control(Sprite sprite)
	{
	        sprite.cturn = (byte)(sprite.cturn == 4 ? Tool.getRandom(4) : 4);
	        sprite.move = true;
	        sprite.cstep = (byte)(Tool.getRandom(4) + 1);
	        if(sprite.cturn == 4)
	        {
	        	// Idle spells get a doubled step count.
	        	sprite.cstep *= 2;
	        	sprite.setState((byte)(Tool.STAGE_STAND + sprite.ani_off));
			
	        }
	        else{
	        	sprite.setTurn(sprite.cturn);
	        	// Turns 1 and 3 move along x with 1 positive, while 0 and 2 move along y with 2
	        	// positive.
	        	if(sprite.cturn == 1 || sprite.cturn == 3)
	        	{
	        		int i = sprite.cturn == 1 ? 1 : -1;
	        		// Example: with range 3 and base x 10, a sprite at 12 moving right 4 gives d =
	        		// 3-6 = -3, which cuts the step to 1 so it ends at 13.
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
	    }

}
