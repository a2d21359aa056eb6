package com.pelronix.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import java.util.Vector;

/**
 * Battle screen. It paints fighters, spell and item effects, target cursors and the HUD, and
 * advances the turn when an attack, spell or item animation ends. m_Fighter holds the actors
 * first, then the enemies.
 */
public class S_Fight extends Framework {
	/**
	 * One row per flash type; each cell is one frame of a full-screen flash.
	 */
	private static final byte[][] FLASHFRAME;
	private VirtualKeyBoard vKeyBoard;

    /**
     * Row m_ActorCount - 1 holds an x, y pair per actor slot. With 2 actors, slot 0 is at (190,
     * 100) and slot 1 at (190, 180). x gets Tool.OFFSET_X added when drawn.
     */
    private short[][] m_ActorPos = {
                                    {175, 140},
                                    {190, 100, 190, 180},
                                    {190, 80, 175, 140, 190, 200}
                                   };
    /**
     * This uses the same layout as m_ActorPos, for enemy slots.
     */
    private short[][] m_EnemyPos = {
                                    {65, 140},
                                    {50, 100, 50, 180},
                                    {50, 80, 65, 140, 50, 200}
                                   };

    private int m_UIReferencePosX = Info.SCREEN_WIDTH / 2;
    private int m_UIReferencePosY = Info.SCREEN_HEIGHT / 2;
	/**
	 * -1 means no flash is playing.
	 */
	private byte m_FlashType = -1;
	private byte m_CurFlashFrame = 0;
	private Vector m_ObjectVec = null;
	private Vector m_Fighter = null;
	private Vector m_ScriptObj = null;
	private Animation m_MagicAni = null;
	private Animation m_UserFaceAni = null;
	private Animation m_BigCursor = null;
	private Animation m_SmallCursor = null;
	/**
	 * One head per actor slot, so at most 3 actors.
	 */
	private Animation[] m_ActorHead = new Animation[3];
	private String m_TitleConect = "";

    /**
     * Values handled here: 0 shows the cursor on the acting actor, 2 picks an enemy, 3 is a spell,
     * 4 is an item, 7 means every enemy is dead and 8 means every actor is dead.
     */
    private byte m_State = 0;
    private int m_ActionSpriteIndex = 0;
    private int m_TargetSpriteIndex = 0;
    private int m_EnemyCount = 0;
    private int m_ActorCount = 0;
    private int m_SmallCursorPos = 0;
    private int m_ItemShowIndex = 0;
    private int m_CurAction = 0;
    /**
     * -1 means no spell or item is selected.
     */
    private int m_MagicIndex = -1;
    private int m_ItemIndex = -1;
    private int m_BuyCursorPos = 0;
    private Image m_HpBar = null;
    private Image m_MpBar = null;
    private Image m_IconImg = null;
    private Image m_HpMpNumber = null;
    private Image m_BackBuffer = null;
    private Image m_AboveArrow = null;
    private Image m_BelowArrow = null;
    private Image m_HpMpBoard = null;
    private Image m_MoneyNumber = null;
    private boolean m_FailToEnd = false;
    private boolean m_Attacking = false;
    private boolean m_UsingItem = false;
    private boolean m_UsingMagic = false;
    private boolean m_EnemyAction = false;
    private boolean m_SelectedShopItem = false;
    private boolean m_SuccessSendmsg = false;
    private int m_SendSmsIndex = -1;
    private int m_InfoY = 0;

    @Override
    public void paint(Graphics g) {
    	int i, j;
		int m, n;

		// An earlier frame can end with a narrowed clip, so the full screen is restored before
		// clearing.
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		
		g.setColor(0);
		g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		
		if (m_FlashType == -1) {
			g.drawImage(m_BackBuffer, 0, 0, 18);
		} else {
			// Flash cell codes: 0 fills white, 1 fills red, 2 fills black and -1 shows the battle
			// background. Any other value leaves the black clear from above.
			if (FLASHFRAME[m_FlashType][m_CurFlashFrame] == 0) {
				g.setColor(0xffffff);
				g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			} else if (FLASHFRAME[m_FlashType][m_CurFlashFrame] == 1) {
				g.setColor(0xff0000);
				g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			} else if (FLASHFRAME[m_FlashType][m_CurFlashFrame] == 2) {
				g.setColor(0x0);
				g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			} else if (FLASHFRAME[m_FlashType][m_CurFlashFrame] == -1) {
				g.drawImage(m_BackBuffer, 0, 0, 18);
			}
			// The frame advances once per paint, and the flash ends as soon as the index reaches
			// length - 1, so the last cell of a row is never drawn. With a 5-cell row, cells 0 to
			// 3 show over 4 frames, then m_FlashType goes back to -1 and the frame index to 0.
			m_CurFlashFrame++;
			m_FlashType = (byte)(m_CurFlashFrame == FLASHFRAME[m_FlashType].length - 1 ? -1 : m_FlashType);
			if (m_FlashType == -1) {
				m_CurFlashFrame = 0;
			}
		}
			
		// The virtual keyboard is painted only in stage 3, and before the fighters, so sprites
		// overlap it.
		if (vKeyBoard != null) {
			if (Instance.m_instance.smanager.m_stage == 3) {
				vKeyBoard.paint(g);
			}
		}
		
		// the side that is acting is drawn last, on top of the other side
		int[][] sequence_1 = { { 0 }, { 0, 1 }, { 0, 1, 2 }};
		// Enemies sit after the actors in m_Fighter, so their vector indices start at
		// m_ActorCount. With 2 actors and 3 enemies this picks indices 2, 3 and 4. Both counts
		// must be 1 to 3, because count - 1 selects the row and a count of 0 would index -1.
		int[][] sequence_2 = { { 0 + m_ActorCount }, { 0 + m_ActorCount, 1 + m_ActorCount }, { 0 + m_ActorCount, 1 + m_ActorCount, 2 + m_ActorCount }};
		int sequence_1_index = 0, sequence_2_index = 0; 

    	while (true) {
    		if (m_EnemyAction) {
    			if (sequence_1_index < sequence_1[m_ActorCount - 1].length) {
    				i = sequence_1[m_ActorCount - 1][sequence_1_index];
    				sequence_1_index++;
    			} else if (sequence_2_index < sequence_2[m_EnemyCount - 1].length) {
    				i = sequence_2[m_EnemyCount - 1][sequence_2_index];
    				sequence_2_index++;
    			} else {
    				break;
    			}
    		} else {
    			if (sequence_2_index < sequence_2[m_EnemyCount - 1].length) {
    				i = sequence_2[m_EnemyCount - 1][sequence_2_index];
    				sequence_2_index++;
    			} else if (sequence_1_index < sequence_1[m_ActorCount - 1].length) {
    				i = sequence_1[m_ActorCount - 1][sequence_1_index];
    				sequence_1_index++;
    			}  else {
    				break;
    			}
    		}
    		
    		// Every element of m_Fighter must be a Character, or the cast throws.
    		Character curFighter = (Character)m_Fighter.elementAt(i);
    		// Actions 1 and 3 play once, while 0, 2 and 4 loop. Finishing action 1 ends the turn
    		// and hands control on; finishing action 3 only returns the fighter to action 0.
    		switch (curFighter.m_CurrentAction) {
				case 0:
					curFighter.DrawFighter(g);
					break;
				case 1:
	                if (curFighter.DrawFighterOnce(g)) {
	                	if (curFighter.ai) {
	                		// The finished fighter's home slot comes from m_ActionSpriteIndex, not
	                		// from the loop index, so only the fighter at that index may be
	                		// playing action 1. In the enemy phase that index is a vector index,
	                		// and subtracting m_ActorCount gives the enemy slot. For example,
	                		// index 3 with 2 actors is enemy slot 1.
	                		curFighter.SetDrawPosition(m_EnemyPos[m_EnemyCount - 1][2 * (m_ActionSpriteIndex - m_ActorCount) + 0], m_EnemyPos[m_EnemyCount - 1][2 * (m_ActionSpriteIndex - m_ActorCount) + 1]);
		                    curFighter.SetState(0);
		                    
		                    m_EnemyAction = false;
		                    m_Attacking = false;
		                    
		                    m_State = 8;
		                    
		                    // m_State stays 8 only when every actor is dead; a single living actor
		                    // puts it back to 0.
		                    for (j = 0 ; j < m_ActorCount; j++) {
			                    Character myself = (Character)(m_Fighter.elementAt(j));
			                    if (!myself.dead) {
			                    	m_State = 0;
			                    }
		                    }
		                    
		                    // The enemy phase continues while some living enemy still has control
		                    // set. Once every actor is dead, m_State is 8 and this loop never
		                    // continues the phase.
		                    for (m = m_ActorCount; m < m_ActorCount + m_EnemyCount; m++) {
			                    Character enemy = (Character)m_Fighter.elementAt(m);
			                    if (!enemy.control) {
			                    	continue;
			                    }	
			                    if (enemy.dead) {
			                    	continue;
			                    }	
			                   
			                    if (m_State != 8) {
				                    m_EnemyAction = true;
					                break;
			                    }
		                    }
		                    
	                		// When no enemy is left to act, every living actor gets control back,
	                		// which opens the next player phase. Dead actors stay without control.
	                		if (!m_EnemyAction) {
		                    	for (j = 0 ; j < m_ActorCount; j++) {
			                    	Character myself = (Character)(m_Fighter.elementAt(j));
			                    	if (!myself.dead)
			                    		myself.control = true;
		                    	}
		                	}
	                	} else {
	                		curFighter.SetDrawPosition(m_ActorPos[m_ActorCount - 1][2 * m_ActionSpriteIndex + 0], m_ActorPos[m_ActorCount - 1][2 * m_ActionSpriteIndex + 1]);
		                    curFighter.SetState(0);
		                    m_State = 0;
		                    m_Attacking = false;
		                    
		                    // The enemy phase starts only if no living actor still has control.
		                    // Finding the first such actor keeps the player phase.
		                    m_EnemyAction = true;
		                    for (j = 0 ; j < m_ActorCount; j++) {
			                    Character myself = (Character)(m_Fighter.elementAt(j));
			                    if (!myself.control) {
			                    	continue;
			                    }
			                    if (myself.dead) {
			                    	continue;
			                    }	
			                   
			                    if (m_State != 8) {
				                    m_EnemyAction = false;
					                break;
			                    }
		                    }
		                    
		                    // 7 means every enemy is dead; a single living enemy resets it to 0.
		                    m_State = 7;
		                    for (j = m_ActorCount; j < m_EnemyCount + m_ActorCount; j++) {
			                    Character enemy = (Character)m_Fighter.elementAt(j);
			                    
			                    if (!enemy.dead) {
			                    	m_State = 0;
			                    }
		                    }
		                    
		                    // Only living enemies receive control, so a dead enemy is never handed
		                    // a turn.
		                    if (m_EnemyAction) {
		                    	for (m = m_ActorCount; m < m_EnemyCount + m_ActorCount; m++) {
		                    		Character enemy = (Character)m_Fighter.elementAt(m);
		                    		if (!enemy.dead) {
		                    			enemy.control = true;		
		                    		}
		                    	}
		                	}
	                	}
	                	
                    	// The next acting actor is the first living one, in slot order, that still
                    	// has control. If none qualifies, m_ActionSpriteIndex keeps its previous
                    	// value.
                    	for (j = 0 ; j < m_ActorCount; j++) {
	                    	Character myself = (Character)(m_Fighter.elementAt(j));
	                    	if (myself.control) {
	                    		if (!myself.dead) {
	                    			m_ActionSpriteIndex = j;
	                    			break;
	                    		}
	                    	}
                    	}
		                m_TargetSpriteIndex = 0;
		                
		            	// Face animation 5 and head animation 1 are shown whenever the player
		            	// cannot give orders: during the enemy phase and in states 7 and 8.
		            	if (m_EnemyAction || m_State == 8 || m_State == 7) {
		            		m_UserFaceAni.SetAnimation(5);
		            		for (j = 0; j < m_ActorCount; j++) {
		            			m_ActorHead[j].SetAnimation(1);
		            		}
		            	} else {
		            		m_UserFaceAni.SetAnimation(0);
		            		for (j = 0; j < m_ActorCount; j++) {
		            			m_ActorHead[j].SetAnimation(0);
		            		}
			            }
                	}
				break;
				case 2:
					curFighter.DrawFighter(g);
					break;
				case 3:
					if (curFighter.DrawFighterOnce(g)) {
						curFighter.SetState(0);
                    }
					break;
				case 4:
					curFighter.DrawFighter(g);
					break;
				default:
					break;
	    	}
    	}
    	
    	switch (m_State) {
			case 0:
				if (!m_EnemyAction)
					m_BigCursor.DrawAnimation(g, 
							m_ActorPos[m_ActorCount - 1][2 * m_ActionSpriteIndex + 0] + Tool.OFFSET_X,
							m_ActorPos[m_ActorCount - 1][2 * m_ActionSpriteIndex + 1]);
				break;
			case 2:
				// In state 2, m_TargetSpriteIndex is an enemy slot from 0 to m_EnemyCount - 1.
				// Adding m_ActorCount reaches that enemy in m_Fighter.
				if (!m_Attacking && !m_EnemyAction) {
					m_BigCursor.DrawAnimation(g, 
							m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 0] + Tool.OFFSET_X,
							m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 1]);
					Character character = (Character)m_Fighter.elementAt(m_TargetSpriteIndex + m_ActorCount);

					// hp and mhp feed the target's bar; an mhp of 0 makes the division below
					// throw.
					int hp = character.get(3, 0);
					int mhp = character.get(2, 3);

					m_BigCursor.DrawAnimation(g, 
							m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 0] + Tool.OFFSET_X,
							m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 1]);
					int tmp = m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 0];
					// The 86 x 41 box starts 20 px above the slot. The name sits 8 px inside it
					// and the bar 20 px below the name.
					Tool.drawRect(g, Tool.OFFSET_X + tmp, m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 1] - 20, 86, 41, 0x0);
					g.setColor(0xffffff);
					g.drawString(character.name, m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 0] + 8 + Tool.OFFSET_X, m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 1] - 20 + 8, 18);

					g.setColor(0xffffff);
					g.drawRect(m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 0] + 8 + Tool.OFFSET_X, m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 1] - 20 + 8 + 20, 71, 6);
					g.setColor(0xff0000);
					// The fill is the HP percent scaled to 70 px, inside the 71 x 6 outline. For
					// example, hp 30 and mhp 120 give 25 percent, and 25 * 70 / 100 = 17 px. Full
					// HP gives 70 px.
					g.fillRect(m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 0] + 8 + 1 + Tool.OFFSET_X, m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 1] - 20 + 8 + 20 + 1, (hp * 100 / mhp) * 70 / 100, 5);
				}
				break;
			case 3:
				// Player spells are looked up in m_ObjectVec by m_MagicIndex, and -1 means no
				// spell is selected. The cursor marks targets before the animation: kinds 20 and
				// 22 one actor; 21, 23 and 26 every living actor; 24 one enemy; 25 and 27 every
				// living enemy.
				if (m_MagicIndex != -1 && !m_EnemyAction && !m_UsingMagic) {
					Item curMagic = (Item)m_ObjectVec.elementAt(m_MagicIndex);
					switch (curMagic.kind) {
		            	case 20:
		            		m_BigCursor.DrawAnimation(g, 
									m_ActorPos[m_ActorCount - 1][2 * m_TargetSpriteIndex + 0] + Tool.OFFSET_X,
									m_ActorPos[m_ActorCount - 1][2 * m_TargetSpriteIndex + 1]);
		            		break;
		            	case 21:
		            	case 26:
		            		for (n = 0; n < m_ActorCount; n++) {
		            			Character character = (Character)m_Fighter.elementAt(n);
		                        if (!character.dead) {
		                        	m_BigCursor.DrawAnimation(g, 
		    								m_ActorPos[m_ActorCount - 1][2 * n  + 0] + Tool.OFFSET_X,
		    								m_ActorPos[m_ActorCount - 1][2 * n  + 1]);
		                        }
		                    }
		            		break;
		            	case 22:
		            		m_BigCursor.DrawAnimation(g, 
									m_ActorPos[m_ActorCount - 1][2 * m_TargetSpriteIndex + 0] + Tool.OFFSET_X,
									m_ActorPos[m_ActorCount - 1][2 * m_TargetSpriteIndex + 1]);
		            		break;
		            	case 23:
		            		for (n = 0; n < m_ActorCount; n++) {
		            			Character character = (Character)m_Fighter.elementAt(n);
		                        if (!character.dead) {
		                        	m_BigCursor.DrawAnimation(g, 
		    								m_ActorPos[m_ActorCount - 1][2 * n  + 0] + Tool.OFFSET_X,
		    								m_ActorPos[m_ActorCount - 1][2 * n  + 1]);
		                        }
		                    }
		            		break;
		            	case 24: {
		                    Character character = (Character)m_Fighter.elementAt(m_TargetSpriteIndex + m_ActorCount);

		                    int hp = character.get(3, 0);
		                    int mhp = character.get(2, 3);

		                    m_BigCursor.DrawAnimation(g, 
		    								m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 0] + Tool.OFFSET_X,
		    								m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 1]);
		                    int tmp = m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 0];
		                    Tool.drawRect(g, Tool.OFFSET_X + tmp, m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 1] - 20, 86, 41, 0x0);
		                    g.setColor(0xffffff);
		                    g.drawString(character.name, m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 0] + 8 + Tool.OFFSET_X, m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 1] - 20 + 8, 18);
		
		                    g.setColor(0xffffff);
		                    g.drawRect(m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 0] + 8 + Tool.OFFSET_X, m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 1] - 20 + 8 + 20, 71, 6);
		                    g.setColor(0xff0000);
		                    g.fillRect(m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 0] + 8 + 1 + Tool.OFFSET_X, m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 1] - 20 + 8 + 20 + 1, (hp * 100 / mhp) * 70 / 100, 5);
		                	break;
		            	}
		            	case 25:
		            	case 27:
		                    for (m = 0; m < m_EnemyCount; m++) {
		                    	Character character = (Character)m_Fighter.elementAt(m + m_ActorCount);
			                    if (!character.dead) {
			                        int hp = character.get(3, 0);
			                        int mhp = character.get(2, 3);
			
			                        m_BigCursor.DrawAnimation(g, 
			    								m_EnemyPos[m_EnemyCount - 1][2 * m  + 0] + Tool.OFFSET_X,
			    								m_EnemyPos[m_EnemyCount - 1][2 * m  + 1]);
			                        int tmp = m_EnemyPos[m_EnemyCount - 1][2 * m  + 0];
			                        Tool.drawRect(g, Tool.OFFSET_X + tmp, m_EnemyPos[m_EnemyCount - 1][2 * m  + 1] - 20, 86, 41, 0x0);
			                        g.setColor(0xffffff);
			                        g.drawString(character.name, m_EnemyPos[m_EnemyCount - 1][2 * m  + 0] + 8 + Tool.OFFSET_X, m_EnemyPos[m_EnemyCount - 1][2 * m  + 1] - 20 + 8, 18);
			
			                        g.setColor(0xffffff);
			                        g.drawRect(m_EnemyPos[m_EnemyCount - 1][2 * m  + 0] + 8 + Tool.OFFSET_X, m_EnemyPos[m_EnemyCount - 1][2 * m  + 1] - 20 + 8 + 20, 71, 6);
			                        g.setColor(0xff0000);
			                        g.fillRect(m_EnemyPos[m_EnemyCount - 1][2 * m  + 0] + 8 + 1 + Tool.OFFSET_X, m_EnemyPos[m_EnemyCount - 1][2 * m  + 1] - 20 + 8 + 20 + 1, (hp * 100 / mhp) * 70 / 100, 5);
			                    }
		                    }
		                    break;
		            	default:
		                    break;
		            }
	            } else if (m_MagicIndex != -1 && m_UsingMagic && m_MagicAni != null) {
		            boolean Used = false;
	
	                Character myself = (Character)m_Fighter.elementAt(m_ActionSpriteIndex);
	                // An enemy caster's m_MagicIndex goes to Resource.getItem instead of indexing
	                // m_ObjectVec. Its m_TargetSpriteIndex is a vector index: kinds 20 and 22
	                // subtract m_ActorCount to reach an enemy slot, and kind 24 uses it directly
	                // as an actor slot.
	                if (myself.ai) {
	                	Item curMagic = Resource.getItem(m_MagicIndex);
	                    switch (curMagic.kind) {
			            	case 20:
			            	case 22:
		                    if (m_MagicAni.paintOnce(g, new int[] { m_EnemyPos[m_EnemyCount - 1][2 * (m_TargetSpriteIndex - m_ActorCount) + 0] + Tool.OFFSET_X, m_EnemyPos[m_EnemyCount - 1][2 * (m_TargetSpriteIndex - m_ActorCount) + 1] })) {
		                        Used = true;
		                    }
		                    break;
			            	case 21:
			            	case 23:
			            	case 25:
		                    // Kinds 21, 23 and 25 play once at the screen centre.
		                    if (m_MagicAni.paintOnce(g, new int[] { Info.SCREEN_WIDTH >> 1, Info.SCREEN_HEIGHT >> 1 })) {
		                        Used = true;
		                    }
		                    break;
			            	case 24:
		                    if (m_MagicAni.paintOnce(g, new int[] { m_ActorPos[m_ActorCount - 1][2 * m_TargetSpriteIndex + 0] + Tool.OFFSET_X, m_ActorPos[m_ActorCount - 1][2 * m_TargetSpriteIndex + 1] })) {
		                        Used = true;
		                    }
		                    break;
			            	case 26:
		                    // p holds an x, y pair for every slot of one side, copied from that
		                    // side's row. With 2 enemies it is {50 + OFFSET_X, 100, 50 + OFFSET_X,
		                    // 180}. For an enemy caster, kind 26 covers its own side and kind 27
		                    // the actors.
		                    int[] p = new int[m_EnemyCount * 2];
		                    for (m = 0; m < p.length; m += 2) {
		                        p[m + 0] = m_EnemyPos[m_EnemyCount - 1][m + 0] + Tool.OFFSET_X;
		                        p[m + 1] = m_EnemyPos[m_EnemyCount - 1][m + 1];
		                    }
		                    if (m_MagicAni.paintOnce(g, p)) {
		                        Used = true;
		                    }
		                    break;
			            	case 27:
		                    p = new int[m_ActorCount * 2];
		                    for (m = 0; m < p.length; m += 2) {
		                    	p[m + 0] = m_ActorPos[m_ActorCount - 1][m + 0] + Tool.OFFSET_X;
		                    	p[m + 1] = m_ActorPos[m_ActorCount - 1][m + 1];
		                    }
		                    if (m_MagicAni.paintOnce(g, p)) {
		                        Used = true;
		                    }
		                    break;
		                    default:
		                    break;
		                }
		                // This is the same hand-off as an enemy's finished action 1. m_State
		                // becomes 8 if every actor is dead. Otherwise the enemy phase goes on
		                // while a living enemy has control, or else living actors get control
		                // back.
		                if (Used) {
		                    myself.SetState(0);
			                m_State = 0;
			                m_MagicIndex = -1;
			                m_UsingMagic = false;
			                m_Attacking = false;
			                    
			                m_EnemyAction = false;
			                m_State = 8;
			                    
			                for (j = 0 ; j < m_ActorCount; j++) {
				                Character character1 = (Character)(m_Fighter.elementAt(j));
				                if (!character1.dead) {
				                	m_State = 0;
				                }
			                }
			                    
			                for (n = m_ActorCount; n < m_EnemyCount + m_ActorCount; n++) {
				                Character character = (Character)m_Fighter.elementAt(n);
				                if (!character.control) {
				                	continue;
				                }	
				                if (character.dead) {
				                	continue;
				                }	
				                   
				                if (m_State != 8) {
					                m_EnemyAction = true;
					                break;
				                }
			                }
			                    
		                    if (!m_EnemyAction) {
			                    for (j = 0; j < m_ActorCount; j++) {
			                    	Character character1 = (Character)m_Fighter.elementAt(j);
			                    	if (!character1.dead) {
			                    		character1.control = true;		
			                    	}
			                    }
			                }
		                }
	                } else {
	                	// For the player, m_TargetSpriteIndex is a slot index within one side.
	                	// Kinds 20 and 22 target an actor slot and kind 24 an enemy slot, the
	                	// mirror of the enemy branch above.
	                	Item curMagic = (Item)m_ObjectVec.elementAt(m_MagicIndex);
	                    switch (curMagic.kind) {
			            	case 20:
			            	case 22:
		                    if (m_MagicAni.paintOnce(g, new int[] { m_ActorPos[m_ActorCount - 1][2 * m_TargetSpriteIndex + 0] + Tool.OFFSET_X, m_ActorPos[m_ActorCount - 1][2 * m_TargetSpriteIndex + 1] })) {
		                        Used = true;
		                    }
		                    break;
			            	case 21:
			            	case 23:
			            	case 25:
		                    if (m_MagicAni.paintOnce(g, new int[] { Info.SCREEN_WIDTH >> 1, Info.SCREEN_HEIGHT >> 1 })) {
		                        Used = true;
		                    }
		                    break;
			            	case 24:
		                    if (m_MagicAni.paintOnce(g, new int[] { m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 0] + Tool.OFFSET_X, m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 1] })) {
		                    Used = true;
		                    }
		                    break;
			            	case 26:
		                    // For the player, kind 26 covers every actor slot and kind 27 every
		                    // enemy slot.
		                    int[] p = new int[m_ActorCount * 2];
		                    for (m = 0; m < p.length; m += 2) {
		                    	p[m + 0] = m_ActorPos[m_ActorCount - 1][m + 0] + Tool.OFFSET_X;
		                    	p[m + 1] = m_ActorPos[m_ActorCount - 1][m + 1];
		                    }
		                    if (m_MagicAni.paintOnce(g, p)) {
		                    	Used = true;
		                    }
		                    break;
			            	case 27:
		                    p = new int[m_EnemyCount * 2];
		                    for (m = 0; m < p.length; m += 2) {
		                    	p[m + 0] = m_EnemyPos[m_EnemyCount - 1][m + 0] + Tool.OFFSET_X;
		                    	p[m + 1] = m_EnemyPos[m_EnemyCount - 1][m + 1];
		                    }
		                    if (m_MagicAni.paintOnce(g, p)) {
		                    	Used = true;
		                    }
		                    break;
		                    default:
		                    break;
		                }
		                // This is the same hand-off as an actor's finished action 1, including
		                // state 7 once every enemy is dead.
		                if (Used) {
		                    myself.SetState(0);
				            m_State = 0;
		                    m_MagicIndex = -1;
			                m_UsingMagic = false;
			                m_Attacking = false;
			                    
			                m_EnemyAction = true;
			                for (j = 0 ; j < m_ActorCount; j++) {
				                Character character1 = (Character)(m_Fighter.elementAt(j));
				                if (!character1.control) {
				                	continue;
				                }
				                if (character1.dead) {
				                	continue;
				                }
				                   
				                if (m_State != 8) {
					                m_EnemyAction = false;
					                break;
				                }
			                }
			                    
			                m_State = 7;
			                for (n = m_ActorCount; n < m_EnemyCount + m_ActorCount; n++) {
				                Character character = (Character)m_Fighter.elementAt(n);
				                    
				                if (!character.dead) {
				                	m_State = 0;
				                }
			                }
		                    if (m_EnemyAction) {
			                    for (n = m_ActorCount; n < m_EnemyCount + m_ActorCount; n++) {
			                    	Character character = (Character)m_Fighter.elementAt(n);
			                    	if (!character.dead) {
			                    		character.control = true;		
			                    	}
			                    }
			                }
		                }
	                }
    
					// This runs after either caster branch. The next actor and the face animation
					// are chosen while m_MagicAni is still set, and the release and null come
					// last.
					if (Used) {
						for (j = 0 ; j < m_ActorCount; j++) {
			                Character chara = (Character)(m_Fighter.elementAt(j));
			                if (chara.control) {
			                   	if (!chara.dead) {
			                   		m_ActionSpriteIndex = j;
				                    break;
			                   	}
			                }
		                }
				        m_TargetSpriteIndex = 0;
				            
				        if (m_EnemyAction || m_State == 8 || m_State == 7) {
				        	m_UserFaceAni.SetAnimation(5);
				        	for (n = 0; n < m_ActorCount; n++) {
				        		m_ActorHead[n].SetAnimation(1);
				        	}
				        } else {
				        	m_UserFaceAni.SetAnimation(0);
				        	for (n = 0; n < m_ActorCount; n++) {
				        		m_ActorHead[n].SetAnimation(0);
				        	}
					    }
					
					    m_MagicAni.Release();
					    m_MagicAni = null;
					}
				}
				break;
			case 4:
				// Item targeting runs only outside the enemy phase. Cursor targets: kinds 0 and 2
				// one actor; 1, 3 and 6 every actor slot, dead or alive; 4 one enemy; 5 and 7
				// every enemy slot.
				if (m_ItemIndex != -1 && !m_EnemyAction && !m_UsingItem) {
					Item curItem = (Item)m_ObjectVec.elementAt(m_ItemIndex);
		            switch (curItem.kind) {
			            case 0:
	                    m_BigCursor.DrawAnimation(g, 
								m_ActorPos[m_ActorCount - 1][2 * m_TargetSpriteIndex + 0] + Tool.OFFSET_X,
								m_ActorPos[m_ActorCount - 1][2 * m_TargetSpriteIndex + 1]);
		                break;
			            case 1:
			            case 6:
	                    for (n = 0; n < m_ActorCount; n++) {
	                    	m_BigCursor.DrawAnimation(g, 
									m_ActorPos[m_ActorCount - 1][2 * n + 0] + Tool.OFFSET_X,
									m_ActorPos[m_ActorCount - 1][2 * n + 1]);
	                    }
	                    break;
			            case 2:
		                m_BigCursor.DrawAnimation(g, 
								m_ActorPos[m_ActorCount - 1][2 * m_TargetSpriteIndex + 0] + Tool.OFFSET_X,
								m_ActorPos[m_ActorCount - 1][2 * m_TargetSpriteIndex + 1]);
	                    break;
			            case 3:
	                    for (n = 0; n < m_ActorCount; n++) {
	                    	m_BigCursor.DrawAnimation(g, 
									m_ActorPos[m_ActorCount - 1][2 * n + 0] + Tool.OFFSET_X,
									m_ActorPos[m_ActorCount - 1][2 * n + 1]);
	                    }
	                    break;
			            case 4:
	                    m_BigCursor.DrawAnimation(g, 
								m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 0] + Tool.OFFSET_X,
								m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 1]);
	                    break;
			            case 5:
			            case 7:
	                    for (n = 0; n < m_EnemyCount; n++) {
	                    	m_BigCursor.DrawAnimation(g, 
									m_EnemyPos[m_EnemyCount - 1][2 * n + 0] + Tool.OFFSET_X,
									m_EnemyPos[m_EnemyCount - 1][2 * n + 1]);
	                    }
	                    break;
		                default:
		                break;
		            }
            	}
	            
	            // Item animations: kinds 0 and 2 on an actor slot, 4 on an enemy slot, 1, 3 and 5
	            // at the screen centre, 6 over all actor slots and 7 over all enemy slots.
	            if (m_ItemIndex != -1 && !m_EnemyAction && m_UsingItem && m_MagicAni != null) {
		            Item curItem = (Item)m_ObjectVec.elementAt(m_ItemIndex);
		            boolean Used = false;
		            switch (curItem.kind) {
			            case 0:
			                    if (m_MagicAni.paintOnce(g, new int[] { m_ActorPos[m_ActorCount - 1][2 * m_TargetSpriteIndex + 0] + Tool.OFFSET_X, m_ActorPos[m_ActorCount - 1][2 * m_TargetSpriteIndex + 1] })) {
			                    Used = true;
			                    }
			                break;
			            case 1:
			            case 3:
			            case 5:
			                    if (m_MagicAni.paintOnce(g, new int[] { Info.SCREEN_WIDTH >> 1, Info.SCREEN_HEIGHT >> 1 })) {
			                    Used = true;
			                    }
			                    break;
			            case 2:
			                    if (m_MagicAni.paintOnce(g, new int[] { m_ActorPos[m_ActorCount - 1][2 * m_TargetSpriteIndex + 0] + Tool.OFFSET_X, m_ActorPos[m_ActorCount - 1][2 * m_TargetSpriteIndex + 1] })) {
			                    Used = true;
			                    }
			                    break;
			            case 4:
			                    if (m_MagicAni.paintOnce(g, new int[] { m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 0] + Tool.OFFSET_X, m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 1] })) {
			                    Used = true;
			                    }
			                    break;
			            case 6:
			                    int[] p = new int[m_ActorCount * 2];
			                    for (n = 0; n < p.length; n += 2) {
			                    	p[n + 0] = m_ActorPos[m_ActorCount - 1][n + 0] + Tool.OFFSET_X;
			                    	p[n + 1] = m_ActorPos[m_ActorCount - 1][n + 1];
			                    }
			                    if (m_MagicAni.paintOnce(g, p)) {
			                    Used = true;
			                    }
			                    break;
			            case 7:
			                    p = new int[m_EnemyCount * 2];
			                    for (n = 0; n < p.length; n += 2) {
			                    p[n + 0] = m_EnemyPos[m_EnemyCount - 1][n + 0] + Tool.OFFSET_X;
			                    p[n + 1] = m_EnemyPos[m_EnemyCount - 1][n + 1];
			                    }
			                    if (m_MagicAni.paintOnce(g, p)) {
			                    Used = true;
			                    }
			                    break;
			            default:
			                    break;
		            }
	
		            if (Used) {
		                m_State = 0;
			            m_ItemIndex = -1;
			            m_UsingItem = false;
			            m_Attacking = false;
			                    
			            // The enemy phase starts only if no living actor still has control, and
			            // then every living enemy gets control.
			            m_EnemyAction = true;
			            for (j = 0 ; j < m_ActorCount; j++) {
				            Character myself = (Character)(m_Fighter.elementAt(j));
				            if (!myself.control) {
				            	continue;
				            }
				            if (myself.dead) {
				            	continue;
				            }
				                   
				            if (m_State != 8) {
					            m_EnemyAction = false;
					            break;
				            }
			            }
	
		                if (m_EnemyAction) {
			                for (n = m_ActorCount; n < m_EnemyCount + m_ActorCount; n++) {
			                    Character enemy = (Character)m_Fighter.elementAt(n);
			                    if (!enemy.dead) {
			                    	enemy.control = true;		
			                    }
			                }
			            }
	
		                for (j = 0 ; j < m_ActorCount; j++) {
		                    Character myself = (Character)(m_Fighter.elementAt(j));
			                if (myself.control) {
			                    if (!myself.dead) {
			                    	m_ActionSpriteIndex = j;
			                        break;
			                    }
			                }
				        }
				            
				        m_TargetSpriteIndex = 0;
				            
				        if (m_EnemyAction) {
				        	m_UserFaceAni.SetAnimation(5);
				        	for (n = 0; n < m_ActorCount; n++) {
				        		m_ActorHead[n].SetAnimation(1);
				        	}
				        } else {
				        	m_UserFaceAni.SetAnimation(0);
				        	for (n = 0; n < m_ActorCount; n++) {
				        		m_ActorHead[n].SetAnimation(0);
				        	}
					    }
		                // The animation is released last, after the next actor and the face
		                // animation are chosen.
		                m_MagicAni.Release();
		                m_MagicAni = null;
	                }
                }
				break;
			case 8:
				if (m_FailToEnd) {
					// m_SuccessSendmsg makes this run once, even though state 8 is painted every
					// frame.
					if (!m_SuccessSendmsg) {
						m_SendSmsIndex = 20;
						m_SuccessSendmsg = true;
					}
				} else {
					// This runs on every paint while m_State stays 8, so one "ExitFight" entry is
					// added per frame in that state.
					Instance.m_instance.smanager.result = 0;
					m_ScriptObj.addElement(new String[] {"ExitFight"});
				}
        		break;
			default:
				break;
		}
    	
    	m_UserFaceAni.DrawAnimation(g, m_UIReferencePosX, m_UIReferencePosY);
    	int maxHp = 0;
    	int nowHp = 0;
    	int maxMp = 0;
    	int nowMp = 0;
    	int maxHpWidth = 0;
    	int maxMpWidth = 0;
    	// The current face animation picks the HUD layout: 0 to 4 show the acting actor's panel
    	// and 5 shows every actor. Reference points of the frame place the parts: 0 head, 1 and 2
    	// the HP and MP bars, 3 and 4 their numbers, 5 the title, 6 and up the menu cursor or list
    	// arrows, 8 the money.
    	switch (m_UserFaceAni.getCurrentAni()) {
		case 0:
			Character chara = (Character)m_Fighter.elementAt(m_ActionSpriteIndex);
			// During the enemy phase these values stay 0, so the bars are clipped to width 0 and
			// only the empty boards show.
			if (!m_EnemyAction) {
				maxHp = chara.get(2, 3);
				nowHp = chara.get(3, 0);
				maxMp = chara.get(4, 3);
				nowMp = chara.get(5, 0);
				// The percent is taken first, with integer division. For example, 45 of 90 HP on a
				// 60 px bar gives 50 * 60 / 100 = 30 px. A maxHp or maxMp of 0 makes this throw.
				maxHpWidth = nowHp * 100 / maxHp * m_HpBar.getWidth() / 100;
				maxMpWidth = nowMp * 100 / maxMp * m_MpBar.getWidth() / 100;
			}
			m_ActorHead[m_ActionSpriteIndex].DrawAnimation(g, m_UIReferencePosX +
					m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0), 
					m_UIReferencePosY + 
					m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0));  
			
			g.drawImage(m_HpMpBoard,
                    m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), 18);
			g.drawImage(m_HpMpBoard,
                    m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), 18);
			
			// The full bar is drawn through a clip as wide as the current value, so only the
			// filled part shows.
			g.setClip(m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), maxHpWidth, m_HpBar.getHeight());
        	g.drawImage(m_HpBar,
                    m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), 18);
        	g.setClip(m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), maxMpWidth, m_MpBar.getHeight());
        	g.drawImage(m_MpBar,
                    m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), 18);
			
        	// The number image is cut into 11 equal cells, so getWidth() / 11 is one glyph's
        	// width.
        	Tool.DrawMinMaxNumber(g, m_HpMpNumber, nowHp, maxHp, m_UIReferencePosX +
     	    		m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3), 
     	    		m_UIReferencePosY + 
     	    		m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight());
        	Tool.DrawMinMaxNumber(g, m_HpMpNumber, nowMp, maxMp, m_UIReferencePosX +
     	    		m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 4), 
     	    		m_UIReferencePosY + 
     	    		m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 4), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight());
        	g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
        	g.setColor(0xffffff);
     	    g.drawString(m_TitleConect, m_UIReferencePosX +
     	    		m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5), 
     	    		m_UIReferencePosY + 
     	    		m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5) - Manager.deffonth / 2, 17);

			break;	
		case 1:
			chara = (Character)m_Fighter.elementAt(m_ActionSpriteIndex);
			if (!m_EnemyAction) {
				maxHp = chara.get(2, 3);
				nowHp = chara.get(3, 0);
				maxMp = chara.get(4, 3);
				nowMp = chara.get(5, 0);
				maxHpWidth = nowHp * 100 / maxHp * m_HpBar.getWidth() / 100;
				maxMpWidth = nowMp * 100 / maxMp * m_MpBar.getWidth() / 100;
			}
			m_ActorHead[m_ActionSpriteIndex].DrawAnimation(g, m_UIReferencePosX +
					m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0), 
					m_UIReferencePosY + 
					m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0));  
			
			g.drawImage(m_HpMpBoard,
                    m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), 18);
			g.drawImage(m_HpMpBoard,
                    m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), 18);
			
			g.setClip(m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), maxHpWidth, m_HpBar.getHeight());
        	g.drawImage(m_HpBar,
                    m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), 18);
        	g.setClip(m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), maxMpWidth, m_MpBar.getHeight());
        	g.drawImage(m_MpBar,
                    m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), 18);
			
        	Tool.DrawMinMaxNumber(g, m_HpMpNumber, nowHp, maxHp, m_UIReferencePosX +
     	    		m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3), 
     	    		m_UIReferencePosY + 
     	    		m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight());
        	Tool.DrawMinMaxNumber(g, m_HpMpNumber, nowMp, maxMp, m_UIReferencePosX +
     	    		m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 4), 
     	    		m_UIReferencePosY + 
     	    		m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 4), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight());
        	
        	// Menu entries start at reference point 6, so m_CurAction 0 puts the cursor on point
        	// 6.
        	m_BigCursor.DrawAnimation(g, m_UIReferencePosX +
     	    		m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), m_CurAction + 6), 
     	    		m_UIReferencePosY + 
     	    		m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), m_CurAction + 6));  
        	
        	g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
        	g.setColor(0xffffff);
     	    g.drawString(m_TitleConect, m_UIReferencePosX +
     	    		m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5), 
     	    		m_UIReferencePosY + 
     	    		m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5) - Manager.deffonth / 2, 17);

			break;
		case 2:
			chara = (Character)m_Fighter.elementAt(m_ActionSpriteIndex);
			if (!m_EnemyAction) {
				maxHp = chara.get(2, 3);
				nowHp = chara.get(3, 0);
				maxMp = chara.get(4, 3);
				nowMp = chara.get(5, 0);
				maxHpWidth = nowHp * 100 / maxHp * m_HpBar.getWidth() / 100;
				maxMpWidth = nowMp * 100 / maxMp * m_MpBar.getWidth() / 100;
			}
			m_ActorHead[m_ActionSpriteIndex].DrawAnimation(g, m_UIReferencePosX +
					m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0), 
					m_UIReferencePosY + 
					m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0));  
			
			g.drawImage(m_HpMpBoard,
                    m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), 18);
			g.drawImage(m_HpMpBoard,
                    m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), 18);
			
			g.setClip(m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), maxHpWidth, m_HpBar.getHeight());
        	g.drawImage(m_HpBar,
                    m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), 18);
        	g.setClip(m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), maxMpWidth, m_MpBar.getHeight());
        	g.drawImage(m_MpBar,
                    m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), 18);
			
        	Tool.DrawMinMaxNumber(g, m_HpMpNumber, nowHp, maxHp, m_UIReferencePosX +
     	    		m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3), 
     	    		m_UIReferencePosY + 
     	    		m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight());
        	Tool.DrawMinMaxNumber(g, m_HpMpNumber, nowMp, maxMp, m_UIReferencePosX +
     	    		m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 4), 
     	    		m_UIReferencePosY + 
     	    		m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 4), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight());

        	g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
        	g.setColor(0xffffff);
     	    g.drawString(m_TitleConect, m_UIReferencePosX +
     	    		m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5), 
     	    		m_UIReferencePosY + 
     	    		m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5) - Manager.deffonth / 2, 17);
     	   
     	    // The list and its description are skipped when m_ObjectVec is empty, because the
     	    // description lookup needs an entry.
     	    if (m_ObjectVec.size() != 0) {
	     	    g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
	     	    g.drawImage(m_AboveArrow, m_UIReferencePosX +
	        		m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6), 
	        		m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6), 9);
	     	    g.drawImage(m_BelowArrow, m_UIReferencePosX +
	        		m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 7), 
	        		m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 7), 9);
	     	    // Collision box 0 of the current frame is the list area, and box 1 is the
	     	    // description area.
	     	    int x = m_UIReferencePosX +
	        		m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
	     	    int y = m_UIReferencePosY + 
        			m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
	     	    int w = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
	     	    int h = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
	     	    // Rows are 20 px high, so a 100 px box shows 5 rows starting at m_ItemShowIndex.
	     	    int showline = h / 20;
	     	    
	     	    g.setColor(0xffffff);
	     	    g.setClip(x, y, w, h);
	     	    for (i = m_ItemShowIndex; i < m_ItemShowIndex + showline && i < m_ObjectVec.size(); i++) {
	     	    	// m_IconImg is a strip of 15 equal cells. The clip is one cell wide, just left
	     	    	// of the row, and the strip is shifted so cell apply[0] lands in it. With 16
	     	    	// px cells and apply[0] = 3, the strip is drawn at x - 16 - 48.
	     	    	g.setClip(x - m_IconImg.getWidth() / 15, y + (20 - m_IconImg.getHeight()) / 2, m_IconImg.getWidth() / 15, m_IconImg.getHeight());
	     	    	g.drawImage(m_IconImg, x - m_IconImg.getWidth() / 15 - ( m_IconImg.getWidth() / 15) * ((Item)m_ObjectVec.elementAt(i)).apply[0], y + (20 - m_IconImg.getHeight()) / 2, 18);
	     	    	g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
	     	    	g.drawString(((Item)m_ObjectVec.elementAt(i)).name, x, y, 18);
	     	    	// The right column shows apply[2] here, count in layout 3 and price in layout
	     	    	// 4.
	     	    	g.drawString(String.valueOf(((Item)m_ObjectVec.elementAt(i)).apply[2]), x + w, y, 20);
	     	        y += 20;
	     	    }
	     	    
	     	    // The row loop advanced y, so the cursor is placed again from the top of the box.
	     	    y = m_UIReferencePosY + 
    			m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
	     	    
	     	    m_SmallCursor.DrawAnimation(g, x, y + m_SmallCursorPos * 20);
	     	    
	     	    g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
	 	        g.drawImage(m_AboveArrow, m_UIReferencePosX +
	    		    m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6), 
	    		    m_UIReferencePosY + 
    			    m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6), 9);
	 	        g.drawImage(m_BelowArrow, m_UIReferencePosX +
	    		    m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 7), 
	    		    m_UIReferencePosY + 
    			    m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 7), 9);

	            x = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 1);
	            y = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
	            w = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 1);
	            h = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 1);
	            // Text wraps every w / deffontw characters, one fixed width per character. A box
	            // narrower than one character makes showline 0, and the division below throws.
	            showline = w / Manager.deffontw;
	            // The highlighted entry is m_ItemShowIndex + m_SmallCursorPos, so the cursor must
	            // stay within the entries that exist.
	            String info = ((Item)m_ObjectVec.elementAt(m_ItemShowIndex + 
	            		m_SmallCursorPos)).info;
	            
	            if (info != null) {
	                // Only full lines are counted, so a partly filled last line is left out of the
	                // fit test.
	                int line = info.length() / showline;
	                
	                // scroll the description while it does not fit in the box
	                if (y + line * Manager.deffonth + m_InfoY > y + h - 60) {
	                	m_InfoY--;
	                } else {
	                	// A value of 60 also acts as a pause: text is drawn unshifted while
	                	// m_InfoY >= 0, so after a reset it holds for 60 frames and then scrolls
	                	// up one pixel per frame. With h 80, a 12 px font and 10 full lines,
	                	// scrolling goes on until m_InfoY is -100, since 120 - 100 = 20 = h - 60.
	                	// It then resets to 60. Text short enough to fit with m_InfoY at 60 never
	                	// scrolls.
	                	m_InfoY = 60;
	                }
	                g.setColor(0xffffff);
	                g.setClip(x, y, w, h);
	                for (i = 0; i < info.length(); i++) {
	                	if (m_InfoY < 0) {
	                		g.drawChar(info.charAt(i), x + (i % showline) * Manager.deffontw, y + (i / showline) * Manager.deffonth + m_InfoY, 18);
	                	} else {
	                		g.drawChar(info.charAt(i), x + (i % showline) * Manager.deffontw, y + (i / showline) * Manager.deffonth, 18);	
	                	}
	                }
	            }
     	    }
     	    
			break;
		case 3:
			chara = (Character)m_Fighter.elementAt(m_ActionSpriteIndex);
			if (!m_EnemyAction) {
				maxHp = chara.get(2, 3);
				nowHp = chara.get(3, 0);
				maxMp = chara.get(4, 3);
				nowMp = chara.get(5, 0);
				maxHpWidth = nowHp * 100 / maxHp * m_HpBar.getWidth() / 100;
				maxMpWidth = nowMp * 100 / maxMp * m_MpBar.getWidth() / 100;
			}
			m_ActorHead[m_ActionSpriteIndex].DrawAnimation(g, m_UIReferencePosX +
					m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0), 
					m_UIReferencePosY + 
					m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0));  
			
			g.drawImage(m_HpMpBoard,
                    m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), 18);
			g.drawImage(m_HpMpBoard,
                    m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), 18);
			
			g.setClip(m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), maxHpWidth, m_HpBar.getHeight());
        	g.drawImage(m_HpBar,
                    m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), 18);
        	g.setClip(m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), maxMpWidth, m_MpBar.getHeight());
        	g.drawImage(m_MpBar,
                    m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), 18);
			
        	Tool.DrawMinMaxNumber(g, m_HpMpNumber, nowHp, maxHp, m_UIReferencePosX +
     	    		m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3), 
     	    		m_UIReferencePosY + 
     	    		m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight());
        	Tool.DrawMinMaxNumber(g, m_HpMpNumber, nowMp, maxMp, m_UIReferencePosX +
     	    		m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 4), 
     	    		m_UIReferencePosY + 
     	    		m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 4), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight());
 	    	
        	g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
        	g.setColor(0xffffff);
     	    g.drawString(m_TitleConect, m_UIReferencePosX +
     	    		m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5), 
     	    		m_UIReferencePosY + 
     	    		m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5) - Manager.deffonth / 2, 17);
	    	
     	    if (m_ObjectVec.size() != 0) {
	     	    int x = m_UIReferencePosX +
	        		m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
	     	    int y = m_UIReferencePosY + 
        			m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
	     	    int w = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
	     	    int h = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
	     	    int showline = h / 20;
	     	    
	     	    g.setColor(0xffffff);
	     	    g.setClip(x, y, w, h);
	     	    for (i = m_ItemShowIndex; i < m_ItemShowIndex + showline && i < m_ObjectVec.size(); i++) {
	     	    	g.setClip(x - m_IconImg.getWidth() / 15, y + (20 - m_IconImg.getHeight()) / 2, m_IconImg.getWidth() / 15, m_IconImg.getHeight());
	     	    	g.drawImage(m_IconImg, x - m_IconImg.getWidth() / 15 - ( m_IconImg.getWidth() / 15) * ((Item)m_ObjectVec.elementAt(i)).apply[0], y + (20 - m_IconImg.getHeight()) / 2, 18);
	     	    	g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
	     	    	g.drawString(((Item)m_ObjectVec.elementAt(i)).name, x, y, 18);
	     	    	g.drawString(String.valueOf(((Item)m_ObjectVec.elementAt(i)).count), x + w, y, 20);
	     	        y += 20;
	     	    }
	     	    
	     	    y = m_UIReferencePosY + 
    			m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
	     	    
	     	    m_SmallCursor.DrawAnimation(g, x, y + m_SmallCursorPos * 20);
	     	    
	     	    g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		 	    g.drawImage(m_AboveArrow, m_UIReferencePosX +
		    		m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6), 
		    		m_UIReferencePosY + 
	    			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6), 9);
		 	    g.drawImage(m_BelowArrow, m_UIReferencePosX +
		    		m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 7), 
		    		m_UIReferencePosY + 
	    			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 7), 9);

		            x = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 1);
		            y = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
		            w = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 1);
		            h = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 1);
		            showline = w / Manager.deffontw;
		            String info = ((Item)m_ObjectVec.elementAt(m_ItemShowIndex + 
		            		m_SmallCursorPos)).info;
		            
		            if (info != null) {
			            int line = info.length() / showline;
			            
		                // This uses the same scroll rule as layout 2, sharing m_InfoY.
		                if (y + line * Manager.deffonth + m_InfoY > y + h - 60) {
		                	m_InfoY--;
		                } else {
		                	m_InfoY = 60;
		                }
		                g.setColor(0xffffff);
		                g.setClip(x, y, w, h);
		                for (i = 0; i < info.length(); i++) {
		                	if (m_InfoY < 0) {
		                		g.drawChar(info.charAt(i), x + (i % showline) * Manager.deffontw, y + (i / showline) * Manager.deffonth + m_InfoY, 18);	
		                	} else {
		                		g.drawChar(info.charAt(i), x + (i % showline) * Manager.deffontw, y + (i / showline) * Manager.deffonth, 18);	
		                	}
		                }
		            }
     	    }
	    	
			break;
		case 4:
    		chara = (Character)m_Fighter.elementAt(m_ActionSpriteIndex);
			if (!m_EnemyAction) {
				maxHp = chara.get(2, 3);
				nowHp = chara.get(3, 0);
				maxMp = chara.get(4, 3);
				nowMp = chara.get(5, 0);
				maxHpWidth = nowHp * 100 / maxHp * m_HpBar.getWidth() / 100;
				maxMpWidth = nowMp * 100 / maxMp * m_MpBar.getWidth() / 100;
			}
			
			m_ActorHead[m_ActionSpriteIndex].DrawAnimation(g, m_UIReferencePosX +
					m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0), 
					m_UIReferencePosY + 
					m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0));  
			
			g.drawImage(m_HpMpBoard,
                    m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), 18);
			g.drawImage(m_HpMpBoard,
                    m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), 18);
			
			g.setClip(m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), maxHpWidth, m_HpBar.getHeight());
        	g.drawImage(m_HpBar,
                    m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), 18);
        	g.setClip(m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), maxMpWidth, m_MpBar.getHeight());
        	g.drawImage(m_MpBar,
                    m_UIReferencePosX +
        			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2), 
        			m_UIReferencePosY + 
        			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), 18);
			
        	Tool.DrawMinMaxNumber(g, m_HpMpNumber, nowHp, maxHp, m_UIReferencePosX +
     	    		m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3), 
     	    		m_UIReferencePosY + 
     	    		m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight());
        	Tool.DrawMinMaxNumber(g, m_HpMpNumber, nowMp, maxMp, m_UIReferencePosX +
     	    		m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 4), 
     	    		m_UIReferencePosY + 
     	    		m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 4), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight());

        	g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
        	g.setColor(0xffffff);
     	    g.drawString(m_TitleConect, m_UIReferencePosX +
     	    		m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5), 
     	    		m_UIReferencePosY + 
     	    		m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5) - Manager.deffonth / 2, 17);
     	   
     	    // Layout 4 has no empty-list check, so m_ObjectVec must hold at least one entry here.
     	    int x = m_UIReferencePosX +
        		m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
     	    int y = m_UIReferencePosY + 
    			m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
     	    int w = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
     	    int h = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
     	    int showline = h / 20;
     	    
     	    g.setColor(0xffffff);
     	    g.setClip(x, y, w, h);
     	    for (i = m_ItemShowIndex; i < m_ItemShowIndex + showline && i < m_ObjectVec.size(); i++) {
     	    	g.setClip(x - m_IconImg.getWidth() / 15, y + (20 - m_IconImg.getHeight()) / 2, m_IconImg.getWidth() / 15, m_IconImg.getHeight());
     	    	g.drawImage(m_IconImg, x - m_IconImg.getWidth() / 15 - ( m_IconImg.getWidth() / 15) * ((Item)m_ObjectVec.elementAt(i)).apply[0], y + (20 - m_IconImg.getHeight()) / 2, 18);
     	    	g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
     	    	g.drawString(((Item)m_ObjectVec.elementAt(i)).name, x, y, 18);
     	    	g.drawString(String.valueOf(((Item)m_ObjectVec.elementAt(i)).price), x + w, y, 20);
     	        y += 20;
     	    }
     	    
     	    y = m_UIReferencePosY + 
			m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
     	    
     	    m_SmallCursor.DrawAnimation(g, x, y + m_SmallCursorPos * 20);
     	    
     	    g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
	 	    g.drawImage(m_AboveArrow, m_UIReferencePosX +
	    		m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6), 
	    		m_UIReferencePosY + 
    			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6), 9);
	 	    g.drawImage(m_BelowArrow, m_UIReferencePosX +
	    		m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 7), 
	    		m_UIReferencePosY + 
    			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 7), 9); 	    

     	    // The money image is cut into 10 equal cells.
     	    Tool.DrawNumber(g, 
 		        m_MoneyNumber, 
 		        Instance.m_instance.smanager.money, 
 		        m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 8), 
 		        m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 8), 
 		        m_MoneyNumber.getWidth() / 10, 
 		        m_MoneyNumber.getHeight(), 
 		        20);
            x = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 1);
            y = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
            w = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 1);
            h = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 1);
            showline = w / Manager.deffontw;
            String info = ((Item)m_ObjectVec.elementAt(m_ItemShowIndex + 
            		m_SmallCursorPos)).info;
            
            if (info != null) {
	            int line = info.length() / showline;

	            // This uses the same scroll rule as layout 2.
	            if (y + line * Manager.deffonth + m_InfoY > y + h - 60) {
                	m_InfoY--;
                } else {
                	m_InfoY = 60;
                }
                g.setColor(0xffffff);
                g.setClip(x, y, w, h);
                for (i = 0; i < info.length(); i++) {
                	if (m_InfoY < 0) {
                		g.drawChar(info.charAt(i), x + (i % showline) * Manager.deffontw, y + (i / showline) * Manager.deffonth + m_InfoY, 18);
                	} else {
                		g.drawChar(info.charAt(i), x + (i % showline) * Manager.deffontw, y + (i / showline) * Manager.deffonth, 18);	
                	}
                }
            }
            
	    	// The quantity dialog reads m_ItemIndex, the item chosen earlier, not the entry under
	    	// the list cursor.
	    	if (m_SelectedShopItem) {
                Item item = (Item)m_ObjectVec.elementAt(m_ItemIndex);
                // These are the costs for 1, 3 and 10 pieces; price 15 gives 15, 45 and 150.
                // m_BuyCursorPos must be 0 to 2.
                int cost[] = new int[3];
                cost[0] = item.price;
                cost[1] = item.price * 3;
                cost[2] = item.price * 10;
                int bx = 110;
                int by = 100;
                // This centres the 110 x 100 dialog on the screen.
                int ax = (Info.SCREEN_WIDTH - bx) / 2;
                int ay = (Info.SCREEN_HEIGHT - by) / 2;
                Tool.drawRect(g, ax, ay, bx, by, 0x0);
                g.setColor(0xffffff);
                g.drawString("购买1个", ax + 25, ay + 5, 18);
                g.drawString("购买3个", ax + 25, ay + 25, 18);
                g.drawString("购买10个", ax + 25, ay + 45, 18);
                g.drawString("需要" + cost[m_BuyCursorPos] + "两", ax + 5, ay + 65, 18);
                // Dialog rows are 20 px apart, matching the cursor step.
                m_SmallCursor.DrawAnimation(g, ax + 25, ay + 5 + m_BuyCursorPos * 20);
	    	}
            
			break;
		case 5:
	    	// Layout 5 uses these reference points per actor i: head 0 + i, HP bar 3 + i, MP bar 6
	    	// + i, HP number 9 + i and MP number 12 + i, with the title at 15. It therefore covers
	    	// at most 3 actors.
	    	for (i = 0; i < m_ActorCount; i++) {
	    		Character tmp = (Character)m_Fighter.elementAt(i);
	    		maxHp = tmp.get(2, 3);
	    		nowHp = ((Character)(m_Fighter.elementAt(i))).get(3, 0);
	    		maxMp = ((Character)(m_Fighter.elementAt(i))).get(4, 3);
	    		nowMp = ((Character)(m_Fighter.elementAt(i))).get(5, 0);
	    		maxHpWidth = nowHp * 100 / maxHp * m_HpBar.getWidth() / 100;
				maxMpWidth = nowMp * 100 / maxMp * m_MpBar.getWidth() / 100;

		    	g.drawImage(m_HpMpBoard,
		                m_UIReferencePosX +
		    			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3 + i), 
		    			m_UIReferencePosY + 
		    			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3 + i), 18);
				g.drawImage(m_HpMpBoard,
		                m_UIReferencePosX +
		    			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6 + i), 
		    			m_UIReferencePosY + 
		    			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6 + i), 18);
				
		    	g.setClip(m_UIReferencePosX +
		    			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3 + i), 
		    			m_UIReferencePosY + 
		    			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3 + i), maxHpWidth, m_HpBar.getHeight());
		    	g.drawImage(m_HpBar,
		                m_UIReferencePosX +
		    			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3 + i), 
		    			m_UIReferencePosY + 
		    			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3 + i), 18);
		    	
		    	g.setClip(m_UIReferencePosX +
		    			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6 + i), 
		    			m_UIReferencePosY + 
		    			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6 + i), maxMpWidth, m_MpBar.getHeight());
		    	g.drawImage(m_MpBar,
		                m_UIReferencePosX +
		    			m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6 + i), 
		    			m_UIReferencePosY + 
		    			m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6 + i), 18);
		    	Tool.DrawMinMaxNumber(g, 
		    			m_HpMpNumber, 
		    			nowHp, 
		    			maxHp, 
		    			m_UIReferencePosX +
		 	    		m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 9 + i), 
		 	    		m_UIReferencePosY + 
		 	    		m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 9 + i), 
		 	    		m_HpMpNumber.getWidth() / 11, 
		 	    		m_HpMpNumber.getHeight());
		    	Tool.DrawMinMaxNumber(g, 
		    			m_HpMpNumber, 
		    			nowMp, 
		    			maxMp, 
		    			m_UIReferencePosX +
		 	    		m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 12 + i), 
		 	    		m_UIReferencePosY + 
		 	    		m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 12 + i), 
		 	    		m_HpMpNumber.getWidth() / 11, 
		 	    		m_HpMpNumber.getHeight());
		    	
		    	m_ActorHead[i].DrawAnimation(g, m_UIReferencePosX +
						m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0 + i), 
						m_UIReferencePosY + 
						m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0 + i));
	    	}
        	g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
        	g.setColor(0xffffff);
     	    g.drawString(m_TitleConect, m_UIReferencePosX +
     	    		m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 15), 
     	    		m_UIReferencePosY + 
     	    		m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 15) - Manager.deffonth / 2, 17);
			break;
		default:
			break;
		}
        // Drawn last, over the HUD.
        drawStateNum(g);
    }
    
}
