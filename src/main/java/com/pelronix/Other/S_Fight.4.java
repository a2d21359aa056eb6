package com.pelronix.Other;

import com.game.Engine.Framework;
import java.util.Vector;

/**
 * 战斗场景 动画
 */
public class S_Fight extends Framework {
	/**
	 * Rows are picked by enemy count minus one, and each row holds one x,y pair per enemy slot.
	 * With 2 enemies and target 1, the pair is {50,180}.
	 */
	private short m_EnemyPos[][]={{65,140},{50,100,50,180},{50,80,65,140,50,200}};
	
	/**
	 * One list is shared by skills, goods and shop items. It is refilled each time one of those
	 * menus opens.
	 */
	private Vector m_ObjectVec=null;
	/**
	 * Actors occupy indexes 0 to m_ActorCount-1, followed by the enemies.
	 */
	private Vector m_Fighter=null;
	private Vector m_ScriptObj=null;
	private Animation m_MagicAni=null;
	private Animation m_UserFaceAni=null;
	/**
	 * Loops over m_ActorCount index this array, so at most 3 actors fit.
	 */
	private Animation[] m_ActorHead=new Animation[3];
	private String m_TipStr="";
	
	/**
	 * State 9 is also set by the leave action.
	 */
	private byte m_State=0;			//状态 0:选择玩家 1:选择行动 2:选择攻击敌人 3:选择技能 4:选择药品 5:购买药品 6:逃跑
	private int m_ActionSpriteIndex=0;		//行动玩家
	private int m_TargetSpriteIndex=0;		//攻击目标
	private int m_EnemyCount=0;			//敌人数量
	private int m_ActorCount=0;			//玩家数量
	private int m_AttackFrame=-1;		//攻击图片帧
	private int m_SmallCursorPos=0;		//小光标位置
	private int m_ItemShowIndex=0;		//物品显示界面位置
	/**
	 * 0 attack, 1 skill, 2 item, 3 shop, 4 escape, 5 leave.
	 */
	private int m_CurAction=0;			//行动
	private int m_MagicIndex=-1;		//法术
	private int m_ItemIndex=-1;			//物品
	private int m_BuyCursorPos=0;		//购买物品
	
	private boolean m_FailToEnd=false;		//离开选项是否可用
	private boolean m_CanFailBack=false;	//能否逃跑
	private boolean m_Attacking=false;		//是否在攻击
	private boolean m_UsingItem=false;		//是否在使用物品
	private boolean m_UsingMagic=false;		//是否在使用魔法
	private boolean m_EnemyAction=false;	//敌人行动
	
	private boolean m_SelectedShopItem=false;
	private boolean m_SuccessSendmsg=false;	//是否发送短信
	private int m_SendSmsIndex=-1;			//发送短信下标
	private boolean m_WaitShopSms=false;
	/**
	 * Reset to 60 whenever the list cursor moves.
	 */
	private int m_InfoY=0;
	
	//按键
	public void keyPressed(int keyCode)
 	{ 			
		// Keys are ignored while an attack animation runs, during the enemy turn, while waitcount
		// is above 1, or while a shop message is pending.
		if(m_Attacking||m_EnemyAction||Instance.m_instance.smanager.waitcount>1||m_WaitShopSms)
			return;
		int key=getGameAction(keyCode);
		try
		{
			switch (m_State)
			{
				case 0:				//选择玩家
					switch(key)
					{
						case 23:
						case -6:
							Character sp=(Character)m_Fighter.elementAt(m_ActionSpriteIndex);
							// Only an actor that is still controllable and alive may choose an
							// action.
							if(sp.control&&!sp.dead) 
							{
								m_State=1;		//设置状态	
								m_CurAction=0;
								m_UserFaceAni.SetAnimation(1);
							}
							else
							{
								m_TipStr="无法行动！";
								m_ScriptObj.addElement(new String[]{"info",m_TipStr});
							}
						break;
						case 19:
							// Moving past either end wraps around to the other end.
							if(--m_ActionSpriteIndex<0)		//上移
								m_ActionSpriteIndex=m_ActorCount-1;							
						break;
						case 20:
							if(++m_ActionSpriteIndex>m_ActorCount-1)		//下移
								m_ActionSpriteIndex=0;	
						break;
					}
					break;
				case 1:				//选择行动
					if(m_CurAction==0)			//如果现在行动是 攻击
					{
						switch(key)
						{		
							case 19:
								m_CurAction=3;		//向上 商店
							break;
							case 20:
								m_CurAction=2;		//向下 物品
							break;
							case 21:
								m_CurAction=1;		//向左 技能
							break;
							case 22:
								m_CurAction=4;		//向右 逃跑
							break;
						}
					}
					else if(m_CurAction==1)		//如果现在行动是 技能
					{
						switch(key)
						{
							case 19:
								m_CurAction=3;		//向上 商店
							break;
							case 20:
								m_CurAction=2;		//向下 物品
							break;
							case 22:
								m_CurAction=0;		//向右 攻击
							break;
						}
					}
					else if(m_CurAction==2)		//如果现在行动是 物品
					{
						switch(key)
						{
							case 19:
								m_CurAction=0;			//向上 攻击
							break;
							case 21:
								m_CurAction=1;			//向左 技能
							break;
							case 22:
								m_CurAction=4;			//向右 逃跑
							break;
						}						
					}
					else if(m_CurAction==3)		//如果现在行动是 商店
					{
						switch(key)
						{
							case 19:
								m_CurAction=5;			//向上 离开
							break;
							case 20:
								m_CurAction=0;			//向下 攻击
							break;
							case 21:
								m_CurAction=1;			//向左 技能
							break;
							case 22:
								m_CurAction=4;			//向右 逃跑
							break;
						}						
					}
					else if(m_CurAction==4)		//如果现在行动是 逃跑
					{
						switch(key)
						{
							case 19:
								m_CurAction=3;			//向上 商店
							break;
							case 20:
								m_CurAction=2;			//向下 物品
							break;
							case 21:
								m_CurAction=0;			//向左 攻击
							break;
						}							
					}
					else if(m_CurAction==5)		//如果现在行动是 离开
					{
						switch(key)
						{
							case 20:
								m_CurAction=3;			//向下 商店
							break;
							case 21:
								m_CurAction=1;			//向左 技能
							break;
							case 22:
								m_CurAction=4;			//向右 逃跑
							break;
						}
					}
					
					// The arrow switch above only moves the highlighted action; 23 and -6 both
					// confirm it here, and -7 steps back one level.
					switch(key)
					{
						case 23:
						case -6:
							if(m_CurAction==0)					//如果选择攻击
							{
								// m_Fighter holds the actors first and the enemies after them. The
								// enemy target index is relative to the first enemy; if every
								// enemy is dead, the old target stays.
								for(int i=m_ActorCount;i<m_EnemyCount+m_ActorCount;i++)
								{
									Character sp=(Character)m_Fighter.elementAt(i);
									if(!sp.dead)
									{
										m_TargetSpriteIndex=i-m_ActorCount;
										break;
									}
								}
								m_State=2;
								m_UserFaceAni.SetAnimation(0);					
							}
							else if(m_CurAction==1)				//如果选择技能
							{
								m_State=3;
								m_MagicIndex=-1;
								m_UserFaceAni.SetAnimation(2);	
								Character sp=(Character)m_Fighter.elementAt(m_ActionSpriteIndex);
								Resource.getMagicVector(sp.skill , m_ObjectVec , 0);
								m_ItemShowIndex=0;m_SmallCursorPos=0;
							}
							else if(m_CurAction==3)				//如果选择商店
							{
								m_State=5;
								m_UserFaceAni.SetAnimation(4);
								m_ObjectVec.removeAllElements();
								// Starts at 1, so entry 0 of m_FightShop is never listed. Cursor
								// index 0 in the shop therefore maps to m_FightShop[1].
								for(int i=1;i<Instance.m_instance.mainstage.m_FightShop.length;i++)
								{
									m_ObjectVec.addElement(Resource.getItem(Instance.m_instance.mainstage.m_FightShop[i]));
								}
								m_ItemShowIndex=0;m_SmallCursorPos=0;
								m_ItemIndex=-1;
								m_SelectedShopItem=false;
							}
							else if(m_CurAction==4)					//如果选择逃跑
							{
								// The break leaves the state at 1, so the player stays on the
								// action menu.
								if(!m_CanFailBack)
								{
									m_TipStr="无法逃跑！";
									m_ScriptObj.addElement(new String[]{"info",m_TipStr});
									break;
								}
								m_State=6;	
							}
							else if(m_CurAction==5)
							{
								// Leaving works only when m_FailToEnd is set; it jumps to state 9
								// with message index 22.
								if(m_FailToEnd)
								{
									m_State=9;
									m_SuccessSendmsg=true;
									m_SendSmsIndex=22;
								}
							}
							else if(m_CurAction==2)				//如果选择物品
							{
								m_State=4;
								m_UserFaceAni.SetAnimation(3);
								short id[]={0,1,2,3,4,5,6,7};
								Resource.getGoodsVector(id, m_ObjectVec, 0);
								m_ItemShowIndex=0;m_SmallCursorPos=0;
								m_ItemIndex=-1;
							}
						break;
						case -7:
							m_State=0;		//设置状态
							m_UserFaceAni.SetAnimation(0);
							break;
					}
					break;
				case 2:				//选择攻击敌人
					switch(key)
					{
						case 19:
							if(--m_TargetSpriteIndex<0)		//上移
								m_TargetSpriteIndex=m_EnemyCount-1;							
						break;
						case 20:
							if(++m_TargetSpriteIndex>m_EnemyCount-1)		//下移
								m_TargetSpriteIndex=0;	
						break;
						case 23:
						case -6:
							{
								Character sp=(Character)m_Fighter.elementAt(m_TargetSpriteIndex+m_ActorCount);
								if(sp.dead)
								{
									m_TipStr="无效目标！";
									m_ScriptObj.addElement(new String[]{"info",m_TipStr});	
									break;
								}		
								Character cp=(Character)m_Fighter.elementAt(m_ActionSpriteIndex);
								// Only an actor in its standing action (0) can start an attack.
								if(cp.m_CurrentAction!=0)
									break;	//不是站立状态
								
								// The attacker is drawn 24 pixels to the right of the chosen
								// enemy's slot, from the row for the current enemy count.
								cp.SetDrawPosition(m_EnemyPos[m_EnemyCount-1][m_TargetSpriteIndex*2+0]+24, 
										m_EnemyPos[m_EnemyCount-1][m_TargetSpriteIndex*2+1]);
								cp.SetState(1);			//设置状态 移动
								// Clearing control keeps this actor from being picked again in
								// state 0 until control is restored.
								cp.control=false;
								m_AttackFrame=-1;
								m_Attacking=true;
							}							
 							break;
						case -7:
							m_State=1;		//设置状态
							m_UserFaceAni.SetAnimation(1);
							break;
					}
					break;
				case 3:				//选择技能
					if(m_MagicIndex==-1&&!m_UsingMagic)
					{
						// With an empty list only the back key works, so elementAt is never called
						// on an empty vector.
						if(m_ObjectVec.size()==0)
						{
							switch(key)
							{
								case -7:
									m_UserFaceAni.SetAnimation(1);
									m_State=1;			
									break;
							}
							break;
						}
	 					switch(key)
						{						
							case 23:
							case -6:
							{	
								Item temp=(Item)m_ObjectVec.elementAt(m_SmallCursorPos+m_ItemShowIndex);
								Character sp=(Character)m_Fighter.elementAt(m_ActionSpriteIndex);
								// apply[2] is the skill's cost, checked against get(5,0) here and
								// subtracted from it when the skill is cast.
								if(temp.apply[2]>sp.get(5 , 0))
								{
									m_TipStr="法力值不足！";
									m_ScriptObj.addElement(new String[]{"info",m_TipStr});	
									break;
								}
								m_MagicIndex=m_SmallCursorPos+m_ItemShowIndex;
								m_UserFaceAni.SetAnimation(5);
								// Every actor head switches to animation 1 while a target is
								// chosen; cancelling sets them back to 0.
								for(int i=0;i<m_ActorCount;i++)
									m_ActorHead[i].SetAnimation(1);
								Item tem=(Item)m_ObjectVec.elementAt(m_MagicIndex);
								// Kinds 20 and 22 target actors and preselect the first
								// controllable living one; kind 24 targets enemies; other kinds
								// skip target choice.
								if(tem.kind==20||tem.kind==22)
								{
									for(int i=0;i<m_ActorCount;i++)
									{
										Character cp=(Character)m_Fighter.elementAt(i);
										if(cp.control&&!cp.dead)
										{
											m_TargetSpriteIndex=i;
											break;
										}
									}
								}
								else if(tem.kind==24)
								{
									for(int i=m_ActorCount;i<m_EnemyCount+m_ActorCount;i++)
									{
										Character cp=(Character)m_Fighter.elementAt(i);
										if(!cp.dead)
										{
											m_TargetSpriteIndex=i-m_ActorCount;
											break;
										}
									}
								}
							}
							break;
							case -7:
								m_UserFaceAni.SetAnimation(1);
								m_State=1;
								break;
							case 19:
								if(m_SmallCursorPos==0&&m_ItemShowIndex>0)
									m_ItemShowIndex--;
								else
									m_SmallCursorPos=(--m_SmallCursorPos)<0?0:m_SmallCursorPos;
								m_InfoY=60;
								break;
							case 20:
								{
									// Visible rows come from the face frame's collision height at
									// 20 pixels per row. A height of 100 gives num 4, so rows 0 to
									// 4.
									int co=m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(),0);	
									int num=co/20-1;
									// On the last visible row with more items below, the window
									// scrolls instead of the cursor moving.
									if(m_SmallCursorPos==num&&m_ItemShowIndex+m_SmallCursorPos<m_ObjectVec.size()-1)
									{
										m_ItemShowIndex++;
									}
									else
									{
										if(m_ObjectVec.size()>num)
										this.m_SmallCursorPos=(++m_SmallCursorPos)>num?num:m_SmallCursorPos;
										else
											this.m_SmallCursorPos=(++m_SmallCursorPos)>m_ObjectVec.size()-1?m_ObjectVec.size()-1:m_SmallCursorPos;
									}
									m_InfoY=60;
								}
								break;
							default:
								break;
						}
					}
					else if(m_MagicIndex!=-1&&!m_UsingMagic)
					{
						Item temp=(Item)m_ObjectVec.elementAt(m_MagicIndex);
						// For kinds 20 and 22, m_TargetSpriteIndex is an absolute actor index,
						// unlike the enemy-relative index used for kind 24.
						if(temp.kind==20||temp.kind==22)
						{
							switch(key)
							{
								case 19:
		 						{
									if(--m_TargetSpriteIndex<0)		//上移
										m_TargetSpriteIndex=m_ActorCount-1;		
								}
								break;
								case 20:
		 						{
									if(++m_TargetSpriteIndex>m_ActorCount-1)		//下移
										m_TargetSpriteIndex=0;	
		 						}
								break;
							}
							switch(key)
							{
								case -7:
									m_MagicIndex=-1;
									m_UserFaceAni.SetAnimation(2);
									for(int i=0;i<m_ActorCount;i++)
										m_ActorHead[i].SetAnimation(0);
									break;
 								case 23:
								case -6:
		 						{
									Character cp=(Character)m_Fighter.elementAt(m_ActionSpriteIndex);
									cp.set(5,0, -temp.apply[2]  , false);
									cp.SetState(2);			//设置状态 魔法攻击
									cp.control=false;
									m_AttackFrame=-1;
									m_Attacking=true;
 									m_MagicAni=new Animation("/effect/"+temp.apply[1]+"/"+temp.apply[1]+".sp2",
																		"/effect/"+temp.apply[1]+"/"+temp.apply[1],true);
	 								m_UsingMagic=true;
	 							}
	 							break;
							}
						}
						else if(temp.kind==24)
						{
							switch(key)
							{
								case 19:
		 						{
									if(--m_TargetSpriteIndex<0)		//上移
										m_TargetSpriteIndex=m_EnemyCount-1;		
								}
								break;
								case 20:
		 						{
									if(++m_TargetSpriteIndex>m_EnemyCount-1)		//下移
										m_TargetSpriteIndex=0;	
		 						}
								break;
							}
							switch(key)
							{
								case -7:
									m_MagicIndex=-1;
									m_UserFaceAni.SetAnimation(2);
									for(int i=0;i<m_ActorCount;i++)
										m_ActorHead[i].SetAnimation(0);
									break;
 								case 23:
								case -6:
		 						{
									Character sp=(Character)m_Fighter.elementAt(m_TargetSpriteIndex+m_ActorCount);
									if(sp.dead)
									{
										m_TipStr="无效目标！";
										m_ScriptObj.addElement(new String[]{"info",m_TipStr});	
										break;
									}		
									Character cp=(Character)m_Fighter.elementAt(m_ActionSpriteIndex);
									cp.set(5,0, -temp.apply[2]  , false);
									cp.SetState(2);			//设置状态 魔法攻击
									cp.control=false;
									m_AttackFrame=-1;
									m_Attacking=true;
 									m_MagicAni=new Animation("/effect/"+temp.apply[1]+"/"+temp.apply[1]+".sp2",
																		"/effect/"+temp.apply[1]+"/"+temp.apply[1],true);
	 								m_UsingMagic=true;
	 							}
	 							break;
							}
						}
						else
						{
							switch(key)
							{
 								case -7:
									m_MagicIndex=-1;
									m_UserFaceAni.SetAnimation(2);
									for(int i=0;i<m_ActorCount;i++)
										m_ActorHead[i].SetAnimation(0);
									break;
 								case 23:
								case -6:
		 						{
									Character cp=(Character)m_Fighter.elementAt(m_ActionSpriteIndex);
									cp.set(5,0, -temp.apply[2]  , false);
									cp.SetState(2);			//设置状态 魔法攻击
									cp.control=false;
									m_AttackFrame=-1;
									m_Attacking=true;
 									m_MagicAni=new Animation("/effect/"+temp.apply[1]+"/"+temp.apply[1]+".sp2",
																		"/effect/"+temp.apply[1]+"/"+temp.apply[1],true);
		m_UsingMagic=true;
	 							}
	 							break;
							}
						}
					}
					break;
				case 4:					//选择药品
					if(m_ItemIndex==-1&&!m_UsingItem)			//未选择物品
					{
						if(m_ObjectVec.size()==0)
						{
							switch(key)
							{
								case -7:
									m_UserFaceAni.SetAnimation(1);
									m_State=1;			
									break;
							}
							break;
						}
						switch(key)
						{
							case -7:
								m_UserFaceAni.SetAnimation(1);
								m_State=1;
								break;
							case 19:
								if(m_SmallCursorPos==0&&m_ItemShowIndex>0)
									m_ItemShowIndex--;
								else
									m_SmallCursorPos=(--m_SmallCursorPos)<0?0:m_SmallCursorPos;
								m_InfoY=60;
								break;
							case 20:
								{
									int co=m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(),0);	
									int num=co/20-1;
									if(m_ObjectVec.size()>num)
									{
										if(m_SmallCursorPos==num&&m_ItemShowIndex+m_SmallCursorPos<m_ObjectVec.size()-1)
											m_ItemShowIndex++;
										else
											m_SmallCursorPos=(++m_SmallCursorPos)>num?num:m_SmallCursorPos;
									}
									else
										this.m_SmallCursorPos=(++m_SmallCursorPos)>m_ObjectVec.size()-1?m_ObjectVec.size()-1:m_SmallCursorPos;
									m_InfoY=60;
								}
								break;
							case 23:
							case -6:
								// The chosen index points into m_ObjectVec as filled for this
								// state; it is only meaningful until the list is refilled.
								m_ItemIndex=m_ItemShowIndex+m_SmallCursorPos;
								Item temp=(Item)m_ObjectVec.elementAt(m_ItemIndex);
								if(temp.kind==0||temp.kind==2)
								{
									for(int i=0;i<m_ActorCount;i++)
									{
										Character cp=(Character)m_Fighter.elementAt(i);
										if(cp.control&&!cp.dead)
										{
											m_TargetSpriteIndex=i;
											break;
										}
									}
								}
								m_UserFaceAni.SetAnimation(5);
								for(int i=0;i<m_ActorCount;i++)
									m_ActorHead[i].SetAnimation(1);
								break;
						}		
					}
					else
					{			//选择了物品
						if(m_ItemIndex!=-1&&!m_UsingItem)
						{		
							Item temp=(Item)m_ObjectVec.elementAt(m_ItemIndex);
							if(temp.kind==0||temp.kind==2)
							switch(key)
							{
								case 19:
		 						{
									if(--m_TargetSpriteIndex<0)		//上移
										m_TargetSpriteIndex=m_ActorCount-1;		
								}
								break;
								case 20:
		 						{
									if(++m_TargetSpriteIndex>m_ActorCount-1)		//下移
										m_TargetSpriteIndex=0;	
		 						}
								break;
							}
							if(temp.kind==4)
							{
								switch(key)
								{
									case 19:
		 							{
										if(--m_TargetSpriteIndex<0)		//上移
											m_TargetSpriteIndex=m_EnemyCount-1;		
									}
									break;
									case 20:
		 							{
										if(++m_TargetSpriteIndex>m_EnemyCount-1)		//下移
											m_TargetSpriteIndex=0;	
		 							}
									break;
								}					
							}
							switch(key)
							{
								case -7:
									m_ItemIndex=-1;
									m_UserFaceAni.SetAnimation(3);
									for(int i=0;i<m_ActorCount;i++)
										m_ActorHead[i].SetAnimation(0);
									m_ItemShowIndex=0;m_SmallCursorPos=0;
									break;
 								case 23:
								case -6:
								{
 									Character cp=(Character)m_Fighter.elementAt(m_TargetSpriteIndex);
 									Character sp=(Character)m_Fighter.elementAt(m_ActionSpriteIndex);
 									Item tem=(Item)m_ObjectVec.elementAt(m_ItemIndex);
 									// A dead target is accepted only for kind 2 items.
 									if(cp.dead&&tem.kind!=2)
 									{
										m_TipStr="无效目标！";
										m_ScriptObj.addElement(new String[]{"info",m_TipStr});	
 										break;
 									}
 									// A kind 0 item is refused when every stat it touches is
 									// already at its cap. A non-zero apply[2] compares get(3,0)
 									// with get(2,3), and a non-zero apply[3] compares get(5,0)
 									// with get(4,3).
 									if(cp.get(3, 0)>=cp.get(2, 3)&&tem.apply[2]!=0&&
 											tem.apply[3]==0&&tem.kind==0)
 									{
										m_TipStr="无法使用！";
										m_ScriptObj.addElement(new String[]{"info",m_TipStr});	
 										break;
 									}
 									if(cp.get(5, 0)>=cp.get(4, 3)&&tem.apply[2]==0&&
 											tem.apply[3]!=0&&tem.kind==0)
 									{
										m_TipStr="无法使用！";
										m_ScriptObj.addElement(new String[]{"info",m_TipStr});	
 										break;
 									}
 									if(cp.get(5, 0)>=cp.get(4, 3)&&cp.get(3, 0)>=cp.get(2, 3)&&
 											tem.apply[2]!=0&&tem.apply[3]!=0&&tem.kind==0)
 									{
										m_TipStr="无法使用！";
										m_ScriptObj.addElement(new String[]{"info",m_TipStr});	
 										break;
 									}
									m_UsingItem=true;
									m_AttackFrame=-1;
									m_Attacking=true;
 									m_MagicAni=new Animation("/effect/"+tem.apply[1]+"/"+tem.apply[1]+".sp2",
																		"/effect/"+tem.apply[1]+"/"+tem.apply[1],true);
 									// The item is removed from stock as soon as it is chosen,
 									// before its animation plays.
 									Resource.setGoods(tem.index, -1);	
 								}				
 								break;
							}
						}
						else
						{
							if(m_ItemIndex!=-1)
							{
							}
						}
					}
					break;		
				case 5:			//购买药品
 					if(!m_SelectedShopItem)
 					{
 						switch(key)
 						{
 							case -7:
								m_UserFaceAni.SetAnimation(1);
								m_State=1;			
								break;
 							case 23:
 							case -6:
 								m_ItemIndex=m_ItemShowIndex+m_SmallCursorPos;
 								// Cursor index 0 in the shop never buys anything. It starts the
 								// message request with index 21 and blocks keys while waiting.
 								if(m_ItemIndex==0){
 									m_SendSmsIndex=21;
									m_SuccessSendmsg=true;
									m_WaitShopSms=true;
 									break;
 								}
 								m_SelectedShopItem=true;
 								m_BuyCursorPos=0;
 								break;
 							case 19:
 								if(m_SmallCursorPos==0&&m_ItemShowIndex>0)
 									m_ItemShowIndex--;
 								else
 									m_SmallCursorPos=(--m_SmallCursorPos)<0?0:m_SmallCursorPos;
 								break;
 							case 20:
 								{
 									int co=m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(),0);	
 									int num=co/20-1;
 									if(m_SmallCursorPos==num&&m_ItemShowIndex+m_SmallCursorPos<m_ObjectVec.size()-1)
 										m_ItemShowIndex++;
 									else
 									{
 										if(m_ObjectVec.size()>num)
 										m_SmallCursorPos=(++m_SmallCursorPos)>num?num:m_SmallCursorPos;
 										else
 											m_SmallCursorPos=(++m_SmallCursorPos)>m_ObjectVec.size()?m_ObjectVec.size():m_SmallCursorPos;
 									}
 								}
 								break;
 						}
 					} 
 					else 
 					{
 						switch(key)
 						{
 							case -7:
 								m_SelectedShopItem=false;
 								break;
 							case 19:
 							{
 								this.m_BuyCursorPos=(--m_BuyCursorPos)<0?0:m_BuyCursorPos;
 							}
 							break;
 							case 20:
 	 							{
 	 								// The buy cursor is clamped to the three tiers, 0 to 2.
 	 								this.m_BuyCursorPos=(++m_BuyCursorPos)>2?2:m_BuyCursorPos;
 	 							}
							break;
 							case 23:
 							case -6:
 							{
 								Item temp=(Item)m_ObjectVec.elementAt(m_ItemIndex);
 								// The three tiers buy 1, 3 or 10 units at 1, 3 or 10 times the
 								// unit price. A price of 20 gives 20, 60 and 200.
 								int price[]={temp.price,temp.price*3,temp.price*10};
 								int count[]={1,3,10};
 								// Too little money starts the same message request as shop index
 								// 0.
 								if(Instance.m_instance.smanager.money<price[m_BuyCursorPos])
 								{//无法购买
									m_SendSmsIndex=21;
									m_SuccessSendmsg=true;
									m_WaitShopSms=true;
								}
 								else
 								{	
 									// The stock check with limit 99 runs before any money is
 									// taken, so a refused buy costs nothing.
 									if(Resource.findGoods(temp.index, 99))
 									{
 										m_ScriptObj.addElement(new String[]{"info","物品已满！","30","1"});
 										break;
 									}
 									// Money is only taken when the goods are added in the same
 									// step.
 									Instance.m_instance.smanager.money-=price[m_BuyCursorPos];
 									Resource.setGoods(temp.index, count[m_BuyCursorPos]);
 									m_SelectedShopItem=false;
 								}
 							}							
 							break;	
 						}
 					}
					break;
			}
		}catch(Exception e){}			
 	}

}
