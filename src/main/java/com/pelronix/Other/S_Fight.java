/*
 * Runs one turn-based battle and draws it. CreateResource must run first: it loads the HUD art and
 * creates the vectors that InitFight then fills. InitFight builds the backdrop and puts the party
 * into m_Fighter, followed by the enemies. Each tick Process sends pending requests, picks enemy
 * moves, applies hit frames and pays rewards. paint draws the fighters and HUD and, on the frame
 * an attack, spell or item animation ends, decides who acts next through m_State, m_EnemyAction
 * and each fighter's control flag. Messages, state changes and leaving the fight are queued in
 * m_ScriptObj and run one at a time by ScriptAcion.
 */
package com.pelronix.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Battle screen. It paints fighters, spell and item effects, target cursors and the HUD, and
 * advances the turn when an attack, spell or item animation ends. m_Fighter holds the actors
 * first, then the enemies.
 * 战斗场景 动画
 */
public class S_Fight extends Framework {

    /**
     * The icon sheet m_IconImg is cut into this many equal-width cells, and an item's apply[0]
     * picks the cell. With a 150-pixel sheet each cell is 10 pixels wide. For apply[0] = 3 the
     * sheet is drawn 40 pixels left of the row's x: one cell because the icon sits just left of x,
     * plus three cells to reach icon 3. The clip then shows only that cell.
     */
    private static final byte ITEMICONCOUNT = 15;
    
	/**
	 * Values of m_State. GS_STATE lists them in the same order so that a ChangeGS script command
	 * can name a state by position. Several switch statements write the bare literals 5, 8 and 9
	 * for GS_SHOP, GS_LOSE and GS_CHEAT_SMSKILLALL, so a renumbering here must be matched there.
	 */
	private static final byte GS_SELECTACTOR = 0;		//选择人物攻击.
	private static final byte GS_SELECTACTION = 1;
	private static final byte GS_ATTACK = 2;
	private static final byte GS_MAGIC = 3;				//魔法.
	private static final byte GS_ITEM = 4;				//道具.
	private static final byte GS_SHOP = 5;
	private static final byte GS_RUN = 6;
	private static final byte GS_WIN = 7;
	private static final byte GS_LOSE = 8;	
	/**
	 * Entered from the leave command (m_CurAction 5) when m_FailToEnd is set, together with
	 * send-message request 22. When Process reads a result of 1 it queues ChangeGS 7, which moves
	 * the fight to GS_WIN and kills every enemy. Any other result puts the player back on the
	 * action wheel.
	 */
	private static final byte GS_CHEAT_SMSKILLALL = 9;
	
	
	/**
	 * Horizontal gap between attacker and target during a melee swing. A player actor moves to the
	 * target enemy's x plus 24, and an enemy moves to the target actor's x minus 24. For example,
	 * attacking the single enemy at x 65 puts the actor at x 89 until the swing ends and paint
	 * sends it back to its own slot.
	 */
	private static final byte ZHANDOUJULI = 24;
	
	/**
	 * Request numbers handed to cmdSendMsg. The call sites write them as literals: 21 for the
	 * shop's first row and for a purchase the party cannot afford, 22 for the leave command, and
	 * 20 after a defeat when m_FailToEnd is set.
	 */
	private static final byte SMS_MONEY = 21;
	private static final byte SMS_ALLKILL = 22;
	private static final byte SMS_REBORN = 20;
	
	/**
	 * Size and fill colour of the info box drawn over a targeted enemy. The box starts at the
	 * enemy's x and 20 pixels above its y. The name is drawn 8 pixels in from the box corner, and
	 * the HP bar outline sits 20 pixels below the name.
	 */
	private static final int BOARDHEIGHT = 41;
	private static final int BOARDWIDTH = 86;
	private static final int BOARDCOLOR = 0x000000;
	private static final int NAMEHEIGHT = 20;
	private static final int TITLECOLOR = 0xFFFFFF;
	/**
	 * Fill width of an enemy HP bar at full health. The fill is (hp * 100 / mhp) * 70 / 100, so hp
	 * 45 of mhp 90 gives 50 * 70 / 100 = 35 pixels inside the 71-pixel outline. Each integer
	 * division rounds down, so a nearly dead enemy can show an empty bar.
	 */
	private static final int ENEMYHPBARWIDTH = 70;
	private static final int ENEMYHPBARHEIGHT = 5;

	private static final int COLOR_ITEMCOLOR = 0xFFFFFF; 
	private static final int COLOR_RECORD = 0xFFFFFF; 
	
	private static final int COLOR_DESCRIPT = 0xFFFFFF;

		
	/**
	 * Animation indices of m_UserFaceAni, which the code passes as literals. 0 is the single-actor
	 * HUD with the actor cursor, 1 the action wheel, 2 the skill list, 3 the item list and 4 the
	 * shop. 5 is the whole-party HUD, used during target choice, spell and item effects and the
	 * enemy side.
	 */
	private static final byte UI_ANI_0 = 0;
	private static final byte UI_ANI_1 = 1;
	private static final byte UI_ANI_2 = 2;
	private static final byte UI_ANI_3 = 3;
	private static final byte UI_ANI_4 = 4;
	private static final byte UI_ANI_5 = 5;
	private static final byte JIANGE = 20;
	
	
	/**
	 * Values of Character.m_CurrentAction that paint and Process switch on; the code sets them
	 * through SetState. ATTACK and HURT play once and drop back to IDLE when DrawFighterOnce
	 * reports the end. MAGIC loops until the separate effect in m_MagicAni finishes, and DEAD
	 * loops for the rest of the fight.
	 */
	public static final byte FS_ACTORIDLE = 0;
	public static final byte FS_ACTORATTACK = 1;
	public static final byte FS_ACTORMAGIC = 2;
	public static final byte FS_ACTORHURT = 3;
	public static final byte FS_ACTORDEAD = 4;
	
	
    /**
     * On-screen key pad, painted only while the stage manager is in the fight stage.
     * pointerPressed turns taps on its OK and cancel zones into key codes 23 and -7 and sends them
     * through keyPressed. Taps therefore obey the same input lock as real keys.
     */
    private VirtualKeyBoard vKeyBoard;
	
	//我方/敌方站位坐标, 按人数分组 (x, y 成对).
	//人物坐标
	private short[][] m_ActorPos = {{175,140},{190,100,190,180},{190,80,175,140,190,200}};
	/**
	 * Enemy x mirrors actor x around 120, e.g. 175 and 65, 190 and 50.
	 */
	//敌人坐标
    /**
     * This uses the same layout as m_ActorPos, for enemy slots.
	 * Rows are picked by enemy count minus one, and each row holds one x,y pair per enemy slot.
	 * With 2 enemies and target 1, the pair is {50,180}.
	 */
	private short[][] m_EnemyPos = {{65,140},{50,100,50,180},{50,80,65,140,50,200}};
	
	/**
	 * Screen centre. Every HUD element is placed at this point plus a reference point or collision
	 * box read from the current frame of m_UserFaceAni. The HUD layout therefore lives in that
	 * animation's frame data, and only the origin is set here.
	 */
	private int m_UIReferencePosX = Info.SCREEN_WIDTH / 2;
	private int m_UIReferencePosY = Info.SCREEN_HEIGHT / 2;
	
	
	/**
	 * Row of FLASHFRAME being played as a full-screen flash, or -1 for none. Process sets it from
	 * a spell's hit frame, and the kill-all reply sets it to 2. paint steps m_CurFlashFrame once
	 * per paint and resets both at the end. GS_WIN waits for this to return to -1 before paying
	 * out.
	 */
	private byte m_FlashType = -1;
	private byte m_CurFlashFrame = 0;
	
	/**
	 * Entries shown by the skill, item and shop menus, refilled each time one of those menus
	 * opens. On the player's side m_MagicIndex and m_ItemIndex index into it, and paint and
	 * Process read those entries while the effect runs. It must therefore stay unchanged from
	 * selection until the spell or item ends.
	 */
	private Vector m_ObjectVec = null;
	/**
	 * Index i below m_ActorCount is an actor. Index m_ActorCount + k is enemy slot k, whose
	 * position is pair k of row m_EnemyCount - 1 in m_EnemyPos. Side membership is tested by index
	 * range, and Character.ai tells an enemy attacker from an actor.
	 */
	private Vector m_Fighter = null;
	/**
	 * Floating numbers queued as StateNumStruct by attack hits, spell hits and item use.
	 * drawStateNum moves each one along TrackLine_1 and removes it after the last step. The
	 * victory reward is not paid until this vector is empty, so every damage number finishes
	 * first.
	 */
	private Vector m_FightNumber = null;
	/**
	 * First-in, first-out queue of String[] commands whose first element is the command word.
	 * ScriptAcion removes and runs only the head, and only while smanager.waitcount is at most 1.
	 * Message boxes therefore appear one after another, and an ExitFight queued after them runs
	 * only once they have closed.
	 */
	private Vector m_ScriptObj = null;//某些情况下通过Script来显示 最好先预先编写好Object	
	/**
	 * Effect animation of the spell or item in use. It is created when the action starts and
	 * advanced by Process, and paint draws it with paintOnce. On the frame it ends, paint releases
	 * it and sets it to null, which ends the action and keeps the end-of-action code from running
	 * twice.
	 */
	private Animation m_MagicAni = null;
	/**
	 * Its current animation index chooses both the HUD layout paint draws and the cursors and
	 * heads Process updates, so switching the HUD is done only through SetAnimation.
	 */
	private Animation m_UserFaceAni = null;
	/**
	 * m_BigCursor marks fighters and the selected command on the action wheel. m_SmallCursor marks
	 * the highlighted list row and the row in the buy-count box.
	 */
	private Animation m_BigCursor = null;
	private Animation m_SmallCursor = null;
	/**
	 * One head per actor slot, so at most 3 actors.
	 * Loops over m_ActorCount index this array, so at most 3 actors fit.
	 */
	private Animation[] m_ActorHead = new Animation[3];
    //state number
	private String m_DamageNumber = "system_6" ;
	/**
	 * Resource keys of the two number fonts appended in CreateResource. drawStateNum draws Type 0
	 * numbers with the first and Type 1 numbers with the second.
	 */
	private String m_MagicNumber = "system_7";
	private String m_TipStr = "";
	/**
	 * Prompt drawn under the HUD. It is recomputed at the end of each Process tick from the HUD
	 * animation and the state, and it keeps its last text when no branch matches.
	 */
	private String m_TitleConect = ""; //标题的连接说明

	    
	
	/**
	 * Graphics of m_BackBuffer, used only while InitFight stamps map tiles into it. After that the
	 * backdrop is a finished image and is drawn whole each paint.
	 */
	private Graphics m_Bg = null;
	private DataInputStream dis = null;
	
    /**
     * Values handled here: 0 shows the cursor on the acting actor, 2 picks an enemy, 3 is a spell,
     * 4 is an item, 7 means every enemy is dead and 8 means every actor is dead.
	 * State 9 is also set by the leave action.
	 */
	private byte m_State = GS_SELECTACTOR;			//状态 0:选择玩家 1:选择行动 2:选择攻击敌人 3:选择技能 4:选择药品 5:购买药品 6:逃跑
	
	/**
	 * Tile bytes read from the .map file, row-major with mapwidth bytes per row. Tile (row i,
	 * column j) is m_MapData[i * mapwidth + j].
	 */
	private byte[]  m_MapData = null;
	

	
	/**
	 * Index into m_Fighter of the fighter taking its turn. On the player's side it is an actor
	 * index. On the enemy side Process stores an absolute enemy index, and paint subtracts
	 * m_ActorCount to find that enemy's slot position.
	 */
	private int m_ActionSpriteIndex = 0;		//行动玩家
	/**
	 * Used in two forms. For the player's attacks, enemy-target spells (kind 24) and kind 4 items
	 * it is an enemy slot from 0 to m_EnemyCount - 1, and m_ActorCount is added to reach
	 * m_Fighter. For party targets and all enemy choices it indexes m_Fighter directly. An enemy's
	 * kind 20 or 22 spell holds an absolute enemy index.
	 */
	private int m_TargetSpriteIndex = 0;		//攻击目标
	
	private int m_EnemyCount = 0;			//敌人数量
	private int m_ActorCount = 0;			//玩家数量

	/**
	 * Sequence frame of the current animation that last applied its effect. A frame with collision
	 * boxes deals damage, or applies an item, only when its number differs from this field.
	 * Because the same frame is seen over several ticks, this makes each hit frame count once.
	 * Every new action resets it to -1.
	 */
	private int m_AttackFrame = - 1;		//攻击图片帧
	private int m_SmallCursorPos = 0;		//小光标位置
	/**
	 * The highlighted list entry is m_ItemShowIndex + m_SmallCursorPos. The first is the entry
	 * shown on the top visible row, and the second is the cursor's row on screen, counted from the
	 * top of the list box.
	 */
	private int m_ItemShowIndex = 0;		//物品显示界面位置
	/**
	 * Selected command on the action wheel: 0 attack, 1 skill, 2 item, 3 shop, 4 run, 5 leave.
	 * paint places the big cursor on reference point m_CurAction + 6 of the wheel frame, so the
	 * frame needs one point per command.
	 */
	private int m_CurAction = 0;			//行动
	/**
	 * -1 while no spell is chosen. For a player caster it indexes m_ObjectVec. For an enemy caster
	 * it holds the skill id taken from the enemy's skill list, which is looked up with
	 * Resource.getItem instead.
	 */
	private int m_MagicIndex = -1;		//法术
	private int m_ItemIndex = -1;			//物品
	
	/**
	 * Row of the buy-count box, from 0 to 2. The rows buy 1, 3 and 10 items at price, 3 * price
	 * and 10 * price.
	 */
	private int m_BuyCursorPos = 0;		//购买物品
	
	private Image m_HpBar = null;
	private Image m_MpBar = null;
	private Image m_IconImg = null;
	/**
	 * m_HpMpNumber is a strip of 11 equal glyph cells and m_MoneyNumber a strip of 10, which is
	 * why paint divides their widths by those counts when drawing numbers.
	 */
	private Image m_HpMpNumber = null;
	
	private Image m_BackImage = null;
	private Image m_BackBuffer = null; 
	
	private Image m_AboveArrow = null;
	private Image m_BelowArrow = null;
	
	private Image m_HpMpBoard = null;
	private Image m_MoneyNumber = null;
	
	
	/**
	 * Set from cmd[2] in InitFight. It enables the leave command and, after a defeat, sends
	 * request 20 in place of leaving the fight with result 0.
	 */
	private boolean m_FailToEnd = false;		//离开选项是否可用
	/**
	 * Set from cmd[1] in InitFight; CreateResource first clears it. Without it, choosing run only
	 * shows a tip and the actor keeps its turn.
	 */
	private boolean m_CanFailBack = false;	//能否逃跑
	
	/**
	 * True while any player or enemy action animation is playing. keyPressed ignores input while
	 * it is set, Process uses it so an enemy action starts only once, and paint clears it when the
	 * action ends.
	 */
	private boolean m_Attacking = false;		//是否在攻击
	private boolean m_UsingItem = false;		//是否在使用物品
	private boolean m_UsingMagic = false;		//是否在使用魔法
	/**
	 * True while the enemies' side acts: Process then picks enemy moves and keyPressed ignores
	 * keys. The sides swap when no fighter of the acting side is both alive and still in control.
	 * The other side's living fighters then get control back for the new round.
	 */
	private boolean m_EnemyAction = false;	//敌人行动
	/**
	 * True while the buy-count box is open over the shop list. Keys then move within the box until
	 * it is closed with back or a purchase.
	 */
	private boolean m_SelectedShopItem = false;
	/**
	 * Stops GS_RUN from rolling again once a successful escape is queued. While it is set, Process
	 * returns from the GS_RUN case without updating fighters.
	 */
	private boolean m_SucccessRunaway = false; //成功逃跑.
	
	
	/**
	 * Set when a send-message request is issued and cleared when Process reads the result in the
	 * matching state. The same reply is therefore handled only once.
	 */
	private boolean m_SuccessSendmsg = false;	//是否发送短信
	/**
	 * Pending request number, or -1. Process sends it on its next tick, resets it to -1 and does
	 * nothing else that tick.
	 */
	private int m_SendSmsIndex = -1;			//发送短信下标
	
	/**
	 * Guards the victory reward. GS_WIN pays out only while this is true and clears it first, so
	 * experience, money and drops are given once.
	 */
	private boolean m_FightWin = true; //战斗胜利与否.
	private boolean m_SmsCheat = false;
	
	
	/**
	 * Blocks all keys from the moment a shop request is sent until Process handles its reply in
	 * state 5.
	 */
	private boolean m_WaitShopSms = false;
	
	/**
	 * Scroll offset of the description text. 60 is the reset value, set whenever the highlighted
	 * entry changes. It counts down by one per paint while the text would overrun the box.
	 */
	private int m_InfoY = 0;
	
	/**
	 * Track id and loop count playing before the fight. CreateResource records them and
	 * ReleaseResource plays them again.
	 */
	private int sound_index = 0;
	private int sound_loop = 0;

	/**
	 * Per-paint x,y steps for a floating number. There are 11 steps, so a number is drawn for 11
	 * paints once its start delay ends. It rises 13 pixels in all and drifts 4 pixels right, then
	 * 2 back. The last two steps hold it still.
	 */
	private static final byte[][] TrackLine_1 = new byte[][]{
		{1,-2},{1,-2},{1,-2},{1,-2},{0,-2},{0,-1},{0,-1},
		{-1,-1},{-1,0},new byte[2],new byte[2]
	};
	
	/**
	 * Maps a ChangeGS argument to a state by position. The order matches the constants, so
	 * ChangeGS 7 selects GS_WIN.
	 */
	private static final byte[] GS_STATE = new byte[]{
		GS_SELECTACTOR, GS_SELECTACTION, GS_ATTACK, GS_MAGIC, GS_ITEM,
		GS_SHOP, GS_RUN, GS_WIN, GS_LOSE, GS_CHEAT_SMSKILLALL
	};
	
	/**
	 * Flash patterns, one row per type: 0 paints white, 1 red, 2 black and -1 shows the normal
	 * backdrop. paint shows one entry per paint and stops when the counter reaches the row's last
	 * index, so entries 0 to 10 of each 12-entry row are shown.
	 */
	private static final byte[][] FLASHFRAME = new byte[][]{
		{0,0,2,2,0,0,2,2,0,0,2,2},
		{1,1,2,2,1,1,2,2,1,1,2,2},
		{1,1,-1,-1,1,1,-1,-1,1,1,-1,-1},
		{0,0,-1,-1,0,0,-1,-1,0,0,-1,-1}
	};
	
	/**
	 * Builds one battle from script arguments. cmd[1] allows running and cmd[2] enables leaving.
	 * cmd[3] is a map number, or the negative of a ready-made backdrop image. cmd[4] is the enemy
	 * count, or -1 for random monsters, and enemy ids follow from cmd[5]. m_Fighter must already
	 * exist from CreateResource. Any exception is printed and leaves the fight partly built.
	 */
	public void InitFight(String[] cmd, String imgfile) {
		try {
			m_CanFailBack = Integer.parseInt(cmd[1]) == 1;
			m_FailToEnd = Integer.parseInt(cmd[2]) == 1;
			// Takes the single character just after the first underscore of imgfile as the tileset
			// number. For example, "bg_3.png" gives "3", which loads /mappic/3.png.
			String mapindex = imgfile.substring(imgfile.indexOf("_") + 1, imgfile.indexOf("_") + 2);
			
			// A map number of 0 or more composes the backdrop from tiles. A negative number n
			// loads /mappic/<-n>.png as the whole backdrop.
			if (Integer.parseInt(cmd[3]) >= 0) {
				//按地图数据把图块拼到背景缓冲里.
				m_BackImage = Image.createImage("/mappic/" + mapindex + ".png");
				m_BackBuffer = Image.createImage(Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
				m_Bg = m_BackBuffer.getGraphics();
				dis = new DataInputStream(getClass().getResourceAsStream("/mapdata/" + cmd[3] + ".map"));
				// The .map file holds two big-endian ints, width then height, and one byte the
				// code skips. Then come width * height tile bytes in row-major order.
				int mapwidth = dis.readInt();
				int mapheight = dis.readInt();
				dis.readByte();
				m_MapData = new byte[mapwidth * mapheight];
				dis.read(m_MapData, 0, mapwidth * mapheight);
				// Tiles are 24x24-pixel cells in the tileset image, numbered left to right and
				// then row by row.
				int tilesPerRow = m_BackImage.getWidth() / 24;
				// Only the top-left screen-sized corner of the map is drawn, with one extra row
				// and column to cover partial tiles. A 240-pixel-wide screen gives 240 / 24 + 1 =
				// 11 columns.
				for (int i = 0; i < Info.SCREEN_HEIGHT / 24 + 1; i++) {
					for (int j = 0; j < Info.SCREEN_WIDTH / 24 + 1; j++) {
						// Java bytes are signed, so stored values above 127 read as negative and
						// 256 is added back, giving 0 to 255. Tile 0 is skipped and leaves that
						// cell as created.
						int tileindex = m_MapData[i * mapwidth + j];
						if (tileindex < 0) {
							tileindex += 256;
						}
						if (tileindex > 0) {
							// The clip limits drawing to one cell, while the whole tileset is
							// shifted so the wanted tile lands inside it. With 10 tiles per row,
							// tile 23 is column 3 of row 2, so the sheet is drawn 72 pixels left
							// of and 48 pixels above the cell.
							int offx = -(tileindex % tilesPerRow) * 24;
							int offy = -(tileindex / tilesPerRow) * 24;
							m_Bg.setClip(j * 24, i * 24, 24, 24);
							m_Bg.drawImage(m_BackImage, j * 24 + offx, i * 24 + offy, 18);
						}
					}
				}
				dis.close();
				// After composing, only m_BackBuffer is kept; the tileset reference is dropped.
				m_BackImage = null;
			} else {
				m_BackBuffer = Image.createImage("/mappic/" + (-Integer.parseInt(cmd[3])) + ".png");
			}
			
			//我方人物.
			m_ActorCount = Instance.m_instance.smanager.playerarray.size();
			// Each party member takes its place from row m_ActorCount - 1 of m_ActorPos, pair i.
			// Dead members enter in the dead pose and without control, which keeps both actor
			// selection and the side-swap checks from counting them.
			for (int i = 0; i < m_ActorCount; i++) {
				m_Fighter.addElement((Character)Instance.m_instance.smanager.playerarray.elementAt(i));
				Character actor = (Character)m_Fighter.elementAt(i);
				actor.SetDrawPosition(m_ActorPos[m_ActorCount - 1][i * 2], m_ActorPos[m_ActorCount - 1][i * 2 + 1]);
				actor.m_CurrentAction = FS_ACTORIDLE;
				if (!actor.dead) {
					actor.control = true;
					actor.SetState(FS_ACTORIDLE);
				} else {
					actor.control = false;
					actor.SetState(FS_ACTORDEAD);
				}
				// Each actor's head animation is loaded from /system/3_<imagename>/ into
				// m_ActorHead[i]. The array stays index-aligned with the actors in m_Fighter.
				String index = actor.imagename;
				m_ActorHead[i] = new Animation("/system/3_" + index + "/3_" + index + ".sp2",
						"/system/3_" + index + "/3_" + index, true);
				m_ActorHead[i].SetAnimation(0);
			}
			
			//敌人: -1 表示随机怪物.
			m_EnemyCount = Tool.parseInt(cmd[4]);
			// -1 asks for a random party of monsters. Tool.Rand(1, 4) picks the count, and each
			// enemy is placed from the row of m_EnemyPos for that count.
			if (m_EnemyCount == -1) {
				m_EnemyCount = Tool.Rand(1, 4);
				for (int i = 0; i < m_EnemyCount; i++) {
					// Picks a random even index into monster and takes the element after it. Only
					// the odd positions of that array are used as the Character id.
					m_Fighter.addElement(new Character(Instance.m_instance.mainstage.monster[Tool.Rand(0,
							Instance.m_instance.mainstage.monster.length / 2) * 2 + 1], true));
					Character enemy = (Character)m_Fighter.elementAt(m_ActorCount + i);
					enemy.SetDrawPosition(m_EnemyPos[m_EnemyCount - 1][i * 2], m_EnemyPos[m_EnemyCount - 1][i * 2 + 1]);
					enemy.m_CurrentAction = FS_ACTORIDLE;
					enemy.control = true;
				}
			} else {
				// Otherwise enemy i is built from cmd[5 + i]. Every enemy starts idle and in
				// control, ready for its first enemy round.
				for (int i = 0; i < m_EnemyCount; i++) {
					m_Fighter.addElement(new Character(Tool.parseInt(cmd[i + 5]), true));
					Character enemy = (Character)m_Fighter.elementAt(m_ActorCount + i);
					enemy.SetDrawPosition(m_EnemyPos[m_EnemyCount - 1][i * 2], m_EnemyPos[m_EnemyCount - 1][i * 2 + 1]);
					enemy.m_CurrentAction = FS_ACTORIDLE;
					enemy.control = true;
				}
			}
			
			//第一个活着的人物先行动.
			for (int i = 0; i < m_ActorCount; i++) {
				// The first living actor gets the cursor. If every actor is dead,
				// m_ActionSpriteIndex keeps its previous value.
				if (!((Character)m_Fighter.elementAt(i)).dead) {
					m_ActionSpriteIndex = i;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the shared HUD art and cursors, creates empty vectors, clears the turn and request
	 * flags, and starts battle music after recording the current track. It must run before
	 * InitFight, which fills m_Fighter. An exception is printed and leaves the remaining fields
	 * unset.
	 */
	@Override
	public void CreateResource() {
		try {
			// Registers the two number fonts under the keys that drawStateNum later passes to
			// Tool.drawNumber.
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
			// -1 is the loop count used for the battle track on the next line. ReleaseResource
			// passes the same value when the earlier track resumes.
			sound_loop = -1;
			m_Manager.m_sound.play(1, -1);
			vKeyBoard = new VirtualKeyBoard();
			// Starts with a fresh virtual-key state, the same reset pointerReleased performs.
			Tool.initVkeyState();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Releases the animations, drops image and vector references, puts m_State back to
	 * GS_SELECTACTOR and plays the track recorded by CreateResource. It releases one head per
	 * actor, matching the m_ActorCount heads InitFight created.
	 */
	@Override
	public void ReleaseResource() {
		Resource.removeImage("system_6");
		m_UserFaceAni.Release();
		m_UserFaceAni = null;
		m_BigCursor.Release();
		m_BigCursor = null;
		m_SmallCursor.Release();
		m_SmallCursor = null;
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
		m_State = GS_SELECTACTOR;
		m_Manager.m_sound.play(sound_index, sound_loop);
	}

    /**
     * Draws one frame and also moves the battle on. It finishes one-shot attack animations and
     * spell or item effects and, on the frame they end, closes the action and picks the next actor
     * or side. The order is backdrop or flash, fighters, the overlay for the current state, the
     * HUD for the current m_UserFaceAni animation, then floating numbers.
     */
    @Override
    public void paint(Graphics g) {
    	int i, j;
		int m, n;

		// Resets to a full-screen clip because the HUD bars of the previous paint left a narrow
		// one.
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		
		g.setColor(0);
		g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		
		// With no flash the composed backdrop is drawn. During a flash, each FLASHFRAME entry
		// fills the screen with white, red or black, or shows the backdrop for -1.
		if (m_FlashType == -1) {
			g.drawImage(m_BackBuffer, 0, 0, 18);
		} else {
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
			// Advances one flash entry per paint. When the counter reaches the row's last index,
			// the flash ends and the counter is reset for the next one.
			m_CurFlashFrame++;
			m_FlashType = (byte)(m_CurFlashFrame == FLASHFRAME[m_FlashType].length - 1 ? -1 : m_FlashType);
			if (m_FlashType == -1) {
				m_CurFlashFrame = 0;
			}
		}
			
		// The virtual key pad is drawn under the fighters, only while the stage manager is in the
		// fight stage.
		if (vKeyBoard != null) {
			if (Instance.m_instance.smanager.m_stage == SManager.FIGHT) {
				vKeyBoard.paint(g);
			}
		}
		
		// the side that is acting is drawn last, on top of the other side
		int[][] actorSequence = { { 0 }, { 0, 1 }, { 0, 1, 2 }};
		// Enemy entries are absolute m_Fighter indices, offset by m_ActorCount. The row used is
		// the side's size minus one.
		int[][] enemySequence = { { 0 + m_ActorCount }, { 0 + m_ActorCount, 1 + m_ActorCount }, { 0 + m_ActorCount, 1 + m_ActorCount, 2 + m_ActorCount }};
		int actorSequenceIndex = 0, enemySequenceIndex = 0; 

    	// Walks both lists once each, drawing the waiting side first. With 2 actors and 3 enemies
    	// and the player's side acting, the order is 2, 3, 4, 0, 1.
    	while (true) {
    		if (m_EnemyAction) {
    			if (actorSequenceIndex < actorSequence[m_ActorCount - 1].length) {
    				i = actorSequence[m_ActorCount - 1][actorSequenceIndex];
    				actorSequenceIndex++;
    			} else if (enemySequenceIndex < enemySequence[m_EnemyCount - 1].length) {
    				i = enemySequence[m_EnemyCount - 1][enemySequenceIndex];
    				enemySequenceIndex++;
    			} else {
    				break;
    			}
    		} else {
    			if (enemySequenceIndex < enemySequence[m_EnemyCount - 1].length) {
    				i = enemySequence[m_EnemyCount - 1][enemySequenceIndex];
    				enemySequenceIndex++;
    			} else if (actorSequenceIndex < actorSequence[m_ActorCount - 1].length) {
    				i = actorSequence[m_ActorCount - 1][actorSequenceIndex];
    				actorSequenceIndex++;
    			}  else {
    				break;
    			}
    		}
    		
    		Character curFighter = (Character)m_Fighter.elementAt(i);
    		switch (curFighter.m_CurrentAction) {
				case FS_ACTORIDLE:
					curFighter.DrawFighter(g);
					break;
				case FS_ACTORATTACK:
	                // DrawFighterOnce returns true on the frame the attack animation completes.
	                // That frame ends the attack, and the code below decides who acts next.
	                if (curFighter.DrawFighterOnce(g)) {
	                	if (curFighter.ai) {
	                		// An enemy attacker walks back to its own slot, found from its
	                		// absolute index minus m_ActorCount.
	                		curFighter.SetDrawPosition(m_EnemyPos[m_EnemyCount - 1][2 * (m_ActionSpriteIndex - m_ActorCount) + 0], m_EnemyPos[m_EnemyCount - 1][2 * (m_ActionSpriteIndex - m_ActorCount) + 1]);
		                    curFighter.SetState(FS_ACTORIDLE);
		                    
		                    m_EnemyAction = false;
		                    m_Attacking = false;
		                    
		                    // Defeat is assumed, then cleared if any actor lives. The enemy side
		                    // keeps the turn only while another enemy is alive and still in
		                    // control. Otherwise the turn returns to the party.
		                    m_State = GS_LOSE;
		                    
		                    for (j = 0 ; j < m_ActorCount; j++) {
			                    Character myself = (Character)(m_Fighter.elementAt(j));
			                    if (!myself.dead) {
			                    	m_State = GS_SELECTACTOR;
			                    }
		                    }
		                    
		                    for (m = m_ActorCount; m < m_ActorCount + m_EnemyCount; m++) {
			                    Character enemy = (Character)m_Fighter.elementAt(m);
			                    if (!enemy.control) {
			                    	continue;
			                    }	
			                    if (enemy.dead) {
			                    	continue;
			                    }	
			                   
			                    if (m_State != GS_LOSE) {
				                    m_EnemyAction = true;
					                break;
			                    }
		                    }
		                    
	                		// Giving the turn back restores control to every living actor. Control
	                		// marks a fighter that has not yet acted this round.
	                		if (!m_EnemyAction) {
		                    	for (j = 0 ; j < m_ActorCount; j++) {
			                    	Character myself = (Character)(m_Fighter.elementAt(j));
			                    	if (!myself.dead)
			                    		myself.control = true;
		                    	}
		                	}
	                	} else {
	                		// The actor returns to its slot. The enemy side takes over only when
	                		// no living actor still has control, so each actor acts once per
	                		// round.
	                		curFighter.SetDrawPosition(m_ActorPos[m_ActorCount - 1][2 * m_ActionSpriteIndex + 0], m_ActorPos[m_ActorCount - 1][2 * m_ActionSpriteIndex + 1]);
		                    curFighter.SetState(FS_ACTORIDLE);
		                    m_State = GS_SELECTACTOR;
		                    m_Attacking = false;
		                    
		                    m_EnemyAction = true;
		                    for (j = 0 ; j < m_ActorCount; j++) {
			                    Character myself = (Character)(m_Fighter.elementAt(j));
			                    if (!myself.control) {
			                    	continue;
			                    }
			                    if (myself.dead) {
			                    	continue;
			                    }	
			                   
			                    if (m_State != GS_LOSE) {
				                    m_EnemyAction = false;
					                break;
			                    }
		                    }
		                    
		                    // Victory is assumed and then cleared if any enemy lives, so GS_WIN is
		                    // set only when every enemy is dead.
		                    m_State = GS_WIN;
		                    for (j = m_ActorCount; j < m_EnemyCount + m_ActorCount; j++) {
			                    Character enemy = (Character)m_Fighter.elementAt(j);
			                    
			                    if (!enemy.dead) {
			                    	m_State = GS_SELECTACTOR;
			                    }
		                    }
		                    
		                    // Starting the enemy side gives each living enemy control for this
		                    // round; Process then moves them in slot order.
		                    if (m_EnemyAction) {
		                    	for (m = m_ActorCount; m < m_EnemyCount + m_ActorCount; m++) {
		                    		Character enemy = (Character)m_Fighter.elementAt(m);
		                    		if (!enemy.dead) {
		                    			enemy.control = true;		
		                    		}
		                    	}
		                	}
	                	}
	                	
                    	// The next actor is the first one that is alive and still in control. When
                    	// none qualifies, the index keeps its last value, and during the enemy
                    	// side the actor cursor is hidden anyway.
                    	for (j = 0 ; j < m_ActorCount; j++) {
	                    	Character myself = (Character)(m_Fighter.elementAt(j));
	                    	if (myself.control) {
	                    		if (!myself.dead) {
	                    			m_ActionSpriteIndex = j;
	                    			break;
	                    		}
	                    	}
                    	}
		                // Target goes back to 0, so the next target choice starts from the first
		                // slot unless the menu picks another.
		                m_TargetSpriteIndex = 0;
		                
		            	// Whenever the player cannot act (enemy side, win or loss), HUD animation
		            	// 5 is shown with the heads on animation 1. Otherwise the actor-cursor
		            	// HUD, animation 0, returns.
		            	if (m_EnemyAction || m_State == GS_LOSE || m_State == GS_WIN) {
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
				case FS_ACTORMAGIC:
					curFighter.DrawFighter(g);
					break;
				// A hurt pose plays once and returns to idle. A killed target was set to
				// FS_ACTORDEAD instead and keeps looping that pose.
				case FS_ACTORHURT:
					if (curFighter.DrawFighterOnce(g)) {
						curFighter.SetState(FS_ACTORIDLE);
                    }
					break;
				case FS_ACTORDEAD:
					curFighter.DrawFighter(g);
					break;
				default:
					break;
	    	}
    	}
    	
    	switch (m_State) {
			case GS_SELECTACTOR:
				// Marks the acting actor's slot. Every fighter-position draw adds Tool.OFFSET_X to
				// the slot x.
				if (!m_EnemyAction)
					m_BigCursor.DrawAnimation(g, 
							m_ActorPos[m_ActorCount - 1][2 * m_ActionSpriteIndex + 0] + Tool.OFFSET_X,
							m_ActorPos[m_ActorCount - 1][2 * m_ActionSpriteIndex + 1]);
				break;
			case GS_ATTACK:
				// While the player picks an enemy, the cursor and an info box with name and HP bar
				// mark slot m_TargetSpriteIndex. The marks are hidden once the attack starts.
				if (!m_Attacking && !m_EnemyAction) {
					m_BigCursor.DrawAnimation(g, 
							m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 0] + Tool.OFFSET_X,
							m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 1]);
					Character character = (Character)m_Fighter.elementAt(m_TargetSpriteIndex + m_ActorCount);

					// The values read as hp and mhp feed the bar formula given at ENEMYHPBARWIDTH.
					int hp = character.get(3, 0);
					int mhp = character.get(2, 3);

					m_BigCursor.DrawAnimation(g, 
							m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 0] + Tool.OFFSET_X,
							m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 1]);
					Tool.drawRect(g, Tool.OFFSET_X + m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 0], m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 1] - 20, BOARDWIDTH, BOARDHEIGHT, BOARDCOLOR);
					g.setColor(0xffffff);
					g.drawString(character.name, m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 0] + 8 + Tool.OFFSET_X, m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 1] - 20 + 8, 18);

					g.setColor(0xffffff);
					g.drawRect(m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 0] + 8 + Tool.OFFSET_X, m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 1] - 20 + 8 + 20, 71, 6);
					g.setColor(0xff0000);
					g.fillRect(m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 0] + 8 + 1 + Tool.OFFSET_X, m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 1] - 20 + 8 + 20 + 1, (hp * 100 / mhp) * ENEMYHPBARWIDTH / 100, ENEMYHPBARHEIGHT);
				}
				break;
			case GS_MAGIC:
				// Before the spell is cast, the marks depend on its kind. 20 and 22 mark one
				// chosen actor, and 21, 23 and 26 mark every living actor. 24 marks one enemy and
				// shows its info box, and 25 and 27 mark every living enemy with its box.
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
		                    Tool.drawRect(g, Tool.OFFSET_X + m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 0], m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 1] - 20, BOARDWIDTH, BOARDHEIGHT, BOARDCOLOR);
		                    g.setColor(0xffffff);
		                    g.drawString(character.name, m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 0] + 8 + Tool.OFFSET_X, m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 1] - 20 + 8, 18);
		
		                    g.setColor(0xffffff);
		                    g.drawRect(m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 0] + 8 + Tool.OFFSET_X, m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 1] - 20 + 8 + 20, 71, 6);
		                    g.setColor(0xff0000);
		                    g.fillRect(m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 0] + 8 + 1 + Tool.OFFSET_X, m_EnemyPos[m_EnemyCount - 1][2 * m_TargetSpriteIndex + 1] - 20 + 8 + 20 + 1, (hp * 100 / mhp) * ENEMYHPBARWIDTH / 100, ENEMYHPBARHEIGHT);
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
			                        Tool.drawRect(g, Tool.OFFSET_X + m_EnemyPos[m_EnemyCount - 1][2 * m  + 0], m_EnemyPos[m_EnemyCount - 1][2 * m  + 1] - 20, BOARDWIDTH, BOARDHEIGHT, BOARDCOLOR);
			                        g.setColor(0xffffff);
			                        g.drawString(character.name, m_EnemyPos[m_EnemyCount - 1][2 * m  + 0] + 8 + Tool.OFFSET_X, m_EnemyPos[m_EnemyCount - 1][2 * m  + 1] - 20 + 8, 18);
			
			                        g.setColor(0xffffff);
			                        g.drawRect(m_EnemyPos[m_EnemyCount - 1][2 * m  + 0] + 8 + Tool.OFFSET_X, m_EnemyPos[m_EnemyCount - 1][2 * m  + 1] - 20 + 8 + 20, 71, 6);
			                        g.setColor(0xff0000);
			                        g.fillRect(m_EnemyPos[m_EnemyCount - 1][2 * m  + 0] + 8 + 1 + Tool.OFFSET_X, m_EnemyPos[m_EnemyCount - 1][2 * m  + 1] - 20 + 8 + 20 + 1, (hp * 100 / mhp) * ENEMYHPBARWIDTH / 100, ENEMYHPBARHEIGHT);
			                    }
		                    }
		                    break;
		            	default:
		                    break;
		            }
	            } else if (m_MagicIndex != -1 && m_UsingMagic && m_MagicAni != null) {
		            boolean Used = false;
	
	                Character myself = (Character)m_Fighter.elementAt(m_ActionSpriteIndex);
	                // An enemy's spell comes from Resource.getItem, with positions mirrored. Kinds
	                // 20 and 22 play on the enemy slot derived from the absolute target, and 24 on
	                // the target actor. 26 plays over every enemy slot, 27 over every actor slot,
	                // and 21, 23 and 25 at screen centre.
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
		                    // p holds one x,y pair per slot of the side, dead or alive, so
		                    // paintOnce draws the effect once at each position.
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
		                // Ending an enemy spell: the caster idles and the spell state is cleared.
		                // The same rule as after an enemy attack then decides whether the enemy
		                // side continues or the party gets control back.
		                if (Used) {
		                    myself.SetState(FS_ACTORIDLE);
			                m_State = GS_SELECTACTOR;
			                m_MagicIndex = -1;
			                m_UsingMagic = false;
			                m_Attacking = false;
			                    
			                m_EnemyAction = false;
			                m_State = GS_LOSE;
			                    
			                for (j = 0 ; j < m_ActorCount; j++) {
				                Character character1 = (Character)(m_Fighter.elementAt(j));
				                if (!character1.dead) {
				                	m_State = GS_SELECTACTOR;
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
				                   
				                if (m_State != GS_LOSE) {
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
	                	// A player's spell indexes m_ObjectVec. Kinds 20 and 22 play on the chosen
	                	// actor and 24 on the chosen enemy slot. 26 plays over all actor slots, 27
	                	// over all enemy slots, and 21, 23 and 25 at screen centre.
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
		                // Ending a player spell follows the rule used after a player attack. The
		                // enemies take over only when no living actor has control, and GS_WIN is
		                // set once every enemy is dead.
		                if (Used) {
		                    myself.SetState(FS_ACTORIDLE);
				            m_State = GS_SELECTACTOR;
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
				                   
				                if (m_State != GS_LOSE) {
					                m_EnemyAction = false;
					                break;
				                }
			                }
			                    
			                m_State = GS_WIN;
			                for (n = m_ActorCount; n < m_EnemyCount + m_ActorCount; n++) {
				                Character character = (Character)m_Fighter.elementAt(n);
				                    
				                if (!character.dead) {
				                	m_State = GS_SELECTACTOR;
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
    
					// For either side's spell, the next actor, the target reset, the HUD animation
					// and the release of the effect happen here, once, on the frame the effect
					// ends.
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
				            
				        if (m_EnemyAction || m_State == GS_LOSE || m_State == GS_WIN) {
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
					
					    // Releasing the effect and setting it to null keeps this branch from
					    // running again on the next paint.
					    m_MagicAni.Release();
					    m_MagicAni = null;
					}
				}
				break;
			case GS_ITEM:
				// Marks before an item is used: kinds 0 and 2 mark the chosen actor, and 1, 3 and
				// 6 mark every actor slot. Kind 4 marks the chosen enemy slot, and 5 and 7 mark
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
	            
	            // While an item's effect plays, kinds 0 and 2 play on the chosen actor and 4 on
	            // the chosen enemy slot. 6 plays on all actor slots, 7 on all enemy slots, and 1,
	            // 3 and 5 at screen centre. Process applies the item on the effect's hit frames.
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
	
		            // Ending an item use runs no win or loss check. It decides only whether some
		            // living actor still has control, and gives the enemies the turn if none does.
		            if (Used) {
		                m_State = GS_SELECTACTOR;
			            m_ItemIndex = -1;
			            m_UsingItem = false;
			            m_Attacking = false;
			                    
			            m_EnemyAction = true;
			            for (j = 0 ; j < m_ActorCount; j++) {
				            Character myself = (Character)(m_Fighter.elementAt(j));
				            if (!myself.control) {
				            	continue;
				            }
				            if (myself.dead) {
				            	continue;
				            }
				                   
				            if (m_State != GS_LOSE) {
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
		                m_MagicAni.Release();
		                m_MagicAni = null;
	                }
                }
				break;
			// Case 8 is GS_LOSE. With m_FailToEnd, the defeat sets request 20 once, guarded by
			// m_SuccessSendmsg, and Process handles the reply. Without it, result 0 is stored and
			// ExitFight is queued.
			case 8:
				if (m_FailToEnd) {
					if (!m_SuccessSendmsg) {
						m_SendSmsIndex = 20;
						m_SuccessSendmsg = true;
					}
				} else {
					Instance.m_instance.smanager.result = 0;
					m_ScriptObj.addElement(new String[] {"ExitFight"});
				}
        		break;
			default:
				break;
		}
    	
    	// Draws the HUD frame at screen centre. Its current animation index picks one of the
    	// layouts below, and each element sits at a reference point or collision box of the
    	// current frame.
    	m_UserFaceAni.DrawAnimation(g, m_UIReferencePosX, m_UIReferencePosY);
    	int maxHp = 0;
    	int nowHp = 0;
    	int maxMp = 0;
    	int nowMp = 0;
    	int maxHpWidth = 0;
    	int maxMpWidth = 0;
    	switch (m_UserFaceAni.getCurrentAni()) {
		case 0:
			Character chara = (Character)m_Fighter.elementAt(m_ActionSpriteIndex);
			// On the enemy side the values stay 0, so the bars are clipped to zero width and the
			// numbers show 0.
			if (!m_EnemyAction) {
				maxHp = chara.get(2, 3);
				nowHp = chara.get(3, 0);
				maxMp = chara.get(4, 3);
				nowMp = chara.get(5, 0);
				// Bar width is a share of the bar image. nowHp 30 of maxHp 120 on a 60-pixel bar
				// gives 30 * 100 / 120 = 25, then 25 * 60 / 100 = 15 pixels.
				maxHpWidth = nowHp * 100 / maxHp * m_HpBar.getWidth() / 100;
				maxMpWidth = nowMp * 100 / maxMp * m_MpBar.getWidth() / 100;
			}
			// Reference points of the single-actor layout: 0 is the acting actor's head, 1 and 2
			// the HP and MP bars, 3 and 4 their numbers, and 5 the prompt text.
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
			
			// The bar image is drawn whole but clipped to the computed width, which gives the
			// partial fill. The empty board under it shows the rest.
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
			
        	// The number strip holds 11 equal glyph cells, hence its width divided by 11.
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
		// Same layout as 0, plus the big cursor on reference point m_CurAction + 6, which marks
		// the selected command.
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
		// Skill list layout. The number of rows comes from the height of collision box 0 at 20
		// pixels per row. The value column shows apply[2], the mana cost checked when casting, and
		// collision box 1 holds the scrolling description.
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
     	   
     	    // With an empty list no rows, cursor or description are drawn. That also avoids
     	    // reading an entry that does not exist.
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
	     	    int x = m_UIReferencePosX +
	        		m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
	     	    int y = m_UIReferencePosY + 
        			m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
	     	    int w = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
	     	    int h = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
	     	    // Here showline is the number of visible rows. A 100-pixel box gives 5 rows,
	     	    // showing entries m_ItemShowIndex to m_ItemShowIndex + 4.
	     	    int showline = h / 20;
	     	    
	     	    g.setColor(0xffffff);
	     	    g.setClip(x, y, w, h);
	     	    for (i = m_ItemShowIndex; i < m_ItemShowIndex + showline && i < m_ObjectVec.size(); i++) {
	     	    	// Each icon is clipped to one cell left of its row. See ITEMICONCOUNT for how
	     	    	// apply[0] picks the cell.
	     	    	g.setClip(x - m_IconImg.getWidth() / ITEMICONCOUNT, y + (20 - m_IconImg.getHeight()) / 2, m_IconImg.getWidth() / ITEMICONCOUNT, m_IconImg.getHeight());
	     	    	g.drawImage(m_IconImg, x - m_IconImg.getWidth() / ITEMICONCOUNT - ( m_IconImg.getWidth() / ITEMICONCOUNT) * ((Item)m_ObjectVec.elementAt(i)).apply[0], y + (20 - m_IconImg.getHeight()) / 2, 18);
	     	    	g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
	     	    	g.drawString(((Item)m_ObjectVec.elementAt(i)).name, x, y, 18);
	     	    	// The value column is drawn at the list box's right edge, x + w.
	     	    	g.drawString(String.valueOf(((Item)m_ObjectVec.elementAt(i)).apply[2]), x + w, y, 20);
	     	        y += 20;
	     	    }
	     	    
	     	    y = m_UIReferencePosY + 
    			m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
	     	    
	     	    // The small cursor sits on visible row m_SmallCursorPos, 20 pixels per row below
	     	    // the top of the box.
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
	            // Here showline means characters per description line at the fixed font width.
	            // Character i goes to column i % showline and row i / showline.
	            showline = w / Manager.deffontw;
	            String info = ((Item)m_ObjectVec.elementAt(m_ItemShowIndex + 
	            		m_SmallCursorPos)).info;
	            
	            if (info != null) {
	                // line counts full text rows. While line * fontHeight + m_InfoY exceeds h -
	                // 60, m_InfoY drops by one per paint. Once it no longer does, m_InfoY jumps
	                // back to 60 and the scroll starts over.
	                int line = info.length() / showline;
	                
	                // scroll the description while it does not fit in the box
	                if (y + line * Manager.deffonth + m_InfoY > y + h - 60) {
	                	m_InfoY--;
	                } else {
	                	m_InfoY = 60;
	                }
	                g.setColor(0xffffff);
	                g.setClip(x, y, w, h);
	                for (i = 0; i < info.length(); i++) {
	                	// A positive offset acts as a pause. The text stays in place until m_InfoY
	                	// goes below 0, and only then moves up by m_InfoY pixels.
	                	if (m_InfoY < 0) {
	                		g.drawChar(info.charAt(i), x + (i % showline) * Manager.deffontw, y + (i / showline) * Manager.deffonth + m_InfoY, 18);
	                	} else {
	                		g.drawChar(info.charAt(i), x + (i % showline) * Manager.deffontw, y + (i / showline) * Manager.deffonth, 18);	
	                	}
	                }
	            }
     	    }
     	    
			break;
		// Item list layout, the same as the skill list except that the value column shows each
		// item's count.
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
	     	    	g.setClip(x - m_IconImg.getWidth() / ITEMICONCOUNT, y + (20 - m_IconImg.getHeight()) / 2, m_IconImg.getWidth() / ITEMICONCOUNT, m_IconImg.getHeight());
	     	    	g.drawImage(m_IconImg, x - m_IconImg.getWidth() / ITEMICONCOUNT - ( m_IconImg.getWidth() / ITEMICONCOUNT) * ((Item)m_ObjectVec.elementAt(i)).apply[0], y + (20 - m_IconImg.getHeight()) / 2, 18);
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
     	    	g.setClip(x - m_IconImg.getWidth() / ITEMICONCOUNT, y + (20 - m_IconImg.getHeight()) / 2, m_IconImg.getWidth() / ITEMICONCOUNT, m_IconImg.getHeight());
     	    	g.drawImage(m_IconImg, x - m_IconImg.getWidth() / ITEMICONCOUNT - ( m_IconImg.getWidth() / ITEMICONCOUNT) * ((Item)m_ObjectVec.elementAt(i)).apply[0], y + (20 - m_IconImg.getHeight()) / 2, 18);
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

     	    // The party's money is drawn at reference point 8 with 10-cell digits, so the player
     	    // can compare it with the prices in the list.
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
            
	    	if (m_SelectedShopItem) {
                // The description above leaves the clip on its box.
                g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                // The buy box is 110 by 100 pixels, centred on the screen, with rows 20 pixels
                // apart. Its last line shows the cost of the highlighted count: price 15 on the 3
                // row shows 45.
                Item item = (Item)m_ObjectVec.elementAt(m_ItemIndex);
                int cost[] = new int[3];
                cost[0] = item.price;
                cost[1] = item.price * 3;
                cost[2] = item.price * 10;
                int bx = 110;
                int by = 100;
                int ax = (Info.SCREEN_WIDTH - bx) / 2;
                int ay = (Info.SCREEN_HEIGHT - by) / 2;
                Tool.drawRect(g, ax, ay, bx, by, 0x0);
                g.setColor(0xffffff);
                g.drawString("购买1个", ax + 25, ay + 5, 18);
                g.drawString("购买3个", ax + 25, ay + 25, 18);
                g.drawString("购买10个", ax + 25, ay + 45, 18);
                g.drawString("需要" + cost[m_BuyCursorPos] + "两", ax + 5, ay + 65, 18);
                m_SmallCursor.DrawAnimation(g, ax + 25, ay + 5 + m_BuyCursorPos * 20);
	    	}
            
			break;
		// Whole-party layout. Actor i uses reference point i for its head, 3 + i and 6 + i for its
		// HP and MP bars, and 9 + i and 12 + i for its numbers. Point 15 holds the prompt, so
		// three actors need 16 points in the frame.
		case 5:
	    	for (i = 0; i < m_ActorCount; i++) {
	    		Character actor = (Character)m_Fighter.elementAt(i);
	    		maxHp = actor.get(2, 3);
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
        // Floating numbers are drawn last, on top of the fighters and the HUD.
        drawStateNum(g);
    }

	/**
	 * A floating number. It is drawn at DrawX, DrawY once SkipedFrame reaches BeginFrame, and then
	 * moves along TrackLine_1 with Times as the step index. Callers pass BeginFrame 8 for spell
	 * hits and item mana, so those start 8 paints after plain hits and item HP numbers. An item
	 * that gives both shows them one after the other.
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
	/**
	 * Advances the battle one tick. A pending request is sent alone on its tick. Otherwise one
	 * queued script command runs, HUD animations advance, the state logic runs (enemy choices,
	 * item hits, request replies, escape, rewards), every fighter's attack and spell frames apply,
	 * and the prompt is chosen.
	 */
	@Override
	public void Process()
	{
		// The request goes out on its own tick. The matching state reads the reply later, once
		// waitPayresult is false and waitcount is at most 1.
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
			// Only the cursors and heads shown by the current HUD layout are advanced; hidden ones
			// keep their frame.
			m_UserFaceAni.Update();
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
	    case GS_SELECTACTOR:   //选择对象
	    	// On the enemy side, the first enemy that is alive and in control is the one to act.
	    	// It starts only when its animation is idle; otherwise the loop stops and it is tried
	    	// again next tick. Enemies therefore act strictly in slot order.
	    	if( m_EnemyAction )
	    	{
	    		for( int i = m_ActorCount; i < m_EnemyCount + m_ActorCount; i++ )
	    		{
	    			Character c = (Character)m_Fighter.elementAt( i );
	    			if( c.control && !c.dead )
	    			{
	    				 if( c.m_CurrentAction == FS_ACTORIDLE )
	    				 {
	    					 m_ActionSpriteIndex = i;
	    					 m_State = GS_SELECTACTION;	    					 	    					 
	    				 }
	    				 break;
	    			}
	    		}
	    	}
	    	break;  
	    case GS_SELECTACTION://选择动作
	    	if( m_EnemyAction )
	    	{
	    	    // Enemies cycle through their skill list. serial wraps to 0 past the end, an entry
	    	    // of 0 means a normal attack and any other value is a spell id. A list of {0, 5}
	    	    // alternates attack and spell 5.
	    	    Character c = (Character)m_Fighter.elementAt( m_ActionSpriteIndex );
	    		if(c.serial >= c.skill.length)
	    		{
	    			c.serial = 0;
	    		}
	    		if(c.skill[c.serial] == 0)m_State = GS_ATTACK;
	    		else if(c.skill[c.serial] != 0)
	    		{
	    			m_State = GS_MAGIC;
	    			m_MagicIndex = c.skill[c.serial];
	    		}
	    		c.serial++;
	    	}	    	    				
	    	break;  
	    case GS_ATTACK://选择单攻
	    	// The enemy picks random actor indices until it hits a living actor, so the loop needs
	    	// at least one living actor.
	    	if( m_EnemyAction && !m_Attacking )
	    	{
	    		boolean rightTarget=false;
	    		while(!rightTarget)
	    		{
		   			m_TargetSpriteIndex = Tool.getRandom( m_ActorCount );
		    		Character cc = (Character)m_Fighter.elementAt( m_TargetSpriteIndex );
		    		if(!cc.dead)rightTarget = true;
	    		}
	    		Character c = (Character)m_Fighter.elementAt( m_ActionSpriteIndex );
	    		// The enemy moves to the target actor's slot x minus ZHANDOUJULI. Its attack
	    		// frames deal the damage in the fighter loop at the end of Process.
	    		c.SetDrawPosition( m_ActorPos[m_ActorCount-1][m_TargetSpriteIndex * 2 + 0] - ZHANDOUJULI, 
	    		                   m_ActorPos[m_ActorCount-1][m_TargetSpriteIndex * 2 + 1] );
	    		c.SetState( FS_ACTORATTACK );
	    		c.control = false;
	    		m_AttackFrame = -1;
	    		m_Attacking = true;
	    	}
	    	break;
	    case GS_MAGIC://选择技能
	    	if( m_EnemyAction && !m_Attacking )
	    	{
	    		// Enemy spell: the caster takes the magic pose and loses control, and the effect
	    		// is loaded from /effect/<apply[1]>/. The target is then chosen by spell kind.
	    		Character c = (Character)m_Fighter.elementAt( m_ActionSpriteIndex );
	    		c.SetState( FS_ACTORMAGIC );
	    		c.control = false;
	    		m_AttackFrame = -1;
	    		m_Attacking = true;
	    		m_UsingMagic = true;
	    		Item magic = Resource.getItem(m_MagicIndex);
				m_MagicAni = new Animation( "/effect/"+magic.apply[1]+"/"+magic.apply[1]+".sp2",
						  	 "/effect/"+magic.apply[1]+"/"+magic.apply[1], true );
				// Kind 20 targets a random enemy slot, stored as an absolute index.
				if(magic.kind == 20)
				{
					m_TargetSpriteIndex = Tool.getRandom( m_EnemyCount ) + m_ActorCount;
				}
				else if(magic.kind == 22)
				{   
					// Kind 22 takes the first dead enemy. If none is dead, it takes a random enemy
					// when the loop reaches the last index. Both are stored as absolute indices.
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
		    		// Kind 24 targets a random living actor, retried like an attack target.
		    		boolean rightTarget=false;
		    		while(!rightTarget)
		    		{
			   			m_TargetSpriteIndex = Tool.getRandom( m_ActorCount );
			    		Character cc = (Character)m_Fighter.elementAt( m_TargetSpriteIndex );
			    		if(!cc.dead)rightTarget = true;
		    		}
				}
	    	}
	    	// During the player's own target choice the big cursor keeps animating; it pauses
	    	// while an action runs.
	    	if(!m_EnemyAction && !m_Attacking && !m_UsingItem)
			{
	    		 m_BigCursor.Update();	    		 
			}
	    	break; 
	    case GS_ITEM://选择物品
	    	if(!m_EnemyAction && !m_Attacking && !m_UsingItem)
			{
	    		m_BigCursor.Update();
			}
	    	else if(m_UsingItem && !m_EnemyAction && m_Attacking)
	    	{	
	    		if(m_MagicAni != null)
	    		{
		    		// An item applies on each hit frame of its effect. m_AttackFrame keeps a frame
		    		// from applying twice, the same rule attacks use.
		    		if( m_MagicAni.getFrameCollisionCount( (byte) m_MagicAni.getSequenceFrame() ) != 0 && m_AttackFrame != m_MagicAni.getSequenceFrame() )
		    		{
		    			m_AttackFrame = m_MagicAni.getSequenceFrame();
		    			Item item = (Item)m_ObjectVec.elementAt(m_ItemIndex);
		    			switch(item.kind)
		    			{
		    			case 0://使用在角色身上的物品 血魔
		    			case 2:
		    				Character c = (Character)m_Fighter.elementAt(m_TargetSpriteIndex);
			    			c.useItem(item);
			    			
							// apply[2] is shown as the HP amount with the damage font. apply[3] is
							// shown as the mana amount with the magic font, starting 8 paints
							// later.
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
		    			// Party items apply to every actor slot, alive or dead, and show numbers
		    			// over each.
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
		    		// Items advance their effect here. paint then detects the last frame and ends
		    		// the use.
		    		m_MagicAni.Update();
	    		}
	    	}	   
	    	break;
	    // Case 5 is GS_SHOP. Once the reply arrives, result 1 adds m_FightShop[0] to money and
	    // reports the amount; any other result reports that nothing was sent. m_WaitShopSms is
	    // cleared either way, so the shop takes keys again.
	    case 5://商城返回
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
		case GS_RUN://逃跑命令
			// The escape roll is made once per run command against Tool.HERORUNWAY out of 100.
			// Success queues a message and ExitFight, with result 0. Failure uses up the acting
			// actor's turn.
			if(!m_SucccessRunaway)
			{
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
				// After a failed escape the actor loses control. If no living actor keeps control,
				// the enemies take over just as after an attack. Otherwise the cursor returns to
				// actor selection.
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
					m_State = GS_SELECTACTOR;
					m_UserFaceAni.SetAnimation(5);
					for(j = 0;j<m_ActorCount;j++)
					{	
						m_ActorHead[j].SetAnimation(1);
					}					
				}
				else
				{
					m_State = GS_SELECTACTOR;
					m_UserFaceAni.SetAnimation(0);
				}	
				m_TipStr = "逃跑失败！";
				m_ScriptObj.addElement(new String[] { "info", m_TipStr });
			}
			else
			{
				// After a successful escape is queued, Process returns here each tick, so fighters
				// stop updating until ExitFight runs.
				return;
			}
			break;
		case GS_WIN://	我方胜利$发经验
			// Every enemy is forced dead when GS_WIN starts. This also covers the kill-all path,
			// which reaches GS_WIN through ChangeGS 7.
			int i ;
			for(i = m_ActorCount;i<m_ActorCount + m_EnemyCount;i++)
	    	{
				Character c = (Character)m_Fighter.elementAt(i);					
				c.dead = true;
				c.SetState(FS_ACTORDEAD);
	    	}
			// The reward waits for the flash to end, for every floating number to finish and for
			// queued windows to close. Then it waits for every actor to be idle or dead.
			if( m_FlashType == -1 && m_FightWin)
			{
				if(m_FightNumber.size() == 0 && Instance.m_instance.smanager.waitcount<=1 )
				{
					// 等待我方角色全部站立或倒下
					for(i = 0;i<m_ActorCount;i++)
			    	{
						Character c = (Character)m_Fighter.elementAt(i);
						if(c.m_CurrentAction != FS_ACTORIDLE && c.m_CurrentAction != FS_ACTORDEAD)
						{
							break;
						}
			    	}
					// An actor still moving is updated below, and the reward waits for it.
					if(i < m_ActorCount)
						break;
					m_FightWin = false;
					int TotalExp = 0;
					int TotalMoney = 0;
					int addexp = 0;
					int addmoney = 0;
					// Holds up to 20 dropped item ids. Each enemy's item array holds id and chance
					// pairs, and a drop happens when Tool.Rand(100) is below the chance. With the
					// pair {7, 30}, item 7 drops on rolls below 30.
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
					// The double-experience and double-gold flags multiply the totals by
					// m_doubleMax[1] and m_doubleMax[0].
					if(Instance.m_instance.smanager.m_doubleExp)
					{
						TotalExp *= Instance.m_instance.smanager.m_doubleMax[1];
					}
					if(Instance.m_instance.smanager.m_doubleGold)
					{
						TotalMoney *= Instance.m_instance.smanager.m_doubleMax[0];
					}
					// Each actor's forged weapon adds a bonus to the shared totals. Effects 1 to 5
					// add EXP_INCREASE[effect - 1] percent of the experience, and effects 6 to 10
					// add MONEY_INCREASE[effect - 6] percent of the money. Bonuses use the doubled
					// totals and add up across actors: two 10% weapons on 200 experience add 40.
					for(i = 0;i<m_ActorCount;i++)
					{
						Character ct = (Character)m_Fighter.elementAt(i);
						if(ct.equip[0] != -1)
						{//武器效果
							int effectindex = Resource.GetForgingItem(ct.equip[0]).m_EffectIndex;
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
					// Only living actors gain experience, and each gains the full total, not a
					// share.
					for(i = 0;i<m_ActorCount;i++)
					{
						Character c = (Character)m_Fighter.elementAt(i);
						if(!c.dead)
						{
							boolean islvUp = false;
							boolean LevelLimit = false ;
							// Experience is added only below both the unlocked level cap,
							// m_MaxLevel[m_curMaxLevel], and Tool.MAX_LEVEL. At the unlocked cap,
							// a message asks the player to unlock it.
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
							// Repeats while the actor's stored experience reaches Info._Exp for
							// its current level, passing the surplus to LevelUp. After a
							// successful level-up, current HP and mana are set to their maxima,
							// the same fields the HUD reads.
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
								c.set(3,0,c.get(2,3),true);
								c.set(5,0,c.get(4,3),true);	
								islvUp = true;
				        	}
							//发送提示
							if(!LevelLimit  || islvUp)
							{
								// The experience message appears unless the cap blocked the gain
								// and no level was gained.
								m_ScriptObj.addElement( new String[]{ "info", c.name+"\\n获得经验："+TotalExp ,"30","1"} );
							}
							if(islvUp)
					        {
					        	m_ScriptObj.addElement( new String[]{ "info", c.name+"\\n等级提升到:"+c.get(0,0),"30","1" } );
					        	// 升级特效: SManager shows the banner until a key is pressed, holding waitcount
					        	if(Instance.m_instance.smanager.m_UpLevelInfo == 0)
					        	{
					        		Instance.m_instance.smanager.m_UpLevelInfo = 1;
					        		Instance.m_instance.smanager.waitcount++;
					        	}
					        }
						}
					}
					m_ScriptObj.addElement( new String[]{ "info", "获得金钱："+TotalMoney ,"30","1"} );
					Instance.m_instance.smanager.money += TotalMoney;
					// Each collected drop is announced and added to the inventory one at a time. A
					// 0 marks an unused slot of the array.
					for(i = 0; i<item.length;i++)
					{
						if(item[i] != 0)
						{
							m_ScriptObj.addElement( new String[]{ "info", "获得物品：" + Resource.getItem(item[i]).name,"30","1"} );
							Resource.setGoods(item[i],1);
						}
					}
					// Result 1 reports a win to the stage manager. ExitFight runs after every
					// queued reward message has closed.
					Instance.m_instance.smanager.result = 1;
					m_ScriptObj.addElement( new String[] { "ExitFight"});
				}
			}
	    	break;
	    // Defeat with m_FailToEnd. Once request 20 is answered, result 1 revives every actor with
	    // control, returns to actor selection and adds 10000 money. Any other result stops the
	    // sound and resets the game instance.
	    case 8:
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
	    // Kill-all reply. Result 1 queues ChangeGS 7, adds 10000 money and starts flash row 2, and
	    // GS_WIN waits for that flash before paying out. Any other result returns to the action
	    // wheel through state 1.
	    case 9:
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
				
		// Runs for every fighter on every tick. Attack frames with collision boxes deal damage and
		// spell frames apply the spell, each once per frame, and then the fighter's animation
		// advances.
		for( int i = 0; i < m_Fighter.size(); i++ )
    	{
			Character c = (Character)m_Fighter.elementAt(i);							
			switch(c.m_CurrentAction)
			{
			case FS_ACTORATTACK:
					if( c.m_Animation.getFrameCollisionCount( (byte) c.m_Animation.getSequenceFrame() ) != 0 && m_AttackFrame != c.m_Animation.getSequenceFrame() )
					{
						m_AttackFrame = c.m_Animation.getSequenceFrame();
						Character target ;
						// An enemy attacker's target is already an m_Fighter index. A player's
						// target is an enemy slot, so m_ActorCount is added.
						if(c.ai)
						{
							target = (Character)m_Fighter.elementAt( m_TargetSpriteIndex );
						}
						else
						{
							target = (Character)m_Fighter.elementAt( m_ActorCount + m_TargetSpriteIndex );
						}
						// AttackAction returns the damage to show. A target whose current HP,
						// get(3, 0), is 0 or less dies and loops the dead pose; any other target
						// plays the hurt pose.
						int dmg = target.AttackAction(c);
						if( target.get( 3, 0 ) <= 0 )
						{
							target.dead = true;
							target.SetState( FS_ACTORDEAD );
						}
						else
						{
							target.SetState(FS_ACTORHURT);
						}
						int drawx,drawy;
						// The number appears at the target's slot. For an enemy target
						// m_TargetSpriteIndex is a slot number; for an actor target it is the
						// actor index.
						if(target.ai)
						{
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
			case FS_ACTORMAGIC:
				if(m_UsingMagic && m_Attacking && m_MagicAni != null )
				{
					if( m_MagicAni.getFrameCollisionCount( (byte) m_MagicAni.getSequenceFrame() ) != 0 && m_AttackFrame != m_MagicAni.getSequenceFrame() )
					{						
						// The flash row is the hit frame's reference-point count minus one. One to
						// four points select FLASHFRAME rows 0 to 3, and a frame without points
						// sets -1, which means no flash.
						m_FlashType = (byte)(m_MagicAni.getFrameRefrenceCount( (byte) m_MagicAni.getSequenceFrame() )-1);
						m_AttackFrame = m_MagicAni.getSequenceFrame();
						int dmg ;
						// Enemy caster, by kind: 20 and 22 hit the chosen absolute target, 21, 23
						// and 26 hit every living enemy (the caster's own side), 24 hits the
						// chosen actor, and 25 and 27 hit every living actor.
						if(c.ai)
						{
							Item magic = Resource.getItem(m_MagicIndex);
							switch(magic.kind)
							{
							case 20:
							case 22:
								Character target = (Character)m_Fighter.elementAt(m_TargetSpriteIndex);
								// useMagic returns the number to show. It starts 8 paints after
								// the hit, like all spell numbers.
								dmg = target.useMagic(c,magic);
								m_FightNumber.addElement(new StateNumStruct(dmg,target.DrawX, target.DrawY,(byte)0, (byte)2, (byte)0, (byte)8));
								break;
							case 21:
							case 23:
							case 26:
								for( int j = m_ActorCount; j < m_ActorCount+m_EnemyCount; j++ )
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
							// Player caster, by kind: 20 and 22 hit the chosen actor, 21, 23 and
							// 26 every living actor, 24 the chosen enemy slot, and 25 and 27 every
							// living enemy.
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
				// The spell effect advances here while its caster holds the magic pose. paint
				// detects the last frame and ends the spell.
				if(m_MagicAni != null)m_MagicAni.Update();				
				c.Update();
				break;
			case FS_ACTORHURT:
				c.Update();
				break;
			case FS_ACTORIDLE:
				c.Update();
				break;
			case FS_ACTORDEAD:
				c.Update();
				break;
			}
    	}
		
		// The prompt comes from the HUD layout and the state, and the first matching branch wins.
		// When none matches, the previous prompt stays.
		if(m_UserFaceAni.getCurrentAni() == 0 && m_State == GS_SELECTACTOR)
		{
			m_TitleConect = "请选择行动主角";
		}
		else if(m_UserFaceAni.getCurrentAni() == 1 && m_State == GS_SELECTACTION)
		{
			m_TitleConect = "请选择行动命令";
		}
		else if(m_UserFaceAni.getCurrentAni() == 0 && m_State == GS_ATTACK)
		{
			m_TitleConect = "请选择攻击对象";
		}
		else if(m_UserFaceAni.getCurrentAni() == 2 && m_State == GS_MAGIC && m_MagicIndex == -1 && !m_UsingMagic)
		{
			m_TitleConect = "请选择使用技能";
		}
		else if(m_UserFaceAni.getCurrentAni() == 5 && m_State == GS_MAGIC && m_MagicIndex != -1 && !m_UsingMagic)
		{
			m_TitleConect = "请选择使用对象";
		}
		else if(m_UserFaceAni.getCurrentAni() == 5 && m_State == GS_MAGIC && m_MagicIndex != -1 && m_UsingMagic)
		{
			m_TitleConect = "技能施展中";
		}
		else if(m_UserFaceAni.getCurrentAni() == 3 && m_State == GS_ITEM && m_ItemIndex == -1 && !m_UsingItem)
		{
			m_TitleConect = "请选择使用物品";
		}
		else if(m_UserFaceAni.getCurrentAni() == 5 && m_State == GS_ITEM && m_ItemIndex != -1 && !m_UsingItem)
		{
			m_TitleConect =  "请选择使用对象";
		}
		else if(m_UserFaceAni.getCurrentAni() == 5 && m_State == GS_ITEM && m_ItemIndex != -1 && m_UsingItem)
		{
			m_TitleConect =  "物品使用中";
		}
		
		else if( m_UserFaceAni.getCurrentAni() == 4 && m_State == GS_SHOP)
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

	
	//按键
	public void keyPressed(int keyCode)
 	{ 			
		// Input is dropped while an action plays, during the enemy side, while script windows are
		// pending (waitcount above 1), or while a shop request waits for its reply.
		if(m_Attacking||m_EnemyAction||Instance.m_instance.smanager.waitcount>1||m_WaitShopSms)
			return;
		// After getGameAction the handlers treat 19 and 20 as up and down, 21 and 22 as left and
		// right, 23 and -6 as confirm, and -7 as back.
		int key=getGameAction(keyCode);
		// Any exception in a handler is caught and ignored, leaving whatever state was set before
		// it was thrown.
		try
		{
			switch (m_State)
			{
				case GS_SELECTACTOR:				//选择玩家
					switch(key)
					{
						case 23:
						case -6:
							// Confirm opens the action wheel only for an actor that is alive and
							// still in control. The arrows cycle through every actor, dead ones
							// included.
							Character sp=(Character)m_Fighter.elementAt(m_ActionSpriteIndex);
							if(sp.control&&!sp.dead) 
							{
								m_State=GS_SELECTACTION;		//设置状态	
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
							// Selection wraps around: up from the first actor goes to the last.
							if(--m_ActionSpriteIndex<0)		//上移
								m_ActionSpriteIndex=m_ActorCount-1;							
						break;
						case 20:
							if(++m_ActionSpriteIndex>m_ActorCount-1)		//下移
								m_ActionSpriteIndex=0;	
						break;
					}
					break;
				case GS_SELECTACTION:				//选择行动
					// The wheel is a fixed map from the current command and an arrow to the next
					// command. From attack (0), up goes to shop (3), and from shop, up goes to
					// leave (5). Arrows not listed for a command leave it unchanged.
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
					
					switch(key)
					{
						case 23:
						case -6:
							if(m_CurAction==0)					//如果选择攻击
							{
								// The attack target starts on the first living enemy, stored as a
								// slot number.
								for(int i=m_ActorCount;i<m_EnemyCount+m_ActorCount;i++)
								{
									Character sp=(Character)m_Fighter.elementAt(i);
									if(!sp.dead)
									{
										m_TargetSpriteIndex=i-m_ActorCount;
										break;
									}
								}
								m_State=GS_ATTACK;
								m_UserFaceAni.SetAnimation(0);					
							}
							else if(m_CurAction==1)				//如果选择技能
							{
								m_State=GS_MAGIC;
								m_MagicIndex=-1;
								// Resource.getMagicVector refills m_ObjectVec from the actor's
								// skill ids each time the menu opens. The list scroll starts again
								// at the top.
								m_UserFaceAni.SetAnimation(2);	
								Character sp=(Character)m_Fighter.elementAt(m_ActionSpriteIndex);
								Resource.getMagicVector(sp.skill , m_ObjectVec , 0);
								m_ItemShowIndex=0;m_SmallCursorPos=0;
							}
							else if(m_CurAction==3)				//如果选择商店
							{
								m_State=GS_SHOP;
								m_UserFaceAni.SetAnimation(4);
								// The shop lists m_FightShop from index 1. Index 0 holds the money
								// amount granted when the shop's request succeeds.
								m_ObjectVec.removeAllElements();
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
								// Without m_CanFailBack, run only shows a tip and the wheel stays
								// open.
								if(!m_CanFailBack)
								{
									m_TipStr="无法逃跑！";
									m_ScriptObj.addElement(new String[]{"info",m_TipStr});
									break;
								}
								m_State=GS_RUN;	
							}
							else if(m_CurAction==5)
							{
								// Leave works only with m_FailToEnd. It enters state 9 and sets
								// request 22, which Process sends and whose reply decides the
								// kill-all outcome.
								if(m_FailToEnd)
								{
									m_State=9;
									m_SuccessSendmsg=true;
									m_SendSmsIndex=22;
								}
							}
							else if(m_CurAction==2)				//如果选择物品
							{
								m_State=GS_ITEM;
								m_UserFaceAni.SetAnimation(3);
								// The item list is rebuilt from these ids each time it opens,
								// starting at the top.
								short id[]={0,1,2,3,4,5,6,7};
								Resource.getGoodsVector(id, m_ObjectVec, 0);
								m_ItemShowIndex=0;m_SmallCursorPos=0;
								m_ItemIndex=-1;
							}
						break;
						case -7:
							m_State=GS_SELECTACTOR;		//设置状态
							m_UserFaceAni.SetAnimation(0);
							break;
					}
					break;
				case GS_ATTACK:				//选择攻击敌人
					switch(key)
					{
						case 19:
							// Target cycling includes dead enemies; confirming on one shows a tip
							// instead of attacking.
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
								// A player attack starts only from the idle pose. The actor moves
								// to the enemy slot x plus ZHANDOUJULI, loses control and sets
								// m_Attacking. Process then deals the damage, and paint ends the
								// turn.
								if(cp.m_CurrentAction!=FS_ACTORIDLE)
									break;	//不是站立状态
								
								cp.SetDrawPosition(m_EnemyPos[m_EnemyCount-1][m_TargetSpriteIndex*2+0]+ZHANDOUJULI, 
										m_EnemyPos[m_EnemyCount-1][m_TargetSpriteIndex*2+1]);
								cp.SetState(FS_ACTORATTACK);			//设置状态 移动
								cp.control=false;
								m_AttackFrame=-1;
								m_Attacking=true;
							}							
 							break;
						case -7:
							m_State=GS_SELECTACTION;		//设置状态
							m_UserFaceAni.SetAnimation(1);
							break;
					}
					break;
				case GS_MAGIC:				//选择技能
					// First step: pick a spell from the list. Second step: confirm its target. A
					// spell in progress takes no keys.
					if(m_MagicIndex==-1&&!m_UsingMagic)
					{
						// With an empty list only back is accepted.
						if(m_ObjectVec.size()==0)
						{
							switch(key)
							{
								case -7:
									m_UserFaceAni.SetAnimation(1);
									m_State=GS_SELECTACTION;			
									break;
							}
							break;
						}
	 					switch(key)
						{						
							case 23:
							case -6:
							{	
								Item magic=(Item)m_ObjectVec.elementAt(m_SmallCursorPos+m_ItemShowIndex);
								Character sp=(Character)m_Fighter.elementAt(m_ActionSpriteIndex);
								// A spell whose cost, apply[2], exceeds the caster's current mana,
								// get(5, 0), is refused. The cost is taken later, when the target
								// is confirmed.
								if(magic.apply[2]>sp.get(5 , 0))
								{
									m_TipStr="法力值不足！";
									m_ScriptObj.addElement(new String[]{"info",m_TipStr});	
									break;
								}
								m_MagicIndex=m_SmallCursorPos+m_ItemShowIndex;
								m_UserFaceAni.SetAnimation(5);
								for(int i=0;i<m_ActorCount;i++)
									m_ActorHead[i].SetAnimation(1);
								// Kinds 20 and 22 start on the first actor that is alive and in
								// control, and 24 on the first living enemy slot. The other kinds
								// affect a whole side, so their target index is left as it was.
								if(magic.kind==20||magic.kind==22)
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
								else if(magic.kind==24)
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
								m_State=GS_SELECTACTION;
								break;
							case 19:
								// Up scrolls the list when the cursor is on the top row and
								// entries remain above; otherwise the cursor moves up and stops at
								// row 0.
								if(m_SmallCursorPos==0&&m_ItemShowIndex>0)
									m_ItemShowIndex--;
								else
									m_SmallCursorPos=(--m_SmallCursorPos)<0?0:m_SmallCursorPos;
								m_InfoY=60;
								break;
							case 20:
								{
									// num is the last visible row, from the list box height at 20
									// pixels per row: a 100-pixel box gives rows 0 to 4. Down
									// scrolls when the cursor is on that row and entries remain
									// below. Otherwise the cursor moves down, capped at num, or at
									// the last entry of a shorter list.
									int co=m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(),0);	
									int num=co/20-1;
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
									// Restarts the description scroll for the newly highlighted
									// entry.
									m_InfoY=60;
								}
								break;
							default:
								break;
						}
					}
					else if(m_MagicIndex!=-1&&!m_UsingMagic)
					{
						// After a spell is picked, kinds 20 and 22 cycle the target over actors
						// and 24 over enemy slots. The other kinds take only confirm and back.
						Item magic=(Item)m_ObjectVec.elementAt(m_MagicIndex);
						if(magic.kind==20||magic.kind==22)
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
									// Casting takes the cost by adding -apply[2] to the caster's
									// mana, then starts the magic pose and the effect. paint ends
									// the spell when the effect finishes.
									cp.set(5,0, -magic.apply[2]  , false);
									cp.SetState(FS_ACTORMAGIC);			//设置状态 魔法攻击
									cp.control=false;
									m_AttackFrame=-1;
									m_Attacking=true;
 									m_MagicAni=new Animation("/effect/"+magic.apply[1]+"/"+magic.apply[1]+".sp2",
																		"/effect/"+magic.apply[1]+"/"+magic.apply[1],true);
	 								m_UsingMagic=true;
	 							}
	 							break;
							}
						}
						else if(magic.kind==24)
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
									// An enemy-target spell refuses a dead slot before any mana is
									// spent.
									if(sp.dead)
									{
										m_TipStr="无效目标！";
										m_ScriptObj.addElement(new String[]{"info",m_TipStr});	
										break;
									}		
									Character cp=(Character)m_Fighter.elementAt(m_ActionSpriteIndex);
									cp.set(5,0, -magic.apply[2]  , false);
									cp.SetState(FS_ACTORMAGIC);			//设置状态 魔法攻击
									cp.control=false;
									m_AttackFrame=-1;
									m_Attacking=true;
 									m_MagicAni=new Animation("/effect/"+magic.apply[1]+"/"+magic.apply[1]+".sp2",
																		"/effect/"+magic.apply[1]+"/"+magic.apply[1],true);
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
									cp.set(5,0, -magic.apply[2]  , false);
									cp.SetState(FS_ACTORMAGIC);			//设置状态 魔法攻击
									cp.control=false;
									m_AttackFrame=-1;
									m_Attacking=true;
 									m_MagicAni=new Animation("/effect/"+magic.apply[1]+"/"+magic.apply[1]+".sp2",
																		"/effect/"+magic.apply[1]+"/"+magic.apply[1],true);
		m_UsingMagic=true;
	 							}
	 							break;
							}
						}
					}
					break;
				case GS_ITEM:					//选择药品
					// First step: pick an item. Second step: confirm its target. An item in use
					// takes no keys.
					if(m_ItemIndex==-1&&!m_UsingItem)			//未选择物品
					{
						if(m_ObjectVec.size()==0)
						{
							switch(key)
							{
								case -7:
									m_UserFaceAni.SetAnimation(1);
									m_State=GS_SELECTACTION;			
									break;
							}
							break;
						}
						switch(key)
						{
							case -7:
								m_UserFaceAni.SetAnimation(1);
								m_State=GS_SELECTACTION;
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
								// Picking an item moves on to its target. Kinds 0 and 2 start on
								// the first actor that is alive and in control, and the other
								// kinds keep the previous target.
								m_ItemIndex=m_ItemShowIndex+m_SmallCursorPos;
								Item item=(Item)m_ObjectVec.elementAt(m_ItemIndex);
								if(item.kind==0||item.kind==2)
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
							Item item=(Item)m_ObjectVec.elementAt(m_ItemIndex);
							// Kinds 0 and 2 cycle over actors and kind 4 over enemy slots; the
							// other kinds have no target to move.
							if(item.kind==0||item.kind==2)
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
							if(item.kind==4)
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
 									// A kind 4 item's target is an enemy slot, counted after the actors.
 									Character cp=(Character)m_Fighter.elementAt(item.kind==4?m_ActorCount+m_TargetSpriteIndex:m_TargetSpriteIndex);
 									Character sp=(Character)m_Fighter.elementAt(m_ActionSpriteIndex);
 									// A dead target is refused except for kind 2, the only kind
 									// that may be used on a dead actor.
 									if(cp.dead&&item.kind!=2)
 									{
										m_TipStr="无效目标！";
										m_ScriptObj.addElement(new String[]{"info",m_TipStr});	
 										break;
 									}
 									// A kind 0 item is refused when everything it restores is
 									// already full: HP-only items at full HP, mana-only items at
 									// full mana, and items with both when both are full.
 									if(cp.get(3, 0)>=cp.get(2, 3)&&item.apply[2]!=0&&
 											item.apply[3]==0&&item.kind==0)
 									{
										m_TipStr="无法使用！";
										m_ScriptObj.addElement(new String[]{"info",m_TipStr});	
 										break;
 									}
 									if(cp.get(5, 0)>=cp.get(4, 3)&&item.apply[2]==0&&
 											item.apply[3]!=0&&item.kind==0)
 									{
										m_TipStr="无法使用！";
										m_ScriptObj.addElement(new String[]{"info",m_TipStr});	
 										break;
 									}
 									if(cp.get(5, 0)>=cp.get(4, 3)&&cp.get(3, 0)>=cp.get(2, 3)&&
 											item.apply[2]!=0&&item.apply[3]!=0&&item.kind==0)
 									{
										m_TipStr="无法使用！";
										m_ScriptObj.addElement(new String[]{"info",m_TipStr});	
 										break;
 									}
									// Confirming takes one item from the inventory at once through
									// Resource.setGoods(index, -1) and starts its effect. The hit
									// frames apply it in Process, and paint ends the use.
									m_UsingItem=true;
									sp.control=false;
									m_AttackFrame=-1;
									m_Attacking=true;
 									m_MagicAni=new Animation("/effect/"+item.apply[1]+"/"+item.apply[1]+".sp2",
																		"/effect/"+item.apply[1]+"/"+item.apply[1],true);
 									Resource.setGoods(item.index, -1);	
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
				case GS_SHOP:			//购买药品
 					if(!m_SelectedShopItem)
 					{
 						switch(key)
 						{
 							case -7:
								m_UserFaceAni.SetAnimation(1);
								m_State=GS_SELECTACTION;			
								break;
 							case 23:
 							case -6:
 								// Row 0 of the shop list is handled as the money purchase.
 								// Confirming it sends request 21 and locks keys until Process has
 								// the reply; no buy box opens.
 								m_ItemIndex=m_ItemShowIndex+m_SmallCursorPos;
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
 									// Same scrolling rule as the skill list, with the visible row
 									// count taken from collision box 0.
 									int co=m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(),0);	
 									int num=co/20-1;
 									if(m_SmallCursorPos==num&&m_ItemShowIndex+m_SmallCursorPos<m_ObjectVec.size()-1)
 										m_ItemShowIndex++;
 									else
 									{
 										if(m_ObjectVec.size()>num)
 										m_SmallCursorPos=(++m_SmallCursorPos)>num?num:m_SmallCursorPos;
 										else
 											m_SmallCursorPos=(++m_SmallCursorPos)>m_ObjectVec.size()-1?m_ObjectVec.size()-1:m_SmallCursorPos;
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
 								// Buy rows are clamped to 0..2 for the counts 1, 3 and 10.
 								this.m_BuyCursorPos=(--m_BuyCursorPos)<0?0:m_BuyCursorPos;
 							}
 							break;
 							case 20:
 	 							{
 	 								this.m_BuyCursorPos=(++m_BuyCursorPos)>2?2:m_BuyCursorPos;
 	 							}
							break;
 							case 23:
 							case -6:
 							{
 								Item temp=(Item)m_ObjectVec.elementAt(m_ItemIndex);
 								int price[]={temp.price,temp.price*3,temp.price*10};
 								int count[]={1,3,10};
 								// If money is below the chosen cost, request 21 is sent, the same
 								// one the money row uses. Otherwise the purchase goes ahead unless
 								// Resource.findGoods(index, 99) returns true, which shows a
 								// full-inventory message.
 								if(Instance.m_instance.smanager.money<price[m_BuyCursorPos])
 								{//无法购买
									m_SendSmsIndex=21;
									m_SuccessSendmsg=true;
									m_WaitShopSms=true;
								}
 								else
 								{	
 									if(Resource.findGoods(temp.index, 99))
 									{
 										m_ScriptObj.addElement(new String[]{"info","物品已满！","30","1"});
 										break;
 									}
 									// Money is charged and the goods added only after the full
 									// check passes; the buy box then closes.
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

    @Override
    public void keyReleased(int keycode) {
        switch (this.m_State)
        {
            default:
                break;
        }
    }

    /**
     * While a payment reply is pending, taps in the bottom-right or bottom-left corner are passed
     * to the stage manager as keys -7 and -6. Each corner is two font widths wide and one font
     * height tall. Otherwise, in stage 3, taps on the virtual OK and cancel zones set Tool's click
     * flags and go through keyPressed as 23 and -7.
     */
    @Override
    public void pointerPressed(int x, int y) {
        if(Instance.m_instance.smanager.waitPayresult && x> SCREEN_WIDTH-Manager.deffontw*2 && y>SCREEN_HEIGHT-Manager.deffonth){
            Instance.m_instance.smanager.keyPressed(-7);
        }
        else if(Instance.m_instance.smanager.waitPayresult && x>0 && x<Manager.deffontw*2 && y>SCREEN_HEIGHT-Manager.deffonth){
            Instance.m_instance.smanager.keyPressed(-6);
        }else if(!Instance.m_instance.smanager.waitPayresult && Instance.m_instance.smanager.m_stage == 3){
    	    if ( x>Tool.X_OFFSET_VK && x<Tool.X_OFFSET_VK+Tool.W_VKEY_OK && y>Tool.Y_KEYBOARD+Tool.Y_OFFSET_VK_OK && y<Tool.Y_KEYBOARD+Tool.Y_OFFSET_VK_OK+Tool.H_VKEY_OK) {
    	        Tool.okClicked = true;
    	        keyPressed(23);
    	    } else if ( x>Tool.X_OFFSET_VK && x<Tool.X_OFFSET_VK+Tool.W_VKEY_OK && y>Tool.Y_KEYBOARD-Tool.Y_OFFSET_VK_CANCEL && y<Tool.Y_KEYBOARD-Tool.Y_OFFSET_VK_CANCEL+Tool.H_VKEY_OK){
    	        Tool.cancelClicked = true;
    	        keyPressed(-7);
    	    }
    	}
    }

    /**
     * Resets Tool's virtual-key state when the touch ends, so the click flags set by
     * pointerPressed last only while the finger is down.
     */
    @Override
    public void pointerReleased(int x, int y) {
        Tool.initVkeyState();
    }

    /**
     * Draws and moves every floating number once per paint. A number waits until SkipedFrame
     * reaches BeginFrame: 0 draws on the first call, and 8 first draws on the eighth. After that
     * each call draws it, steps it along TrackLine_1 and removes it after the last step. The index
     * steps back after a removal, so the next number is not skipped.
     */
    private void drawStateNum(Graphics g)
    {
        for (int i = 0; i < this.m_FightNumber.size(); i++)
        {
            StateNumStruct number = (StateNumStruct)this.m_FightNumber.elementAt(i);

            if (++number.SkipedFrame >= number.BeginFrame)
            {
                if (number.Type == 0)
                    Tool.drawNumber(g, this.m_DamageNumber, number.DrawX, number.DrawY, number.Num, true, true);
                else if (number.Type == 1)
                    Tool.drawNumber(g, this.m_MagicNumber, number.DrawX, number.DrawY, number.Num, true, true);

                //move along the track
                number.DrawX += TrackLine_1[number.Times][0];
                number.DrawY += TrackLine_1[number.Times][1];

                if (++number.Times >= TrackLine_1.length)
                {
                    this.m_FightNumber.removeElementAt(i);
                    i--;
                }
            }
        }
    }

    /**
     * Runs at most one queued command per call, oldest first, and only while waitcount is at most
     * 1, so windows opened by earlier commands close first. The command word is matched against
     * four known words by String.hashCode. A word that matches none is removed and ignored.
     */
    private void ScriptAcion()
    {
        int Index = -1;

        if (Instance.m_instance.smanager.waitcount <= 1 && this.m_ScriptObj.size() > 0)
        {
            String[] cmd = (String[])this.m_ScriptObj.elementAt(0);

            this.m_ScriptObj.removeElementAt(0);

            int[][] ScriptIndex = { { "info".hashCode(), 0  },
                                    { "ChangeGS".hashCode(), 1  },
                                    { "ExitFight".hashCode(), 2  },
                                    { "ptext".hashCode(), 3  },
                                  };

            //get the command index
            for (int i = 0; i < ScriptIndex.length; i++)
            {
                if (cmd[0].hashCode() == ScriptIndex[i][0])
                {
                    Index = ScriptIndex[i][1];

                   break;
                }
            }

            switch (Index)
            {
                case 0: //info
                    // info commands carry the text and up to two optional numbers. With two
                    // elements cmdText gets -1. With three it gets -2 and cmd[2]. With four,
                    // cmd[3] equal to 1 selects -1 in place of -2, and cmd[2] is passed as well.
                    if(cmd.length <= 2)
                    	Instance.m_instance.smanager.cmdText(-1, cmd[1], null, true);
                    else if(cmd.length <= 3)
                    	Instance.m_instance.smanager.cmdText(-2, cmd[1], null, true, Tool.parseInt(cmd[2]));
                    else if(cmd.length <= 4)
                    	Instance.m_instance.smanager.cmdText(Tool.parseInt(cmd[3]) == 1 ? -1 : -2, cmd[1], null, true, Tool.parseInt(cmd[2]));
                    break;

                case 1: //ChangeGS
                    // ChangeGS looks the state up in GS_STATE by position, so the argument must be
                    // 0 to 9.
                    this.m_State = GS_STATE[Integer.parseInt(cmd[1])];
                    break;

                case 2: //ExitFight
                    // ExitFight lowers waitcount before the stage manager switches back to
                    // SManager.MAIN.
                    Instance.m_instance.smanager.waitcount--;
                    Instance.m_instance.smanager.cmdSetStage(SManager.MAIN,0);
                    break;

                case 3: //ptext: 对话
                	Instance.m_instance.smanager.cmdPtext(cmd);
                	break;
            }
        }
    }
}
