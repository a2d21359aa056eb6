/*
 * Runs the in-game pause menu: a top list leading to a shop list read from application properties,
 * a weapon forging page with a confirm page, a skill and equipment upgrade page, an inventory
 * page, a system menu and a volume page. keyPressed and pointerPressed change the page by setting
 * m_State together with the face animation sequence, and paint places each element at a reference
 * point or collision box of that sequence's current frame. Party members, money, goods and forging
 * data live in the shared Instance and Resource state. Purchases, messages and stage changes are
 * queued there as script commands rather than run directly.
 */
package com.pelronix.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * In-game menu screen. m_State picks which GS_ page is active, and CreateResource must run before
 * ReleaseResource. One face animation supplies the background and layout of every page. Its
 * current sequence selects which page paint draws, and m_State selects the step within that page.
 */
public class S_Menu extends Framework{
	/**
	 * Page states held in m_State. GS_SELECTMENU and GS_SYSTEMMENU share face sequence 0, and
	 * GS_CHEATMODE and GS_SETTING share sequence 5, so paint tells each pair apart by m_State
	 * alone.
	 */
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
	/**
	 * Number of equal-width cells in the icon strip m_IconImg. A cell is the strip width divided
	 * by this, so a 300-pixel strip gives 20-pixel icons, and every icon draw clips to one such
	 * cell.
	 */
	private static final byte	ITEMICONCOUNT					= 15;
	
	/**
	 * Matches the shop loader, which tries the twenty property keys SMS-Intro31 to SMS-Intro50, so
	 * the shop list never holds more than this many entries.
	 */
	public static final byte	MAXCOMMODITYCOUNT				= 20;
	public static final byte	SHOWCOMMODITYCOUNT				= 7;
	
	/**
	 * Each element is a String[4] of icon, quility, name and cost text parsed by the top menu's
	 * first entry. paint reads elements 0, 2 and 3, and the list is emptied when the shop page is
	 * left.
	 */
	public Vector				m_commodity						= new Vector();												// 商品列表
	/**
	 * Counts entries appended to m_commodity while the shop loads; it is reset to zero together
	 * with the list on leaving.
	 */
	public byte					m_commoditycount				= 0;
	
	/**
	 * Same value as the first argument of the sendmsg commands queued whenever money runs short
	 * for forging or upgrading.
	 */
	public static final byte	SMS_MONEY						= 21;
	
	/**
	 * Rows of m_ForgingFlags, one per forging type. The forging page's left and right keys wrap
	 * m_SelectItemType over 0 to 4 to pick a row.
	 */
	private static final int	FORGINGTYPE						= 5;
	/**
	 * Columns of m_ForgingFlags and length of m_ForgingIndex: the forging page lists at most five
	 * swords of one type, one per row.
	 */
	private static final int	FORGINGITEMCOUNT				= 5;
	/**
	 * Upper bound on the Resource.GetForgingItem indexes scanned when building rows or finding a
	 * sword; each scan stops earlier at the first null.
	 */
	public static final int		FORGINGWEAPONCOUNT				= 25;

	/**
	 * keyPressed dispatches on this value, while paint dispatches on the face sequence and reads
	 * m_State only to choose between pages that share a sequence.
	 */
	public byte					m_State							= GS_SELECTMENU;														// 菜单状态
	/**
	 * Screen centre. The face animation is drawn here, and every reference point and collision box
	 * read from its frames is added to this origin.
	 */
	private int					m_UIReferencePosX				= (Info.SCREEN_WIDTH / 2);
	private int					m_UIReferencePosY				= (Info.SCREEN_HEIGHT / 2);
	/**
	 * On the top and system menus this is the visible row 0 to 3, added to m_MenuOffset to get the
	 * entry. On the forging, confirm, upgrade and item pages it indexes that page's action list,
	 * whose length depends on the page.
	 */
	private int					m_SelectMenu					= 0;
	/**
	 * Index into the party vector of the member whose head and stats are shown and who is acted
	 * on. CreateResource starts it at the member with pindex 1.
	 */
	private int					m_SelectPlayer					= 0;
	/**
	 * The range differs by page: it wraps 0 to 4 on the forging page and cycles 0 to 2 on the
	 * upgrade and item pages.
	 */
	private int					m_SelectItemType				= 0;// 0装备 1道具 2 秘籍	// 物品栏类型 0 1
	/**
	 * On the upgrade action menu, 0 shows the current level text and 1 the next level text. Left
	 * and right clamp it to those two values.
	 */
	private int					m_SelectItemContectInLv			= 0;// 选择的道具,在列表中的位置
	/**
	 * On scrolling lists the selected entry is m_ItemShowIndex + m_SmallCursorPos. On the forging
	 * page it is the selected row itself and wraps 0 to 4.
	 */
	private int					m_ItemShowIndex					= 0;// 在所有中,当前显示的第一条从零开始,

	/**
	 * Row of the cursor inside the visible window, from 0 to the last visible row; paint
	 * multiplies it by the row height to place the cursor.
	 */
	private int					m_SmallCursorPos				= 0;														// 小光标

	/* Sound */
	int sound_index = 0;
	/**
	 * Passed unchanged as the loop argument whenever the volume page restarts sound_index, the
	 * sound id captured in CreateResource.
	 */
	int sound_loop = -1;
	
	/**
	 * Non-null once an entry is chosen on the upgrade or item page. That switches both key
	 * handling and paint to the page's action menu until it is cleared again.
	 */
	private Item				m_UseItem						= null;			// 选中的道具
	/**
	 * Member whose equipment and skills the upgrade page lists. It is non-null only on that page,
	 * and together with m_UseItem it selects one of three sub-steps.
	 */
	private Character			m_Actor							= null;
	public Animation			m_UserFaceAni					= null;														// 脸的动画
	private Animation			m_BigCursor						= null;
	private Animation			m_SmallCursor					= null;														// 小光标
	/**
	 * Indexed the same as the party vector, so the array's three slots bound the party size this
	 * screen can show.
	 */
	private Animation[]			m_ActorHead						= new Animation[3];											// 头像
	private Image				m_HpBar							= null;
	private Image				m_MpBar							= null;
	private Image				m_HpMpBoard						= null;
	private Image				m_HpMpIcon						= null;
	private Image				m_IconImg						= null;														// 图标
	private Image				m_HpMpNumber					= null;
	private Image				m_MoneyNumber					= null;														// 总金钱数字图片
	private Image				m_ExpBar						= null;
	private Image				m_ExpBoard						= null;
	/**
	 * Strip of square arrow cells whose side equals the image height. Each draw clips to one cell
	 * and shifts the image left by a multiple of the height to choose which cell appears.
	 */
	private Image				m_Arrow							= null;														// 箭头图片
	/**
	 * Background and weapon pictures of the highlighted sword. They are reloaded whenever the
	 * forging selection moves and set to null when the row is empty or not yet known.
	 */
	private Image[]				m_SwordPic						= new Image[2];												// 武器图
	/**
	 * List backing the current page: goods of the selected tab on the item page, or equipment or
	 * skill items on the upgrade page.
	 */
	private Vector				m_ObjectVec						= null;
	private String[]			m_RecordName					= { "档案一", "档案二", "档案三" };
	/**
	 * Read only by paint's sequence 7, which picks between the on and off texts with it.
	 */
	private boolean				m_OpenSound						= true;														// 声音是否打开

	/**
	 * Top menu entries. Four are visible at a time, so m_MenuOffset ranges 0 to 1, and entry i is
	 * handled by case i of the confirm switch in keyPressed.
	 */
	private String[]			m_Menu_1						= { "秘籍", "神兵谱", "升级", "道具", "系统" };
	/**
	 * System menu entries, shown and scrolled exactly like the top menu and handled by index in
	 * the system menu's confirm switch.
	 */
	private String[]			m_Menu_2						= { "存储进度", "读取进度", "设置", "帮助", "回主菜单" };
	/**
	 * Index of the first visible entry of the four-row list. It changes only when the cursor is
	 * pushed above row 0 or below row 3.
	 */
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
	
	private VirtualKeyBoard vKeyBoard;//虚拟键盘
	private VirtualKeyBoard vkeyboard;

	/**
	 * Five-by-five flags by forging type and row. A zero marks the sword in that slot as unknown:
	 * paint shows placeholder text, no pictures load, and confirm refuses to pick it.
	 */
	public byte[][]				m_ForgingFlags;
	/**
	 * Forging item indexes of the type on show, in scan order, with -1 for rows past the last
	 * match. They are rebuilt on entering the page and on each type change.
	 */
	private byte[]				m_ForgingIndex;
	/**
	 * Sword picked from the forging list. While non-null the forging keys drive the five-entry
	 * action menu instead of the list, and paint shows this sword's details.
	 */
	private Forging				m_ForgingSword;
	/**
	 * Gold asked for in place of missing materials, plus the forging cost. A non-zero value makes
	 * the confirm page show the pay prompt and makes its first choice pay.
	 */
	private int					m_MaterialMoney;
	/**
	 * Set to 60 after each selection change. paint counts it down each frame for long descriptions
	 * and shifts the text by it once it goes negative.
	 */
	private int					m_InfoY;																		// 信息显示的纵向偏移

	/**
	 * Allocates the forging tables. Array.newInstance with dimensions {5, 5} yields the same
	 * zero-filled byte[5][5] as new byte[5][5], so every sword slot starts unknown until the flags
	 * are set.
	 */
	public S_Menu() {
		int[] dims = { FORGINGTYPE, FORGINGITEMCOUNT };
		m_ForgingFlags = (byte[][]) Array.newInstance(byte.class, dims);
		m_ForgingIndex = new byte[FORGINGITEMCOUNT];
		m_ForgingSword = null;
		m_MaterialMoney = 0;
		m_InfoY = 0;
	}

	/**
	 * Resets the menu to the top list and loads every animation and image paint uses. Everything
	 * sits in one try, so a failed load stops at that step, prints its trace and leaves the fields
	 * after it null.
	 */
	@Override
	public void CreateResource() {
		try {
			// Remembers the sound id current when the menu opens, so the volume page can restart
			// it after unmuting.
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

			// Sequence 0 is the shared layout of the top and system menus.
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

			// Loads one head animation per party member at the same index as the vector, each set
			// to its sequence 2. Paths come from the member's imagename, and if several members
			// have pindex 1 the last one becomes the initial selection.
			for (int i = 0; i < Instance.m_instance.smanager.playerarray.size(); i++) {
				if (((Character) Instance.m_instance.smanager.playerarray.elementAt(i)).pindex == 1) {
					m_SelectPlayer = i;
				}
				String imageName = ((Character) Instance.m_instance.smanager.playerarray.elementAt(i)).imagename;
				m_ActorHead[i] = new Animation("/system/3_" + imageName + "/3_" + imageName + ".sp2", "/system/3_" + imageName
						+ "/3_" + imageName, true);
				m_ActorHead[i].SetAnimation(2);
			}

			m_ObjectVec = new Vector();
			vkeyboard = new VirtualKeyBoard();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects CreateResource to have loaded the three animations, which it releases before
	 * dropping. Heads are released for as many members as the party holds now, skipping null
	 * slots.
	 */
	@Override
	public void ReleaseResource() {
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

		for (int i = 0; i < Instance.m_instance.smanager.playerarray.size(); i++) {
			if (m_ActorHead[i] != null) {
				m_ActorHead[i].Release();
				m_ActorHead[i] = null;
			}
		}
	}

	/**
	 * Clears to black, draws the virtual keyboard and the face background, then switches on the
	 * face sequence to draw the page. Bars, arrows and icons narrow the clip, and each case
	 * restores the full-screen clip before drawing plain text.
	 */
	@Override
	public void paint( Graphics g )
	{
		g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
		g.setColor( 0 );
		g.fillRect( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );

		// The keyboard is drawn first, at row Tool.Y_KEYBOARD, so the face animation and page
		// contents paint over it.
		if ( vKeyBoard != null ) {
			vKeyBoard.setPos( 0, Tool.Y_KEYBOARD, 0 );
			vKeyBoard.paint( g );
		}
		// 画背景图片
		m_UserFaceAni.DrawAnimation( g, m_UIReferencePosX, m_UIReferencePosY );
		// Running x offset for material names on sequences 1 and 2. Only one case runs per call,
		// so it always starts at 0 for the material row.
		int offx = 0;

		// Sequences 0 to 5 and 7 each have a case; any other sequence gets only the background and
		// keyboard.
		switch ( m_UserFaceAni.getCurrentAni() ) {
			case 0:
				Character ac = ( Character ) Instance.m_instance.smanager.playerarray.elementAt( m_SelectPlayer );
				// Money at point 20, drawn with the money strip split into ten digit cells.
				Tool.DrawNumber( g, m_MoneyNumber, Instance.m_instance.smanager.money, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 20 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 20 ), m_MoneyNumber.getWidth() / 10, m_MoneyNumber.getHeight(), 20 );

				// The same six reads and three bar lengths are repeated on sequences 3, 4 and 5
				// for the selected member.
				int MaxHp = ac.get( 2, 3 );
				int CurHp = ac.get( 3, 0 );
				int MaxMp = ac.get( 4, 3 );
				int CurMp = ac.get( 5, 0 );
				// Experience needed is looked up in Info._Exp by the same value that is drawn as
				// the level number.
				int MaxExp = Info._Exp[ac.get( 0, 0 )];
				int CurExp = ac.get( 1, 0 );

				// Lengths scale through a whole percent with integer division at each step. CurHp
				// 37, MaxHp 120 and an 80-pixel bar give 37 * 100 / 120 = 30 percent, then 30 * 80
				// / 100 = 24 pixels, so the bar rounds down to the percent.
				int HpBarLen = CurHp * 100 / MaxHp * m_HpBar.getWidth() / 100;
				int MpBarLen = CurMp * 100 / MaxMp * m_MpBar.getWidth() / 100;
				int ExpBarLen = CurExp * 100 / MaxExp * m_ExpBar.getWidth() / 100;

				// 画头像
				m_ActorHead[m_SelectPlayer].DrawAnimation( g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 0 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 0 ) );
				// 画等级数字
				Tool.DrawNumber( g, m_HpMpNumber, ac.get( 0, 0 ), m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 1 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 1 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight(), 18 );
				// 画血蓝条、经验条
				g.drawImage( m_HpMpBoard, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ), 18 );
				g.drawImage( m_HpMpBoard, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 3 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 3 ), 18 );
				g.drawImage( m_ExpBoard, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ), 18 );
				// 画血槽
				g.setClip( m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ), HpBarLen, m_HpBar.getHeight() );
				g.drawImage( m_HpBar, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ), 18 );
				// 画魔槽
				g.setClip( m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 3 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 3 ), MpBarLen, m_MpBar.getHeight() );
				g.drawImage( m_MpBar, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 3 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 3 ), 18 );
				// 画经验槽
				g.setClip( m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ), ExpBarLen, m_ExpBar.getHeight() );
				g.drawImage( m_ExpBar, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ), 18 );
				// 画血蓝经验数字
				Tool.DrawMinMaxNumber( g, m_HpMpNumber, CurHp, MaxHp, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 4 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 4 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight() );
				Tool.DrawMinMaxNumber( g, m_HpMpNumber, CurMp, MaxMp, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 5 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 5 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight() );
				Tool.DrawMinMaxNumber( g, m_HpMpNumber, CurExp, MaxExp, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 7 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 7 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight() );

				// 画力量
				Tool.DrawNumber( g, m_HpMpNumber, ac.get( 6, 0 ) + ac.get( 6, 3 ), m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 8 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 8 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight(), 18 );
				// 画灵气
				Tool.DrawNumber( g, m_HpMpNumber, ac.get( 7, 0 ) + ac.get( 7, 3 ), m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 9 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 9 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight(), 18 );
				// 画智力
				Tool.DrawNumber( g, m_HpMpNumber, ac.get( 8, 0 ) + ac.get( 8, 3 ), m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 10 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 10 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight(), 18 );
				// 画身法
				Tool.DrawNumber( g, m_HpMpNumber, ac.get( 9, 0 ) + ac.get( 9, 3 ), m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 11 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 11 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight(), 18 );

				// The bar clips left the clip narrowed, so it is widened again before the menu
				// text.
				g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
				g.setColor( 0xffffff );
				String[] menu;
				// Sequence 0 serves both list menus, so m_State picks the strings. Any other state
				// leaves the case here, before the menu rows, cursor and arrows are drawn.
				if ( m_State == GS_SELECTMENU ) {
					menu = m_Menu_1;
				} else if ( m_State == GS_SYSTEMMENU ) {
					menu = m_Menu_2;
				} else {
					break;
				}
				// Four visible rows at points 14 to 17, starting at m_MenuOffset: with offset 1
				// the rows show entries 1 to 4 of five.
				for ( int i = 0;i < 4;i++ ) {
					g.drawString( menu[m_MenuOffset + i], m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 14 + i ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 14 + i ) - Manager.deffonth / 2, 17 );
				}

				// 画菜单小光标
				m_SmallCursor.DrawAnimation( g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 14 + m_SelectMenu ) - 50, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 14 + m_SelectMenu ) - 10 );

				// 画上箭头
				g.setClip( m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 12 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 12 ), m_Arrow.getHeight(), m_Arrow.getHeight() );
				// The clip is one arrow cell square at point 12 and the image is shifted left by
				// two cell widths, so the strip's third cell shows there. The down arrow at point
				// 13 shifts by three and shows the fourth cell.
				g.drawImage( m_Arrow, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 12 ) - m_Arrow.getHeight() * 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 12 ), 18 );
				// 画下箭头
				g.setClip( m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 13 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 13 ), m_Arrow.getHeight(), m_Arrow.getHeight() );
				g.drawImage( m_Arrow, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 13 ) - m_Arrow.getHeight() * 3, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 13 ), 18 );
				// 如果菜单过多
				if ( m_MenuOffset > 0 ) {
					// 画上小箭头
					g.setClip( m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 18 ) - m_Arrow.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 18 ) - m_Arrow.getHeight(), m_Arrow.getHeight(), m_Arrow.getHeight() );
					// Clip and image start at the same x, so the strip's first cell shows. It is
					// drawn only while entries are hidden above the window.
					g.drawImage( m_Arrow, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 18 ) - m_Arrow.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 18 ), 34 );
				}
				// True while entries are hidden below: with five entries, 0 + 4 < 5 holds at
				// offset 0 but not at offset 1.
				if ( m_MenuOffset + 4 < menu.length ) {
					// 画下小箭头
					g.setClip( m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 19 ) - m_Arrow.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 19 ), m_Arrow.getHeight(), m_Arrow.getHeight() );
					// The image is shifted three half-cells left against a clip shifted one
					// half-cell, so the strip's second cell shows.
					g.drawImage( m_Arrow, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 19 ) - m_Arrow.getHeight() / 2 * 3, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 19 ), 18 );
				}
				g.setClip( 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT );
				break;
			case 1:
				// Forging list page. The tab cursor sits at point m_SelectItemType, then the row
				// cursor at point 8 + row while browsing, or the action cursor at point 13 +
				// m_SelectMenu once a sword is picked.
				Character ItemActor = ( Character ) Instance.m_instance.smanager.playerarray.elementAt( m_SelectPlayer );

				Tool.DrawNumber( g, m_MoneyNumber, Instance.m_instance.smanager.money, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 18 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 18 ), m_MoneyNumber.getWidth() / 10, m_MoneyNumber.getHeight(), 20 );

				// 画菜单小光标
				m_SmallCursor.DrawAnimation( g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 0 + m_SelectItemType ) + m_SmallCursor.getFrameWidth( m_SmallCursor.getSequenceFrame() ) / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 0 + m_SelectItemType ) - m_SmallCursor.getFrameheight( m_SmallCursor.getSequenceFrame() ) / 2 );
				// Which cursor appears here mirrors which key map keyPressed uses for this page.
				if ( m_ForgingSword == null ) {
					// 画菜单小光标
					m_SmallCursor.DrawAnimation( g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 8 + m_ItemShowIndex ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 8 + m_ItemShowIndex ) - m_SmallCursor.getFrameheight( m_SmallCursor.getSequenceFrame() ) / 2 );
				} else {
					// 画菜单小光标
					m_SmallCursor.DrawAnimation( g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 13 + m_SelectMenu ) + m_SmallCursor.getFrameWidth( m_SmallCursor.getSequenceFrame() ) / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 13 + m_SelectMenu ) - m_SmallCursor.getFrameheight( m_SmallCursor.getSequenceFrame() ) / 2 );
				}
				// Five rows at points 8 to 12 for the selected type. Unknown slots show
				// placeholder text even when empty, while known slots with a sword show its name
				// and owned count.
				for ( int i = 0;i < m_ForgingFlags[m_SelectItemType].length;i++ ) {
					if ( m_ForgingFlags[m_SelectItemType][i] == 0 ) {
						g.setColor( 0xffffff );
						g.drawString( "？？？？", m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 8 + i ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 8 + i ) - Manager.deffonth / 2, 18 );
					} else {
						if ( m_ForgingIndex[i] != -1 ) {
							// Slot 0 of the member's equipment holds a forging index and is
							// compared directly with the row's index; the matching row is drawn in
							// green.
							if ( ItemActor.equip[0] == m_ForgingIndex[i] ) {
								g.setColor( 0xff00 );
							} else {
								g.setColor( 0xffffff );
							}
							g.drawString( Resource.GetForgingItem( m_ForgingIndex[i] ).m_Name, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 8 + i ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 8 + i ) - Manager.deffonth / 2, 18 );
							// Owned count, drawn 100 pixels right of the row's reference point
							// with the ten-cell money strip.
							Tool.DrawNumber( g, m_MoneyNumber, Resource.GetForgingItem( m_ForgingIndex[i] ).m_Count, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 8 + i ) + 100, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 8 + i ) - m_MoneyNumber.getHeight() / 2, m_MoneyNumber.getWidth() / 10, m_MoneyNumber.getHeight(), 20 );
						}
					}
				}
				Forging tmp_forging;
				// && binds tighter than ||, so details appear for a known, non-empty row, or
				// always once a sword has been picked.
				if ( m_ForgingIndex[m_ItemShowIndex] != -1 && m_ForgingFlags[m_SelectItemType][m_ItemShowIndex] != 0 || m_ForgingSword != null ) {
					// The picked sword takes priority over the highlighted row when both exist.
					if ( m_ForgingSword != null ) {
						tmp_forging = m_ForgingSword;
					} else {
						tmp_forging = Resource.GetForgingItem( m_ForgingIndex[m_ItemShowIndex] );
					}
					String material_1;
					String material_2;
					String material_3;
					// Material 1 names a forging item, while materials 2 and 3 name goods. A -1
					// means no material and yields an empty name.
					if ( tmp_forging.m_Material_1 != -1 ) {
						material_1 = Resource.GetForgingItem( tmp_forging.m_Material_1 ).m_Name;
					} else {
						material_1 = "";
					}
					if ( tmp_forging.m_Material_2 != -1 ) {
						material_2 = Resource.getItem( tmp_forging.m_Material_2 ).name;
					} else {
						material_2 = "";
					}
					if ( tmp_forging.m_Material_3 != -1 ) {
						material_3 = Resource.getItem( tmp_forging.m_Material_3 ).name;
					} else {
						material_3 = "";
					}
					// Background and then weapon picture, both at point 5, so the weapon draws
					// over the background.
					if ( m_SwordPic[0] != null ) {
						g.drawImage( m_SwordPic[0], m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 5 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 5 ), 18 );
					}
					if ( m_SwordPic[1] != null ) {
						g.drawImage( m_SwordPic[1], m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 5 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 5 ), 18 );
					}
					g.setColor( 0xffffff );
					// Attack and required level at point 6, with either the skill name or the
					// effect bonus one line of 20 pixels below.
					g.drawString( "攻:" + tmp_forging.m_PhynAct + "LV:" + tmp_forging.m_Level, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ), 18 );
					if ( tmp_forging.m_SkillIndex != -1 ) {
						g.drawString( Resource.getItem( tmp_forging.m_SkillIndex ).name, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ) + 20, 18 );
					} else if ( tmp_forging.m_EffectIndex != -1 ) {
						// Effect indexes 1 to 5 read EXP_INCREASE and 6 upward read
						// MONEY_INCREASE, each shifted to start at zero, so index 7 shows
						// MONEY_INCREASE[1].
						if ( tmp_forging.m_EffectIndex > 5 ) {
							g.drawString( "金钱+" + Forging.MONEY_INCREASE[tmp_forging.m_EffectIndex - 6] + "%", m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ) + 20, 18 );
						} else {
							g.drawString( "经验+" + Forging.EXP_INCREASE[tmp_forging.m_EffectIndex - 1] + "%", m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ) + 20, 18 );
						}
					}
					// Materials run left to right from point 7. Each is red when lacking, and
					// advances offx by its character count times the font width, so a
					// three-character name moves the next one three font cells right.
					if ( tmp_forging.m_Material_1 != -1 ) {
						// A forging material counts as lacking at m_Count 0, while a goods
						// material lacks when Resource.findGoods with a count of 1 fails.
						if ( Resource.GetForgingItem( tmp_forging.m_Material_1 ).m_Count == 0 ) {
							g.setColor( 0xff0000 );
						} else {
							g.setColor( 0xffffff );
						}
						g.drawString( material_1, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 7 ) + offx, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 7 ) - Manager.deffonth / 2, 18 );
						offx += material_1.length() * Manager.deffontw;
					}
					if ( tmp_forging.m_Material_2 != -1 ) {
						if ( !Resource.findGoods( tmp_forging.m_Material_2, 1 ) ) {
							g.setColor( 0xff0000 );
						} else {
							g.setColor( 0xffffff );
						}
						g.drawString( material_2, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 7 ) + offx, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 7 ) - Manager.deffonth / 2, 18 );
						offx += material_2.length() * Manager.deffontw;
					}
					if ( tmp_forging.m_Material_3 != -1 ) {
						if ( !Resource.findGoods( tmp_forging.m_Material_3, 1 ) ) {
							g.setColor( 0xff0000 );
						} else {
							g.setColor( 0xffffff );
						}
						g.drawString( material_3, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 7 ) + offx, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 7 ) - Manager.deffonth / 2, 18 );
					}
				}
				break;
			case 2:
				// Confirm page reached from the forging action menu. It shows money at point 10, a
				// cursor at point 8 + m_SelectMenu over two choices, the pictures, stats,
				// materials and a text box.
				Tool.DrawNumber( g, m_MoneyNumber, Instance.m_instance.smanager.money, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 10 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 10 ), m_MoneyNumber.getWidth() / 10, m_MoneyNumber.getHeight(), 20 );
				// 画菜单小光标
				m_SmallCursor.DrawAnimation( g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 8 + m_SelectMenu ) + m_SmallCursor.getFrameWidth( m_SmallCursor.getSequenceFrame() ) / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 8 + m_SelectMenu ) - m_SmallCursor.getFrameheight( m_SmallCursor.getSequenceFrame() ) / 2 );
				g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
				// The stats come from the highlighted row, while the material block below switches
				// to the picked sword when one is set.
				tmp_forging = Resource.GetForgingItem( m_ForgingIndex[m_ItemShowIndex] );
				if ( m_SwordPic[0] != null ) {
					g.drawImage( m_SwordPic[0], m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 5 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 5 ), 18 );
				}
				if ( m_SwordPic[1] != null ) {
					g.drawImage( m_SwordPic[1], m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 5 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 5 ), 18 );
				}
				g.setColor( 0xffffff );
				g.drawString( "攻+" + tmp_forging.m_PhynAct, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ), 18 );
				if ( tmp_forging.m_SkillIndex != -1 ) {
					g.drawString( Resource.getItem( tmp_forging.m_SkillIndex ).name, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ) + 20, 18 );
				} else if ( tmp_forging.m_EffectIndex != -1 ) {
					if ( tmp_forging.m_EffectIndex > 5 ) {
						g.drawString( "金钱+" + Forging.MONEY_INCREASE[tmp_forging.m_EffectIndex - 6] + "%", m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ) + 20, 18 );
					} else {
						g.drawString( "经验+" + Forging.EXP_INCREASE[tmp_forging.m_EffectIndex - 1] + "%", m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ) + 20, 18 );
					}
				}
				if ( m_ForgingIndex[m_ItemShowIndex] != -1 && m_ForgingFlags[m_SelectItemType][m_ItemShowIndex] != 0 || m_ForgingSword != null ) {
					String material_1;
					String material_2;
					String material_3;
					if ( m_ForgingSword != null ) {
						tmp_forging = m_ForgingSword;
					} else {
						tmp_forging = Resource.GetForgingItem( m_ForgingIndex[m_ItemShowIndex] );
					}

					if ( tmp_forging.m_Material_1 != -1 ) {
						material_1 = Resource.GetForgingItem( tmp_forging.m_Material_1 ).m_Name;
					} else {
						material_1 = "";
					}
					if ( tmp_forging.m_Material_2 != -1 ) {
						material_2 = Resource.getItem( tmp_forging.m_Material_2 ).name;
					} else {
						material_2 = "";
					}
					if ( tmp_forging.m_Material_3 != -1 ) {
						material_3 = Resource.getItem( tmp_forging.m_Material_3 ).name;
					} else {
						material_3 = "";
					}
					if ( tmp_forging.m_Material_1 != -1 ) {
						if ( Resource.GetForgingItem( tmp_forging.m_Material_1 ).m_Count == 0 ) {
							g.setColor( 0xff0000 );
						} else {
							g.setColor( 0xffffff );
						}
						g.drawString( material_1, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 7 ) + offx, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 7 ) - Manager.deffonth / 2, 18 );
						offx += material_1.length() * Manager.deffontw;
					}
					if ( tmp_forging.m_Material_2 != -1 ) {
						if ( !Resource.findGoods( tmp_forging.m_Material_2, 1 ) ) {
							g.setColor( 0xff0000 );
						} else {
							g.setColor( 0xffffff );
						}
						g.drawString( material_2, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 7 ) + offx, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 7 ) - Manager.deffonth / 2, 18 );
						offx += material_2.length() * Manager.deffontw;
					}
					if ( tmp_forging.m_Material_3 != -1 ) {
						if ( !Resource.findGoods( tmp_forging.m_Material_3, 1 ) ) {
							g.setColor( 0xff0000 );
						} else {
							g.setColor( 0xffffff );
						}
						g.drawString( material_3, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 7 ) + offx, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 7 ) - Manager.deffonth / 2, 18 );
					}
					String forgingStr;
					// A non-zero m_MaterialMoney switches the text to the prompt offering gold in
					// place of missing materials. Zero shows the description of the sword shown.
					if ( m_MaterialMoney == 0 ) {
						forgingStr = tmp_forging.m_Dscript;
					} else {
						forgingStr = "材料不够，可用金币代替用以炼化，是否炼化？";
					}
					int rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX( m_UserFaceAni.getSequenceFrame(), 0 );
					int ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 0 );
					int rw = m_UserFaceAni.getCollidesWidth( m_UserFaceAni.getSequenceFrame(), 0 );
					int rh = m_UserFaceAni.getCollidesHeight( m_UserFaceAni.getSequenceFrame(), 0 );
					int showline = rw / Manager.deffontw;
					if ( forgingStr != null ) {
						g.setColor( 0xffffff );
						g.setClip( rx, ry, rw, rh );
						for ( int i = 0;i < forgingStr.length();i++ ) {
							g.drawChar( forgingStr.charAt( i ), ( i % showline ) * Manager.deffontw + rx, ( i / showline ) * Manager.deffonth + ry, 18 );
						}
					}
				}
				break;
			case 3:
				// Upgrade page. Below the member stats, one of three layouts follows the key
				// sub-steps: member choice with arrows, a list with scrolling description, or the
				// list with an action cursor and level text.
				Character ac2 = ( Character ) Instance.m_instance.smanager.playerarray.elementAt( m_SelectPlayer );
				Tool.DrawNumber( g, m_MoneyNumber, Instance.m_instance.smanager.money, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 19 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 19 ), m_MoneyNumber.getWidth() / 10, m_MoneyNumber.getHeight(), 20 );


				MaxHp = ac2.get( 2, 3 );
				CurHp = ac2.get( 3, 0 );
				MaxMp = ac2.get( 4, 3 );
				CurMp = ac2.get( 5, 0 );
				MaxExp = Info._Exp[ac2.get( 0, 0 )];
				CurExp = ac2.get( 1, 0 );

				HpBarLen = CurHp * 100 / MaxHp * m_HpBar.getWidth() / 100;
				MpBarLen = CurMp * 100 / MaxMp * m_MpBar.getWidth() / 100;
				ExpBarLen = CurExp * 100 / MaxExp * m_ExpBar.getWidth() / 100;

				// 画头像
				m_ActorHead[m_SelectPlayer].DrawAnimation( g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 0 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 0 ) );
				// 画等级数字
				Tool.DrawNumber( g, m_HpMpNumber, ac2.get( 0, 0 ), m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 1 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 1 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight(), 18 );
				// 画血蓝条、经验条
				g.drawImage( m_HpMpBoard, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ), 18 );
				g.drawImage( m_HpMpBoard, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 3 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 3 ), 18 );
				g.drawImage( m_ExpBoard, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ), 18 );
				// 画血槽
				g.setClip( m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ), HpBarLen, m_HpBar.getHeight() );
				g.drawImage( m_HpBar, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ), 18 );
				// 画魔槽
				g.setClip( m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 3 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 3 ), MpBarLen, m_MpBar.getHeight() );
				g.drawImage( m_MpBar, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 3 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 3 ), 18 );
				// 画经验槽
				g.setClip( m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ), ExpBarLen, m_ExpBar.getHeight() );
				g.drawImage( m_ExpBar, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ), 18 );
				// 画血蓝经验数字
				Tool.DrawMinMaxNumber( g, m_HpMpNumber, CurHp, MaxHp, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 4 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 4 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight() );
				Tool.DrawMinMaxNumber( g, m_HpMpNumber, CurMp, MaxMp, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 5 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 5 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight() );
				Tool.DrawMinMaxNumber( g, m_HpMpNumber, CurExp, MaxExp, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 7 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 7 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight() );

				// 画力量
				Tool.DrawNumber( g, m_HpMpNumber, ac2.get( 6, 0 ) + ac2.get( 6, 3 ), m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 8 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 8 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight(), 18 );
				// 画灵气
				Tool.DrawNumber( g, m_HpMpNumber, ac2.get( 7, 0 ) + ac2.get( 7, 3 ), m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 9 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 9 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight(), 18 );
				// 画智力
				Tool.DrawNumber( g, m_HpMpNumber, ac2.get( 8, 0 ) + ac2.get( 8, 3 ), m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 10 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 10 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight(), 18 );
				// 画身法
				Tool.DrawNumber( g, m_HpMpNumber, ac2.get( 9, 0 ) + ac2.get( 9, 3 ), m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 11 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 11 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight(), 18 );
				// No member confirmed yet, so only the arrows at points 12 and 13 for switching
				// members are drawn.
				if ( m_Actor == null && m_UseItem == null ) {
					// 画上箭头
					g.setClip( m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 12 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 12 ), m_Arrow.getHeight(), m_Arrow.getHeight() );
					g.drawImage( m_Arrow, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 12 ) - m_Arrow.getHeight() * 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 12 ), 18 );
					// 画下箭头
					g.setClip( m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 13 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 13 ), m_Arrow.getHeight(), m_Arrow.getHeight() );
					g.drawImage( m_Arrow, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 13 ) - m_Arrow.getHeight() * 3, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 13 ), 18 );
				} else if ( m_Actor != null && m_UseItem == null ) {
					// 画装备名字
					m_SmallCursor.DrawAnimation( g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 14 + m_SelectItemType ) + m_SmallCursor.getFrameWidth( m_SmallCursor.getSequenceFrame() ) / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 14 + m_SelectItemType ) - m_SmallCursor.getFrameheight( m_SmallCursor.getSequenceFrame() ) / 2 );
					// lvinfo stays null on tab 2, which lists nothing and leaves the description
					// box empty.
					String lvinfo = null;
					int rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX( m_UserFaceAni.getSequenceFrame(), 0 );
					int ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 0 );
					int rw = m_UserFaceAni.getCollidesWidth( m_UserFaceAni.getSequenceFrame(), 0 );
					int rh = m_UserFaceAni.getCollidesHeight( m_UserFaceAni.getSequenceFrame(), 0 );
					// Number of 20-pixel rows that fit in box 0. The equipment tab ignores it and
					// draws every slot from 1 up.
					int showline = rh / 20;

					g.setColor( 0xffffff );
					g.setClip( rx, ry, rw, rh );
					// The equipment tab reads the member's slots directly from slot 1 up, leaving
					// out slot 0, which the forging page compares with forging indexes. Empty
					// slots print placeholder text instead of an icon.
					if ( m_SelectItemType == 0 ) {
						for ( int i = 1;i < Tool.EQUIP_COUNT;i++ ) {
							if ( ac2.equip[i] == -1 ) {
								g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
								g.drawString( "无装备", rx, ry, 18 );
							} else//画物品图标
							{
								// Icon drawing clips to one cell just left of rx, centred in the
								// 20-pixel row, and shifts the strip left by one cell plus
								// apply[0] cells. With 20-pixel cells and apply[0] = 3 the strip
								// starts at rx - 80, putting cell 3 at rx - 20 to rx.
								g.setClip( rx - m_IconImg.getWidth() / ITEMICONCOUNT, ( 20 - m_IconImg.getHeight() ) / 2 + ry, m_IconImg.getWidth() / ITEMICONCOUNT, m_IconImg.getHeight() );
								g.drawImage( m_IconImg, rx - m_IconImg.getWidth() / ITEMICONCOUNT - m_IconImg.getWidth() / ITEMICONCOUNT * Resource.getItem( ac2.equip[i] ).apply[0], ( 20 - m_IconImg.getHeight() ) / 2 + ry, 18 );
								g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
								g.drawString( Resource.getItem( ac2.equip[i] ).name, rx, ry, 18 );
							}
							ry += 20;
						}
						// 练习描述
						if ( Resource.getItem( ac2.equip[m_ItemShowIndex + m_SmallCursorPos + 1] ) != null ) {
							// The description follows the slot under the cursor, one past the list
							// position because the list starts at slot 1.
							lvinfo = "当前级别：" + Resource.getItem( ac2.equip[m_ItemShowIndex + m_SmallCursorPos + 1] ).info;
						} else {
							lvinfo = "当前级别：无。";
						}
						// 画菜单小光标
						ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 0 );
						m_SmallCursor.DrawAnimation( g, rx, m_SmallCursorPos * 20 + ry );
					} else if ( m_SelectItemType == 1 ) {
						// Skill rows stop at the window end, at the list end or at the first null
						// element, whichever comes first.
						for ( int i = m_ItemShowIndex;i < ( m_ItemShowIndex + showline ) && i < m_ObjectVec.size() && m_ObjectVec.elementAt( i ) != null;i++ ) {
							// 画物品图标
							g.setClip( rx - m_IconImg.getWidth() / ITEMICONCOUNT, ( 20 - m_IconImg.getHeight() ) / 2 + ry, m_IconImg.getWidth() / ITEMICONCOUNT, m_IconImg.getHeight() );
							g.drawImage( m_IconImg, rx - m_IconImg.getWidth() / ITEMICONCOUNT - m_IconImg.getWidth() / ITEMICONCOUNT * ( ( Item ) m_ObjectVec.elementAt( i ) ).apply[0], ( 20 - m_IconImg.getHeight() ) / 2 + ry, 18 );
							g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
							g.drawString( ( ( Item ) m_ObjectVec.elementAt( i ) ).name, rx, ry, 18 );
							ry += 20;
						}
						if ( ( ( Item ) m_ObjectVec.elementAt( m_ItemShowIndex + m_SmallCursorPos ) ) != null ) {
							lvinfo = "当前级别：" + ( ( Item ) m_ObjectVec.elementAt( m_ItemShowIndex + m_SmallCursorPos ) ).info;
						} else {
							lvinfo = null;
						}
						// 画菜单小光标
						ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 0 );
						m_SmallCursor.DrawAnimation( g, rx, m_SmallCursorPos * 20 + ry );
					}
					// Box 1 holds the level description, wrapped at showline characters per line.
					rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX( m_UserFaceAni.getSequenceFrame(), 1 );
					ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 1 );
					rw = m_UserFaceAni.getCollidesWidth( m_UserFaceAni.getSequenceFrame(), 1 );
					rh = m_UserFaceAni.getCollidesHeight( m_UserFaceAni.getSequenceFrame(), 1 );
					showline = rw / Manager.deffontw;
					if ( lvinfo != null ) {
						// Scroll cycle: with ry cancelled out the test is linecount * deffonth +
						// m_InfoY > rh - 60. From 60, m_InfoY drops by one per frame while it
						// holds and jumps back to 60 once it fails, and the text moves only while
						// the value is negative. A 100-pixel box with a 16-pixel font and 4 lines
						// runs it down to -24, so the text waits 60 frames and then rises 24
						// pixels.
						int linecount = lvinfo.length() / showline;
						// 画此条练习等级描述
						if ( ( ry + linecount * Manager.deffonth ) + m_InfoY > ry + rh - 60 )// 当画出框后
						{
							m_InfoY--;
						} else {
							m_InfoY = 60;// 重新刷入
						}
						g.setColor( 0xffffff );
						g.setClip( rx, ry, rw, rh );
						for ( int j = 0;j < lvinfo.length();j++ ) {
							if ( m_InfoY < 0 )// 如果翻出框去了，就要从上开始刷出
							{
								g.drawChar( lvinfo.charAt( j ), ( j % showline ) * Manager.deffontw + rx, ( j / showline ) * Manager.deffonth + ry + m_InfoY, 18 );
							} else {
								g.drawChar( lvinfo.charAt( j ), ( j % showline ) * Manager.deffontw + rx, ( j / showline ) * Manager.deffonth + ry, 18 );
							}
						}
					}
				} else if ( m_Actor != null && m_UseItem != null ) {
					// 画上箭头
					g.setClip( m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 20 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 20 ), m_Arrow.getHeight(), m_Arrow.getHeight() );
					g.drawImage( m_Arrow, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 20 ) - m_Arrow.getHeight() * 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 20 ), 18 );
					// 画下箭头
					g.setClip( m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 21 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 21 ), m_Arrow.getHeight(), m_Arrow.getHeight() );
					g.drawImage( m_Arrow, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 21 ) - m_Arrow.getHeight() * 3, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 21 ), 18 );
					g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
					// 画操作光标
					m_SmallCursor.DrawAnimation( g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 17 + m_SelectMenu ) + m_SmallCursor.getFrameWidth( m_SmallCursor.getSequenceFrame() ) / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 17 + m_SelectMenu ) - m_SmallCursor.getFrameheight( m_SmallCursor.getSequenceFrame() ) / 2 );

					int rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX( m_UserFaceAni.getSequenceFrame(), 0 );
					int ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 0 );
					int rw = m_UserFaceAni.getCollidesWidth( m_UserFaceAni.getSequenceFrame(), 0 );
					int rh = m_UserFaceAni.getCollidesHeight( m_UserFaceAni.getSequenceFrame(), 0 );
					int showline = rh / 20;

					g.setColor( 0xffffff );
					g.setClip( rx, ry, rw, rh );
					if ( m_SelectItemType == 0 ) {
						for ( int i = 1;i < Tool.EQUIP_COUNT;i++ ) {
							if ( ac2.equip[i] == -1 ) {
								g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
								g.drawString( "无装备", rx, ry, 18 );
							} else//画物品图标
							{
								g.setClip( rx - m_IconImg.getWidth() / ITEMICONCOUNT, ( 20 - m_IconImg.getHeight() ) / 2 + ry, m_IconImg.getWidth() / ITEMICONCOUNT, m_IconImg.getHeight() );
								g.drawImage( m_IconImg, rx - m_IconImg.getWidth() / ITEMICONCOUNT - m_IconImg.getWidth() / ITEMICONCOUNT * Resource.getItem( ac2.equip[i] ).apply[0], ( 20 - m_IconImg.getHeight() ) / 2 + ry, 18 );
								g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
								g.drawString( Resource.getItem( ac2.equip[i] ).name, rx, ry, 18 );
							}
							ry += 20;
						}
						// 画菜单小光标
						ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 0 );
						m_SmallCursor.DrawAnimation( g, rx, m_SmallCursorPos * 20 + ry );
					} else if ( m_SelectItemType == 1 ) {
						for ( int i = m_ItemShowIndex;i < ( m_ItemShowIndex + showline ) && i < m_ObjectVec.size() && m_ObjectVec.elementAt( i ) != null;i++ ) {
							// 画物品图标
							g.setClip( rx - m_IconImg.getWidth() / ITEMICONCOUNT, ( 20 - m_IconImg.getHeight() ) / 2 + ry, m_IconImg.getWidth() / ITEMICONCOUNT, m_IconImg.getHeight() );
							g.drawImage( m_IconImg, rx - m_IconImg.getWidth() / ITEMICONCOUNT - m_IconImg.getWidth() / ITEMICONCOUNT * ( ( Item ) m_ObjectVec.elementAt( i ) ).apply[0], ( 20 - m_IconImg.getHeight() ) / 2 + ry, 18 );
							g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
							g.drawString( ( ( Item ) m_ObjectVec.elementAt( i ) ).name, rx, ry, 18 );
							ry += 20;
						}
						// 画菜单小光标
						ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 0 );
						m_SmallCursor.DrawAnimation( g, rx, m_SmallCursorPos * 20 + ry );
					}
					rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX( m_UserFaceAni.getSequenceFrame(), 1 );
					ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 1 );
					rw = m_UserFaceAni.getCollidesWidth( m_UserFaceAni.getSequenceFrame(), 1 );
					rh = m_UserFaceAni.getCollidesHeight( m_UserFaceAni.getSequenceFrame(), 1 );
					showline = rw / Manager.deffontw;
					String lvinfo;
					// Choice 0 shows the current level text. Choice 1 shows the next item's text
					// only when apply's current and next level entries differ, otherwise a
					// full-level notice.
					if ( m_SelectItemContectInLv == 0 ) {
						lvinfo = "当前级别：" + m_UseItem.info;
					} else if ( m_SelectItemContectInLv == 1 && m_UseItem.apply[m_UseItem.apply.length - 4] != m_UseItem.apply[m_UseItem.apply.length - 3] )//判断是否有下一级
					{
						lvinfo = "下一级别：" + Resource.getItem( m_UseItem.apply[m_UseItem.apply.length - 2] ).info;
					} else {
						lvinfo = "下一级别：等级已满！";
					}
					if ( lvinfo != null ) {
						// Same scroll cycle as the list description. Short text never drives
						// m_InfoY below zero, so it stays still.
						int linecount = lvinfo.length() / showline;
						// 画此条练习等级描述
						if ( ( ry + linecount * Manager.deffonth ) + m_InfoY > ry + rh - 60 )// 当画出框后
						{
							m_InfoY--;
						} else {
							m_InfoY = 60;// 重新刷入
						}
						g.setColor( 0xffffff );
						g.setClip( rx, ry, rw, rh );
						for ( int i = 0;i < lvinfo.length();i++ ) {
							if ( m_InfoY < 0 )// 如果翻出框去了，就要从上开始刷出
							{
								g.drawChar( lvinfo.charAt( i ), ( i % showline ) * Manager.deffontw + rx, ( i / showline ) * Manager.deffonth + ry + m_InfoY, 18 );
							} else {
								g.drawChar( lvinfo.charAt( i ), ( i % showline ) * Manager.deffontw + rx, ( i / showline ) * Manager.deffonth + ry, 18 );
							}
						}
					}
				}
				break;
			case 4:
				// Item page. It shows member stats, a goods list with counts and the selected
				// item's description when the list is not empty, then either the tab cursor or the
				// action cursor with arrows.
				Character ac3 = ( Character ) Instance.m_instance.smanager.playerarray.elementAt( m_SelectPlayer );
				Tool.DrawNumber( g, m_MoneyNumber, Instance.m_instance.smanager.money, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 22 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 22 ), m_MoneyNumber.getWidth() / 10, m_MoneyNumber.getHeight(), 20 );

				MaxHp = ac3.get( 2, 3 );
				CurHp = ac3.get( 3, 0 );
				MaxMp = ac3.get( 4, 3 );
				CurMp = ac3.get( 5, 0 );
				MaxExp = Info._Exp[ac3.get( 0, 0 )];
				CurExp = ac3.get( 1, 0 );

				HpBarLen = CurHp * 100 / MaxHp * m_HpBar.getWidth() / 100;
				MpBarLen = CurMp * 100 / MaxMp * m_MpBar.getWidth() / 100;
				ExpBarLen = CurExp * 100 / MaxExp * m_ExpBar.getWidth() / 100;

				// 画头像
				m_ActorHead[m_SelectPlayer].DrawAnimation( g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 0 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 0 ) );
				// 画等级数字
				Tool.DrawNumber( g, m_HpMpNumber, ac3.get( 0, 0 ), m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 1 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 1 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight(), 18 );
				// 画血蓝条、经验条
				g.drawImage( m_HpMpBoard, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ), 18 );
				g.drawImage( m_HpMpBoard, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 3 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 3 ), 18 );
				g.drawImage( m_ExpBoard, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ), 18 );
				// 画血槽
				g.setClip( m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ), HpBarLen, m_HpBar.getHeight() );
				g.drawImage( m_HpBar, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ), 18 );
				// 画魔槽
				g.setClip( m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 3 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 3 ), MpBarLen, m_MpBar.getHeight() );
				g.drawImage( m_MpBar, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 3 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 3 ), 18 );
				// 画经验槽
				g.setClip( m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ), ExpBarLen, m_ExpBar.getHeight() );
				g.drawImage( m_ExpBar, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ), 18 );
				// 画血蓝经验数字
				Tool.DrawMinMaxNumber( g, m_HpMpNumber, CurHp, MaxHp, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 4 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 4 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight() );
				Tool.DrawMinMaxNumber( g, m_HpMpNumber, CurMp, MaxMp, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 5 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 5 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight() );
				Tool.DrawMinMaxNumber( g, m_HpMpNumber, CurExp, MaxExp, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 7 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 7 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight() );

				// 画力量
				Tool.DrawNumber( g, m_HpMpNumber, ac3.get( 6, 0 ) + ac3.get( 6, 3 ), m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 8 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 8 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight(), 18 );
				// 画灵气
				Tool.DrawNumber( g, m_HpMpNumber, ac3.get( 7, 0 ) + ac3.get( 7, 3 ), m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 9 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 9 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight(), 18 );
				// 画智力
				Tool.DrawNumber( g, m_HpMpNumber, ac3.get( 8, 0 ) + ac3.get( 8, 3 ), m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 10 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 10 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight(), 18 );
				// 画身法
				Tool.DrawNumber( g, m_HpMpNumber, ac3.get( 9, 0 ) + ac3.get( 9, 3 ), m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 11 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 11 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight(), 18 );

				if ( m_ObjectVec.size() != 0 ) {
					int rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX( m_UserFaceAni.getSequenceFrame(), 0 );
					int ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 0 );
					int rw = m_UserFaceAni.getCollidesWidth( m_UserFaceAni.getSequenceFrame(), 0 );
					int rh = m_UserFaceAni.getCollidesHeight( m_UserFaceAni.getSequenceFrame(), 0 );
					int showline = rh / 20;

					g.setColor( 0xffffff );
					g.setClip( rx, ry, rw, rh );

					for ( int i = m_ItemShowIndex;i < ( m_ItemShowIndex + showline ) && i < m_ObjectVec.size();i++ ) {
						// 画物品图标
						g.setClip( rx - m_IconImg.getWidth() / ITEMICONCOUNT, ( 20 - m_IconImg.getHeight() ) / 2 + ry, m_IconImg.getWidth() / ITEMICONCOUNT, m_IconImg.getHeight() );
						g.drawImage( m_IconImg, rx - m_IconImg.getWidth() / ITEMICONCOUNT - m_IconImg.getWidth() / ITEMICONCOUNT * ( ( Item ) m_ObjectVec.elementAt( i ) ).apply[0], ( 20 - m_IconImg.getHeight() ) / 2 + ry, 18 );
						g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
						g.drawString( ( ( Item ) m_ObjectVec.elementAt( i ) ).name, rx, ry, 18 );
						// Each entry's count is drawn at the right edge of box 0, on the same row
						// as its name.
						g.drawString( String.valueOf( ( ( Item ) m_ObjectVec.elementAt( i ) ).count ), rx + rw, ry, 20 );

						ry += 20;
					}
					// 画菜单小光标
					ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 0 );
					m_SmallCursor.DrawAnimation( g, rx, m_SmallCursorPos * 20 + ry );

					rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX( m_UserFaceAni.getSequenceFrame(), 1 );
					ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 1 );
					rw = m_UserFaceAni.getCollidesWidth( m_UserFaceAni.getSequenceFrame(), 1 );
					rh = m_UserFaceAni.getCollidesHeight( m_UserFaceAni.getSequenceFrame(), 1 );
					showline = rw / Manager.deffontw;
					// Description of the entry under the cursor, wrapped without scrolling.
					String lvinfo = ( ( Item ) m_ObjectVec.elementAt( m_ItemShowIndex + m_SmallCursorPos ) ).info;
					if ( lvinfo != null ) {
						g.setColor( 0xffffff );
						g.setClip( rx, ry, rw, rh );
						for ( int i = 0;i < lvinfo.length();i++ ) {
							g.drawChar( lvinfo.charAt( i ), ( i % showline ) * Manager.deffontw + rx, ( i / showline ) * Manager.deffonth + ry, 18 );
						}
					}
				}
				g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
				// m_Actor stays null on this page, so m_UseItem alone picks the cursor: tabs at
				// point 14 + type while browsing, or actions at point 17 + m_SelectMenu plus
				// member arrows once an item is chosen.
				if ( m_Actor == null && m_UseItem == null ) {
					// 画菜单小光标
					m_SmallCursor.DrawAnimation( g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 14 + m_SelectItemType ) + m_SmallCursor.getFrameWidth( m_SmallCursor.getSequenceFrame() ) / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 14 + m_SelectItemType ) - m_SmallCursor.getFrameheight( m_SmallCursor.getSequenceFrame() ) / 2 );
				} else if ( m_Actor == null && m_UseItem != null ) {
					// 画菜单小光标
					m_SmallCursor.DrawAnimation( g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 17 + m_SelectMenu ) + m_SmallCursor.getFrameWidth( m_SmallCursor.getSequenceFrame() ) / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 17 + m_SelectMenu ) - m_SmallCursor.getFrameheight( m_SmallCursor.getSequenceFrame() ) / 2 );
					// 画上箭头
					g.setClip( m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 12 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 12 ), m_Arrow.getHeight(), m_Arrow.getHeight() );
					g.drawImage( m_Arrow, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 12 ) - m_Arrow.getHeight() * 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 12 ), 18 );
					// 画下箭头
					g.setClip( m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 13 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 13 ), m_Arrow.getHeight(), m_Arrow.getHeight() );
					g.drawImage( m_Arrow, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 13 ) - m_Arrow.getHeight() * 3, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 13 ), 18 );
				}
				break;
			case 5:
				// Shared by the shop and volume pages: member stats, a title chosen by m_State,
				// then the shop rows from m_commodity, which leaving the shop clears.
				Character ac4 = ( Character ) Instance.m_instance.smanager.playerarray.elementAt( m_SelectPlayer );
				MaxHp = ac4.get( 2, 3 );
				CurHp = ac4.get( 3, 0 );
				MaxMp = ac4.get( 4, 3 );
				CurMp = ac4.get( 5, 0 );
				MaxExp = Info._Exp[ac4.get( 0, 0 )];
				CurExp = ac4.get( 1, 0 );

				HpBarLen = CurHp * 100 / MaxHp * m_HpBar.getWidth() / 100;
				MpBarLen = CurMp * 100 / MaxMp * m_MpBar.getWidth() / 100;
				ExpBarLen = CurExp * 100 / MaxExp * m_ExpBar.getWidth() / 100;

				// 画头像
				m_ActorHead[m_SelectPlayer].DrawAnimation( g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 0 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 0 ) );
				// 画等级数字
				Tool.DrawNumber( g, m_HpMpNumber, ac4.get( 0, 0 ), m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 1 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 1 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight(), 18 );
				// 画血蓝条、经验条
				g.drawImage( m_HpMpBoard, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ), 18 );
				g.drawImage( m_HpMpBoard, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 3 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 3 ), 18 );
				g.drawImage( m_ExpBoard, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ), 18 );
				// 画血槽
				g.setClip( m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ), HpBarLen, m_HpBar.getHeight() );
				g.drawImage( m_HpBar, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ), 18 );
				// 画魔槽
				g.setClip( m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 3 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 3 ), MpBarLen, m_MpBar.getHeight() );
				g.drawImage( m_MpBar, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 3 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 3 ), 18 );
				// 画经验槽
				g.setClip( m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ), ExpBarLen, m_ExpBar.getHeight() );
				g.drawImage( m_ExpBar, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ), 18 );
				// 画血蓝经验数字
				Tool.DrawMinMaxNumber( g, m_HpMpNumber, CurHp, MaxHp, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 4 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 4 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight() );
				Tool.DrawMinMaxNumber( g, m_HpMpNumber, CurMp, MaxMp, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 5 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 5 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight() );
				Tool.DrawMinMaxNumber( g, m_HpMpNumber, CurExp, MaxExp, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 7 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 7 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight() );

				// 画力量
				Tool.DrawNumber( g, m_HpMpNumber, ac4.get( 6, 0 ) + ac4.get( 6, 3 ), m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 8 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 8 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight(), 18 );
				// 画灵气
				Tool.DrawNumber( g, m_HpMpNumber, ac4.get( 7, 0 ) + ac4.get( 7, 3 ), m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 9 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 9 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight(), 18 );
				// 画智力
				Tool.DrawNumber( g, m_HpMpNumber, ac4.get( 8, 0 ) + ac4.get( 8, 3 ), m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 10 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 10 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight(), 18 );
				// 画身法
				Tool.DrawNumber( g, m_HpMpNumber, ac4.get( 9, 0 ) + ac4.get( 9, 3 ), m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 11 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 11 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight(), 18 );
				g.setColor( 0xffffff );

				if ( m_State == GS_CHEATMODE ) {
					g.drawString( "请选择商品", m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 14 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 14 ) - Manager.deffonth / 2, 17 );
				} else if ( m_State == GS_SETTING ) {
					g.drawString( "音乐设置", m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 14 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 14 ) - Manager.deffonth / 2, 17 );
				}
				int rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX( m_UserFaceAni.getSequenceFrame(), 0 );
				int ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 0 ) + 7;
				int rw = m_UserFaceAni.getCollidesWidth( m_UserFaceAni.getSequenceFrame(), 0 );
				int rh = m_UserFaceAni.getCollidesHeight( m_UserFaceAni.getSequenceFrame(), 0 );

				// One row fewer than fit at 20 pixels, placed 25 pixels apart and 7 pixels into
				// the box; the shop's down key uses the matching limit.
				int showline = rh / 20 - 1;

				g.setColor( 0xffffff );
				g.setClip( rx, ry, rw, rh );

				// Each entry of m_commodity is a String[] whose [0] must parse as an icon index, [2]
				// is the name and [3] the price text.
				for ( int i = m_ItemShowIndex;i < ( m_ItemShowIndex + showline ) && i < m_commodity.size();i++ ) {
					int icon = Integer.parseInt( ( ( String[] ) m_commodity.elementAt( i ) )[0] );
					String name = ( ( String[] ) m_commodity.elementAt( i ) )[2];
					String cost = ( ( String[] ) m_commodity.elementAt( i ) )[3];

					// 画物品图标
					g.setClip( rx - m_IconImg.getWidth() / ITEMICONCOUNT, ( 20 - m_IconImg.getHeight() ) / 2 + ry, m_IconImg.getWidth() / ITEMICONCOUNT, m_IconImg.getHeight() );
					g.drawImage( m_IconImg, rx - m_IconImg.getWidth() / ITEMICONCOUNT - ( m_IconImg.getWidth() / ITEMICONCOUNT * icon ), ( 20 - m_IconImg.getHeight() ) / 2 + ry, 18 );
					g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
					// 画物品名称
					g.drawString( name, rx, ry, 18 );
					// 画物品价格
					g.drawString( cost, rx + rw, ry, 20 );
					// Shop rows are 25 pixels apart, unlike the 20 of the other lists, so the
					// cursor below is placed with the same step.
					ry += 25;
				}
				// 画菜单小光标
				ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 0 ) + 7;
				m_SmallCursor.DrawAnimation( g, rx, m_SmallCursorPos * 25 + ry );
				break;
			case 7:
				// Sound on or off text at point 0, chosen by m_OpenSound.
				g.setColor( 0xffffff );
				if ( m_OpenSound ) {
					g.drawString( "游戏音乐：开", m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 0 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 0 ) - Manager.deffonth / 2, 17 );
				} else {
					g.drawString( "游戏音乐：关", m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 0 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 0 ) - Manager.deffonth / 2, 17 );
				}
				break;
		}
		// Second pass after the page: the volume panel is drawn over sequence 5 while m_State is
		// GS_SETTING.
		switch ( m_State ) {
			case GS_SETTING:
				Tool.drawSoundSetting( g, 0, 30 );
				break;
			default:
				break;
		}
	}

	/**
	 * Advances the face animation each frame, and the small cursor while the sequence is 0 to 6;
	 * m_State does not change what is updated. The null check skips all updates before
	 * CreateResource has set the face animation.
	 */
	@Override
	public void Process()
	{
		switch ( m_State ) {
			default:
				// 光标
				if ( m_UserFaceAni != null ) {
					m_UserFaceAni.Update();

					switch ( m_UserFaceAni.getCurrentAni() ) {
						case 0:
							m_SmallCursor.Update();
							break;
						case 1:
							m_SmallCursor.Update();
							break;
						case 2:
							m_SmallCursor.Update();
							break;
						case 3:
							m_SmallCursor.Update();
							break;
						case 4:
							m_SmallCursor.Update();
							break;
						case 5:
							m_SmallCursor.Update();
							break;
						case 6:
							m_SmallCursor.Update();
							break;
					}
				}
				break;
		}
	}

	/**
	 * Maps the key to a game action and handles it for the current page. Input is ignored while
	 * the script manager waits or has any queued command. Everything runs inside one try whose
	 * catch discards any exception, keeping any state changes made before the throw.
	 */
	public void keyPressed(int keyCode) {
		if (Instance.m_instance.smanager.waitaction || Instance.m_instance.smanager.commandqueue.size() > 0)
			return;
		// -6 / 23: confirm, -7: back, 19 / 20: up / down, 21 / 22: left / right
		int maskey = getGameAction(keyCode);
		// Scratch reference for whichever member a branch needs.
		Character c = null;
		try {
			switch (m_State) {
			case GS_SELECTMENU:
				switch (maskey) {
				case -6:
				case 23:
					// Entry index is the visible row plus the window offset.
					switch (m_SelectMenu + m_MenuOffset) {
					case 0:
						// Loads shop entries from the application properties SMS-Intro31 to
						// SMS-Intro50, stopping at the first missing key. Each value is split at
						// its first three spaces and the first semicolon: "3 1 Sword 10;" yields
						// icon 3, quility 1, name Sword and cost 10.
						for (int i = 31; i < 51; i++) {
							String tmp = Midlet.getJadInfo("SMS-Intro" + i);
							if (tmp != null) {
								m_commoditycount++;
								int spiltpoint1 = tmp.indexOf(' ');
								int spiltpoint2 = tmp.indexOf(' ', spiltpoint1 + 1);
								int spiltpoint3 = tmp.indexOf(' ', spiltpoint2 + 1);
								int endpoint = tmp.indexOf(';');
								String icon = tmp.substring(0, spiltpoint1);
								String quility = tmp.substring(spiltpoint1 + 1, spiltpoint2);
								String name = tmp.substring(spiltpoint2 + 1, spiltpoint3);
								String cost = tmp.substring(spiltpoint3 + 1, endpoint);
								m_commodity.addElement((new String[] { icon, quility, name, cost }));
							} else {
								break;
							}
						}

						// Sequence 5 is the shop layout.
						m_State = GS_CHEATMODE;
						m_UserFaceAni.SetAnimation(5);
						break;

					case 1:
						m_State = GS_FORGING;
						// Rebuilds the rows for type 0: each forging item of type 0 fills the next
						// row in scan order, and the scan stops at the first null.
						int count = 0;
						for (int i = 0; i < m_ForgingIndex.length; i++)
							m_ForgingIndex[i] = -1;

						for (int i = 0; i < FORGINGWEAPONCOUNT; i++)
							if (Resource.GetForgingItem(i) != null) {
								if (Resource.GetForgingItem(i).m_Type == 0) {
									m_ForgingIndex[count] = (byte) Resource.GetForgingItem(i).m_Index;
									count++;
								}
							} else {
								break;
							}

						// Pictures load only when the first row exists and is known. Paths are
						// built from the sword's picture indexes, and a load failure is only
						// printed.
						if (m_ForgingIndex[0] != -1 && m_ForgingFlags[0][0] != 0) {
							try {
								m_SwordPic[0] = null;
								m_SwordPic[0] = Image.createImage("/sbp_" + Resource.GetForgingItem(m_ForgingIndex[m_ItemShowIndex]).m_BackgroundPicIndex + ".png");
								m_SwordPic[1] = null;
								m_SwordPic[1] = Image.createImage("/sfp_" + Resource.GetForgingItem(m_ForgingIndex[m_ItemShowIndex]).m_WeaponPicIndex + ".png");
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} else {
							m_SwordPic[0] = null;
							m_SwordPic[1] = null;
						}
						// Opens on the list, not the action menu, with the type tab on 0.
						m_ForgingSword = null;
						m_SelectMenu = 0;
						m_SelectItemType = 0;
						m_UserFaceAni.SetAnimation(1);
						break;

					case 2:
						// The description scroll restarts at its pause value.
						m_InfoY = 60;
						m_State = GS_SKILL_ITEM_UPGRATE;
						m_UserFaceAni.SetAnimation(3);
						break;

					case 3:
						m_State = GS_ITEM;
						m_SelectItemType = 0;
						m_UserFaceAni.SetAnimation(4);
						// Fills m_ObjectVec with the goods of groups 0 to 7, the same groups the
						// first item tab uses.
						Resource.getGoodsVector(new short[] { 0, 1, 2, 3, 4, 5, 6, 7 }, m_ObjectVec, 0);
						break;

					case 4:
						// The system menu shares sequence 0; only m_State changes which strings
						// paint lists, and the cursor returns to the first entry.
						m_State = GS_SYSTEMMENU;
						m_UserFaceAni.SetAnimation(0);
						m_SelectMenu = 0;
						m_MenuOffset = 0;
						break;
					}
					break;

				case -7:
					// Back queues a stage change to SManager.MAIN instead of switching directly.
					Instance.m_instance.smanager.appendCommand(new String[] { "stage", String.valueOf(SManager.MAIN), "0" }, false);
					break;

				// Up past row 0 scrolls the window up one entry while it is not at the start.
				case 19:
					m_SelectMenu--;
					if (m_SelectMenu < 0) {
						m_SelectMenu = 0;
						if (m_MenuOffset > 0)
							m_MenuOffset = (byte) (m_MenuOffset - 1);
					}
					break;

				case 20:
					m_SelectMenu++;
					// Down past row 3 scrolls while entries remain: with five entries, row 3 at
					// offset 0 scrolls to offset 1, and the next press finds 1 + 3 < 4 false, so
					// the window stops.
					if (m_SelectMenu > 3) {
						m_SelectMenu = 3;
						if (m_MenuOffset + m_SelectMenu < m_Menu_1.length - 1)
							m_MenuOffset = (byte) (m_MenuOffset + 1);
					}
					break;

				// Left and right cycle the shown member with wrap-around at both ends.
				case 21:
					m_SelectPlayer--;
					if (m_SelectPlayer < 0)
						m_SelectPlayer = Instance.m_instance.smanager.playerarray.size() - 1;
					break;

				case 22:
					m_SelectPlayer++;
					if (m_SelectPlayer > Instance.m_instance.smanager.playerarray.size() - 1)
						m_SelectPlayer = 0;
					break;
				}
				break;

			case GS_CHEATMODE:
				switch (maskey) {
				case -6:
				case 23:
					// The chosen entry's index goes to smanager.result and fires script trigger
					// 200 plus that index: row 2 with the window at 1 fires trigger 203.
					Instance.m_instance.smanager.result = m_SmallCursorPos + m_ItemShowIndex;
					Instance.m_instance.smanager.appendCommand(new String[] { "trigger", "" + (Instance.m_instance.smanager.result + 200) }, false);
					break;

				case -7:
					// Leaving clears the shop list so the next visit reloads it from the
					// properties.
					m_commodity.removeAllElements();
					m_commoditycount = 0;
					m_State = GS_SELECTMENU;
					m_SelectMenu = 0;
					m_ItemShowIndex = 0;
					m_SmallCursorPos = 0;
					m_UserFaceAni.SetAnimation(0);
					break;

				case 19:
					// Up at the top row scrolls the window while it is not at the start; otherwise
					// the cursor moves up, stopping at row 0.
					if (m_SmallCursorPos == 0 && m_ItemShowIndex > 0) {
						m_ItemShowIndex--;
					} else {
						m_SmallCursorPos--;
						if (m_SmallCursorPos < 0)
							m_SmallCursorPos = 0;
					}
					break;

				case 20:
					// paint draws rh / 20 - 1 rows, 25 pixels apart; showline is the last of them.
					// A height of 150 gives rows 0..5.
					int rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
					int showline = rh / 20 - 2;
					// At the last row with more entries below, the window scrolls. Otherwise the
					// cursor moves down, capped at the last row or, for a list shorter than the
					// window, at the last entry.
					if (m_SmallCursorPos == showline && m_ItemShowIndex + m_SmallCursorPos + 1 < m_commodity.size()) {
						m_ItemShowIndex++;
					} else {
						if (m_commodity.size() > showline) {
							m_SmallCursorPos++;
							if (m_SmallCursorPos > showline)
								m_SmallCursorPos = showline;
						} else {
							m_SmallCursorPos++;
							if (m_SmallCursorPos > m_commodity.size() - 1)
								m_SmallCursorPos = m_commodity.size() - 1;
						}
						break;
					}
					break;
				}
				break;

			case GS_FORGING:
				// Two key maps: the list while no sword is picked, and the action menu once one
				// is.
				if (m_ForgingSword == null)
					switch (maskey) {
					case -6:
					case 23:
						// Unknown slots refuse with a message. Known ones pick the forging item
						// whose m_Index matches the row, scanning until the first null.
						if (m_ForgingFlags[m_SelectItemType][m_ItemShowIndex] == 0) {
							Instance.m_instance.smanager.appendCommand(new String[] { "info", "未知物品！\\n无法使用！" }, false);
						} else {
							for (int i = 0; i < FORGINGWEAPONCOUNT; i++) {
								Forging tmp = Resource.GetForgingItem(i);
								if (tmp != null) {
									if (tmp.m_Index == m_ForgingIndex[m_ItemShowIndex])
										m_ForgingSword = tmp;
								} else {
									break;
								}
							}

						}
						break;

					case -7:
						m_State = GS_SELECTMENU;
						// Back puts the top cursor on the forging entry: 1 - m_MenuOffset is its
						// visible row, which is 0 when the window starts at entry 1.
						m_SelectMenu = 1 - m_MenuOffset;
						m_ItemShowIndex = 0;
						m_UserFaceAni.SetAnimation(0);
						break;

					case 19:
						// Up and down wrap the row over 0 to 4, then reload or clear the pictures
						// for the new row.
						m_ItemShowIndex--;
						if (m_ItemShowIndex < 0)
							m_ItemShowIndex = 4;
						if (m_ForgingIndex[m_ItemShowIndex] == -1 || m_ForgingFlags[m_SelectItemType][m_ItemShowIndex] == 0) {
							m_SwordPic[0] = null;
							m_SwordPic[1] = null;
						} else {
							try {
								m_SwordPic[0] = null;
								m_SwordPic[0] = Image.createImage("/sbp_" + Resource.GetForgingItem(m_ForgingIndex[m_ItemShowIndex]).m_BackgroundPicIndex + ".png");
								m_SwordPic[1] = null;
								m_SwordPic[1] = Image.createImage("/sfp_" + Resource.GetForgingItem(m_ForgingIndex[m_ItemShowIndex]).m_WeaponPicIndex + ".png");
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
						break;

					case 20:
						m_ItemShowIndex++;
						if (m_ItemShowIndex > 4)
							m_ItemShowIndex = 0;
						if (m_ForgingIndex[m_ItemShowIndex] == -1 || m_ForgingFlags[m_SelectItemType][m_ItemShowIndex] == 0) {
							m_SwordPic[0] = null;
							m_SwordPic[1] = null;
						} else {
							try {
								m_SwordPic[0] = null;
								m_SwordPic[0] = Image.createImage("/sbp_" + Resource.GetForgingItem(m_ForgingIndex[m_ItemShowIndex]).m_BackgroundPicIndex + ".png");
								m_SwordPic[1] = null;
								m_SwordPic[1] = Image.createImage("/sfp_" + Resource.GetForgingItem(m_ForgingIndex[m_ItemShowIndex]).m_WeaponPicIndex + ".png");
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
						break;

					case 21:
						// Left and right wrap the type over 0 to 4, rebuild the rows for it and
						// refresh the pictures, keeping the same row number.
						m_SelectItemType--;
						if (m_SelectItemType < 0)
							m_SelectItemType = 4;
						int count = 0;
						for (int i = 0; i < m_ForgingIndex.length; i++)
							m_ForgingIndex[i] = -1;

						for (int i = 0; i < FORGINGWEAPONCOUNT; i++)
							if (Resource.GetForgingItem(i) != null) {
								if (Resource.GetForgingItem(i).m_Type == m_SelectItemType) {
									m_ForgingIndex[count] = (byte) Resource.GetForgingItem(i).m_Index;
									count++;
								}
							} else {
								break;
							}

						if (m_ForgingIndex[m_ItemShowIndex] == -1 || m_ForgingFlags[m_SelectItemType][m_ItemShowIndex] == 0) {
							m_SwordPic[0] = null;
							m_SwordPic[1] = null;
						} else {
							try {
								m_SwordPic[0] = null;
								m_SwordPic[0] = Image.createImage("/sbp_" + Resource.GetForgingItem(m_ForgingIndex[m_ItemShowIndex]).m_BackgroundPicIndex + ".png");
								m_SwordPic[1] = null;
								m_SwordPic[1] = Image.createImage("/sfp_" + Resource.GetForgingItem(m_ForgingIndex[m_ItemShowIndex]).m_WeaponPicIndex + ".png");
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
						break;

					case 22:
						m_SelectItemType++;
						if (m_SelectItemType > 4)
							m_SelectItemType = 0;
						int count1 = 0;
						for (int i = 0; i < m_ForgingIndex.length; i++)
							m_ForgingIndex[i] = -1;

						for (int i = 0; i < FORGINGWEAPONCOUNT; i++)
							if (Resource.GetForgingItem(i) != null) {
								if (Resource.GetForgingItem(i).m_Type == m_SelectItemType) {
									m_ForgingIndex[count1] = (byte) Resource.GetForgingItem(i).m_Index;
									count1++;
								}
							} else {
								break;
							}

						if (m_ForgingIndex[m_ItemShowIndex] == -1 || m_ForgingFlags[m_SelectItemType][m_ItemShowIndex] == 0) {
							m_SwordPic[0] = null;
							m_SwordPic[1] = null;
						} else {
							try {
								m_SwordPic[0] = null;
								m_SwordPic[0] = Image.createImage("/sbp_" + Resource.GetForgingItem(m_ForgingIndex[m_ItemShowIndex]).m_BackgroundPicIndex + ".png");
								m_SwordPic[1] = null;
								m_SwordPic[1] = Image.createImage("/sfp_" + Resource.GetForgingItem(m_ForgingIndex[m_ItemShowIndex]).m_WeaponPicIndex + ".png");
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
						break;
					}
				else
					switch (maskey) {
					case -7:
						// Back from the action menu also drops the pick and resets the type tab.
						m_State = GS_SELECTMENU;
						m_SelectMenu = 1 - m_MenuOffset;
						m_ItemShowIndex = 0;
						m_SelectItemType = 0;
						m_ForgingSword = null;
						m_UserFaceAni.SetAnimation(0);
						break;

					case -6:
					case 23:
						// Cleared first so the confirm page shows the description unless the forge
						// branch below sets an amount.
						m_MaterialMoney = 0;
						boolean forgingSuccess = true;
						// Action entries: 0 drops the pick, 1 forges, 2 equips, 3 sells and 4
						// opens the confirm page.
						switch (m_SelectMenu) {
						case 4:
							m_SelectMenu = 0;
							m_UserFaceAni.SetAnimation(2);
							m_State = GS_FORGING_TIPS;
							break;

						case 0:
							m_ForgingSword = null;
							m_SelectMenu = 0;
							break;

						case 1:
							// A sword with no materials at all cannot be forged.
							if (m_ForgingSword.m_Material_1 == -1 && m_ForgingSword.m_Material_2 == -1 && m_ForgingSword.m_Material_3 == -1)
								Instance.m_instance.smanager.appendCommand(new String[] { "info", "此刀唯一！\\n无法炼化！" }, false);
							else {
								// Cost of each missing material, zero when present: forging
								// materials cost their m_SellCost and goods their price.
								int needmoney[] = new int[3];
								if (m_ForgingSword.m_Material_1 != -1 && Resource.GetForgingItem(m_ForgingSword.m_Material_1).m_Count == 0) {
									forgingSuccess = false;
									needmoney[0] = Resource.GetForgingItem(m_ForgingSword.m_Material_1).m_SellCost;
								}
								if (m_ForgingSword.m_Material_2 != -1 && !Resource.findGoods(m_ForgingSword.m_Material_2, 1)) {
									forgingSuccess = false;
									needmoney[1] = Resource.getItem(m_ForgingSword.m_Material_2).price;
								}
								if (m_ForgingSword.m_Material_3 != -1 && !Resource.findGoods(m_ForgingSword.m_Material_3, 1)) {
									forgingSuccess = false;
									needmoney[2] = Resource.getItem(m_ForgingSword.m_Material_3).price;
								}
								if (forgingSuccess) {
									// With all materials but too little money for m_ForgingCost,
									// the top-up script is queued. It shows prompt text, on result
									// 1 sends a message whose first argument matches SMS_MONEY,
									// then on a second result 1 queues a money command of 50000
									// and on 0 a failure note. The if and end commands pair up as
									// nested blocks.
									if (Instance.m_instance.smanager.money < m_ForgingSword.m_ForgingCost) {
										Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("金钱不足，请换取！") }, false);
										Instance.m_instance.smanager.appendCommand(new String[] { "ptext", "1", "41" }, false);
										Instance.m_instance.smanager.appendCommand(new String[] { "if", "result=1" }, false);
										Instance.m_instance.smanager.appendCommand(new String[] { "sendmsg", "21", "1", "0" }, false);
										Instance.m_instance.smanager.appendCommand(new String[] { "if", "result=1" }, false);
										Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("发送成功！\\n得到50000两") }, false);
										Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("请及时保存游戏") }, false);
										Instance.m_instance.smanager.appendCommand(new String[] { "money", "50000" }, false);
										Instance.m_instance.smanager.appendCommand(new String[] { "end" }, false);
										Instance.m_instance.smanager.appendCommand(new String[] { "if", "result=0" }, false);
										Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("短信未发送\\n无法换取！") }, false);
										Instance.m_instance.smanager.appendCommand(new String[] { "end" }, false);
										Instance.m_instance.smanager.appendCommand(new String[] { "end" }, false);
									} else {
										// Forging adds one sword, takes the cost and uses up one
										// of each material.
										m_ForgingSword.m_Count++;
										Instance.m_instance.smanager.money -= m_ForgingSword.m_ForgingCost;
										if (m_ForgingSword.m_Material_1 != -1)
											Resource.GetForgingItem(m_ForgingSword.m_Material_1).m_Count--;
										if (m_ForgingSword.m_Material_2 != -1)
											Resource.setGoods(m_ForgingSword.m_Material_2, -1);
										if (m_ForgingSword.m_Material_3 != -1)
											Resource.setGoods(m_ForgingSword.m_Material_3, -1);
										// Finds the member with pindex 1; if none matches, c is
										// left at the last member.
										int i;
										for (i = 0; i < Instance.m_instance.smanager.playerarray.size(); i++) {
											c = (Character) Instance.m_instance.smanager.playerarray.elementAt(i);
											if (c.pindex == 1)
												break;
										}

										// Scans the member's skills up to the first zero id.
										// relearn is set when one has the same name as the sword's
										// skill, so the skill is taught at most once.
										boolean relearn = false;
										for (i = 0; i < c.skill.length && c.skill[i] != 0; i++)
											if (Resource.getItem(m_ForgingSword.m_SkillIndex) != null
													&& Resource.getItem(c.skill[i]).name.equals(Resource.getItem(m_ForgingSword.m_SkillIndex).name)) {
												relearn = true;
												break;
											}

										Instance.m_instance.smanager.appendCommand(new String[] { "info", "炼化成功！" }, false);
										if (!relearn && Resource.getItem(m_ForgingSword.m_SkillIndex) != null) {
											Instance.m_instance.smanager.cmdLearnMagic(1, m_ForgingSword.m_SkillIndex);
											Instance.m_instance.smanager.appendCommand(new String[] { "info",
													"习得\\n" + Resource.getItem(m_ForgingSword.m_SkillIndex).name + "！" }, false);
										}
									}
								} else {
									// Missing materials lead to the confirm page with the total to
									// pay: materials priced 300 and 500 missing and a forging cost
									// of 1000 give 1800.
									m_MaterialMoney = m_MaterialMoney + needmoney[0] + needmoney[1] + needmoney[2] + m_ForgingSword.m_ForgingCost;
									m_SelectMenu = 0;
									m_UserFaceAni.SetAnimation(2);
									m_State = GS_FORGING_TIPS;
								}
							}
							break;

						case 2:
							// Equipping needs an owned sword, the selected member's vocation equal
							// to m_Class and at least m_Level from get(0, 0). On a class mismatch
							// the message names the first member who matches, and nothing is shown
							// if none does.
							if (m_ForgingSword.m_Count > 0) {
								c = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);
								if (c.vocation != m_ForgingSword.m_Class) {
									Character cc = null;
									for (int i = 0; i < Instance.m_instance.smanager.playerarray.size(); i++)
										if (((Character) Instance.m_instance.smanager.playerarray.elementAt(i)).vocation == m_ForgingSword.m_Class) {
											cc = (Character) Instance.m_instance.smanager.playerarray.elementAt(i);
											break;
										}

									if (cc != null)
										Instance.m_instance.smanager.appendCommand(new String[] { "info", "只有" + cc.name + "可装备！" }, false);
								} else if (c.get(0, 0) < m_ForgingSword.m_Level)
									Instance.m_instance.smanager.appendCommand(new String[] { "info", "等级不足，无法装备！" }, false);
								else {
									c.EqiupSword(m_ForgingSword, true);
									Instance.m_instance.smanager.appendCommand(new String[] { "info", "装备成功！" }, false);
								}
							} else {
								Instance.m_instance.smanager.appendCommand(new String[] { "info", "数量不足，无法装备！" }, false);
							}
							break;

						case 3:
							// Selling returns a tenth of m_SellCost by integer division, so 250
							// gives 25. Swords without any materials cannot be sold.
							if (m_ForgingSword.m_Count > 0)
								if (m_ForgingSword.m_Material_1 == -1 && m_ForgingSword.m_Material_2 == -1 && m_ForgingSword.m_Material_3 == -1) {
									Instance.m_instance.smanager.appendCommand(new String[] { "info", "此刀唯一！\\n无法出售！" }, false);
								} else {
									m_ForgingSword.m_Count--;
									Instance.m_instance.smanager.money += m_ForgingSword.m_SellCost / 10;
									Instance.m_instance.smanager.appendCommand(new String[] { "info", "出售成功！" }, false);
								}
							else
								Instance.m_instance.smanager.appendCommand(new String[] { "info", "没有可出售的刀了！" }, false);
							break;
						}
						break;

					case 19:
						// Up and down wrap over the five actions.
						m_SelectMenu--;
						if (m_SelectMenu < 0)
							m_SelectMenu = 4;
						break;

					case 20:
						m_SelectMenu++;
						if (m_SelectMenu > 4)
							m_SelectMenu = 0;
						break;
					}
				break;

			case GS_FORGING_TIPS:
				switch (maskey) {
				case -7:
					// Back from the confirm page goes to the top menu, not to the forging page,
					// and drops the pick.
					m_State = GS_SELECTMENU;
					m_SelectMenu = 1 - m_MenuOffset;
					m_ItemShowIndex = 0;
					m_ForgingSword = null;
					m_UserFaceAni.SetAnimation(0);
					break;

				case -6:
				case 23:
					// A positive amount means the page is offering to pay for missing materials:
					// choice 0 pays if affordable, and choice 1 returns to the forging page.
					if (m_MaterialMoney > 0) {
						switch (m_SelectMenu) {
						case 0:
							if (m_MaterialMoney <= Instance.m_instance.smanager.money) {
								// Only materials actually held are used up; the gold covers the
								// rest, including the forging cost.
								if (m_ForgingSword.m_Material_1 != -1 && Resource.GetForgingItem(m_ForgingSword.m_Material_1).m_Count > 0)
									Resource.GetForgingItem(m_ForgingSword.m_Material_1).m_Count--;
								if (m_ForgingSword.m_Material_2 != -1 && Resource.findGoods(m_ForgingSword.m_Material_2, 1))
									Resource.setGoods(m_ForgingSword.m_Material_2, -1);
								if (m_ForgingSword.m_Material_3 != -1 && Resource.findGoods(m_ForgingSword.m_Material_3, 1))
									Resource.setGoods(m_ForgingSword.m_Material_3, -1);
								Instance.m_instance.smanager.money -= m_MaterialMoney;
								m_ForgingSword.m_Count++;
								m_SelectMenu = 0;
								m_State = GS_FORGING;
								m_UserFaceAni.SetAnimation(1);
								int i;
								for (i = 0; i < Instance.m_instance.smanager.playerarray.size(); i++) {
									c = (Character) Instance.m_instance.smanager.playerarray.elementAt(i);
									if (c.pindex == 1)
										break;
								}

								boolean relearn = false;
								for (i = 0; i < c.skill.length && c.skill[i] != 0; i++)
									if (Resource.getItem(m_ForgingSword.m_SkillIndex) != null
											&& Resource.getItem(c.skill[i]).name.equals(Resource.getItem(m_ForgingSword.m_SkillIndex).name)) {
										relearn = true;
										break;
									}

								Instance.m_instance.smanager.appendCommand(new String[] { "info", "炼化成功！" }, false);
								if (!relearn && Resource.getItem(m_ForgingSword.m_SkillIndex) != null) {
									Instance.m_instance.smanager.cmdLearnMagic(1, m_ForgingSword.m_SkillIndex);
									Instance.m_instance.smanager.appendCommand(new String[] { "info",
											"习得\\n" + Resource.getItem(m_ForgingSword.m_SkillIndex).name + "！" },
											false);
								}
							} else {
								Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("金钱不足，请换取！") }, false);
								Instance.m_instance.smanager.appendCommand(new String[] { "ptext", "1", "41" }, false);
								Instance.m_instance.smanager.appendCommand(new String[] { "if", "result=1" }, false);
								Instance.m_instance.smanager.appendCommand(new String[] { "sendmsg", "21", "1", "0" }, false);
								Instance.m_instance.smanager.appendCommand(new String[] { "if", "result=1" }, false);
								Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("发送成功！\\n得到50000两") }, false);
								Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("请及时保存游戏") }, false);
								Instance.m_instance.smanager.appendCommand(new String[] { "money", "50000" }, false);
								Instance.m_instance.smanager.appendCommand(new String[] { "end" }, false);
								Instance.m_instance.smanager.appendCommand(new String[] { "if", "result=0" }, false);
								Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("短信未发送\\n无法换取！") }, false);
								Instance.m_instance.smanager.appendCommand(new String[] { "end" }, false);
								Instance.m_instance.smanager.appendCommand(new String[] { "end" }, false);
							}
							break;

						case 1:
							m_SelectMenu = 0;
							m_State = GS_FORGING;
							m_UserFaceAni.SetAnimation(1);
							break;
						}
					} else {
						// Description-only page: either choice returns to the forging actions with
						// the cursor on entry 3.
						switch (m_SelectMenu) {
						case 0:
							m_SelectMenu = 3;
							m_State = GS_FORGING;
							m_UserFaceAni.SetAnimation(1);
							break;

						case 1:
							m_SelectMenu = 3;
							m_State = GS_FORGING;
							m_UserFaceAni.SetAnimation(1);
							break;
						}
					}
					break;

				case 19:
					// Up and down wrap over the two choices.
					m_SelectMenu--;
					if (m_SelectMenu < 0)
						m_SelectMenu = 1;
					break;

				case 20:
					m_SelectMenu++;
					if (m_SelectMenu > 1)
						m_SelectMenu = 0;
					break;
				}
				break;

			case GS_SKILL_ITEM_UPGRATE:
				// Three sub-steps keyed by which of m_Actor and m_UseItem are set, matching the
				// three layouts paint draws on sequence 3.
				if (m_Actor == null && m_UseItem == null)
					switch (maskey) {
					case -7:
						m_State = GS_SELECTMENU;
						m_UserFaceAni.SetAnimation(0);
						m_SmallCursorPos = 0;
						m_SelectMenu = 2 - m_MenuOffset;
						m_Actor = null;
						break;

					case -6:
					case 23:
						// Confirms the shown member and fills the list with the first five
						// equipment slots; paint's equipment tab reads the slots directly instead.
						m_Actor = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);
						m_ObjectVec.removeAllElements();
						for (int i = 0; i < 5; i++)
							m_ObjectVec.addElement(Resource.getItem(m_Actor.equip[i]));

						m_SelectItemType = 0;
						break;

					case 21:
						m_SelectPlayer--;
						if (m_SelectPlayer < 0)
							m_SelectPlayer = Instance.m_instance.smanager.playerarray.size() - 1;
						break;

					case 22:
						m_SelectPlayer++;
						if (m_SelectPlayer > Instance.m_instance.smanager.playerarray.size() - 1)
							m_SelectPlayer = 0;
						break;
					}
				else if (m_Actor != null && m_UseItem == null)
					switch (maskey) {
					case -6:
					case 23:
						// Confirm on tab 2 leaves the member step. On tab 1 it picks the skill at
						// the cursor, and on tab 0 the equipment item in slot cursor + 1.
						if (m_SelectItemType == 2) {
							m_SmallCursorPos = 0;
							m_ItemShowIndex = 0;
							m_SelectMenu = 0;
							m_SelectItemType = 0;
							m_ObjectVec.removeAllElements();
							m_Actor = null;
						} else if (m_SelectItemType == 1) {
							m_UseItem = (Item) m_ObjectVec.elementAt(m_ItemShowIndex + m_SmallCursorPos);
							m_SelectMenu = 0;
						} else if (m_SelectItemType == 0) {
							c = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);
							m_UseItem = Resource.getItem(c.equip[m_ItemShowIndex + m_SmallCursorPos + 1]);
							m_SelectMenu = 0;
						}
						break;

					case -7:
						m_State = GS_SELECTMENU;
						m_UserFaceAni.SetAnimation(0);
						m_SmallCursorPos = 0;
						m_SelectMenu = 2 - m_MenuOffset;
						m_SelectItemType = 0;
						m_ObjectVec.removeAllElements();
						m_Actor = null;
						break;

					case 19:
						// Any cursor move restarts the description scroll.
						m_InfoY = 60;
						if (m_SmallCursorPos == 0 && m_ItemShowIndex > 0) {
							m_ItemShowIndex--;
						} else {
							m_SmallCursorPos--;
							if (m_SmallCursorPos < 0)
								m_SmallCursorPos = 0;
						}
						break;

					case 20:
						m_InfoY = 60;
						if (m_SelectItemType == 0) {
							// The cursor stops at EQUIP_COUNT - 2, which with the offset of one
							// reaches the last slot.
							if (m_ItemShowIndex + m_SmallCursorPos < Tool.EQUIP_COUNT - 2)
								m_SmallCursorPos++;
						} else if (m_SelectItemType == 1) {
							int rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
							// Index of the last visible row when rh / 20 rows fit: a 120-pixel box
							// gives rows 0 to 5.
							int showline = rh / 20 - 1;
							if (m_SmallCursorPos == showline && m_ItemShowIndex + m_SmallCursorPos < m_ObjectVec.size() - 1) {
								m_ItemShowIndex++;
							} else if (m_ObjectVec.size() > showline) {
								m_SmallCursorPos++;
								if (m_SmallCursorPos > showline)
									m_SmallCursorPos = showline;
							} else {
								m_SmallCursorPos++;
								if (m_SmallCursorPos > m_ObjectVec.size() - 1)
									m_SmallCursorPos = m_ObjectVec.size() - 1;
							}
						}
						break;

					case 21:
						// Tabs cycle 0 to 2. Only tab 1 loads a list, the skill items for the
						// member's skill ids, and the other tabs clear it.
						m_SelectItemType--;
						if (m_SelectItemType < 0)
							m_SelectItemType = 2;
						if (m_SelectItemType == 1) {
							Resource.getMagicVector(m_Actor.skill, m_ObjectVec, 0);
						} else {
							m_ObjectVec.removeAllElements();
						}
						m_ItemShowIndex = 0;
						m_SmallCursorPos = 0;
						break;

					case 22:
						m_SelectItemType++;
						if (m_SelectItemType > 2)
							m_SelectItemType = 0;
						if (m_SelectItemType == 1) {
							Resource.getMagicVector(m_Actor.skill, m_ObjectVec, 0);
						} else {
							m_ObjectVec.removeAllElements();
						}
						m_ItemShowIndex = 0;
						m_SmallCursorPos = 0;
						break;
					}
				else if (m_Actor != null && m_UseItem != null)
					switch (maskey) {
					case -7:
						m_State = GS_SELECTMENU;
						m_UserFaceAni.SetAnimation(0);
						m_SmallCursorPos = 0;
						m_SelectMenu = 2 - m_MenuOffset;
						m_SelectItemType = 0;
						m_ObjectVec.removeAllElements();
						m_Actor = null;
						m_UseItem = null;
						break;

					case -6:
					case 23:
						// Entry 1 returns to the list: the item is dropped and the list reloaded
						// for the tab, with all EQUIP_COUNT slots on tab 0.
						if (m_SelectMenu == 1) {
							m_UseItem = null;
							m_SelectMenu = 0;
							m_SelectItemContectInLv = 0;
							m_ObjectVec.removeAllElements();
							if (m_SelectItemType == 0) {
								for (int i = 0; i < Tool.EQUIP_COUNT; i++)
									m_ObjectVec.addElement(Resource.getItem(m_Actor.equip[i]));

							} else if (m_SelectItemType == 1) {
								Resource.getMagicVector(m_Actor.skill, m_ObjectVec, 0);
							}
						} else {
							// Upgrade data sits at the end of apply: current level, next level,
							// next item index and cost are the last four entries, and the needed
							// member level is five from the end of the next item's apply. An apply
							// ending 2, 3, 57, 800 means level 2 to 3 by becoming item 57 for 800
							// money.
							int needLevel = Resource.getItem(m_UseItem.apply[m_UseItem.apply.length - 2]).apply[Resource.getItem(m_UseItem.apply[m_UseItem.apply.length
									- 2]).apply.length - 5];
							int curLevel = m_UseItem.apply[m_UseItem.apply.length - 4];
							int nextLevel = m_UseItem.apply[m_UseItem.apply.length - 3];
							int nextIndex = m_UseItem.apply[m_UseItem.apply.length - 2];
							int needMoney = m_UseItem.apply[m_UseItem.apply.length - 1];
							c = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);
							// Checks run in order: maximum level, member level, then money. A
							// money shortfall queues the same top-up script as forging.
							if (curLevel == nextLevel) {
								Instance.m_instance.smanager.appendCommand(new String[] { "info", "已达到最高等级！" }, false);
							} else if (needLevel > c.get(0, 0)) {
								Instance.m_instance.smanager.appendCommand(new String[] { "info",
										"等级不足！\\n需要" + needLevel + "级" }, false);
							} else if (needMoney > Instance.m_instance.smanager.money) {
								Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("金钱不足，请换取！") }, false);
								Instance.m_instance.smanager.appendCommand(new String[] { "ptext", "1", "41" }, false);
								Instance.m_instance.smanager.appendCommand(new String[] { "if", "result=1" }, false);
								Instance.m_instance.smanager.appendCommand(new String[] { "sendmsg", "21", "1", "0" }, false);
								Instance.m_instance.smanager.appendCommand(new String[] { "if", "result=1" }, false);
								Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("发送成功！\\n得到50000两") }, false);
								Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("请及时保存游戏") }, false);
								Instance.m_instance.smanager.appendCommand(new String[] { "money", "50000" }, false);
								Instance.m_instance.smanager.appendCommand(new String[] { "end" }, false);
								Instance.m_instance.smanager.appendCommand(new String[] { "if", "result=0" }, false);
								Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("短信未发送\\n无法换取！") }, false);
								Instance.m_instance.smanager.appendCommand(new String[] { "end" }, false);
								Instance.m_instance.smanager.appendCommand(new String[] { "end" }, false);
							} else {
								Instance.m_instance.smanager.money -= needMoney;
								// Skills are upgraded in place by swapping the id. Equipment is
								// unequipped, traded for the next item in the goods and equipped,
								// with current HP and MP saved before the swap and restored after
								// it.
								if (m_SelectItemType != 0) {
									for (int i = 0; i < m_Actor.skill.length && m_Actor.skill[i] != 0; i++)
										if (m_Actor.skill[i] == m_UseItem.index) {
											m_Actor.skill[i] = (short) nextIndex;
											break;
										}
								} else {
									int hp = c.get(3, 0);
									int mp = c.get(5, 0);
									m_Actor.equipItem(m_UseItem, false);
									Resource.setGoods(m_UseItem.index, -1);
									Resource.setGoods(nextIndex, 1);
									m_Actor.equipItem(Resource.getItem(nextIndex), true);
									c.set(3, 0, hp, true);
									c.set(5, 0, mp, true);
								}
								// m_UseItem is re-read so the action menu now shows the upgraded
								// entry.
								if (m_SelectItemType == 1) {
									Resource.getMagicVector(m_Actor.skill, m_ObjectVec, 0);
									m_UseItem = (Item) m_ObjectVec.elementAt(m_ItemShowIndex + m_SmallCursorPos);
								} else {
									m_UseItem = Resource.getItem(c.equip[m_ItemShowIndex + m_SmallCursorPos + 1]);
								}
								Instance.m_instance.smanager.appendCommand(new String[] { "info", "升级成功！" }, false);
							}
						}
						break;

					case 19:
						// Up and down clamp between the two actions without wrapping.
						m_SelectMenu--;
						m_SelectMenu = m_SelectMenu >= 0 ? m_SelectMenu : 0;
						break;

					case 20:
						m_SelectMenu++;
						m_SelectMenu = m_SelectMenu <= 1 ? m_SelectMenu : 1;
						break;

					case 21:
						// Left and right switch between current and next level text and restart
						// its scroll.
						m_InfoY = 60;
						m_SelectItemContectInLv--;
						m_SelectItemContectInLv = m_SelectItemContectInLv >= 0 ? m_SelectItemContectInLv : 0;
						break;

					case 22:
						m_InfoY = 60;
						m_SelectItemContectInLv++;
						m_SelectItemContectInLv = m_SelectItemContectInLv <= 1 ? m_SelectItemContectInLv : 1;
						break;
					}
				break;

			case GS_ITEM:
				// Goods groups for the three tabs, passed to getGoodsVector: 0 to 7 for the first
				// tab, 40 for the second and 30 for the third.
				short itemtype[][] = { new short[] { 0, 1, 2, 3, 4, 5, 6, 7 }, new short[] { 40 }, new short[] { 30 } };
				if (m_Actor == null && m_UseItem == null)
					switch (maskey) {
					case -6:
					case 23:
						// Confirm on an empty list does nothing.
						if (m_ObjectVec.size() != 0) {
							m_UseItem = (Item) m_ObjectVec.elementAt(m_ItemShowIndex + m_SmallCursorPos);
							m_SelectMenu = 0;
						}
						break;

					case -7:
						m_State = GS_SELECTMENU;
						m_UserFaceAni.SetAnimation(0);
						m_SmallCursorPos = 0;
						m_ItemShowIndex = 0;
						m_SelectItemType = 0;
						m_SelectMenu = 3 - m_MenuOffset;
						m_ObjectVec.removeAllElements();
						break;

					case 19:
						if (m_SmallCursorPos == 0 && m_ItemShowIndex > 0) {
							m_ItemShowIndex--;
						} else {
							m_SmallCursorPos--;
							if (m_SmallCursorPos < 0)
								m_SmallCursorPos = 0;
						}
						break;

					case 20:
						// Same window logic as the upgrade page's skill list.
						int rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
						int showline = rh / 20 - 1;
						if (m_SmallCursorPos == showline && m_ItemShowIndex + m_SmallCursorPos < m_ObjectVec.size() - 1) {
							m_ItemShowIndex++;
						} else if (m_ObjectVec.size() > showline) {
							m_SmallCursorPos++;
							if (m_SmallCursorPos > showline)
								m_SmallCursorPos = showline;
						} else {
							m_SmallCursorPos++;
							if (m_SmallCursorPos > m_ObjectVec.size() - 1)
								m_SmallCursorPos = m_ObjectVec.size() - 1;
						}
						break;

					case 21:
						// Changing tab reloads the list for that group and resets the window to
						// the top.
						m_SelectItemType--;
						if (m_SelectItemType < 0)
							m_SelectItemType = 2;
						Resource.getGoodsVector(itemtype[m_SelectItemType], m_ObjectVec, 0);
						m_ItemShowIndex = 0;
						m_SmallCursorPos = 0;
						break;

					case 22:
						m_SelectItemType++;
						if (m_SelectItemType > 2)
							m_SelectItemType = 0;
						Resource.getGoodsVector(itemtype[m_SelectItemType], m_ObjectVec, 0);
						m_ItemShowIndex = 0;
						m_SmallCursorPos = 0;
						break;
					}
				else if (m_Actor == null && m_UseItem != null)
					switch (maskey) {
					case -7:
						m_UseItem = null;
						m_State = GS_SELECTMENU;
						m_UserFaceAni.SetAnimation(0);
						m_SmallCursorPos = 0;
						m_ItemShowIndex = 0;
						m_SelectItemType = 0;
						m_SelectMenu = 3 - m_MenuOffset;
						m_ObjectVec.removeAllElements();
						break;

					case -6:
					case 23:
						// Actions 0 use, 1 sell and 2 cancel, all for the member shown.
						c = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);
						switch (m_SelectMenu) {
						case 0:
							// Refusals: a kind outside 0 to 10, a dead member unless the kind is
							// 2, or a kind 0 item whose apply[2] is non-zero at full HP or whose
							// apply[3] is non-zero at full MP.
							if (m_UseItem.kind < 0 || m_UseItem.kind > 10) {
								Instance.m_instance.smanager.appendCommand(new String[] { "info", "无法使用！" }, false);
							} else if (c.dead && m_UseItem.kind != 2) {
								Instance.m_instance.smanager.appendCommand(new String[] { "info", "无法使用！" }, false);
							} else if (c.get(3, 0) >= c.get(2, 3) && m_UseItem.apply[2] != 0 && m_UseItem.kind == 0) {
								Instance.m_instance.smanager.appendCommand(new String[] { "info", "无法使用！" }, false);
							} else if (c.get(5, 0) >= c.get(4, 3) && m_UseItem.apply[3] != 0 && m_UseItem.kind == 0) {
								Instance.m_instance.smanager.appendCommand(new String[] { "info", "无法使用！" }, false);
							} else if (c.get(5, 0) >= c.get(4, 3) && c.get(3, 0) >= c.get(2, 3) && m_UseItem.apply[2] != 0 && m_UseItem.apply[3] != 0
									&& m_UseItem.kind == 0) {
								Instance.m_instance.smanager.appendCommand(new String[] { "info", "无法使用！" }, false);
							} else {
								c.useItem(m_UseItem);
								Resource.setGoods(m_UseItem.index, -1);
								// After using one, the list is reloaded, and if the entry vanished
								// the cursor or window moves up one. Three entries with the cursor
								// on row 2 and the window at 0 become two, so the cursor moves to
								// row 1.
								Resource.getGoodsVector(itemtype[m_SelectItemType], m_ObjectVec, 0);
								if (m_ObjectVec.size() == 0) {
									m_UseItem = null;
									m_SelectMenu = 0;
								} else {
									if (m_SmallCursorPos + m_ItemShowIndex > m_ObjectVec.size() - 1)
										if (m_ItemShowIndex == 0)
											m_SmallCursorPos--;
										else
											m_ItemShowIndex--;
									m_UseItem = (Item) m_ObjectVec.elementAt(m_ItemShowIndex + m_SmallCursorPos);
								}
							}
							break;

						case 1:
							// Kind 30 cannot be sold; the others sell for half their price by
							// integer division, so 150 gives 75.
							if (m_UseItem.kind != 30) {
								Instance.m_instance.smanager.money += m_UseItem.price / 2;
								Resource.setGoods(m_UseItem.index, -1);
								Resource.getGoodsVector(itemtype[m_SelectItemType], m_ObjectVec, 0);
								if (m_ObjectVec.size() == 0) {
									m_UseItem = null;
									m_SelectMenu = 0;
								} else {
									if (m_SmallCursorPos + m_ItemShowIndex > m_ObjectVec.size() - 1)
										if (m_ItemShowIndex == 0)
											m_SmallCursorPos--;
										else
											m_ItemShowIndex--;
									m_UseItem = (Item) m_ObjectVec.elementAt(m_ItemShowIndex + m_SmallCursorPos);
								}
							} else {
								Instance.m_instance.smanager.appendCommand(new String[] { "info", "无法出售！" }, false);
							}
							break;

						case 2:
							m_UseItem = null;
							m_SelectMenu = 0;
							break;
						}
						break;

					case 19:
						m_SelectMenu--;
						if (m_SelectMenu < 0)
							m_SelectMenu = 2;
						break;

					case 20:
						m_SelectMenu++;
						if (m_SelectMenu > 2)
							m_SelectMenu = 0;
						break;

					case 21:
						// Only items of kind below 20 let left and right choose which member they
						// are used on.
						if (m_UseItem.kind < 20) {
							m_SelectPlayer--;
							if (m_SelectPlayer < 0)
								m_SelectPlayer = Instance.m_instance.smanager.playerarray.size() - 1;
						}
						break;

					case 22:
						if (m_UseItem.kind < 20) {
							m_SelectPlayer++;
							if (m_SelectPlayer > Instance.m_instance.smanager.playerarray.size() - 1)
								m_SelectPlayer = 0;
						}
						break;
					}
				break;

			case GS_SYSTEMMENU:
				switch (maskey) {
				case -6:
				case 23:
					// Entry index, computed as on the top menu.
					switch (m_SelectMenu + m_MenuOffset) {
					case 0:
						// Saving needs mainstage.cansave, and the message follows cmdSave's return
						// value.
						if (Instance.m_instance.mainstage.cansave) {
							if (Instance.m_instance.smanager.cmdSave(1, Instance.m_instance.mainstage.cansave))
								Instance.m_instance.smanager.appendCommand(new String[] { "info", "存档成功！" }, false);
							else
								Instance.m_instance.smanager.appendCommand(new String[] { "info", "存档失败！" }, false);
						} else {
							Instance.m_instance.smanager.appendCommand(new String[] { "info", "无法存档！" }, false);
						}
						break;

					case 1:
						// Loading runs under the loading screen and fires trigger 100 whether or
						// not the load succeeded.
						m_Manager.showLoading(true);
						if (!Instance.m_instance.smanager.cmdLoad(1))
							Instance.m_instance.smanager.appendCommand(new String[] { "info", "无效存档！", "30", "1" }, false);
						Instance.m_instance.smanager.appendCommand(new String[] { "trigger", "100" }, false);
						m_Manager.showLoading(false);
						break;

					case 2:
						m_State = GS_SETTING;
						m_UserFaceAni.SetAnimation(5);
						// Keeps the volume so back can undo changes made on the panel.
						Tool.m_nSaveVolume = Tool.m_nVolume;
						break;

					case 3:
						m_Manager.changeActiveHelpUI(true);
						break;

					case 4:
						Instance.m_instance.reset();
						break;
					}
					break;

				case -7:
					// Back keeps sequence 0, which the system menu already uses.
					m_State = GS_SELECTMENU;
					m_SelectMenu = 0;
					m_MenuOffset = 0;
					break;

				case 19:
					m_SelectMenu--;
					if (m_SelectMenu < 0) {
						m_SelectMenu = 0;
						if (m_MenuOffset > 0)
							m_MenuOffset = (byte) (m_MenuOffset - 1);
					}
					break;

				case 20:
					m_SelectMenu++;
					if (m_SelectMenu > 3) {
						m_SelectMenu = 3;
						if (m_MenuOffset + m_SelectMenu < m_Menu_2.length - 1)
							m_MenuOffset = (byte) (m_MenuOffset + 1);
					}
					break;

				case 21:
					m_SelectPlayer--;
					if (m_SelectPlayer < 0)
						m_SelectPlayer = Instance.m_instance.smanager.playerarray.size() - 1;
					break;

				case 22:
					m_SelectPlayer++;
					if (m_SelectPlayer > Instance.m_instance.smanager.playerarray.size() - 1)
						m_SelectPlayer = 0;
					break;
				}
				break;

			case GS_SETTING:
				switch (maskey) {
				case -7:
					// Back restores the kept volume and brings the mute state in line: it unmutes
					// and restarts the sound when muted with a volume above zero, and mutes and
					// stops when the volume is zero.
					Tool.m_nVolume = Tool.m_nSaveVolume;
					m_Manager.m_sound.SetVolume(Tool.m_nSaveVolume * 10);
					if (m_Manager.m_sound.getMute() && Tool.m_nSaveVolume > 0) {
						m_Manager.m_sound.setMute(false);
						m_Manager.m_sound.play(sound_index, sound_loop);
					} else if (Tool.m_nVolume <= 0) {
						m_Manager.m_sound.setMute(true);
						m_Manager.m_sound.stopSound();
					}
					m_State = GS_SELECTMENU;
					m_UserFaceAni.SetAnimation(0);
					m_SelectMenu = 0;
					m_MenuOffset = 0;
					break;

				case -6:
				case 23:
					// Confirm keeps the current volume and saves, passing 0 when silent and 1
					// otherwise.
					if (Tool.m_nVolume == 0)
						Tool.SaveSetting(true, m_Manager, 0);
					else
						Tool.SaveSetting(true, m_Manager, 1);
					m_State = GS_SELECTMENU;
					m_UserFaceAni.SetAnimation(0);
					m_SelectMenu = 0;
					m_MenuOffset = 0;
					break;

				case 21:
					// Volume steps from 0 to 9 and the sound volume is ten times the step, so step
					// 7 sets 70; reaching 0 mutes.
					if (Tool.m_nVolume > 0) {
						Tool.m_nVolume--;
						m_Manager.m_sound.SetVolume(Tool.m_nVolume * 10);
					}
					if (Tool.m_nVolume <= 0)
						if (!m_Manager.m_sound.getMute())
							m_Manager.m_sound.setMute(true);
					break;

				case 22:
					// Any right press unmutes and restarts the sound, even at the top step.
					if (Tool.m_nVolume < 9) {
						Tool.m_nVolume++;
						m_Manager.m_sound.SetVolume(Tool.m_nVolume * 10);
					}
					if (m_Manager.m_sound.getMute()) {
						m_Manager.m_sound.setMute(false);
						m_Manager.m_sound.play(sound_index, sound_loop);
					}
					break;
				}
				break;
			}
		} catch (Exception ex) {
		}
	}
	
	public void keyReleased(int keyCode){	
		
	}
	
	/**
	 * Turns touches into keys. While a payment result is awaited, the bottom corners, two
	 * characters wide and one line high, go to the script manager as back on the right and confirm
	 * on the left. Otherwise, on stage 1, the virtual keyboard buttons and, on the volume page,
	 * its arrows and buttons are hit-tested.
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
		
		// Buttons are tested only when no payment result is awaited and smanager.m_stage is 1.
		if(!Instance.m_instance.smanager.waitPayresult && Instance.m_instance.smanager.m_stage == 1){
			// Virtual keyboard OK button
			if(x>Tool.X_OFFSET_VK && x<Tool.X_OFFSET_VK+Tool.W_VKEY_OK && y > Tool.Y_KEYBOARD+Tool.Y_OFFSET_VK_OK && y < Tool.Y_KEYBOARD+Tool.Y_OFFSET_VK_OK+Tool.H_VKEY_OK){
				// OK and cancel go to the script manager rather than to keyPressed here, and set
				// Tool's click flags; pointerReleased calls Tool.initVkeyState.
				Instance.m_instance.smanager.keyPressed(23);
				Tool.okClicked = true;
			}
			// Virtual keyboard cancel button
			if(x>Tool.X_OFFSET_VK && x<Tool.X_OFFSET_VK+Tool.W_VKEY_OK && y > Tool.Y_KEYBOARD-Tool.Y_OFFSET_VK_CANCEL && y < Tool.Y_KEYBOARD-Tool.Y_OFFSET_VK_CANCEL+Tool.H_VKEY_OK){
				Instance.m_instance.smanager.keyPressed(-7);
				Tool.cancelClicked = true;
			}
			// Sound settings panel: left/right arrows, OK and cancel buttons
			if(m_State == GS_SETTING){
				if(x > Tool.X_SOUNDPANNEL+5 && x < Tool.X_SOUNDPANNEL+5+Manager.deffontw+15 && y > Tool.Y_SOUNDPANNEL +Manager.deffonth - 40 && y < Tool.Y_SOUNDPANNEL +(Manager.deffonth<<1)){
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
	/**
	 * Every release resets the virtual key state, whatever was touched.
	 */
	public void pointerReleased(int x, int y) {
		Tool.initVkeyState();
	}

}
