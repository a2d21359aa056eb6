package com.pelronix.Other;

import com.game.Engine.Framework;
import com.game.Engine.Image;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * In-game menu screen. m_State picks which GS_ page is active, and CreateResource must run before
 * ReleaseResource.
 */
public class S_Menu extends Framework{
	public static final byte	GS_SELECTMENU					= 0;
	public static final byte	GS_CHEATMODE					= 1;
	public static final byte	GS_FORGING						= 2;
	public static final byte    GS_FORGING_TIPS                 = 3;
	public static final byte	GS_SKILL_ITEM_UPGRATE			= 4;
	public static final byte	GS_ITEM							= 5;
	public static final byte	GS_SYSTEMMENU					= 6;
	public static final byte	GS_SETTING						= 7;
	public static final byte	GS_QQCENTER						= 8;
	//计费相关
	public static final int SMSMONEY                                = 50000;
	
	private static final byte	MENUCOUNT						= 4;
	private static final byte	ITEMTYPECOUNT					= 3;
	private static final byte	JIANGE							= 20;
	private static final byte	ITEMICONCOUNT					= 15;
	
	public static final byte	MAXCOMMODITYCOUNT				= 20;
	public static final byte	SHOWCOMMODITYCOUNT				= 7;
	
	public Vector				m_commodity						= new Vector();
	public byte					m_commoditycount				= 0;
	
	public static final byte	SMS_MONEY						= 21;
	
	private static final int	FORGINGTYPE						= 5;
	private static final int	FORGINGITEMCOUNT				= 5;
	public static final int		FORGINGWEAPONCOUNT				= 25;

	/**
	 * Holds one of the GS_ values. CreateResource resets it to GS_SELECTMENU each time resources
	 * are loaded.
	 */
	public byte					m_State							= GS_SELECTMENU;
	private int					m_UIReferencePosX				= (Info.SCREEN_WIDTH / 2);
	private int					m_UIReferencePosY				= (Info.SCREEN_HEIGHT / 2);
	private int					m_SelectMenu					= 0;
	private int					m_SelectPlayer					= 0;
	private int					m_SelectItemType				= 0;// 0装备 1道具 2 秘籍
	private int					m_SelectItemContectInLv			= 0;// 选择的道具,在列表中的位置
	private int					m_ItemShowIndex					= 0;// 在所有中,当前显示的第一条从零开始,

	private int					m_SmallCursorPos				= 0;

	/* Sound */
	int sound_index = 0;
	int sound_loop = -1;
	
	private Item				m_UseItem						= null;			// 选中的道具
	private Character			m_Actor							= null;
	public Animation			m_UserFaceAni					= null;
	private Animation			m_BigCursor						= null;
	private Animation			m_SmallCursor					= null;
	/**
	 * Has three slots, so the player list must hold at most three entries when CreateResource
	 * runs.
	 */
	private Animation[]			m_ActorHead						= new Animation[3];
	private Image				m_HpBar							= null;
	private Image				m_MpBar							= null;
	private Image				m_HpMpBoard						= null;
	private Image				m_HpMpIcon						= null;
	private Image				m_IconImg						= null;
	private Image				m_HpMpNumber					= null;;
	private Image				m_MoneyNumber					= null;
	private Image				m_ExpBar						= null;
	private Image				m_ExpBoard						= null;
	private Image				m_Arrow							= null;
	private Image[]				m_SwordPic						= new Image[2];
	private Vector				m_ObjectVec						= null;
	private String[]			m_RecordName					= { "档案一", "档案二", "档案三" };
	private boolean				m_OpenSound						= true;

	private String[]			m_Menu_1						= { "秘籍", "神兵谱", "升级", "道具", "系统" };
	private String[]			m_Menu_2						= { "存储进度", "读取进度", "设置", "帮助", "回主菜单" };
	private byte				m_MenuOffset					= 0;

	
	private static final int	COLOR_DESCRIPT					= 0xffffff;
	private static final int	COLOR_RECORD					= 0xffffff;
	public static final byte	UI_ANI_0						= 0;
	public static final byte	UI_ANI_1						= 1;
	public static final byte	UI_ANI_2						= 2;
	public static final byte	UI_ANI_3						= 3;
	public static final byte	UI_ANI_4						= 4;
	public static final byte	UI_ANI_5						= 5;
	public static final byte	UI_ANI_6						= 6;
	public static final byte	UI_ANI_7						= 7;
	private static final int	COLOR_ITEMCOLOR					= 0xFFFFFF;
	
	private VirtualKeyBoard vKeyBoard;
	private VirtualKeyBoard vkeyboard;

	public byte[][]				m_ForgingFlags;
	private byte[]				m_ForgingIndex;
	private Forging				m_ForgingSword;
	private int					m_MaterialMoney;
	private int					m_InfoY;

	public S_Menu() {
		int[] dims = { 5, 5 };
		// Same as new byte[5][5]: five rows of five flags, all starting at zero.
		m_ForgingFlags = (byte[][]) Array.newInstance(byte.class, dims);
		m_ForgingIndex = new byte[5];
		m_ForgingSword = null;
		m_MaterialMoney = 0;
		m_InfoY = 0;
	}

	@Override
	public void CreateResource() {
		// Any exception stops loading at that point and is only printed, so fields after the
		// failing line keep their previous values.
		try {
			// Stores the manager's sound id at load time.
			sound_index = m_Manager.m_sound.getSoundId();

			sound_loop = -1;
			m_State = GS_SELECTMENU;
			m_SelectPlayer = 0;
			m_SelectMenu = 0;
			m_MenuOffset = 0;
			// 加载界面单层
			m_UserFaceAni = new Animation("/system/4/4.sp2", "/system/4/4", true);
			m_BigCursor = new Animation("/system/1/1.sp2", "/system/1/1", true);
			m_SmallCursor = new Animation("/system/2/2.sp2", "/system/2/2", true);

			m_UserFaceAni.SetAnimation(0);
			m_Arrow = Image.createImage("/system/13.png");
			m_HpBar = Image.createImage("/system/100.png");
			m_MpBar = Image.createImage("/system/101.png");

			m_HpMpNumber = Image.createImage("/system/102.png");
			m_MoneyNumber = Image.createImage("/system/105.png");
			m_IconImg = Image.createImage("/system/10.png");

			m_HpMpBoard = Image.createImage("/system/99.png");
			m_HpMpIcon = Image.createImage("/system/106.png");

			m_ExpBar = Image.createImage("/system/108.png");
			m_ExpBoard = Image.createImage("/system/107.png");
			
			vKeyBoard = new VirtualKeyBoard();
			Tool.initVkeyState();

			// The last player with pindex 1 becomes the selected one. If there is none, the
			// selection stays at index 0.
			for (int i = 0; i < Instance.m_instance.smanager.playerarray.size(); i++) {
				if (((Character) Instance.m_instance.smanager.playerarray.elementAt(i)).pindex == 1) {
					m_SelectPlayer = i;
				}
				String index = ((Character) Instance.m_instance.smanager.playerarray.elementAt(i)).imagename;
				// For imagename "1" this loads "/system/3_1/3_1.sp2" with base path
				// "/system/3_1/3_1".
				m_ActorHead[i] = new Animation("/system/3_" + index + "/3_" + index + ".sp2", "/system/3_" + index
						+ "/3_" + index, true);
				m_ActorHead[i].SetAnimation(2);
			}

			m_ObjectVec = new Vector();
			vkeyboard = new VirtualKeyBoard();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void ReleaseResource() {
		// There are no null checks here, so CreateResource must have created all three animations.
		m_UserFaceAni.Release();
		m_UserFaceAni = null;
		m_BigCursor.Release();
		m_BigCursor = null;
		m_SmallCursor.Release();
		m_SmallCursor = null;

		m_HpBar = null;
		m_MpBar = null;
		m_HpMpNumber = null;
		m_MoneyNumber = null;
		m_IconImg = null;
		m_HpMpBoard = null;
		m_HpMpIcon = null;
		m_ExpBar = null;
		m_ExpBoard = null;

		m_Actor = null;
		m_ObjectVec = null;
		m_SwordPic[0] = null;
		m_SwordPic[1] = null;

		// Bounded by the current player list size. The null check skips slots that were never
		// filled.
		for (int i = 0; i < Instance.m_instance.smanager.playerarray.size(); i++) {
			if (m_ActorHead[i] != null) {
				m_ActorHead[i].Release();
				m_ActorHead[i] = null;
			}
		}
	}

}
