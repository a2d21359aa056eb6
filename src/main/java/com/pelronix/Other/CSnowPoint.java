/*
 * One falling title-screen particle: Init places it according to CExtern.TITLE_MODEPARM, Process
 * moves it each frame and respawns it after a random delay once it leaves the screen, and paint
 * draws its chosen frame.
 */
package com.pelronix.Other;

import com.game.Engine.Graphics;

public class CSnowPoint {
	int x;
	int y;
	int delay; 
	int speed;
	int fallSpeed;
	boolean visible;
	BaseImage im;
	int type_num;
	int type;
	int rand;
	int move;
	
	public CSnowPoint(BaseImage _im){
		im = _im;
	}
	
	public void Init(int _type){
		switch(CExtern.TITLE_MODEPARM)
		{
		   case 0:// 降雪
			   move =0;
			   y = 0 ;
			   // Spawns across twice the screen width because this mode drifts left as it falls.
			   x = Tool.getRandom(Info.SCREEN_WIDTH*2)+10;
			   break;
		   case 1:// 落葉
			    move = 1;
				x = 0;
				y = Tool.getRandom(Info.SCREEN_HEIGHT);
			   break;
		}
		
		
		visible = true;
		delay = Tool.getRandom(80)+50;
		type_num = _type;
		speed =Tool.getRandom(5)+2;
		fallSpeed =Tool.getRandom(5)+2;
		type =Tool.getRandom(type_num);
	}
	public void Process(){
		if( move == 0){
			x -= speed;
			y += fallSpeed;
			if(x < -im.getWidth() ||  y > Info.SCREEN_HEIGHT){
				// The delay only counts down while the particle is off screen, which staggers
				// respawns.
				if((--delay) <=0)
				{
					Init(type_num);
				}
			}
		}else{
			x+= speed;
			y += fallSpeed;
			if(x>Info.SCREEN_WIDTH||y >Info.SCREEN_HEIGHT)
			{
				if((--delay) <=0)
				{
					Init(type_num);
				}
			}
		}
	}
	
	public void paint(Graphics g){
		if(visible)
			im.paint(g, type, x,y);
	}
	
}
