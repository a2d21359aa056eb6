package com.pelronix.Other;

import com.game.Engine.Framework;
import com.game.Engine.Manager;

public class S_Menu extends Framework
{
 
	public byte m_State = 0;
	
	public void keyReleased(int keyCode){	
		
	}
	
	/**
	 * While a payment result is pending, only the two bottom corner zones respond; every other
	 * touch is ignored, because the stage checks below require no pending payment.
	 */
	public void pointerPressed(int x, int y) {
		// While waiting for a payment result, touches on the soft key corners act as soft keys
		if (Instance.m_instance.smanager.waitPayresult&&x>SCREEN_WIDTH-Manager.deffontw*2&&y>SCREEN_HEIGHT-Manager.deffonth){
			Instance.m_instance.smanager.keyPressed(-7);
			System.out.println(Instance.m_instance.smanager.waitPayresult);
		}else if (Instance.m_instance.smanager.waitPayresult&&x>0&&x<Manager.deffontw*2&&y>SCREEN_HEIGHT-Manager.deffonth){
			Instance.m_instance.smanager.keyPressed(-6);
			System.out.println(Instance.m_instance.smanager.waitPayresult);
		}else{
		
		if(!Instance.m_instance.smanager.waitPayresult && Instance.m_instance.smanager.m_stage == 1){
			// Virtual keyboard OK button
			if(x>Tool.X_OFFSET_VK && x<Tool.X_OFFSET_VK+Tool.W_VKEY_OK && y > Tool.Y_KEYBOARD+Tool.Y_OFFSET_VK_OK && y < Tool.Y_KEYBOARD+Tool.Y_OFFSET_VK_OK+Tool.H_VKEY_OK){
				Instance.m_instance.smanager.keyPressed(23);
				Tool.okClicked = true;
			}
			// Virtual keyboard cancel button
			if(x>Tool.X_OFFSET_VK && x<Tool.X_OFFSET_VK+Tool.W_VKEY_OK && y > Tool.Y_KEYBOARD-Tool.Y_OFFSET_VK_CANCEL && y < Tool.Y_KEYBOARD-Tool.Y_OFFSET_VK_CANCEL+Tool.H_VKEY_OK){
				Instance.m_instance.smanager.keyPressed(-7);
				Tool.cancelClicked = true;
			}
			// Sound settings panel: left/right arrows, OK and cancel buttons
			if(m_State == 7){
				// If deffonth were 20, the arrow band would run from 20 above to 40 below the
				// panel top.
				if(x > Tool.X_SOUNDPANNEL+5 && x < Tool.X_SOUNDPANNEL+5+Manager.deffontw+15 && y > Tool.Y_SOUNDPANNEL +Manager.deffonth - 40 && y < Tool.Y_SOUNDPANNEL +(Manager.deffonth<<1)){
					// The arrows go to this screen's own keyPressed, while OK and cancel go to the
					// manager.
					keyPressed(21);
				}
				if(x > Tool.X_SOUNDPANNEL+Tool.W_SOUNDPANNEL-5-Manager.deffontw-15 && x < Tool.X_SOUNDPANNEL+Tool.W_SOUNDPANNEL && y > Tool.Y_SOUNDPANNEL +Manager.deffonth - 40 && y < Tool.Y_SOUNDPANNEL +(Manager.deffonth<<1)){
					keyPressed(22);
				}
				if(x > Tool.X_SOUND_OK && x < Tool.X_SOUND_OK + 38&& y > Tool.Y_SOUND_OK && y < Tool.Y_SOUND_OK + 22){
					Instance.m_instance.smanager.keyPressed(23);
				}
				if(x > Tool.X_SOUND_CANCEL && x < Tool.X_SOUND_CANCEL + 38&& y > Tool.Y_SOUND_CANCEL && y < Tool.Y_SOUND_CANCEL + 22){
					Instance.m_instance.smanager.keyPressed(-7);
				}
			}
		}
		
		}
	}
	public void pointerReleased(int x, int y) {
		// Every release resets the virtual key state, whatever the stage.
		Tool.initVkeyState();
	}
}
