package com.pelronix.Other;

import com.game.Engine.Framework;
import java.util.Vector;

public class S_Fight extends Framework
{	
	//人物坐标
	private short[][] m_ActorPos = {{175,140},{ 190,100,190,180},{ 190,80,175,140,190,200}};
	//敌人坐标
	private short[][] m_EnemyPos = {{ 65,140},{  50,100, 50,180},{  50,80, 65,140, 50,200}};
	
	private byte	  m_FlashType = -1;
	private Vector    m_ObjectVec = null;
	private Vector 	  m_Fighter = null;
	private Vector    m_FightNumber = null;
	private Vector	  m_ScriptObj   = null;//某些情况下通过Script来显示 最好先预先编写好Object	
	private Animation m_MagicAni = null;
	private Animation m_UserFaceAni = null;
	private Animation m_BigCursor = null;
	private Animation m_SmallCursor = null;
	private Animation[] m_ActorHead = new Animation[3];
	
	private String 	  m_TipStr = "";
	private String 	  m_TitleConect = "";
	private byte	  m_State 	 = 0;
	private int		  m_ActionSpriteIndex = 0;
	private int		  m_TargetSpriteIndex = 0;
	private int		  m_EnemyCount = 0;	
	private int		  m_ActorCount = 0;
	private int	      m_AttackFrame = -1;
	private int	      m_MagicIndex = -1;
	private int	      m_ItemIndex = -1;
	private boolean	  m_FailToEnd = false;
	private boolean   m_Attacking = false;
	private boolean   m_UsingItem = false;
	private boolean   m_UsingMagic = false;
	private boolean   m_EnemyAction = false;
	private boolean   m_SucccessRunaway = false;
	private boolean   m_SuccessSendmsg = false;
	private int 	  m_SendSmsIndex = -1;
	private boolean   m_FightWin = true;
	private boolean   m_WaitShopSms = false;
	/**
	 * A damage or recovery number floating over a fighter. Type 0 is used for hp and 1 for mana.
	 * SkipedFrame is not set here and so starts at 0.
	 */
	public class StateNumStruct
	{
		public int 	Num;
		public int 	DrawX;
		public int 	DrawY;		
		public byte	Type;
		public byte	Speed;		
		public byte	Times;
		public byte BeginFrame;
		public byte SkipedFrame;		
		public StateNumStruct( int num, int x, int y, byte type,byte speed,byte times,byte beginframe )
		{
			Num   = num; DrawX = x; DrawY = y;
			Type  = type;
			Times = times;
			Speed = speed;
			BeginFrame = beginframe;
		}
	}	
	@Override
	public void Process()
	{
		// A queued message is sent on its own frame. Nothing else in the battle updates until the
		// next call.
		if(m_SendSmsIndex != -1)
		{
			Instance.m_instance.smanager.cmdSendMsg(new String[]{"sendmsg",""+m_SendSmsIndex,"1","0","1"});
			m_SendSmsIndex = -1;
		}
		else
		{
		ScriptAcion();
		if(m_UserFaceAni != null)
		{
			m_UserFaceAni.Update();
	    // Face animations 0 and 1 use the large cursor, 2 to 4 use the small one, and 5 animates
	    // every actor head.
	    switch(m_UserFaceAni.getCurrentAni()){
	    case 0:
	    	 m_BigCursor.Update();
	         m_ActorHead[m_ActionSpriteIndex].Update();
	    	break;
	    case 1:
	    	 m_BigCursor.Update();
	         m_ActorHead[m_ActionSpriteIndex].Update();
	    	break;
	    case 2:           
	         m_ActorHead[m_ActionSpriteIndex].Update();
	         m_SmallCursor.Update();
	    	break;
	    case 3:
	    	     m_ActorHead[m_ActionSpriteIndex].Update();
	             m_SmallCursor.Update();
	    	break;
	    case 4:
				 m_ActorHead[m_ActionSpriteIndex].Update();
		         m_SmallCursor.Update();
	    	break;
	    case 5:
	    	for( int i = 0; i < m_ActorCount; i++ )
	    	{
	         	m_ActorHead[i].Update();	    		
	    	}
	    	break;     
	    }
	    
	    switch( m_State )
	    {
	    case 0:   //选择对象
	    	if( m_EnemyAction )
	    	{
	    		// Only the first enemy that is alive and under control is considered. If it is not
	    		// idle (action 0), the loop waits rather than skipping to the next enemy, so
	    		// enemies act one at a time in list order.
	    		for( int i = m_ActorCount; i < m_EnemyCount + m_ActorCount; i++ )
	    		{
	    			Character c = (Character)m_Fighter.elementAt( i );
	    			if( c.control && !c.dead )
	    			{
	    				 if( c.m_CurrentAction == 0 )
	    				 {
	    					 m_ActionSpriteIndex = i;
	    					 m_State = 1;	    					 	    					 
	    				 }
	    				 break;
	    			}
	    		}
	    	}
	    	break;  
	    case 1://选择动作
	    	if( m_EnemyAction )
	    	{
	    	    Character c = (Character)m_Fighter.elementAt( m_ActionSpriteIndex );
	    		// An enemy's skill list is cycled. A 0 entry means a plain attack, and any other
	    		// entry is the magic item id to cast.
	    		if(c.serial >= c.skill.length)
	    		{
	    			c.serial = 0;
	    		}
	    		if(c.skill[c.serial] == 0)m_State = 2;
	    		else if(c.skill[c.serial] != 0)
	    		{
	    			m_State = 3;
	    			m_MagicIndex = c.skill[c.serial];
	    		}
	    		c.serial++;
	    	}	    	    				
	    	break;  
	    case 2://选择单攻
	    	if( m_EnemyAction && !m_Attacking )
	    	{
	    		boolean rightTarget=false;
	    		// This loop ends only once a living actor is drawn, so it relies on at least one
	    		// actor being alive.
	    		while(!rightTarget)
	    		{
		   			m_TargetSpriteIndex = Tool.getRandom( m_ActorCount );
		    		Character cc = (Character)m_Fighter.elementAt( m_TargetSpriteIndex );
		    		if(!cc.dead)rightTarget = true;
	    		}
	    		Character c = (Character)m_Fighter.elementAt( m_ActionSpriteIndex );
	    		// The position tables are indexed by party size minus one, and each row holds one
	    		// x,y pair per slot. With 2 actors and target 1, row 1 gives x=190, y=180, so the
	    		// attacker is placed at 166,180, 24 pixels in front of the target.
	    		c.SetDrawPosition( m_ActorPos[m_ActorCount-1][m_TargetSpriteIndex * 2 + 0] - 24, 
	    		                   m_ActorPos[m_ActorCount-1][m_TargetSpriteIndex * 2 + 1] );
	    		c.SetState( 1 );
	    		c.control = false;
	    		m_AttackFrame = -1;
	    		m_Attacking = true;
	    	}
	    	break;
	    case 3://选择技能
	    	if( m_EnemyAction && !m_Attacking )
	    	{
	    		Character c = (Character)m_Fighter.elementAt( m_ActionSpriteIndex );
	    		c.SetState( 2 );
	    		c.control = false;
	    		m_AttackFrame = -1;
	    		m_Attacking = true;
	    		m_UsingMagic = true;
	    		Item magic = Resource.getItem(m_MagicIndex);
				m_MagicAni = new Animation( "/effect/"+(int)magic.apply[1]+"/"+(int)magic.apply[1]+".sp2",
						  	 "/effect/"+(int)magic.apply[1]+"/"+(int)magic.apply[1], true );
				// Kind 20 picks any enemy slot, dead or alive. Kind 22 prefers the first dead
				// enemy and falls back to a random enemy when none is dead. Kind 24 targets a
				// living actor.
				if(magic.kind == 20)
				{
					m_TargetSpriteIndex = Tool.getRandom( m_EnemyCount ) + m_ActorCount;
				}
				else if(magic.kind == 22)
				{   
					for(int i = m_ActorCount ;i<m_EnemyCount+m_ActorCount;i++)
					{
						Character ct = (Character)m_Fighter.elementAt( i );
						if(ct.dead)
						{
							m_TargetSpriteIndex = i;
							break;
						}
						else
						{
							if(i == m_EnemyCount+m_ActorCount - 1)
							{
								m_TargetSpriteIndex = Tool.getRandom( m_EnemyCount ) + m_ActorCount;
							}
						}
					}
				}
				else if(magic.kind == 24)
				{
		    		boolean rightTarget=false;
		    		while(!rightTarget)
		    		{
			   			m_TargetSpriteIndex = Tool.getRandom( m_ActorCount );
			    		Character cc = (Character)m_Fighter.elementAt( m_TargetSpriteIndex );
			    		if(!cc.dead)rightTarget = true;
		    		}
				}
	    	}
	    	if(!m_EnemyAction && !m_Attacking && !m_UsingItem)
			{
	    		 m_BigCursor.Update();	    		 
			}
	    	break; 
	    case 4://选择物品
	    	if(!m_EnemyAction && !m_Attacking && !m_UsingItem)
			{
	    		m_BigCursor.Update();
			}
	    	else if(m_UsingItem && !m_EnemyAction && m_Attacking)
	    	{	
	    		if(m_MagicAni != null)
	    		{
		    		// Item effects are applied on the magic animation's collision frames, once per
		    		// frame, in the same way as attacks.
		    		if( m_MagicAni.getFrameCollisionCount( (byte) m_MagicAni.getSequenceFrame() ) != 0 && m_AttackFrame != m_MagicAni.getSequenceFrame() )
		    		{
		    			m_AttackFrame = m_MagicAni.getSequenceFrame();
		    			Item item = (Item)m_ObjectVec.elementAt(m_ItemIndex);
		    			switch(item.kind)
		    			{
		    			// Kinds 0 and 2 act on the selected fighter. A number is shown for hp
		    			// (apply[2]) and mana (apply[3]) only when it is non-zero. Mana numbers
		    			// start at frame 8.
		    			case 0://使用在角色身上的物品 血魔
		    			case 2:
		    				Character c = (Character)m_Fighter.elementAt(m_TargetSpriteIndex);
			    			c.useItem(item);
			    			
							if(item.apply[2] != 0)//血
							{
								m_FightNumber.addElement(new StateNumStruct(item.apply[2],c.DrawX, c.DrawY, (byte)0,(byte)2,(byte)0,(byte)0));
							}
							if(item.apply[3] != 0)//魔
							{
								m_FightNumber.addElement(new StateNumStruct(item.apply[3],c.DrawX, c.DrawY, (byte)1,(byte)2, (byte)0, (byte)8));
							}
			    			break;
		    			case 1://使用在所有角色身上的物品 血魔
		    			case 3:
		    			case 6:
		    				for( int i = 0; i < m_ActorCount; i++ )
		    		    	{
		    					Character ct = (Character)m_Fighter.elementAt(i);
		    					ct.useItem(item);
		    					
								if(item.apply[2] != 0)//血
								{
									m_FightNumber.addElement(new StateNumStruct(item.apply[2],ct.DrawX, ct.DrawY, (byte)0,(byte)2,(byte)0,(byte)0));
								}
								if(item.apply[3] != 0)//魔
								{
									m_FightNumber.addElement(new StateNumStruct(item.apply[3],ct.DrawX, ct.DrawY, (byte)1,(byte)2, (byte)0, (byte)8));
								}
		    		    	}
		    				break;
		    			case 5://使用在敌人身上单体
		    			case 7://使用在敌人身上全体
		    				for( int i = 0; i < m_EnemyCount; i++ )
		    		    	{
		    		    	}
		    				break;
		    			}
		    		}
		    		m_MagicAni.Update();
	    		}
	    	}	   
	    	break;
	    case 5://商城返回
	    	// The shop, revive and currency states all wait on the same three conditions: the
	    	// message manager is idle, a send has been made, and no payment result is pending.
	    	// Clearing m_SuccessSendmsg makes each reply handled only once.
	    	if(Instance.m_instance.smanager.waitcount<=1 && m_SuccessSendmsg && !Instance.m_instance.smanager.waitPayresult)
	    	{
	    		m_SuccessSendmsg = false;
		    	if(Instance.m_instance.smanager.result == 1)
		    	{
		    		Instance.m_instance.smanager.money += Instance.m_instance.mainstage.m_FightShop[0];
		    		m_ScriptObj.addElement(new String[]{"info","得到"+Instance.m_instance.mainstage.m_FightShop[0]+"两！"});
		    	}
		    	else
		    	{
		    		m_ScriptObj.addElement(new String[]{"info","短信未发送！"});
		    	}
    	 	    m_WaitShopSms = false;
	    	}
	    	break;
		case 6://逃跑命令
			if(!m_SucccessRunaway)
			{
				// The escape succeeds when Tool.HERORUNWAY is above a roll of getRandom(100). On
				// success, result 0 marks the battle as lost, and m_SucccessRunaway makes later
				// frames return early.
				int RunCharge = Tool.getRandom(100);
				if(Tool.HERORUNWAY > RunCharge)
				{
					m_TipStr = "逃跑成功！";
					m_ScriptObj.addElement(new String[] { "info", m_TipStr });
					m_ScriptObj.addElement(new String[] { "ExitFight"});
					//退出状态
					Instance.m_instance.smanager.result = 0;// 战斗失败
					m_SucccessRunaway = true;
					break;
				}
				// On a failed escape the acting actor uses up its turn. If no living actor still
				// has control, control passes to the living enemies.
				Character c = (Character)m_Fighter.elementAt(m_ActionSpriteIndex);				
				c.control = false;
				m_EnemyAction = true;								
				int j;
				for(j = 0;j<m_ActorCount;j++)
				{
					Character cc = (Character)m_Fighter.elementAt(j);
					if(cc.control  && !cc.dead)
					{
						m_EnemyAction = false;
						break;
					}
				}
				if(m_EnemyAction)
				{
					for(int m = m_ActorCount;m<m_EnemyCount + m_ActorCount;m++)
					{
						Character cc = (Character)m_Fighter.elementAt(m);
						if(!cc.dead)
						{
							cc.control = true;
						}
					}
					for(j = 0;j<m_ActorCount;j++)
					{
						Character cc = (Character)m_Fighter.elementAt(j);						
						if(cc.control)
						{
							m_ActionSpriteIndex = j;
							break;
						}
					}
					m_TargetSpriteIndex = 0;
					m_State = 0;
					m_UserFaceAni.SetAnimation(5);
					for(j = 0;j<m_ActorCount;j++)
					{	
						m_ActorHead[j].SetAnimation(1);
					}					
				}
				else
				{
					m_State = 0;
					m_UserFaceAni.SetAnimation(0);
				}	
				m_TipStr = "逃跑失败！";
				m_ScriptObj.addElement(new String[] { "info", m_TipStr });
			}
			else
			{
				return;
			}
			break;
		case 7://	我方胜利$发经验
			int i ;
			// Every enemy is forced dead on every frame of this state. The reward below is paid
			// once, because m_FightWin is cleared before the payout.
			for(i = m_ActorCount;i<m_ActorCount + m_EnemyCount;i++)
	    	{
				Character c = (Character)m_Fighter.elementAt(i);					
				c.dead = true;
				c.SetState(4);
	    	}
			if( m_FlashType == -1 && m_FightWin)
			{
				// Rewards wait until no floating numbers remain and every actor has settled into
				// action 0 or 4.
				if(m_FightNumber.size() == 0 && Instance.m_instance.smanager.waitcount<=1 )
				{
					// 等待我方角色全部站立或倒下
					for(i = 0;i<m_ActorCount;i++)
			    	{
						Character c = (Character)m_Fighter.elementAt(i);
						if(c.m_CurrentAction != 0 && c.m_CurrentAction != 4)
						{
							return;
						}
			    	}
					m_FightWin = false;
					int TotalExp = 0;
					int TotalMoney = 0;
					int addexp = 0;
					int addmoney = 0;
					// Drops are collected into a fixed array of 20 ids. Zero entries are skipped
					// when the drops are handed out.
					int[] item = new int[20];
					int getItemIndex = 0;
					for(i = m_ActorCount;i<m_ActorCount + m_EnemyCount;i++)
			    	{
						Character c = (Character)m_Fighter.elementAt(i);						
						c.get(0,0);
						TotalExp += c.get(1,0);
						TotalMoney += c.get(11,0);
						if(c.item != null)
						{
							// c.item is read as pairs of item id and percent chance. For {12,30},
							// item 12 drops when Tool.Rand(100) is below 30.
							for(int j = 0;j<c.item.length/2;j++)
							{
								int chance = Tool.Rand(100);
								if(chance < c.item[j*2+1])
								{
									item[getItemIndex] = c.item[j*2];
									getItemIndex ++ ;
								}
							}
						}
			    	}
					if(Instance.m_instance.smanager.m_doubleExp)
					{
						// The doubling multipliers are applied before weapon bonuses, so the
						// bonuses are computed from the multiplied totals.
						TotalExp *= Instance.m_instance.smanager.m_doubleMax[1];
					}
					if(Instance.m_instance.smanager.m_doubleGold)
					{
						TotalMoney *= Instance.m_instance.smanager.m_doubleMax[0];
					}
					for(i = 0;i<m_ActorCount;i++)
					{
						Character ct = (Character)m_Fighter.elementAt(i);
						if(ct.equip[0] != -1)
						{//武器效果
							int effectindex = Resource.GetForgingItem(ct.equip[0]).m_EffectIndex;
							// Weapon effect indices 1..5 add experience and 6..10 add money. Each
							// actor's bonus is a percent of the shared base total, and the bonuses
							// add up. For example, effect 3 reads EXP_INCREASE[2]; with a value of
							// 10 and 200 exp, the bonus is 20.
							if(effectindex>0 && effectindex<6)
							{
								addexp += Forging.EXP_INCREASE[effectindex-1]*TotalExp/100;
							}
							else if(5 < effectindex  && effectindex < 11)
							{
								addmoney += Forging.MONEY_INCREASE[effectindex-6]*TotalMoney/100;
							}
						}
					}	
					TotalExp += addexp;
					TotalMoney += addmoney;
					for(i = 0;i<m_ActorCount;i++)
					{
						Character c = (Character)m_Fighter.elementAt(i);
						if(!c.dead)
						{
							boolean islvUp = false;
							boolean LevelLimit = false ;
							// Experience is granted only below both the currently unlocked level
							// cap and Tool.MAX_LEVEL.
							if(c.get(0,0) < Instance.m_instance.smanager.m_MaxLevel[Instance.m_instance.smanager.m_curMaxLevel])
							{
								if( c.get( 0, 0 ) < Tool.MAX_LEVEL )
								{
									c.set( 1, 0, TotalExp, false );
								}	
								else
								{
									LevelLimit = true;
								}
							}	
							else
							{								
								LevelLimit = true;
								m_ScriptObj.addElement( new String[]{ "info", c.name+"\\n到达等级上限，请开启！","30","1" } );
							}
							// This loop levels up repeatedly while the experience covers Info._Exp
							// at the current level. LevelUp is passed the leftover experience.
							while( true )
							{	
								int curlevel = c.get(0,0);
								int needexp = Info._Exp[curlevel];
								if( c.get(1,0) < needexp )
								{
									break;
								}
								if(!Instance.m_instance.smanager.LevelUp(c,c.get(1,0)-needexp)
										&& Instance.m_instance.smanager.m_MaxLevel.length -1 > Instance.m_instance.smanager.m_curMaxLevel)
								{
									LevelLimit = true;
									m_ScriptObj.addElement( new String[]{ "info", c.name+"\\n到达等级上限，请开启！","30","1" } );
									continue;
								}
								// Stat 3 is the hp value that attacks check for death. After each
								// level gained it is set from stat 2, and stat 5 from stat 4.
								c.set(3,0,c.get(2,3),true);
								c.set(5,0,c.get(4,3),true);	
								islvUp = true;
				        	}
							//发送提示
							if(!LevelLimit  || islvUp)
							{
								m_ScriptObj.addElement( new String[]{ "info", c.name+"\\n获得经验："+TotalExp ,"30","1"} );
							}
							if(islvUp)
					        {
					        	m_ScriptObj.addElement( new String[]{ "info", c.name+"\\n等级提升到:"+c.get(0,0),"30","1" } );
					        }
						}
					}
					m_ScriptObj.addElement( new String[]{ "info", "获得金钱："+TotalMoney ,"30","1"} );
					Instance.m_instance.smanager.money += TotalMoney;
					for(i = 0; i<item.length;i++)
					{
						if(item[i] != 0)
						{
							m_ScriptObj.addElement( new String[]{ "info", "获得物品：" + Resource.getItem(item[i]).name,"30","1"} );
							Resource.setGoods(item[i],1);
						}
					}
					Instance.m_instance.smanager.result = 1;
					m_ScriptObj.addElement( new String[] { "ExitFight"});
				}
			}
	    	break;
	    case 8:
	    	// This is the defeat branch. A successful result revives every actor with control and
	    	// restarts at state 0. Any other result resets the whole game.
	    	if(m_SuccessSendmsg && m_FailToEnd && Instance.m_instance.smanager.waitcount<=1 && !Instance.m_instance.smanager.waitPayresult)
	    	{
	    		m_SuccessSendmsg = false;
		    	if(Instance.m_instance.smanager.result == 1)
		    	{
		    		Instance.m_instance.smanager.cmdSetState(-1,-1);
		    		for( i = 0; i < m_ActorCount; i++ )
		        	{
		    			Character c = (Character)m_Fighter.elementAt(i);	
		    			c.SetState(0);
		    			c.control = true;
		    			c.dead = false;
		    			m_ActorHead[i].SetAnimation(0);
		    		}
		    		m_UserFaceAni.SetAnimation(0);
		    		m_ActionSpriteIndex = 0;
					m_State = 0;					
					
					m_ScriptObj.addElement( new String[]{ "info", "短信发送成功！","30","1"} );
					m_ScriptObj.addElement( new String[]{ "info", "得到10000两！" ,"30","1"} );
					Instance.m_instance.smanager.money += 10000;
		    	}
		    	else
		    	{
		    		m_ScriptObj.addElement( new String[]{ "info", "短信发送失败\\n游戏即将退出" ,"30","1"} );
		    		m_Manager.m_sound.stopSoundAndReset();
		   		 	Instance.m_instance.reset();
		    	}
	    	}
	    	break;
	    case 9:
	    	// On success this switches game state and starts flash type 2. On failure the battle
	    	// returns to command choice (state 1).
	    	if( Instance.m_instance.smanager.waitcount <= 1 && m_SuccessSendmsg && !Instance.m_instance.smanager.waitPayresult )//游戏币回来
	    	{
	    		m_SuccessSendmsg = false;
		    	if( Instance.m_instance.smanager.result == 1 )
		    	{
		    		m_ScriptObj.addElement( new String[]{ "ChangeGS","7" } );
		    		Instance.m_instance.smanager.money += 10000;
		    		m_FlashType = 2;
		    		m_UserFaceAni.SetAnimation(0);
		    	}
		    	else
		    	{
		    		m_State = 1;
		    	}
	    	}
	    	break;
	    }				
				
		// Every fighter is updated every frame. Attack hits (action 1) and magic hits (action 2)
		// are resolved here, not in the state switch.
		for( int i = 0; i < m_Fighter.size(); i++ )
    	{
			Character c = (Character)m_Fighter.elementAt(i);							
			switch(c.m_CurrentAction)
			{
			case 1:
					// m_AttackFrame stops a hit from being applied twice while the same collision
					// frame is shown over several updates. Every new attack resets it to -1.
					if( c.m_Animation.getFrameCollisionCount( (byte) c.m_Animation.getSequenceFrame() ) != 0 && m_AttackFrame != c.m_Animation.getSequenceFrame() )
					{
						m_AttackFrame = c.m_Animation.getSequenceFrame();
						Character target ;
						if(c.ai)
						{
							// When an ai fighter attacks, m_TargetSpriteIndex is an absolute index
							// into m_Fighter. When an actor attacks, it is relative to the enemy
							// block, which starts at m_ActorCount.
							target = (Character)m_Fighter.elementAt( m_TargetSpriteIndex );
						}
						else
						{
							target = (Character)m_Fighter.elementAt( m_ActorCount + m_TargetSpriteIndex );
						}
						int dmg = target.AttackAction(c);
						if( target.get( 3, 0 ) <= 0 )
						{
							target.dead = true;
							target.SetState( 4 );
						}
						else
						{
							target.SetState(3);
						}
						int drawx,drawy;
						if(target.ai)
						{
							// Here m_TargetSpriteIndex is a slot within the target's own side. The
							// slot selects the pair in the position table for that side's size.
							drawx = m_EnemyPos[m_EnemyCount-1][m_TargetSpriteIndex * 2 + 0] + Tool.OFFSET_X;
							drawy = m_EnemyPos[m_EnemyCount-1][m_TargetSpriteIndex * 2 + 1];
						}
						else
						{
							drawx = m_ActorPos[m_ActorCount-1][m_TargetSpriteIndex * 2 + 0] + Tool.OFFSET_X;
							drawy = m_ActorPos[m_ActorCount-1][m_TargetSpriteIndex * 2 + 1];
						}
						m_FightNumber.addElement(new StateNumStruct(dmg,drawx, drawy,(byte)0, (byte)2, (byte)0, (byte)0));
					}
				c.Update();
				break;
			case 2:
				if(m_UsingMagic && m_Attacking && m_MagicAni != null )
				{
					if( m_MagicAni.getFrameCollisionCount( (byte) m_MagicAni.getSequenceFrame() ) != 0 && m_AttackFrame != m_MagicAni.getSequenceFrame() )
					{						
						// The magic animation's reference count on this frame, minus one, becomes
						// the screen flash type.
						m_FlashType = (byte)(m_MagicAni.getFrameRefrenceCount( (byte) m_MagicAni.getSequenceFrame() )-1);
						m_AttackFrame = m_MagicAni.getSequenceFrame();
						int dmg ;
						if(c.ai)
						{
							Item magic = Resource.getItem(m_MagicIndex);
							switch(magic.kind)
							{
							case 20:
							case 22:
								Character target = (Character)m_Fighter.elementAt(m_TargetSpriteIndex);
								dmg = target.useMagic(c,magic);
								m_FightNumber.addElement(new StateNumStruct(dmg,target.DrawX, target.DrawY,(byte)0, (byte)2, (byte)0, (byte)8));
								break;
							case 21:
							case 23:
							case 26:
								for( int j = m_EnemyCount; j < m_EnemyCount+m_ActorCount; j++ )
					    		{
									target = (Character)m_Fighter.elementAt(j);
									if(!target.dead)
									{
										dmg = target.useMagic(c,magic);
										m_FightNumber.addElement(new StateNumStruct(dmg,target.DrawX, target.DrawY,(byte)0, (byte)2, (byte)0, (byte)8));
									}		
					    		}
								break;
							case 24:
								target = (Character)m_Fighter.elementAt( m_TargetSpriteIndex );
								dmg = target.useMagic(c,magic);
								m_FightNumber.addElement(new StateNumStruct(dmg,target.DrawX, target.DrawY,(byte)0, (byte)2, (byte)0, (byte)8));
								break;
							case 25:
							case 27:
								for( int j = 0; j < m_ActorCount; j++ )
					    		{
									target = (Character)m_Fighter.elementAt(j);
									if(!target.dead)
									{
										dmg = target.useMagic(c,magic);
										m_FightNumber.addElement(new StateNumStruct(dmg,target.DrawX, target.DrawY,(byte)0, (byte)2, (byte)0, (byte)8));
									}						
					    		}
								break;
							}
						}
						else
						{
							// Player magic is looked up in m_ObjectVec by m_MagicIndex, whereas
							// enemy magic comes from Resource.getItem.
							Item magic = (Item)m_ObjectVec.elementAt(m_MagicIndex);
							switch(magic.kind)
							{
							case 20:
							case 22:
								Character target = (Character)m_Fighter.elementAt(m_TargetSpriteIndex);
								dmg = target.useMagic(c,magic);
								m_FightNumber.addElement(new StateNumStruct(dmg,target.DrawX, target.DrawY,(byte)0, (byte)2, (byte)0, (byte)8));
								break;
							case 21:
							case 23:
							case 26:
								for( int j = 0; j < m_ActorCount; j++ )
					    		{
									target = (Character)m_Fighter.elementAt(j);
									if(!target.dead)
									{
										dmg = target.useMagic(c,magic);
										m_FightNumber.addElement(new StateNumStruct(dmg,target.DrawX, target.DrawY,(byte)0, (byte)2, (byte)0, (byte)8));
									}		
					    		}
								break;
							case 24:
								// For player single-target magic, m_TargetSpriteIndex is relative
								// to the enemy block.
								target = (Character)m_Fighter.elementAt( m_ActorCount + m_TargetSpriteIndex );
								dmg = target.useMagic(c,magic);
								m_FightNumber.addElement(new StateNumStruct(dmg,target.DrawX, target.DrawY,(byte)0, (byte)2,(byte)0, (byte)8));
								break;
							case 25:
							case 27:
								for( int j = 0; j < m_EnemyCount; j++ )
					    		{
									target = (Character)m_Fighter.elementAt(j+m_ActorCount);
									if(!target.dead)
									{
										dmg = target.useMagic(c,magic);
										m_FightNumber.addElement(new StateNumStruct(dmg,target.DrawX, target.DrawY,(byte)0, (byte)2, (byte)0, (byte)8));
									}						
					    		}
								break;
							}
						}
					}
				}
				if(m_MagicAni != null)m_MagicAni.Update();				
				c.Update();
				break;
			case 3:
				c.Update();
				break;
			case 0:
				c.Update();
				break;
			case 4:
				c.Update();
				break;
			}
    	}
		
		// The title is chosen from the pairing of the face animation and m_State. When no pairing
		// matches, the previous title stays.
		if(m_UserFaceAni.getCurrentAni() == 0 && m_State == 0)
		{
			m_TitleConect = "请选择行动主角";
		}
		else if(m_UserFaceAni.getCurrentAni() == 1 && m_State == 1)
		{
			m_TitleConect = "请选择行动命令";
		}
		else if(m_UserFaceAni.getCurrentAni() == 0 && m_State == 2)
		{
			m_TitleConect = "请选择攻击对象";
		}
		else if(m_UserFaceAni.getCurrentAni() == 2 && m_State == 3 && m_MagicIndex == -1 && !m_UsingMagic)
		{
			m_TitleConect = "请选择使用技能";
		}
		else if(m_UserFaceAni.getCurrentAni() == 5 && m_State == 3 && m_MagicIndex != -1 && !m_UsingMagic)
		{
			m_TitleConect = "请选择使用对象";
		}
		else if(m_UserFaceAni.getCurrentAni() == 5 && m_State == 3 && m_MagicIndex != -1 && m_UsingMagic)
		{
			m_TitleConect = "技能施展中";
		}
		else if(m_UserFaceAni.getCurrentAni() == 3 && m_State == 4 && m_ItemIndex == -1 && !m_UsingItem)
		{
			m_TitleConect = "请选择使用物品";
		}
		else if(m_UserFaceAni.getCurrentAni() == 5 && m_State == 4 && m_ItemIndex != -1 && !m_UsingItem)
		{
			m_TitleConect =  "请选择使用对象";
		}
		else if(m_UserFaceAni.getCurrentAni() == 5 && m_State == 4 && m_ItemIndex != -1 && m_UsingItem)
		{
			m_TitleConect =  "物品使用中";
		}
		
		else if( m_UserFaceAni.getCurrentAni() == 4 && m_State == 5)
		{
			m_TitleConect = "购买商品";
		}		
		else if(m_UserFaceAni.getCurrentAni() == 5 && m_EnemyAction)
		{
			m_TitleConect =  "敌人行动中";
		}
		}
		}
	}
}
