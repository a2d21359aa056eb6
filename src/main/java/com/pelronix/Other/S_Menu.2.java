package com.pelronix.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import java.util.Vector;

/**
 * In-game menu screen. One face animation supplies the background and layout of every page. Its
 * current sequence selects which page paint draws, and m_State selects the step within that page.
 */
public class S_Menu extends Framework
{
	private VirtualKeyBoard vKeyBoard;//虚拟键盘
	/**
	 * Elements are String[]: [0] icon index, [2] name, [3] price text.
	 */
	public Vector		m_commodity			= new Vector();												// 商品列表

	public byte			m_State				= 0;														// 菜单状态
	/**
	 * Centre of the screen. Every layout point of m_UserFaceAni is added to this pair.
	 */
	private int			m_UIReferencePosX	= Info.SCREEN_WIDTH / 2;
	private int			m_UIReferencePosY	= Info.SCREEN_HEIGHT / 2;
	private int			m_SelectMenu		= 0;
	private int			m_SelectPlayer		= 0;
	/**
	 * On the forging page this selects the row of m_ForgingFlags.
	 */
	private int			m_SelectItemType	= 0;														// 物品栏类型 0 1
	private int			m_SelectItemContectInLv	= 0;
	/**
	 * First visible list row; the selected entry is m_ItemShowIndex + m_SmallCursorPos. On the
	 * forging pages it is the highlighted entry itself.
	 */
	private int			m_ItemShowIndex		= 0;

	private int			m_SmallCursorPos	= 0;														// 小光标
	private Item		m_UseItem			= null;
	private Character	m_Actor				= null;
	public Animation	m_UserFaceAni		= null;														// 脸的动画
	private Animation	m_SmallCursor		= null;														// 小光标
	private Animation[]	m_ActorHead			= new Animation[3];											// 头像

	private Image		m_HpBar				= null;
	private Image		m_MpBar				= null;
	private Image		m_HpMpBoard			= null;
	private Image		m_IconImg			= null;														// 图标

	private Image		m_HpMpNumber		= null;
	private Image		m_MoneyNumber		= null;														// 总金钱数字图片
	private Image		m_ExpBar			= null;
	private Image		m_ExpBoard			= null;
	private Image		m_Arrow				= null;														// 箭头图片
	private Image[]		m_SwordPic			= new Image[2];												// 武器图
	private Vector		m_ObjectVec			= null;

	private boolean		m_OpenSound			= true;														// 声音是否打开
	private String[]	m_Menu_1			= { "秘籍", "神兵谱", "升级", "道具", "系统" };
	private String[]	m_Menu_2			= { "存储进度", "读取进度", "设置", "帮助", "回主菜单" };
	/**
	 * First of the four visible entries of the current text menu.
	 */
	private byte		m_MenuOffset		= 0;
	/**
	 * One row per item type; a zero entry is shown as unknown.
	 */
	public byte[][]		m_ForgingFlags;
	/**
	 * Forging item index per list position; -1 leaves that position blank.
	 */
	private byte[]		m_ForgingIndex;
	private Forging		m_ForgingSword;
	private int			m_MaterialMoney;

	/**
	 * Starts at 0, so the first long text begins scrolling without the 60-frame pause that later
	 * resets give.
	 */
	private int			m_InfoY;																		// 信息显示的纵向偏移

	/**
	 * Draws the page chosen by the face animation's current sequence. Every position is
	 * m_UIReferencePosX/Y plus a reference point or collision box of the current frame, so layout
	 * changes belong in the animation data. Unlike Process, this uses m_UserFaceAni without a null
	 * check, so it must be set before the first paint.
	 */
	@Override
	public void paint( Graphics g )
	{
		g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
		g.setColor( 0 );
		g.fillRect( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );

		// The keyboard is drawn before the face animation, so the face covers any overlap.
		if ( vKeyBoard != null ) {
			vKeyBoard.setPos( 0, Tool.Y_KEYBOARD, 0 );
			vKeyBoard.paint( g );
		}
		// 画背景图片
		m_UserFaceAni.DrawAnimation( g, m_UIReferencePosX, m_UIReferencePosY );
		int offx = 0;

		// Sequences without a case here, such as 6, show only the face animation itself.
		switch ( m_UserFaceAni.getCurrentAni() ) {
			case 0:
				Character ac = ( Character ) Instance.m_instance.smanager.playerarray.elementAt( m_SelectPlayer );
				// m_MoneyNumber holds 10 digit cells side by side; m_HpMpNumber, used below, holds
				// 11 cells.
				Tool.DrawNumber( g, m_MoneyNumber, Instance.m_instance.smanager.money, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 20 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 20 ), m_MoneyNumber.getWidth() / 10, m_MoneyNumber.getHeight(), 20 );

				int MaxHp = ac.get( 2, 3 );
				int CurHp = ac.get( 3, 0 );
				int MaxMp = ac.get( 4, 3 );
				int CurMp = ac.get( 5, 0 );
				// The level from get(0, 0) indexes Info._Exp and must lie within that table.
				int MaxExp = Info._Exp[ac.get( 0, 0 )];
				int CurExp = ac.get( 1, 0 );

				// Bar length is a whole percent of the bar image width, truncated twice. Example:
				// CurHp 37, MaxHp 120 and width 80 give 3700/120 = 30 percent, then 30*80/100 = 24
				// pixels. MaxHp, MaxMp and MaxExp must be non-zero or the division throws.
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

				// Restores the full-screen clip, which the bar drawing left narrow, before any
				// text is drawn.
				g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
				g.setColor( 0xffffff );
				String[] menu;
				// Only states 0 and 6 have a menu. Any other state breaks out here, so the stats
				// page is drawn without menu text, cursor or arrows.
				if ( m_State == 0 ) {
					menu = m_Menu_1;
				} else if ( m_State == 6 ) {
					menu = m_Menu_2;
				} else {
					break;
				}
				// Exactly four entries are shown from m_MenuOffset, so m_MenuOffset must stay
				// between 0 and menu.length - 4. With five entries that is 0 or 1.
				for ( int i = 0;i < 4;i++ ) {
					g.drawString( menu[m_MenuOffset + i], m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 14 + i ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 14 + i ) - Manager.deffonth / 2, 17 );
				}

				// 画菜单小光标
				m_SmallCursor.DrawAnimation( g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 14 + m_SelectMenu ) - 50, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 14 + m_SelectMenu ) - 10 );

				// 画上箭头
				g.setClip( m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 12 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 12 ), m_Arrow.getHeight(), m_Arrow.getHeight() );
				g.drawImage( m_Arrow, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 12 ) - m_Arrow.getHeight() * 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 12 ), 18 );
				// 画下箭头
				g.setClip( m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 13 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 13 ), m_Arrow.getHeight(), m_Arrow.getHeight() );
				g.drawImage( m_Arrow, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 13 ) - m_Arrow.getHeight() * 3, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 13 ), 18 );
				// 如果菜单过多
				if ( m_MenuOffset > 0 ) {
					// 画上小箭头
					g.setClip( m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 18 ) - m_Arrow.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 18 ) - m_Arrow.getHeight(), m_Arrow.getHeight(), m_Arrow.getHeight() );
					g.drawImage( m_Arrow, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 18 ) - m_Arrow.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 18 ), 34 );
				}
				if ( m_MenuOffset + 4 < menu.length ) {
					// 画下小箭头
					g.setClip( m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 19 ) - m_Arrow.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 19 ), m_Arrow.getHeight(), m_Arrow.getHeight() );
					g.drawImage( m_Arrow, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 19 ) - m_Arrow.getHeight() / 2 * 3, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 19 ), 18 );
				}
				g.setClip( 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT );
				break;
			case 1:
				Character ItemActor = ( Character ) Instance.m_instance.smanager.playerarray.elementAt( m_SelectPlayer );

				Tool.DrawNumber( g, m_MoneyNumber, Instance.m_instance.smanager.money, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 18 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 18 ), m_MoneyNumber.getWidth() / 10, m_MoneyNumber.getHeight(), 20 );

				// 画菜单小光标
				m_SmallCursor.DrawAnimation( g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 0 + m_SelectItemType ) + m_SmallCursor.getFrameWidth( m_SmallCursor.getSequenceFrame() ) / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 0 + m_SelectItemType ) - m_SmallCursor.getFrameheight( m_SmallCursor.getSequenceFrame() ) / 2 );
				// With m_ForgingSword set, the second cursor leaves the list and follows
				// m_SelectMenu over the slots from 13 on.
				if ( m_ForgingSword == null ) {
					// 画菜单小光标
					m_SmallCursor.DrawAnimation( g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 8 + m_ItemShowIndex ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 8 + m_ItemShowIndex ) - m_SmallCursor.getFrameheight( m_SmallCursor.getSequenceFrame() ) / 2 );
				} else {
					// 画菜单小光标
					m_SmallCursor.DrawAnimation( g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 13 + m_SelectMenu ) + m_SmallCursor.getFrameWidth( m_SmallCursor.getSequenceFrame() ) / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 13 + m_SelectMenu ) - m_SmallCursor.getFrameheight( m_SmallCursor.getSequenceFrame() ) / 2 );
				}
				// There is one row per entry of m_ForgingFlags[m_SelectItemType]. m_ForgingIndex
				// is read at the same positions and must be at least that long. A zero flag hides
				// the entry as unknown even when its index is filled.
				for ( int i = 0;i < m_ForgingFlags[m_SelectItemType].length;i++ ) {
					if ( m_ForgingFlags[m_SelectItemType][i] == 0 ) {
						g.setColor( 0xffffff );
						g.drawString( "？？？？", m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 8 + i ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 8 + i ) - Manager.deffonth / 2, 18 );
					} else {
						if ( m_ForgingIndex[i] != -1 ) {
							// Green marks the forged item that sits in the selected character's
							// equipment slot 0.
							if ( ItemActor.equip[0] == m_ForgingIndex[i] ) {
								g.setColor( 0xff00 );
							} else {
								g.setColor( 0xffffff );
							}
							g.drawString( Resource.GetForgingItem( m_ForgingIndex[i] ).m_Name, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 8 + i ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 8 + i ) - Manager.deffonth / 2, 18 );
							Tool.DrawNumber( g, m_MoneyNumber, Resource.GetForgingItem( m_ForgingIndex[i] ).m_Count, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 8 + i ) + 100, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 8 + i ) - m_MoneyNumber.getHeight() / 2, m_MoneyNumber.getWidth() / 10, m_MoneyNumber.getHeight(), 20 );
						}
					}
				}
				Forging tmp_forging;
				// && binds tighter than ||. The panel shows when the highlighted entry is both
				// filled and known, or whenever m_ForgingSword is set.
				// m_ForgingIndex[m_ItemShowIndex] is read either way, so m_ItemShowIndex must be
				// in range.
				if ( m_ForgingIndex[m_ItemShowIndex] != -1 && m_ForgingFlags[m_SelectItemType][m_ItemShowIndex] != 0 || m_ForgingSword != null ) {
					if ( m_ForgingSword != null ) {
						tmp_forging = m_ForgingSword;
					} else {
						tmp_forging = Resource.GetForgingItem( m_ForgingIndex[m_ItemShowIndex] );
					}
					String material_1;
					String material_2;
					String material_3;
					// Material 1 names a forging item; materials 2 and 3 name goods. -1 in any
					// slot means no material and leaves that name empty.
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
					// Both pictures are drawn at the same slot, the second over the first.
					if ( m_SwordPic[0] != null ) {
						g.drawImage( m_SwordPic[0], m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 5 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 5 ), 18 );
					}
					if ( m_SwordPic[1] != null ) {
						g.drawImage( m_SwordPic[1], m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 5 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 5 ), 18 );
					}
					g.setColor( 0xffffff );
					g.drawString( "攻:" + tmp_forging.m_PhynAct + "LV:" + tmp_forging.m_Level, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ), 18 );
					if ( tmp_forging.m_SkillIndex != -1 ) {
						g.drawString( Resource.getItem( tmp_forging.m_SkillIndex ).name, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ) + 20, 18 );
					} else if ( tmp_forging.m_EffectIndex != -1 ) {
						// Effect indices from 6 up read MONEY_INCREASE starting at entry 0.
						// Indices 1 to 5 read EXP_INCREASE entries 0 to 4. When a skill is present
						// it is shown instead of the effect.
						if ( tmp_forging.m_EffectIndex > 5 ) {
							g.drawString( "金钱+" + Forging.MONEY_INCREASE[tmp_forging.m_EffectIndex - 6] + "%", m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ) + 20, 18 );
						} else {
							g.drawString( "经验+" + Forging.EXP_INCREASE[tmp_forging.m_EffectIndex - 1] + "%", m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ) + 20, 18 );
						}
					}
					if ( tmp_forging.m_Material_1 != -1 ) {
						// A material is drawn red when none is held. The first material is judged
						// by the forging item's count, the other two by findGoods for one unit.
						if ( Resource.GetForgingItem( tmp_forging.m_Material_1 ).m_Count == 0 ) {
							g.setColor( 0xff0000 );
						} else {
							g.setColor( 0xffffff );
						}
						g.drawString( material_1, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 7 ) + offx, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 7 ) - Manager.deffonth / 2, 18 );
						// offx lays the material names out side by side on one row, advancing by
						// character count times font width. It starts at 0 on each paint because
						// it is declared before the switch.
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
				Tool.DrawNumber( g, m_MoneyNumber, Instance.m_instance.smanager.money, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 10 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 10 ), m_MoneyNumber.getWidth() / 10, m_MoneyNumber.getHeight(), 20 );
				// 画菜单小光标
				m_SmallCursor.DrawAnimation( g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 8 + m_SelectMenu ) + m_SmallCursor.getFrameWidth( m_SmallCursor.getSequenceFrame() ) / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 8 + m_SelectMenu ) - m_SmallCursor.getFrameheight( m_SmallCursor.getSequenceFrame() ) / 2 );
				g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
				// This reads the forging item before any -1 check. m_ForgingIndex[m_ItemShowIndex]
				// must hold a valid index whenever this page is shown.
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
					// place of missing materials. Zero shows the sword's own description.
					if ( m_MaterialMoney == 0 ) {
						forgingStr = m_ForgingSword.m_Dscript;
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
						// Each character gets its own cell, and showline is the number of
						// characters per row. Example: rw 160 and font width 16 give 10 per row,
						// so character 23 lands in column 3 of row 2. The box must be at least one
						// font width wide, or the modulo divides by zero.
						for ( int i = 0;i < forgingStr.length();i++ ) {
							g.drawChar( forgingStr.charAt( i ), ( i % showline ) * Manager.deffontw + rx, ( i / showline ) * Manager.deffonth + ry, 18 );
						}
					}
				}
				break;
			case 3:
				Character ac2 = ( Character ) Instance.m_instance.smanager.playerarray.elementAt( m_SelectPlayer );
				Tool.DrawNumber( g, m_MoneyNumber, Instance.m_instance.smanager.money, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 19 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 19 ), m_MoneyNumber.getWidth() / 10, m_MoneyNumber.getHeight(), 20 );


				// MaxHp through ExpBarLen here are the locals declared under case 0. A switch body
				// is one scope, so these names are visible in later cases but not initialised
				// there. Every case must assign them before reading them.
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
				Tool.DrawNumber( g, m_HpMpNumber, ac2.get( 8, ac2.get( 8, 3 ) ), m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 10 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 10 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight(), 18 );
				// 画身法
				Tool.DrawNumber( g, m_HpMpNumber, ac2.get( 9, 0 ) + ac2.get( 9, 3 ), m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 11 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 11 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight(), 18 );
				// m_Actor and m_UseItem pick the step. With neither set, only the page arrows
				// show. m_Actor alone lists equipment or items. Both set adds the action cursor
				// and the level text.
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
					String lvinfo = null;
					int rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX( m_UserFaceAni.getSequenceFrame(), 0 );
					int ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 0 );
					int rw = m_UserFaceAni.getCollidesWidth( m_UserFaceAni.getSequenceFrame(), 0 );
					int rh = m_UserFaceAni.getCollidesHeight( m_UserFaceAni.getSequenceFrame(), 0 );
					// Here showline counts 20-pixel list rows. Below, it is reused as characters
					// per row of the text box.
					int showline = rh / 20;

					g.setColor( 0xffffff );
					g.setClip( rx, ry, rw, rh );
					// m_SelectItemType 0 lists the character's equipment slots; 1 lists
					// m_ObjectVec.
					if ( m_SelectItemType == 0 ) {
						for ( int i = 1;i < Tool.EQUIP_COUNT;i++ ) {
							if ( ac2.equip[i] == -1 ) {
								g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
								g.drawString( "无装备", rx, ry, 18 );
							} else//画物品图标
							{
								// m_IconImg is a strip of 15 equal icon cells. The clip is one
								// cell just left of rx, and the image is shifted left one cell per
								// index so only the wanted icon falls inside. Example: width 300
								// gives 20-pixel cells, and apply[0] 3 draws the strip at rx - 80,
								// which puts cell 3 at rx - 20 to rx.
								g.setClip( rx - m_IconImg.getWidth() / 15, ( 20 - m_IconImg.getHeight() ) / 2 + ry, m_IconImg.getWidth() / 15, m_IconImg.getHeight() );
								g.drawImage( m_IconImg, rx - m_IconImg.getWidth() / 15 - m_IconImg.getWidth() / 15 * Resource.getItem( ac2.equip[i] ).apply[0], ( 20 - m_IconImg.getHeight() ) / 2 + ry, 18 );
								g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
								g.drawString( Resource.getItem( ac2.equip[i] ).name, rx, ry, 18 );
							}
							ry += 20;
						}
						// 练习描述
						if ( Resource.getItem( ac2.equip[m_ItemShowIndex + m_SmallCursorPos + 1] ) != null ) {
							lvinfo = "当前级别：" + Resource.getItem( ac2.equip[m_ItemShowIndex + m_SmallCursorPos + 1] ).info;
						} else {
							lvinfo = "当前级别：无。";
						}
						// 画菜单小光标
						ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 0 );
						m_SmallCursor.DrawAnimation( g, rx, m_SmallCursorPos * 20 + ry );
					} else if ( m_SelectItemType == 1 ) {
						// The window shows up to showline rows from m_ItemShowIndex. It stops
						// early at the end of the vector or at the first null element.
						for ( int i = m_ItemShowIndex;i < ( m_ItemShowIndex + showline ) && i < m_ObjectVec.size() && m_ObjectVec.elementAt( i ) != null;i++ ) {
							// 画物品图标
							g.setClip( rx - m_IconImg.getWidth() / 15, ( 20 - m_IconImg.getHeight() ) / 2 + ry, m_IconImg.getWidth() / 15, m_IconImg.getHeight() );
							g.drawImage( m_IconImg, rx - m_IconImg.getWidth() / 15 - m_IconImg.getWidth() / 15 * ( ( Item ) m_ObjectVec.elementAt( i ) ).apply[0], ( 20 - m_IconImg.getHeight() ) / 2 + ry, 18 );
							g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
							g.drawString( ( ( Item ) m_ObjectVec.elementAt( i ) ).name, rx, ry, 18 );
							ry += 20;
						}
						// Only a null element is caught here. m_ItemShowIndex + m_SmallCursorPos
						// must still be below m_ObjectVec.size(), or elementAt throws.
						if ( ( ( Item ) m_ObjectVec.elementAt( m_ItemShowIndex + m_SmallCursorPos ) ) != null ) {
							lvinfo = "当前级别：" + ( ( Item ) m_ObjectVec.elementAt( m_ItemShowIndex + m_SmallCursorPos ) ).info;
						} else {
							lvinfo = null;
						}
						// 画菜单小光标
						ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 0 );
						m_SmallCursor.DrawAnimation( g, rx, m_SmallCursorPos * 20 + ry );
					}
					// The level text goes in the frame's second collision box, separate from the
					// list box.
					rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX( m_UserFaceAni.getSequenceFrame(), 1 );
					ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 1 );
					rw = m_UserFaceAni.getCollidesWidth( m_UserFaceAni.getSequenceFrame(), 1 );
					rh = m_UserFaceAni.getCollidesHeight( m_UserFaceAni.getSequenceFrame(), 1 );
					showline = rw / Manager.deffontw;
					if ( lvinfo != null ) {
						// linecount is floored, so a trailing partial row is not counted when
						// deciding whether the text overflows.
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
								g.setClip( rx - m_IconImg.getWidth() / 15, ( 20 - m_IconImg.getHeight() ) / 2 + ry, m_IconImg.getWidth() / 15, m_IconImg.getHeight() );
								g.drawImage( m_IconImg, rx - m_IconImg.getWidth() / 15 - m_IconImg.getWidth() / 15 * Resource.getItem( ac2.equip[i] ).apply[0], ( 20 - m_IconImg.getHeight() ) / 2 + ry, 18 );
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
							g.setClip( rx - m_IconImg.getWidth() / 15, ( 20 - m_IconImg.getHeight() ) / 2 + ry, m_IconImg.getWidth() / 15, m_IconImg.getHeight() );
							g.drawImage( m_IconImg, rx - m_IconImg.getWidth() / 15 - m_IconImg.getWidth() / 15 * ( ( Item ) m_ObjectVec.elementAt( i ) ).apply[0], ( 20 - m_IconImg.getHeight() ) / 2 + ry, 18 );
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
					// m_SelectItemContectInLv 0 shows the current level and 1 the next one.
					if ( m_SelectItemContectInLv == 0 ) {
						lvinfo = "当前级别：" + m_UseItem.info;
					} else if ( m_SelectItemContectInLv == 1 && m_UseItem.apply[m_UseItem.apply.length - 4] != m_UseItem.apply[m_UseItem.apply.length - 3] )//判断是否有下一级
					{
						lvinfo = "下一级别：" + Resource.getItem( m_UseItem.apply[m_UseItem.apply.length - 2] ).info;
					} else {
						lvinfo = "下一级别：等级已满！";
					}
					if ( lvinfo != null ) {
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
				Tool.DrawNumber( g, m_HpMpNumber, ac3.get( 8, ac3.get( 8, 3 ) ), m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 10 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 10 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight(), 18 );
				// 画身法
				Tool.DrawNumber( g, m_HpMpNumber, ac3.get( 9, 0 ) + ac3.get( 9, 3 ), m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 11 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 11 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight(), 18 );

				// An empty bag draws neither the list nor the description.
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
						g.setClip( rx - m_IconImg.getWidth() / 15, ( 20 - m_IconImg.getHeight() ) / 2 + ry, m_IconImg.getWidth() / 15, m_IconImg.getHeight() );
						g.drawImage( m_IconImg, rx - m_IconImg.getWidth() / 15 - m_IconImg.getWidth() / 15 * ( ( Item ) m_ObjectVec.elementAt( i ) ).apply[0], ( 20 - m_IconImg.getHeight() ) / 2 + ry, 18 );
						g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
						g.drawString( ( ( Item ) m_ObjectVec.elementAt( i ) ).name, rx, ry, 18 );
						// The count is drawn against the right edge of the box, rx + rw.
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
					// The cursor must point at an existing element. The size check above only
					// rules out an empty bag.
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
				// Without a chosen item, the cursor marks the item type tab. With an item but no
				// character, it marks the action at slot 17 + m_SelectMenu and the page arrows are
				// shown.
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
				Tool.DrawNumber( g, m_HpMpNumber, ac4.get( 8, ac4.get( 8, 3 ) ), m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 10 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 10 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight(), 18 );
				// 画身法
				Tool.DrawNumber( g, m_HpMpNumber, ac4.get( 9, 0 ) + ac4.get( 9, 3 ), m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 11 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 11 ), m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight(), 18 );
				g.setColor( 0xffffff );

				// State 1 titles this page for the shop and state 7 for music settings. The same
				// list is drawn below in both.
				if ( m_State == 1 ) {
					g.drawString( "请选择商品", m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 14 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 14 ) - Manager.deffonth / 2, 17 );
				} else if ( m_State == 7 ) {
					g.drawString( "音乐设置", m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 14 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 14 ) - Manager.deffonth / 2, 17 );
				}
				// rx, ry, rw and rh are declared at switch level only from here on. Moving this
				// declaration above the earlier cases would make their inner-block declarations of
				// the same names a compile error.
				int rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX( m_UserFaceAni.getSequenceFrame(), 0 );
				int ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 0 ) + 7;
				int rw = m_UserFaceAni.getCollidesWidth( m_UserFaceAni.getSequenceFrame(), 0 );
				int rh = m_UserFaceAni.getCollidesHeight( m_UserFaceAni.getSequenceFrame(), 0 );

				int showline = rh / 20 - 1;

				g.setColor( 0xffffff );
				g.setClip( rx, ry, rw, rh );

				// The bound size() - 1 means the last entry of m_commodity is never listed. Each
				// entry is a String[] whose [0] must parse as an icon index, [2] is the name and
				// [3] the price text.
				for ( int i = m_ItemShowIndex;i < ( m_ItemShowIndex + showline ) && i < m_commodity.size() - 1;i++ ) {
					int icon = Integer.parseInt( ( ( String[] ) m_commodity.elementAt( i ) )[0] );
					String name = ( ( String[] ) m_commodity.elementAt( i ) )[2];
					String cost = ( ( String[] ) m_commodity.elementAt( i ) )[3];

					// 画物品图标
					g.setClip( rx - m_IconImg.getWidth() / 15, ( 20 - m_IconImg.getHeight() ) / 2 + ry, m_IconImg.getWidth() / 15, m_IconImg.getHeight() );
					g.drawImage( m_IconImg, rx - m_IconImg.getWidth() / 15 - ( m_IconImg.getWidth() / 15 * icon ), ( 20 - m_IconImg.getHeight() ) / 2 + ry, 18 );
					g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
					// 画物品名称
					g.drawString( name, rx, ry, 18 );
					// 画物品价格
					g.drawString( cost, rx + rw, ry, 20 );
					// Rows here are 25 pixels apart, not 20 as in the other lists. The cursor
					// below uses the same 25 and the same +7 offset, and must change with them.
					ry += 25;
				}
				// 画菜单小光标
				ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 0 ) + 7;
				m_SmallCursor.DrawAnimation( g, rx, m_SmallCursorPos * 25 + ry );
				break;
			case 7:
				g.setColor( 0xffffff );
				if ( m_OpenSound ) {
					g.drawString( "游戏音乐：开", m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 0 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 0 ) - Manager.deffonth / 2, 17 );
				} else {
					g.drawString( "游戏音乐：关", m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 0 ), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 0 ) - Manager.deffonth / 2, 17 );
				}
				break;
		}
		// This runs after the page switch, so the sound setting is painted over whatever the face
		// page drew.
		switch ( m_State ) {
			case 7:
				Tool.drawSoundSetting( g, 0, 30 );
				break;
			default:
				break;
		}
	}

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

}
