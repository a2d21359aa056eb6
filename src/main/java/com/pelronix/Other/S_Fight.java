package com.pelronix.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;

import java.io.DataInputStream;
import java.util.Vector;

public class S_Fight extends Framework {

    private static final byte ITEMICONCOUNT = 15;
    
	private static final byte GS_SELECTACTOR = 0;		//选择人物攻击.
	private static final byte GS_SELECTACTION = 1;
	private static final byte GS_ATTACK = 2;
	private static final byte GS_MAGIC = 3;				//魔法.
	private static final byte GS_ITEM = 4;				//道具.
	private static final byte GS_SHOP = 5;
	private static final byte GS_RUN = 6;
	private static final byte GS_WIN = 7;
	private static final byte GS_LOSE = 8;	
	private static final byte GS_CHEAT_SMSKILLALL = 9;
	
	
	private static final byte ZHANDOUJULI = 24;
	
	private static final byte SMS_MONEY = 21;
	private static final byte SMS_ALLKILL = 22;
	private static final byte SMS_REBORN = 20;
	
	private static final int BOARDHEIGHT = 41;
	private static final int BOARDWIDTH = 86;
	private static final int BOARDCOLOR = 0x000000;
	private static final int NAMEHEIGHT = 20;
	private static final int TITLECOLOR = 0xFFFFFF;
	private static final int ENEMYHPBARWIDTH = 70;
	private static final int ENEMYHPBARHEIGHT = 5;

	private static final int COLOR_ITEMCOLOR = 0xFFFFFF; 
	private static final int COLOR_RECORD = 0xFFFFFF; 
	
	private static final int COLOR_DESCRIPT = 0xFFFFFF;

		
	private static final byte UI_ANI_0 = 0;
	private static final byte UI_ANI_1 = 1;
	private static final byte UI_ANI_2 = 2;
	private static final byte UI_ANI_3 = 3;
	private static final byte UI_ANI_4 = 4;
	private static final byte UI_ANI_5 = 5;
	private static final byte JIANGE = 20;
	
	
	public static final byte FS_ACTORIDLE = 0;
	public static final byte FS_ACTORATTACK = 1;
	public static final byte FS_ACTORMAGIC = 2;
	public static final byte FS_ACTORHURT = 3;
	public static final byte FS_ACTORDEAD = 4;
	
	
    private VirtualKeyBoard vKeyBoard;
	
	//我方/敌方站位坐标, 按人数分组 (x, y 成对).
	private short[][] m_ActorPos = {{175,140},{190,100,190,180},{190,80,175,140,190,200}};
	/**
	 * Enemy x mirrors actor x around 120, e.g. 175 and 65, 190 and 50.
	 */
	private short[][] m_EnemyPos = {{65,140},{50,100,50,180},{50,80,65,140,50,200}};
	
	private int m_UIReferencePosX = Info.SCREEN_WIDTH / 2;
	private int m_UIReferencePosY = Info.SCREEN_HEIGHT / 2;
	
	
	private byte m_FlashType = -1;
	private byte m_CurFlashFrame = 0;
	
	private Vector m_ObjectVec = null;
	private Vector m_Fighter = null;
	private Vector m_FightNumber = null;
	private Vector m_ScriptObj = null;
	private Animation m_MagicAni = null;
	private Animation m_UserFaceAni = null;
	private Animation m_BigCursor = null;
	private Animation m_SmallCursor = null;
	private Animation[] m_ActorHead = new Animation[3];
	private String m_DamageNumber = "system_6" ;
	private String m_MagicNumber = "system_7";
	private String m_TipStr = "";
	private String m_TitleConect = ""; //标题的连接说明

	    
	
	private Graphics m_Bg = null;
	private DataInputStream dis = null;
	
	private byte m_State = 0;
	
	private byte[]  m_MapData = null;
	

	
	private int m_ActionSpriteIndex = 0;
	private int m_TargetSpriteIndex = 0;
	
	private int m_EnemyCount = 0;
	private int m_ActorCount = 0;

	private int m_AttackFrame = - 1;
	private int m_SmallCursorPos = 0; 
	private int m_ItemShowIndex = 0;
	private int m_CurAction = 0;
	private int m_MagicIndex = -1;
	private int m_ItemIndex = -1;
	
	private int m_BuyCursorPos = 0;
	
	private Image m_HpBar = null;
	private Image m_MpBar = null;
	private Image m_IconImg = null;
	private Image m_HpMpNumber = null;
	
	private Image m_BackImage = null;
	private Image m_BackBuffer = null; 
	
	private Image m_AboveArrow = null;
	private Image m_BelowArrow = null;
	
	private Image m_HpMpBoard = null;
	private Image m_MoneyNumber = null;
	
	
	private boolean m_FailToEnd = false;
	private boolean m_CanFailBack = false;
	
	private boolean m_Attacking = false;
	private boolean m_UsingItem = false;
	private boolean m_UsingMagic = false;
	private boolean m_EnemyAction = false;
	private boolean m_SelectedShopItem = false;
	private boolean m_SucccessRunaway = false; //成功逃跑.
	
	
	private boolean m_SuccessSendmsg = false;
	private int m_SendSmsIndex = -1;
	
	private boolean m_FightWin = true; //战斗胜利与否.
	private boolean m_SmsCheat = false;
	
	
	private boolean m_WaitShopSms = false;
	
	private int m_InfoY = 0;
	
	private int sound_index = 0;
	private int sound_loop = 0;

	private static final byte[][] TrackLine_1 = new byte[][]{
		{1,-2},{1,-2},{1,-2},{1,-2},{0,-2},{0,-1},{0,-1},
		{-1,-1},{-1,0},new byte[2],new byte[2]
	};
	
	private static final byte[] GS_STATE = new byte[]{
		GS_SELECTACTOR, GS_SELECTACTION, GS_ATTACK, GS_MAGIC, GS_ITEM,
		GS_SHOP, GS_RUN, GS_WIN, GS_LOSE, GS_CHEAT_SMSKILLALL
	};
	
	private static final byte[][] FLASHFRAME = new byte[][]{
		{0,0,2,2,0,0,2,2,0,0,2,2},
		{1,1,2,2,1,1,2,2,1,1,2,2},
		{1,1,-1,-1,1,1,-1,-1,1,1,-1,-1},
		{0,0,-1,-1,0,0,-1,-1,0,0,-1,-1}
	};
	
	public void InitFight(String[] cmd, String imgfile) {
		try {
			// Only "1" turns the flag on; any other number leaves it off.
			m_CanFailBack = Integer.parseInt(cmd[1]) == 1;
			m_FailToEnd = Integer.parseInt(cmd[2]) == 1;
			// Only the single character right after the first underscore is taken, so "bg_3x"
			// gives map picture "3"; a two-digit number would be cut to its first digit.
			String mapindex = imgfile.substring(imgfile.indexOf("_") + 1, imgfile.indexOf("_") + 2);
			
			// A non-negative cmd[3] builds the background from a tile map; a negative one loads a
			// ready picture, so -5 loads "/mappic/5.png".
			if (Integer.parseInt(cmd[3]) >= 0) {
				//按地图数据把图块拼到背景缓冲里.
				m_BackImage = Image.createImage("/mappic/" + mapindex + ".png");
				m_BackBuffer = Image.createImage(Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
				m_Bg = m_BackBuffer.getGraphics();
				dis = new DataInputStream(getClass().getResourceAsStream("/mapdata/" + cmd[3] + ".map"));
				// The map file holds width and height as ints, one skipped byte, then width*height
				// tile bytes stored row by row.
				int mapwidth = dis.readInt();
				int mapheight = dis.readInt();
				dis.readByte();
				m_MapData = new byte[mapwidth * mapheight];
				dis.read(m_MapData, 0, mapwidth * mapheight);
				int tilesPerRow = m_BackImage.getWidth() / 24;
				// One extra row and column of 24-pixel tiles covers a partly visible edge, so the
				// map must be at least that large in both directions.
				for (int i = 0; i < Info.SCREEN_HEIGHT / 24 + 1; i++) {
					for (int j = 0; j < Info.SCREEN_WIDTH / 24 + 1; j++) {
						int tileindex = m_MapData[i * mapwidth + j];
						// Bytes are signed in Java; adding 256 turns -1 into 255, giving tile
						// numbers 0 to 255.
						if (tileindex < 0) {
							tileindex += 256;
						}
						// Tile 0 is never drawn and leaves that cell blank.
						if (tileindex > 0) {
							// With 10 tiles per sheet row, tile 23 sits at column 3, row 2, giving
							// offsets -72 and -48; the clip below keeps only that one cell.
							int offx = -(tileindex % tilesPerRow) * 24;
							int offy = -(tileindex / tilesPerRow) * 24;
							m_Bg.setClip(j * 24, i * 24, 24, 24);
							m_Bg.drawImage(m_BackImage, j * 24 + offx, i * 24 + offy, 18);
						}
					}
				}
				dis.close();
				// The tile sheet is dropped once the background is composed.
				m_BackImage = null;
			} else {
				m_BackBuffer = Image.createImage("/mappic/" + (-Integer.parseInt(cmd[3])) + ".png");
			}
			
			//我方人物.
			m_ActorCount = Instance.m_instance.smanager.playerarray.size();
			for (int i = 0; i < m_ActorCount; i++) {
				m_Fighter.addElement((Character)Instance.m_instance.smanager.playerarray.elementAt(i));
				Character actor = (Character)m_Fighter.elementAt(i);
				// Positions exist only for one to three fighters per side, indexed by count minus
				// one.
				actor.SetDrawPosition(m_ActorPos[m_ActorCount - 1][i * 2], m_ActorPos[m_ActorCount - 1][i * 2 + 1]);
				actor.m_CurrentAction = 0;
				if (!actor.dead) {
					actor.control = true;
					actor.SetState(FS_ACTORIDLE);
				} else {
					actor.control = false;
					actor.SetState(FS_ACTORDEAD);
				}
				String index = actor.imagename;
				m_ActorHead[i] = new Animation("/system/3_" + index + "/3_" + index + ".sp2",
						"/system/3_" + index + "/3_" + index, true);
				m_ActorHead[i].SetAnimation(0);
			}
			
			//敌人: -1 表示随机怪物.
			m_EnemyCount = Tool.parseInt(cmd[4]);
			if (m_EnemyCount == -1) {
				m_EnemyCount = Tool.Rand(1, 4);
				for (int i = 0; i < m_EnemyCount; i++) {
					m_Fighter.addElement(new Character(Instance.m_instance.mainstage.monster[Tool.Rand(0,
							Instance.m_instance.mainstage.monster.length)], true));
					Character enemy = (Character)m_Fighter.elementAt(m_ActorCount + i);
					enemy.SetDrawPosition(m_EnemyPos[m_EnemyCount - 1][i * 2], m_EnemyPos[m_EnemyCount - 1][i * 2 + 1]);
					enemy.m_CurrentAction = 0;
					enemy.control = true;
				}
			} else {
				for (int i = 0; i < m_EnemyCount; i++) {
					// With a fixed count, cmd[5] onward holds one monster id per enemy.
					m_Fighter.addElement(new Character(Tool.parseInt(cmd[i + 5]), true));
					Character enemy = (Character)m_Fighter.elementAt(m_ActorCount + i);
					enemy.SetDrawPosition(m_EnemyPos[m_EnemyCount - 1][i * 2], m_EnemyPos[m_EnemyCount - 1][i * 2 + 1]);
					enemy.m_CurrentAction = 0;
					enemy.control = true;
				}
			}
			
			//第一个活着的人物先行动.
			for (int i = 0; i < m_ActorCount; i++) {
				if (!((Character)m_Fighter.elementAt(i)).dead) {
					m_ActionSpriteIndex = i;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void CreateResource() {
		try {
			Resource.appendImage(m_DamageNumber, 12);
			Resource.appendImage(m_MagicNumber, 12);
			m_UserFaceAni = new Animation("/system/0/0.sp2", "/system/0/0", true);
			m_BigCursor = new Animation("/system/1/1.sp2", "/system/1/1", true);
			m_SmallCursor = new Animation("/system/2/2.sp2", "/system/2/2", true);
			m_UserFaceAni.SetAnimation(0);
			m_BigCursor.SetAnimation(0);
			m_HpMpBoard = Image.createImage("/system/99.png");
			m_HpBar = Image.createImage("/system/100.png");
			m_MpBar = Image.createImage("/system/101.png");
			m_HpMpNumber = Image.createImage("/system/102.png");
			m_AboveArrow = Image.createImage("/system/103.png");
			m_BelowArrow = Image.createImage("/system/104.png");
			m_MoneyNumber = Image.createImage("/system/105.png");
			m_IconImg = Image.createImage("/system/10.png");
			m_Fighter = new Vector();
			m_FightNumber = new Vector();
			m_ObjectVec = new Vector();
			m_ScriptObj = new Vector();
			m_CurAction = 0;
			m_SucccessRunaway = false;
			m_Attacking = false;
			m_UsingItem = false;
			m_UsingMagic = false;
			m_EnemyAction = false;
			m_SelectedShopItem = false;
			m_CanFailBack = false;
			m_SuccessSendmsg = false;
			m_FightWin = true;
			m_SmsCheat = false;
			m_WaitShopSms = false;
			//记下战斗前的音乐, 退出时恢复.
			sound_index = m_Manager.m_sound.getSoundId();
			sound_loop = -1;
			m_Manager.m_sound.play(1, -1);
			vKeyBoard = new VirtualKeyBoard();
			Tool.initVkeyState();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void ReleaseResource() {
		Resource.removeImage("system_6");
		m_UserFaceAni.Release();
		m_UserFaceAni = null;
		m_BigCursor.Release();
		m_BigCursor = null;
		m_SmallCursor.Release();
		m_SmallCursor = null;
		// This releases exactly the heads that InitFight created, one per actor.
		for (int i = 0; i < m_ActorCount; i++) {
			m_ActorHead[i].Release();
			m_ActorHead[i] = null;
		}
		m_BackBuffer = null;
		m_Bg = null;
		m_BackImage = null;
		m_MoneyNumber = null;
		m_Fighter = null;
		m_FightNumber = null;
		m_HpBar = null;
		m_MpBar = null;
		m_HpMpNumber = null;
		m_ObjectVec = null;
		// This resets the state so the next fight begins with actor selection.
		m_State = GS_SELECTACTOR;
		m_Manager.m_sound.play(sound_index, sound_loop);
	}
}
