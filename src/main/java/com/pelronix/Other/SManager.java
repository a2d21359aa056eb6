/*
 * Central game controller that builds the stage screens, parses the configuration files and runs a
 * script of text commands. CreateResource queues "init"; Process then pops commands through
 * doCommand, which maps each name's hashCode to a branch number via operaHashCode and runs it in
 * call_opera. The counters waitcount, stopcount and delaycount, plus flags such as waitPayresult
 * and m_UpLevelInfo, decide whether the queue advances on a frame. Input and painting are routed
 * to the stage in curUI, which cmdSetStage picks from UIList. cmdSave writes game state to the
 * "recordv3" record store, and cmdLoad and LoadforQQPK read it back in the same field order.
 */
package com.pelronix.Other;

import com.game.Engine.CStaticText;
import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;
import com.game.Engine.RecordStore;
import com.game.smsones.bwPaySMS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

public class SManager extends Framework {

	/**
	 * Payment helper built in CreateResource; while waitPayresult is set, Process polls its
	 * update(), and keyPressed and paint hand input and drawing to it.
	 */
	public bwPaySMS bw_paysms;
	public int canrun;
	public Extends extend;
	public Object[] m_monsterList;
	public Text text;
	/**
	 * Script wait counter: Process sets waitaction while it is above zero, which stops doCommand
	 * from running. Fight entry, scene loading, an SMS send, case 63 and case 90 raise it, and the
	 * matching completion paths lower it.
	 */
	public int waitcount;
	/**
	 * Frame delay set by command 57; Process counts it down once per tick, and commands run again
	 * only when it reaches zero.
	 */
	public int delaycount;
	public boolean waitaction;
	/**
	 * Set whenever doCommand pops a command; Process uses it with text.showBoard to hide the
	 * dialogue board once the queue is empty.
	 */
	public boolean dothing;
	/**
	 * While this is above zero, Process disables control of the main stage; the change takes
	 * effect only on the edge, tracked through stoped.
	 */
	public int stopcount;
	public int needreset;
	public int select;
	private VirtualKeyBoard vKeyBoard;

	/**
	 * Stage list indexed by the stage constants: title (0, OTHER), menu (1), shop (2), fight (3),
	 * main (4), and pkroomstage at 5. cmdSetStage uses the stage number as the index.
	 */
	Vector UIList;
	public Effect effect;
	public final static int OTHER = 0;
	public final static int MENU = 1;
	public final static int SHOP = 2;
	public final static int FIGHT = 3;
	public final static int MAIN = 4;
	private final static int HELPHSPACE = 2;
	private final static int HELPVSPACE = 2;
	/**
	 * True while the ReadIni thread is parsing files; it is cleared only at the end of that
	 * thread's run.
	 */
	public static boolean m_readIni = false;
	CStaticText m_smsText;
	public String imagekey;
	Image[] m_Button;
	/**
	 * Filled from "/news" with three strings per entry, so its size is three times the entry
	 * count. It is null when the file is absent or fails to parse.
	 */
	public static Vector m_urllist = null;
	/**
	 * Soft-button labels drawn under the m_textinfo dialog; CreateResource reads them from the JAD
	 * and falls back to fixed text when they are missing or empty.
	 */
	public String PayLeft;
	public String PayRight;
	private Evaluation eval;
	public String bwCPID;

	/**
	 * Skipped while isReset is set. Command 90 sets it before handing control to flashui, so the
	 * scripts, stages and queues survive that switch.
	 */
	public void ReleaseResource() {
		if (!isReset) {
			eval = null;
			effect = null;
			extend = null;
			text = null;
			UIList = null;
			m_monsterList = null;

			Instance.m_instance.menustage = null;
			Instance.m_instance.fightstage = null;
			Instance.m_instance.shopstage = null;
			Instance.m_instance.mainstage = null;
			Instance.m_instance.m_title = null;
		}
	}

	public SManager() {

		isReset = false;

	}

	/**
	 * Marks that the manager is being re-entered after command 90; CreateResource then only undoes
	 * that command's counter increments instead of rebuilding everything.
	 */
	boolean isReset = false;

	/**
	 * Creates the managers, stages and payment helper, then queues the single "init" command; the
	 * rest of the setup runs later in cmdInitialize when the queue is processed.
	 */
	public void CreateResource() // SManager
	{
		try {
			vKeyBoard = new VirtualKeyBoard();
			Tool.initVkeyState();
			// Re-entry after command 90: it undoes that command's waitcount++ and stopcount++ so
			// the script resumes, and keeps every other object as it was.
			if (isReset) {
				isReset = false;
				waitcount--;
				stopcount--;
			} else {
				System.gc();
				Thread.yield();
				// 显示萝卜条
				m_Manager.showLoading(true);

				eval = new Evaluation(m_Manager);
				effect = new Effect(m_Manager);
				extend = new Extends(m_Manager);
				text = new Text(this);
				UIList = new Vector();

				// Holds 20 monster areas as pairs: slot idx*2 keeps a 4-value rect and slot
				// idx*2+1 keeps an id array, both written by command 73.
				m_monsterList = new Object[40];

				Instance.m_instance.menustage = new S_Menu();
				Instance.m_instance.fightstage = new S_Fight();
				Instance.m_instance.shopstage = new S_Shop();
				Instance.m_instance.mainstage = new S_Main();
				Instance.m_instance.m_title = new S_Title();
				Instance.m_instance.menustage.m_Manager = m_Manager;
				Instance.m_instance.fightstage.m_Manager = m_Manager;
				Instance.m_instance.shopstage.m_Manager = m_Manager;
				Instance.m_instance.mainstage.m_Manager = m_Manager;
				Instance.m_instance.m_title.m_Manager = m_Manager;

				// The order of insertion must match the stage constants, because cmdSetStage looks
				// up UIList.elementAt(stage).
				UIList.addElement(Instance.m_instance.m_title);
				UIList.addElement(Instance.m_instance.menustage);
				UIList.addElement(Instance.m_instance.shopstage);
				UIList.addElement(Instance.m_instance.fightstage);
				UIList.addElement(Instance.m_instance.mainstage);
				UIList.addElement(Instance.m_instance.pkroomstage);
				// Kept null so the first cmdSetStage has no previous stage to release.
				curUI = null;

				// 获取短信计费次数
				Tool.SaveSmsCount(false);
				PayLeft = Midlet.getJadInfo("PayLeft");
				if (PayLeft == null || PayLeft.length() == 0) {
					PayLeft = "点播";
				}

				PayRight = Midlet.getJadInfo("PayRight");
				if (PayRight == null || PayRight.length() == 0) {
					PayRight = "返回";
				}
				// Read only once; script_File_Read drops CR and LF bytes, so the tip text arrives
				// as one line.
				if (optherSmsTips == null) {
					optherSmsTips = script_File_Read("/yichaTip.txt");
				}

				// Tool.Decode(cpid, 1) leaves its decoded text in Tool.smsNumber, which is then
				// taken as the id. Without the JAD entry a fixed default id is used.
				String cpid = Midlet.getJadInfo("bw_cpid");
				if (cpid != null) {
					Tool.Decode(cpid, 1);
					bwCPID = Tool.smsNumber;
				} else {
					bwCPID = "2102";
				}

				// The helper is sized by Tool.MessageBoolean.length, which is the same array used
				// to record which paid items are bought.
				bw_paysms = new bwPaySMS(bwCPID, Tool.MessageBoolean.length, SCREEN_WIDTH, SCREEN_HEIGHT, Midlet.instance, Midlet.m_Manager, -6, -7, Manager.def_font, false);

				// Both queues are emptied so that "init" is the first and only queued command.
				commandqueue.clear();
				checkqueue.clear();

				// doCommand later dispatches this through the hash table to case 30, which calls
				// cmdInitialize.
				commandqueue.push(new String[] { "init" }); // 初始化界面
				Tool.SaveSetting(false, m_Manager, -1);
				// 设置音量
				m_Manager.m_sound.SetVolume(Tool.m_nVolume * 10);

				// Both images are optional, and a failure to load them is ignored.
				// Tool.SystemMenuHeight is taken as the m_tok height minus 1, for example 20 for a
				// 21-pixel image.
				try {
					m_tok = Image.createImage("/tok.png");
					if (m_tok != null)
						Tool.SystemMenuHeight = m_tok.getHeight() - 1;
					m_tce = Image.createImage("/tce.png");
				} catch (Exception e) {
				}
				m_Manager.showLoading(false);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	public void exit() {
		m_Manager.m_sound.stopSoundAndReset();
		Midlet.exit();
	}

	/**
	 * Parses "/set.prm" on a background thread, reading one value after another in a fixed order.
	 * Every read must stay in the same sequence as the file, since one missing or extra read
	 * shifts every later value. m_readIni stays true until the thread reaches its end.
	 */
	public static void ReadIni() {
		System.out.println("SManager--start readIni");
		m_readIni = true;
		Thread thread = new Thread() {
			public void run() {
				try {
					Tool.openStream("/set.prm"); // 读取配置文件
					int i, j;
					// The outer loop is the column, so the reads fill LEVEL_UP[1][0], [2][0],
					// [3][0], then [1][1], [2][1], [3][1]. LevelUp uses column 0 for attribute 2
					// and column 1 for attribute 4, with the row chosen by vocation.
					for (i = 0; i < 2; i++)
						for (j = 1; j < 4; j++)
							Tool.LEVEL_UP[j][i] = Tool.filestream
									.readUnsignedByte();

					// Interface
					Tool.ATTACK_STATE = Tool.filestream.readUnsignedByte();
					Tool.RUNAWAY = Tool.filestream.readUnsignedByte();
					Tool.HERORUNWAY = Tool.filestream.readUnsignedByte();

					// Five strings are always consumed, and those beyond EQUIMENU.length are
					// thrown away, so the stream stays aligned whatever the array size.
					for (i = 0; i < 5; i++) {
						if (i < Tool.EQUIMENU.length)
							Tool.EQUIMENU[i] = Tool.filestream.readUTF();
						else
							Tool.filestream.readUTF();
					}

					Tool.CONTROL = null;
					Tool.CONTROL = Tool.filestream.readUTF();

					// Color
					Tool.RectRGB1[0] = Tool.filestream.readInt();
					Tool.RectRGB1[1] = Tool.filestream.readInt();
					Tool.RectRGB1[2] = Tool.filestream.readInt();
					Tool.COLOR_C = Tool.filestream.readInt();
					Tool.COLOR_B = Tool.filestream.readInt();
					Tool.CurCOLOR = Tool.filestream.readInt();

					// Magic
					Tool.MAGIC_NAME = Tool.filestream.readUTF();
					Tool.MAGIC_ACT = Tool.filestream.readUTF();
					Tool.MAGIC_DEF = Tool.filestream.readUTF();

					// bell
					Tool.MAX_BELLSTEP = Tool.filestream.readUnsignedByte();
					Tool.MIN_BELLSTEP = Tool.filestream.readUnsignedByte();
					Tool.MIDDLE_OFFSET = Tool.filestream.readUnsignedByte();

					// 主菜单坐标
					Tool.m_TitleMenuX = Tool.filestream.readShort();
					Tool.m_TitleMenuY = Tool.filestream.readShort();
					// 主菜单cursor位置
					Tool.m_TitleMenuCurX = Tool.filestream.readShort();
					Tool.m_TitleMenuCurY = Tool.filestream.readShort();
					Tool.m_TitleMenuCurH = Tool.filestream.readShort();
					Tool.m_InfoDelay = Tool.filestream.readUnsignedByte();
					Tool.m_HeroHeight = (byte) Tool.filestream
							.readUnsignedByte();
					Tool.m_useHeadPic = Tool.filestream
							.readUnsignedByte() == 1;
					Tool.m_LoadAniFrame = (byte) Tool.filestream
							.readUnsignedByte();
					Tool.m_UseFaceNum = (byte) Tool.filestream
							.readUnsignedByte();
					Tool.m_DoubleHurt = (byte) Tool.filestream
							.readUnsignedByte();

					// The loop count comes from the array length already set in Tool, so the file
					// must hold exactly that many ints.
					for (i = 0; i < Tool.m_GameMenuColor.length; i++)
						Tool.m_GameMenuColor[i] = Tool.filestream.readInt();
					Tool.m_GameMenuTextColor = Tool.filestream.readInt();

					// Four growth values per vocation; LevelUp reads them at (vocation - 1) * 4 +
					// k, for example 4 to 7 for vocation 2.
					for (i = 0; i < Tool.m_LevelProperty.length; i++) {
						Tool.m_LevelProperty[i] = Tool.filestream
								.readUnsignedByte();
					}

					Tool.m_SlideArrowColor = Tool.filestream.readInt();
					Tool.m_SlideBackColor = Tool.filestream.readInt();
					Tool.m_SlideRectColor = Tool.filestream.readInt();

					Tool.m_LevelCtrl = Tool.filestream.readUnsignedByte();

					// Each study entry is four bytes: level, signed type, item id and sprite id.
					// They are stored reordered as {item_id, type, level, spr_id}, and LevelUp
					// matches index 2 to the level and index 3 to pindex.
					int count = Tool.filestream.readUnsignedByte();
					Tool.study_vector.removeAllElements();

					int level, item_id, spr_id;
					byte type;
					int prodata[];
					for (i = 0; i < count; i++) {
						level = Tool.filestream.readUnsignedByte(); // 学习等级
						type = Tool.filestream.readByte(); // 学习类型,0magic,1item
						item_id = Tool.filestream.readUnsignedByte(); // 学习对象
						spr_id = Tool.filestream.readUnsignedByte(); // 学习精灵
						prodata = new int[] { item_id, type, level, spr_id };
						Tool.study_vector.addElement(prodata);

					}

					// A count byte followed by that many strings; LevelUp later uses entries 4 and
					// 5 as message fragments.
					Tool.m_TextInfo = new String[Tool.filestream
							.readUnsignedByte()]; // 加入一坨文件信息
					for (i = 0; i < Tool.m_TextInfo.length; i++) {
						Tool.m_TextInfo[i] = Tool.filestream.readUTF();
					}

					Tool.EQUIP_COUNT = Tool.filestream.readUnsignedByte();

					Tool.EnableMsg = Tool.filestream.readBoolean();
					// A stored value is used only when it is positive. Zero or a negative value
					// keeps the current default, so 0 leaves m_fTextMaxWidth unchanged.
					int tmp = Tool.filestream.readShort();
					Tool.m_fTextMaxWidth = tmp > 0 ? tmp : Tool.m_fTextMaxWidth;
					tmp = Tool.filestream.readShort();
					Tool.m_fTextMaxLine = tmp > 0 ? tmp : Tool.m_fTextMaxLine;
					tmp = Tool.filestream.readShort();
					Tool.m_fTextPosX = tmp > 0 ? tmp : Tool.m_fTextPosX;
					tmp = Tool.filestream.readShort();
					Tool.m_fTextPosY = tmp > 0 ? tmp : Tool.m_fTextPosY;
					Tool.m_FightMenuX = Tool.filestream.readShort();
					Tool.m_FightMenuY = Tool.filestream.readShort();

					Tool.m_NokiaAlpha = Tool.filestream.readUnsignedByte() > 0;
					Tool.m_CloseAlpha = Tool.filestream.readUnsignedByte() > 0;
					Tool.m_ShowFightMenu = Tool.filestream.readUnsignedByte() > 0;
					Tool.m_GoWap = Tool.filestream.readUnsignedByte() > 0;
					Tool.m_ShadowColor = Tool.filestream.readInt();
					Tool.m_bJalousie = Tool.filestream.readUnsignedByte() > 0;

					for (i = 0; i < 4; i++) {
						Tool.m_text_rect[i] = Tool.filestream.readShort();
					}

					for (i = 0; i < 2; i++) {
						Tool.m_head_pos[i] = Tool.filestream.readShort();
					}
					for (i = 0; i < 10; i++) {
						Tool.DefaultColor[i] = Tool.filestream.readInt();
					}

					// Only strings longer than one character replace the preset Expressions entry;
					// shorter ones are read and ignored.
					for (i = 0; i < 3; i++) {
						String str = Tool.filestream.readUTF();
						if (str != null && str.length() > 1)
							Tool.Expressions[i] = str;
					}
					Tool.m_FightCurOffX = Tool.filestream.readShort();

					Tool.MAX_LEVEL = Tool.filestream.readUnsignedByte();

					CExtern.TITLE_MODE = Tool.filestream.readUnsignedByte();

					CExtern.TITLE_MODEPARM = Tool.filestream.readByte();
					CExtern.TITLE_MODEPARM1 = Tool.filestream.readByte();

					// 面板边框数据仅跳过
					for (i = 0; i < Tool.PANELBORDERINFO.length; i++) {
						Tool.filestream.readByte();
					}

					Tool.m_FightPlayerOff = Tool.filestream.readShort();
					Tool.m_FightEnemyOff = Tool.filestream.readShort();
					Tool.m_FightSpriteOffY = Tool.filestream.readShort();
				} catch (Exception e) {
					// An exception ends parsing at that point, so the fields after it keep their
					// earlier values; loading then goes on with the property and item files.
					Tool.Error("SManager err:" + e);
				}

				// Each binary file is handed to Resource through the shared Tool.filestream, which
				// is cleared afterwards so the next openStream starts fresh.
				Tool.openStream("/property.bin"); // 属性加成文件
				Resource.loadProperty(Tool.filestream);
				Tool.filestream = null;
				System.gc();
				// 道具文件
				Tool.openStream("/item.bin"); // 读取配置文件
				Resource.loadItem(Tool.filestream);
				Tool.filestream = null;
				System.gc();
				// "/news" is optional. Its signed count byte is followed by three strings per
				// entry, and any failure leaves m_urllist null.
				try {
					Tool.openStream("/news");
					if (Tool.filestream != null) {
						int count = Tool.filestream.readByte();
						m_urllist = new Vector();
						for (int i = 0; i < count; i++) {
							m_urllist.addElement(Tool.filestream.readUTF());
							m_urllist.addElement(Tool.filestream.readUTF());
							m_urllist.addElement(Tool.filestream.readUTF());
						}
					} else
						m_urllist = null;
				} catch (Exception e) {
					m_urllist = null;
				}
				Tool.filestream = null;
				Tool.SaveMessageBoolean(false);
				// Cleared only on the normal end of the thread, which signals that all
				// configuration data is in place.
				m_readIni = false;

			}
		};
		thread.start();

	}

	/**
	 * Runs from the "init" command. It registers the sprite controllers, loads the event and
	 * forging tables and the system images, then opens the first stage.
	 */
	public void cmdInitialize() {
		this.m_Manager.showLoading(true);
		try {
			// A single level cap equal to Tool.MAX_LEVEL, used by LevelUp until command 83
			// replaces the list.
			m_MaxLevel = null;
			m_MaxLevel = new int[1];
			m_MaxLevel[0] = Tool.MAX_LEVEL;
			// sprite controller
			Resource.appendControl("still", new Control(this));
			Resource.appendControl("still2", new C_Still_2(this));
			Resource.appendControl("manual", new C_Manual(this));
			Resource.appendControl("auto", new C_Auto(this));
			Resource.appendControl("serial", new C_Serial(this));
			Resource.appendControl("fight", new C_Fight(this));

			// The sign selects the style of the loading screen and the absolute value is the frame
			// count. For example, -6 gives 6 frames, and loading() then skips the caption text.
			if (Tool.m_LoadAniFrame != 0) {
				int frame = Tool.m_LoadAniFrame;
				if (frame < 0)
					frame = -frame;
				Resource.appendImage("system_18", frame);
				Tool.m_imgLoadAni = Resource.getImage("system_18");
			}

			if (Tool.m_UseFaceNum > 0) {
				Resource.appendImage("system_19", Tool.m_UseFaceNum);
				Tool.m_imgUseFace = Resource.getImage("system_19");
			}
			// Decoded the same way as the CP id: Tool.Decode leaves the text in Tool.smsNumber,
			// which becomes the message limit Tool.maxsms.
			String max = Midlet.getJadInfo("SMS-MaxCount");
			if (max != null) {
				Tool.Decode(max, 1);
				Tool.maxsms = Tool.parseInt(Tool.smsNumber);
			}

			Tool.openStream("/event.bin"); // 读取配置文件
			Resource.loadEventTable(Tool.filestream);
			Tool.filestream = null;
			System.gc();

			// 铸剑表读取
			Tool.openStream("/forging.bin"); // 读取配置文件
			Resource.loadForgingTable(Tool.filestream);
			Tool.filestream = null;
			System.gc();

			Resource.appendImage("system_10", 14, 14);
			Resource.appendImage("system_11", 7, 11);
			Resource.appendImage("system_12", 12, 12);
			Resource.appendImage("system_9");
			Tool.m_SystemIcon = Resource.getImage("system_10");

			Resource.appendImage("system_25");// 对话框
			Resource.appendImage("system_26");// panel背景

			Tool.m_Panel = Resource.getImage("system_26");
			// The dialogue image sets the text line height, and its raw image is kept as m_saybox,
			// which paint draws behind text while text.showBoard is set.
			Tool.m_text_height = Resource.getImage("system_25").getHeight();

			if (m_saybox == null)
				m_saybox = Resource.getImage("system_25").getImage();

			this.m_Manager.showLoading(false);
			// Stage 0 (OTHER) is the title stage in UIList.
			cmdSetStage(OTHER, 0);

		} catch (Exception e) {
			e.printStackTrace();
			Tool.Error("cmdInitialize " + e);
		}
	}

	public void appendSprite(Sprite sprite) {
		Instance.m_instance.mainstage.appendSprite(sprite);
	}

	/**
	 * Takes a single command (String[]) or a list of commands (Object[] of String[]) and returns
	 * false only for null or empty input. With first set, the commands already waiting are popped,
	 * the new ones are pushed, and the waiting ones are pushed back with pushArray, so the new
	 * commands run before the older ones.
	 */
	public boolean appendCommand(Object cmd[], boolean first) {
		if (cmd == null || cmd.length < 1)
			return false;
		// A lone command is wrapped in the shared one-slot transform array, so the loop below can
		// treat both input forms as a list.
		if (cmd instanceof String[]) {
			transform[0] = cmd;
			cmd = transform;
		}
		Object[] pendingCommands = null;
		if (first && commandqueue.size() > 0) {
			pendingCommands = new Object[commandqueue.size()];
			for (int i = 0; i < pendingCommands.length; i++)
				pendingCommands[i] = commandqueue.pop();
		}
		String[] cmd_s; // current command
		try {
			for (int i = 0; i < cmd.length; i++) {
				cmd_s = (String[]) cmd[i];
				// A "scene" command gets a transition effect queued before it (6 when
				// Tool.m_bJalousie is set, 0 otherwise), except on the first entry after a load,
				// when m_firstIn is set. A "fight" command always gets effect 10 first.
				if (cmd_s[0].equals("scene")) {
					if (!m_firstIn) {
						if (Tool.m_bJalousie)
							commandqueue.push(new String[] { "effect",
									String.valueOf(6) });
						else
							commandqueue.push(new String[] { "effect",
									String.valueOf(0) });

					}

				} else if (cmd_s[0].equals("fight")) {
					commandqueue.push(new String[] { "effect",
							String.valueOf(10) });
				}
				commandqueue.push(cmd_s);
			}
			if (pendingCommands != null) {
				commandqueue.pushArray(pendingCommands);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns true even when an element is not a String[] and the loop stops early with an
		// exception.
		return true;
	}

	// 跳过判断,该函数在跳过前执行
	public boolean skipIf(String[] cmd, boolean cont) {
		// With cont false the "if" has already been popped, so the depth starts at 1. With cont
		// true (from checkPlaceEvent) the "if" is still at the head, and its own pop raises the
		// depth from 0 to 1. A false condition pops commands until the matching "end", counting
		// nested ifs. For example, with [say, if, x, end, end, y] the depth goes 1, 2, 2, 1, 0 and
		// stops, leaving y.
		if (cmd[0].equals("if")) {
			int count = 1;
			if (cont) {
				count = 0;
			}
			if (!eval.result(cmd[1])) {
				String[] cmd1;
				do {
					cmd1 = (String[]) commandqueue.pop();
					// When the queue runs out before the matching "end", the skip simply ends.
					if (cmd1 == null)
						return true;
					if (cmd1[0].equals("if"))
						count++;
					if (cmd1[0].equals("end"))
						count--;
				} while (count != 0);
				return true;
			}
		}
		// An "end" marker has no action of its own and is consumed here; a true "if" returns false
		// so the caller goes on.
		if (cmd[0].equals("end"))
			return true;
		return false;
	}

	// 命令名的hashCode与call_opera中分支序号的对应表
	private final static int operaHashCode[][] = { { 113643, 0 },// say
			{ -1361218025, 1 },
			{ 3237038, 2 }, // info
			{ 97429520, 3 }, // fight
			{ -1059891784, 4 },
			{ -1363789801, 5 },
			{ 3194945, 6 }, // halt
			{ 1004631328, 7 },
			{ -5706639, 10 },
			{ 3242771, 11 }, // item
			{ 104079552, 12 }, // money
			{ 2121976803, 13 },
			{ 107868, 14 }, // map
			{ 1057679383, 15 },
			{ -1922130905, 16 },
			{ 1914661512, 17 },
			{ -747849531, 18 },
			{ 1067838696, 19 },
			{ 1955342377, 20 },
			{ 951543133, 21 },
			{ 1352940914, 22 },
			{ -797241726, 23 },
			{ 1985579330, 24 },
			{ -1800520736, 25 },
			{ 1865269317, 26 },
			{ 861990307, 27 },
			{ -2002044652, 28 },
			{ 109757585, 29 }, // state
			{ 3237136, 30 }, // init
			{ 109757182, 31 }, // stage
			{ 109254796, 32 }, // scene
			{ -1306084975, 33 }, // effect
			{ 3522941, 34 }, // save
			{ 3327206, 35 }, // load
			{ 108404047, 36 }, // reset
			{ 3529462, 37 }, // shop
			{ 103655853, 38 }, // magic
			{ 96757808, 39 }, // equip
			{ -1859183013, 40 },
			{ 1648456269, 41 },
			{ 1986030133, 42 },
			{ -909705013, 43 },
			{ 585718215, 44 },
			{ 1419108417, 45 },
			{ 111187026, 46 },
			{ 112201342, 47 },
			{ -679366008, 48 },
			{ -679560777, 49 },
			{ -679560776, 50 },
			{ -1378228891, 51 },
			{ -1313396661, 52 },
			{ 97755795, 53 },
			{ 1428457786, 54 },
			{ 1344365487, 55 },
			{ 1979927289, 56 },
			{ 95467907, 57 },
			{ -840570887, 58 },
			{ 3322014, 59 },
			{ 336650525, 60 },
			{ 2067300262, 61 },
			{ -603792937, 62 },
			{ -323968908, 63 },
			{ -934610812, 64 },
			{ -899749135, 65 },
			{ -1411191482, 66 },
			{ 109356383, 67 },
			{ 116519, 68 }, // var
			{ 1972590532, 69 },
			{ -120288704, 70 },
			{ 550689101, 71 },
			{ 3344108, 72 }, // mask
			{ 1236617178, 73 },
			{ 1910066442, 74 },
			{ 1985702912, 75 },
			{ 1985623669, 76 },
			{ 1431111278, 77 },
			{ -2121986179, 78 },
			{ 949392214, 79 },
			{ -905777475, 80 },
			{ 1952717316, 81 },
			{ 1318976733, 82 },
			{ -1279159789, 83 },
			{ -1357815551, 84 },
			{ 106991005, 85 },
			{ 1872836746, 86 },
			{ -1081119371, 87 },
			{ 3560248, 88 }, // tips
			{ 3139271, 89 },
			{ 104087344, 90 },
			{ "setfightshop".hashCode(), 91 },
			{ "sloadtips".hashCode(), 92 },
			{ "sforging".hashCode(), 93 },// 铸剑设置
			{ "hidemap".hashCode(), 94 }, // 隐藏背景图
			{ "setani".hashCode(), 95 },// 设置动作
			{ "openload".hashCode(), 96 },
			{ "sword".hashCode(), 97 },
			{ "pkroom".hashCode(), 98 },
			{ "achievement".hashCode(), 99 },
			{ "netactive".hashCode(), 100 },// 变量置1
			{ "lifefree".hashCode(), 101 },
	};

	/**
	 * Runs queued commands until the queue empties or a branch asks to stop for this frame. An
	 * unknown name is matched against operaHashCode by a linear scan, finds nothing, and is
	 * dropped without effect.
	 */
	public void doCommand() {
		try {
			// After command 48 the queue is held until the text no longer blocks, which is when
			// m_FullTextNotWait is off or text.canControl() is true. The frame returns in either
			// case, so commands resume on the next tick.
			if (m_WaitText) {
				if (!text.m_FullTextNotWait || text.canControl()) {
					m_WaitText = false;
				}
				return;
			}

			while (commandqueue.size() >= 1) {
				String cmd[] = (String[]) commandqueue.pop();
				if (skipIf(cmd, false)) {
					continue;
				}

				// The dialogue board stays up only when the next command is another "say" or
				// "info", so a run of dialogue lines keeps one board.
				if (text.showBoard) {
					String[] nextCmd = (String[]) commandqueue.getCurrent();
					if (nextCmd != null)
						if (!nextCmd[0].equals("say") && !nextCmd[0].equals("info")) {
							text.showBoard = false;
						}
				}

				dothing = true;
				int operaIndex = -1;// 索引
				int i;
				// Matching is by hashCode alone; the first table entry with an equal hash wins.
				int curHashCode = cmd[0].hashCode();
				for (i = 0; i < operaHashCode.length; i++) {
					if (curHashCode == operaHashCode[i][0]) {
						operaIndex = operaHashCode[i][1];
						break;
					}
				}

				if (operaIndex != -1) {
					// A false result leaves the remaining commands in the queue for a later
					// Process tick, for example while waiting for a fight, a message or a payment.
					if (call_opera(operaIndex, cmd))
						continue;
					else
						return;
				}
			}

			// Reached only when the queue is drained, so the board is hidden after the last
			// command.
			text.showBoard = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Searches the active party and then the reserve for the member whose pindex matches, and puts
	 * the magic in that member's first empty (0) slot. A duplicate placed before the first gap
	 * stops the search, and a full array gets nothing. For example, skills {5,0,0} plus 7 gives
	 * {5,7,0}, and plus 5 stays {5,0,0}.
	 */
	public void cmdLearnMagic(int fi, int magic) {
		int j;
		for (int i = 0; i < playerarray.size(); i++) {
			Character c = (Character) playerarray.elementAt(i);
			if (c.pindex == fi) {
				for (j = 0; j < c.skill.length; j++) {
					if (c.skill[j] == (short) magic) {
						break;
					}
					if (c.skill[j] == 0) {
						c.skill[j] = (short) magic;
						break;
					}
				}
				break;
			}
		}

		for (int i = 0; i < backplayerarray.size(); i++) {
			Character c = (Character) backplayerarray.elementAt(i);
			if (c.pindex == fi) {
				for (j = 0; j < c.skill.length; j++) {
					if (c.skill[j] == (short) magic) {
						break;
					}
					if (c.skill[j] == 0) {
						c.skill[j] = (short) magic;
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * Searches only the active party, and zeroes the first slot holding that magic. The gap it
	 * leaves is filled by the next cmdLearnMagic.
	 */
	public void cmdRemoveMagic(int fi, int magic) {
		int j;
		for (int i = 0; i < playerarray.size(); i++) {
			Character c = (Character) playerarray.elementAt(i);
			if (c.pindex == fi) {
				for (j = 0; j < c.skill.length; j++) {
					if (c.skill[j] == magic) {
						c.skill[j] = 0;
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * waitcount is raised so the queue pauses during the fight. The stage is switched first, so
	 * the fight stage's CreateResource runs before InitFight receives the command and the main
	 * stage's map image.
	 */
	public void cmdEnterFight(String[] cmd) {
		waitcount++;
		cmdSetStage(FIGHT, 0);
		Instance.m_instance.fightstage.InitFight(cmd,
				Instance.m_instance.mainstage.mapimage);
	}

	/**
	 * When cmd[1] is 0 the shop lists the item ids given in cmd[2] onward, each tagged menu = 2.
	 * Any other value turns on sell mode and leaves vitem as it was.
	 */
	public void cmdEnterShop(String[] cmd) {
		if (Tool.parseInt(cmd[1]) == 0) {
			S_Shop.buy = true;
			Instance.m_instance.shopstage.vitem.removeAllElements();

			for (int i = 2; i < cmd.length; i++) {
				Item item = Resource.getItem(Tool.parseInt(cmd[i]));
				item.menu = 2; // 商铺物品
				Instance.m_instance.shopstage.vitem.addElement(item);
			}
		} else
			S_Shop.buy = false;

		cmdSetStage(SHOP, 0);
	}

	/**
	 * For each active member, hp >= 0 sets attribute 3 to that value, and hp = -1 restores it to
	 * get(2, 3) and revives the member. mp works the same way with attributes 5 and 4. Other
	 * negative values leave the attribute alone, so (-1, 0) gives full HP and zero MP.
	 */
	public void cmdSetState(int hp, int mp) {
		Character c;
		for (int i = 0; i < playerarray.size(); i++) {
			c = (Character) playerarray.elementAt(i);
			if (hp >= 0) {
				c.set(3, 0, hp, true);
				if (hp >= 0)
					c.dead = false;
				else
					c.dead = true;
			}
			if (hp == -1) {
				c.set(3, 0, c.get(2, 3), true);
				c.dead = false;
			}
			if (mp >= 0)
				c.set(5, 0, mp, true);
			if (mp == -1)
				c.set(5, 0, c.get(4, 3), true);
		}
	}

	/**
	 * Types 0 and 1 are centred on the tile of sprite 0, using 24-pixel tiles. For example,
	 * screenx -10 and cx 3 give -10 + 72 + 12 = 74. Type 4 runs for two seconds of frames, and any
	 * type not listed starts nothing.
	 */
	public void cmdEffect(int type) {
		if (type == 0 || type == 1) {
			Sprite s = null;
			if (Instance.m_instance.mainstage != null)
				s = Instance.m_instance.mainstage.getSprite(0);
			if (s != null) {
				int t = 24;
				effect.start(type,
						Instance.m_instance.mainstage.screenx + s.cx * t + t
								/ 2,
						Instance.m_instance.mainstage.screeny + s.cy * t + t
								/ 2, null);
			}
		}

		if (type == 2 || type == 3)
			effect.start(type, 0, 0, null);

		if (type == 4)
			effect.start(type, Info.FRAMES_PER_SECOND * 2, 0, null);

		if (type == 10)
			effect.start(type, 0, 0, null);

		if (type == 6) {
			effect.start(type, 1, 0, null);

		}
		if (type == 8) {
			effect.start(type, 0, 0, null);
		}

	}

	/**
	 * Whether Process has disabled main-stage control because of stopcount, so enableControl is
	 * called only when the state changes.
	 */
	private boolean stoped;

	/**
	 * Loads scene data from Tool.openStream("scene", index) into the main stage. waitcount stays
	 * raised during the load. The scene's beforecommand list is queued ahead of pending commands,
	 * and clearing m_firstIn makes later "scene" commands get a transition effect.
	 */
	public void cmdSetScene(int index, int intox, int intoy, int intolx,
			int intoly, int turn) {
		try {
			Manager.manager.showLoading(true);
			waitcount++;// 等待读取场景
			Instance.m_instance.mainstage.m_isAlphaDraw = false;
			Tool.m_alphaSaveLevel = 0;
			Tool.m_alphaLevel = 0;
			Tool.openStream("scene", index);

			Instance.m_instance.mainstage.loadScene(Tool.filestream, index,
					intox, intoy, intolx, intoly, turn);
			if (Instance.m_instance.mainstage.beforecommand != null)
				appendCommand(Instance.m_instance.mainstage.beforecommand, true);
			m_firstIn = false;
			waitcount--;
			stoped = false;
			Tool.filestream = null;
			// If a skip count is already running, because cmdLoad set it to Tool.fps beforehand,
			// it is kept; otherwise the default of 4 frames applies.
			if (is_loadscene == 0)
				setSkipSceneFrame(-1);

			Input.clear();
			System.gc();
			Thread.yield();
		} catch (Exception e) {
			Tool.Error("cmdSetScene:" + e);
		}
	}

	/**
	 * Stays -1 until the first cmdSetStage, and every input and paint path checks it before
	 * touching curUI.
	 */
	public int m_stage = -1;
	private int m_MessageBuffer = 0;
	/**
	 * When non-zero, paint counts frames instead of drawing and input is ignored, until the count
	 * reaches max_skipscene.
	 */
	private int is_loadscene = 0;
	private int max_skipscene = 4;

	/**
	 * Switches stages while m_lock keeps Process, paint and input away from curUI. It picks a
	 * random loading tip, shows the loading screen unless the shop is being entered or left,
	 * releases the old stage, then creates the new one from UIList. An exception is swallowed, and
	 * finally still unlocks, clears input and hides the loading screen.
	 */
	public void cmdSetStage(int stage, int id) {
		m_lock = true;
		Input.clear();
		try {

			Tool.INDEX_TIPS = Tool.getRandom(17);
			m_nextstage = stage;
			if (m_nextstage != SHOP && m_stage != SHOP) {
				Manager.manager.showLoading(true);
				Thread.sleep(30);
			}

			if (m_stage != -1 && curUI != null) {
				curUI.ReleaseResource();
				curUI.onActive(false);
			}

			m_stage = stage;
			curUI = (Framework) UIList.elementAt(stage);
			if (curUI != null) {
				curUI.CreateResource();
				curUI.onActive(true);
			}

			if (m_stage == MAIN && stage == FIGHT)
				cmdEffect(10);
		} catch (Exception e) {

		} finally {
			m_lock = false;
			Input.clear();
			Manager.manager.showLoading(false);
		}
	}

	/**
	 * Fields are read by position: 1 index, 2 name, 3-4 position, 5-8 turn, state and speeds, 9
	 * animation, 10 image number, 11 controller name, 12 and 14 systemvar slots (-1 for none), and
	 * 13 range. 16 elements set only the height from data[15]; 17 elements set the width from
	 * data[15] and the height from data[16]. It returns false when a serial queue is attached, so
	 * case 19 stops the frame.
	 */
	public boolean cmdCreateSprite(String data[]) {
		try {
			int index = Tool.parseInt(data[1]);
			String name = data[2];
			int x = Tool.parseInt(data[3]);
			int y = Tool.parseInt(data[4]);
			byte turn = (byte) Tool.parseInt(data[5]);
			byte state = (byte) Tool.parseInt(data[6]);
			byte cspeed = (byte) Tool.parseInt(data[7]);
			byte aspeed = (byte) Tool.parseInt(data[8]);
			String animation = data[9];
			String image = "sprite_" + Tool.parseInt(data[10]);
			Control control = Resource.getControl(data[11]);
			Queue serial;
			if (Tool.parseInt(data[12]) != -1
					&& systemvar[Tool.parseInt(data[12])] != null)
				serial = (Queue) systemvar[Tool.parseInt(data[12])];
			else
				serial = null;
			byte range = (byte) Tool.parseInt(data[13]);
			Object action[];
			if (Tool.parseInt(data[14]) != -1
					&& systemvar[Tool.parseInt(data[14])] != null)
				action = (Object[]) systemvar[Tool.parseInt(data[14])];
			else
				action = null;

			int width = 24;
			int height = 24;
			if (data.length == 16 && data[15] != null) {
				height = Tool.parseInt(data[15]);
			}
			if (data.length == 17 && data[16] != null) {
				width = Tool.parseInt(data[15]);
				height = Tool.parseInt(data[16]);
			}

			Sprite sprite = new Sprite(index, name, x, y, turn, state, cspeed,
					aspeed, animation, image, control, serial, range, action,
					width, height);
			sprite.setMap(Instance.m_instance.mainstage.mapwidth,
					Instance.m_instance.mainstage.mapheight,
					Instance.m_instance.mainstage.mapblock);
			Instance.m_instance.mainstage.appendSprite(sprite);
			if (serial != null)
				return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public void cmdText(int index, String saying, String answers,
			boolean isTitle) {
		cmdText(index, saying, answers, isTitle, Tool.m_InfoDelay);
	}

	/**
	 * A negative index gives no speaker name, and index -2 also turns off the last flag of
	 * text.start. waitaction is set at once so this frame's Process treats the script as waiting.
	 */
	public void cmdText(int index, String saying, String answers,
			boolean isTitle, int delay) {
		Sprite sprite = Instance.m_instance.mainstage.getSprite(index);
		String name = sprite == null ? null
				: (index >= 0 ? sprite.name : null);
		text.start(name, index, saying, answers, isTitle, index != -2, delay);
		waitaction = true;
	}

	public int result;

	/**
	 * Allowed when the stage permits saving or when recover is set; the script's save command
	 * always passes true. If the player stands on a tile listed in noplace, the saved position
	 * moves to the first open neighbour (mapblock 0), tried in the order up, right, down, left.
	 * For example, (5,5) listed with (5,4) open saves y as 4.
	 */
	public boolean cmdSave(int record, boolean recover) {
		Sprite s = Instance.m_instance.mainstage.getSprite(0);
		if (Instance.m_instance.mainstage.cansave || recover) {
			int sx = s.cx, sy = s.cy;
			int i;
			if (Instance.m_instance.mainstage.noplace != null)
				for (i = 0; i < Instance.m_instance.mainstage.noplace.length / 2; i++) {
					if (s.cx == Instance.m_instance.mainstage.noplace[i * 2]
							&& s.cy == Instance.m_instance.mainstage.noplace[i * 2 + 1]) {
						if (s.cy - 1 >= 0
								&& Instance.m_instance.mainstage.mapblock[s.cx
										+ (s.cy - 1)
										* Instance.m_instance.mainstage.mapwidth] == 0) {
							sy--;
							break;
						}
						if (s.cx + 1 <= Instance.m_instance.mainstage.mapwidth - 1
								&& Instance.m_instance.mainstage.mapblock[s.cx
										+ 1
										+ s.cy
										* Instance.m_instance.mainstage.mapwidth] == 0) {
							sx++;
							break;
						}
						if (s.cy + 1 <= Instance.m_instance.mainstage.mapheight - 1
								&& Instance.m_instance.mainstage.mapblock[s.cx
										+ (s.cy + 1)
										* Instance.m_instance.mainstage.mapwidth] == 0) {
							sy++;
							break;
						}
						if (s.cx - 1 >= 0
								&& Instance.m_instance.mainstage.mapblock[s.cx
										- 1
										+ s.cy
										* Instance.m_instance.mainstage.mapwidth] == 0) {
							sx--;
							break;
						}
					}
				}

			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			int j;
			try {
				// The write order below must match cmdLoad and LoadforQQPK field for field, or
				// every later field is misread.
				RecordStore rs = RecordStore.openRecordStore("recordv3", true);

				for (i = 0; i < Tool.RectRGB1.length; i++)
					dout.writeInt(Tool.RectRGB1[i]);

				Resource.saveEvent(dout);
				Resource.saveGoods(dout);
				Resource.saveForgingItem(dout);
				dout.writeInt(money);

				dout.writeInt(playerarray.size());
				for (i = 0; i < playerarray.size(); i++) {
					Character c = (Character) playerarray.elementAt(i);
					dout.writeInt(c.pindex);
					c.save(dout);
				}

				dout.writeInt(backplayerarray.size());
				for (i = 0; i < backplayerarray.size(); i++) {
					Character c = (Character) backplayerarray.elementAt(i);
					dout.writeInt(c.pindex);
					c.save(dout);
				}
				dout.writeByte(speed);
				dout.writeInt(Instance.m_instance.mainstage.index);
				dout.writeInt(sx);
				dout.writeInt(sy);
				dout.writeInt(s.llx);
				dout.writeInt(s.lly);
				dout.writeInt(s.cturn);
				dout.writeByte(s.ani_off);
				dout.writeUTF(aniName);
				dout.writeInt(Instance.m_instance.mainstage.fightcount);
				// 不战斗步数
				dout.writeInt(Tool.NotFightStep);
				dout.writeByte(Tool.MAX_BELLSTEP);
				dout.writeByte(Tool.MIN_BELLSTEP);
				dout.writeInt(mem_stack.length);
				for (i = 0; i < mem_stack.length; i++)
					dout.writeInt(this.mem_stack[i]);
				Instance.m_instance.smanager.extend.save(dout);
				// mask
				dout.writeBoolean(Instance.m_instance.mainstage.m_isMask);
				dout.writeByte(Instance.m_instance.mainstage.mask_block);
				dout.writeInt(this.m_qqpointIndex);
				dout.writeBoolean(m_doubleGold);
				dout.writeBoolean(m_doubleExp);
				dout.writeBoolean(m_doubleAct);
				dout.writeInt(this.m_MaxLevel.length);
				for (i = 0; i < m_MaxLevel.length; i++)
					dout.writeInt(m_MaxLevel[i]);
				dout.writeInt(m_curMaxLevel);
				dout.writeInt(m_trigger);
				dout.writeBoolean(canfight);
				for (i = 0; i < m_doubleMax.length; i++)
					dout.writeByte(m_doubleMax[i]);

				for (i = 0; i < m_keyAtionList.length; i++)
					dout.writeShort(m_keyAtionList[i]);

				for (i = 0; i < Instance.m_instance.menustage.m_ForgingFlags.length; i++) {
					for (j = 0; j < Instance.m_instance.menustage.m_ForgingFlags[0].length; j++)

						dout.writeByte(Instance.m_instance.menustage.m_ForgingFlags[i][j]);
				}

				byte[] array = bout.toByteArray();
				// 存档
				if (rs.getNumRecords() > 2) {
					rs.setRecord(record, array, 0, array.length);
				} else {
					for (i = 1; i < 6; i++) {
						if (i == record)
							rs.addRecord(bout.toByteArray(), 0, bout
									.toByteArray().length);
						else
							rs.addRecord(new byte[4], 0, 4);
					}
				}
				bout.close();
				rs.closeRecordStore();
			} catch (Exception e) {
				Tool.Error("save game=" + e);
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Reads a record in the same order cmdSave wrote it and then rebuilds the world. A record of 4
	 * bytes or less is an empty slot and returns false. The party lists are replaced only when the
	 * saved count is above zero.
	 */
	public boolean cmdLoad(int record) {
		Tool.SaveMessageBoolean(false);
		try {
			RecordStore rs = RecordStore.openRecordStore("recordv3", false);
			ByteArrayInputStream bin = new ByteArrayInputStream(rs
					.getRecord(record));

			if (bin.available() <= 4) {
				rs.closeRecordStore();
				return false;
			}

			DataInputStream din = new DataInputStream(bin);

			int i, size, index, intox, intoy, intollx, intolly, turn, fc;
			byte stand_off;
			for (i = 0; i < Tool.RectRGB1.length; i++)
				Tool.RectRGB1[i] = din.readInt();

			Resource.loadEvent(din);
			Resource.loadGoods(din);
			// 加载铸剑信息
			Resource.loadForgingItem(din);
			money = din.readInt();
			size = din.readInt();
			if (size > 0) {
				playerarray.removeAllElements();
				for (i = 0; i < size; i++) {
					Character c = new Character(din.readInt(), false);
					c.load(din);
					playerarray.addElement(c);
				}
			}

			size = din.readInt();
			if (size > 0) {
				backplayerarray.removeAllElements();
				for (i = 0; i < size; i++) {
					Character c = new Character(din.readInt(), false);
					c.load(din);
					backplayerarray.addElement(c);
				}
			}
			speed = din.readByte();
			index = din.readInt();
			intox = din.readInt();
			intoy = din.readInt();
			intollx = din.readInt();
			intolly = din.readInt();
			turn = din.readInt();
			stand_off = din.readByte();
			aniName = din.readUTF();
			fc = din.readInt();

			Tool.NotFightStep = din.readInt();
			Tool.MAX_BELLSTEP = din.readByte();
			Tool.MIN_BELLSTEP = din.readByte();

			// mem_stack is reallocated only when the saved length differs, so a save made after
			// command 79 resized it still loads fully.
			int len = din.readInt();
			if (mem_stack.length != len) {
				mem_stack = null;
				mem_stack = new int[len];
			}
			for (i = 0; i < len; i++)
				mem_stack[i] = din.readInt();
			// The returned state is kept until the scene and stage are rebuilt, then used below to
			// restart the extend.
			int[] extendState = extend.load(din);

			// mask
			CreateMaskRes(din.readBoolean(), din.readByte());

			m_qqpointIndex = din.readInt();
			m_doubleGold = din.readBoolean();
			m_doubleExp = din.readBoolean();
			m_doubleAct = din.readBoolean();
			len = din.readInt();
			m_MaxLevel = null;
			m_MaxLevel = new int[len];
			for (i = 0; i < len; i++)
				m_MaxLevel[i] = din.readInt();
			m_curMaxLevel = din.readInt();
			m_trigger = din.readInt();
			canfight = din.readBoolean();
			for (i = 0; i < m_doubleMax.length; i++)
				m_doubleMax[i] = din.readByte();

			for (i = 0; i < m_keyAtionList.length; i++)
				m_keyAtionList[i] = din.readShort();

			for (i = 0; i < Instance.m_instance.menustage.m_ForgingFlags.length; i++) {
				for (int j = 0; j < Instance.m_instance.menustage.m_ForgingFlags[0].length; j++)

					Instance.m_instance.menustage.m_ForgingFlags[i][j] = din
							.readByte();
			}

			bin.close();
			rs.closeRecordStore();

			// m_firstIn stops a transition effect from being queued for the reload. The frame skip
			// is set before cmdSetScene so the load keeps Tool.fps skipped frames instead of the
			// default 4.
			m_firstIn = true;
			setSkipSceneFrame(Tool.fps);
			cmdSetScene(index, intox, intoy, intollx, intolly, turn);
			index = 0;
			Sprite s = Instance.m_instance.mainstage.getSprite(index);
			s.ani_off = stand_off;
			cmdSetStage(MAIN, 0);
			// Restored after the scene and stage are rebuilt, so it ends with the saved count.
			Instance.m_instance.mainstage.fightcount = fc;
			// A non-null result from extend.load means a type 3 extend was active when saved. It
			// is restarted with the saved values at extendState[2] and extendState[4].
			if (extendState != null) {
				extend.start(3, 2147483646, extendState[2], extendState[4],
						null);
			}

			return true;
		} catch (Exception e) {
			// On any read failure the fight counter is cleared and false is returned.
			Instance.m_instance.mainstage.fightcount = 0;
			Tool.Error("load game=" + e);
		}
		return false;
	}

	/**
	 * Parses the same record layout as cmdLoad, but the position, stand offset, fight count and
	 * extend state it reads are thrown away. There is no empty-slot check and no scene or stage
	 * switch, so only party, goods, events, variables and flags are restored.
	 */
	public boolean LoadforQQPK(int record) {
		Tool.SaveMessageBoolean(false);
		try {
			RecordStore rs = RecordStore.openRecordStore("recordv3", false);
			ByteArrayInputStream bin = new ByteArrayInputStream(rs
					.getRecord(record));
			DataInputStream din = new DataInputStream(bin);
			int i, size, index, intox, intoy, intollx, intolly, turn, fc;
			byte stand_off;
			for (i = 0; i < Tool.RectRGB1.length; i++)
				Tool.RectRGB1[i] = din.readInt();

			Resource.loadEvent(din);
			Resource.loadGoods(din);
			// 加载铸剑信息
			Resource.loadForgingItem(din);
			money = din.readInt();

			size = din.readInt();
			if (size > 0) {
				playerarray.removeAllElements();
				for (i = 0; i < size; i++) {
					Character c = new Character(din.readInt(), false);
					c.load(din);
					playerarray.addElement(c);
				}
			}

			size = din.readInt();
			if (size > 0) {
				backplayerarray.removeAllElements();
				for (i = 0; i < size; i++) {
					Character c = new Character(din.readInt(), false);
					c.load(din);
					backplayerarray.addElement(c);
				}
			}

			speed = din.readByte();
			index = din.readInt();
			intox = din.readInt();
			intoy = din.readInt();
			intollx = din.readInt();
			intolly = din.readInt();
			turn = din.readInt();
			stand_off = din.readByte();
			aniName = din.readUTF();
			fc = din.readInt();

			Tool.NotFightStep = din.readInt();
			Tool.MAX_BELLSTEP = din.readByte();
			Tool.MIN_BELLSTEP = din.readByte();

			int len = din.readInt();
			if (mem_stack.length != len) {
				mem_stack = null;
				mem_stack = new int[len];
			}
			for (i = 0; i < len; i++)
				mem_stack[i] = din.readInt();
			extend.load(din);

			CreateMaskRes(din.readBoolean(), din.readByte());

			m_qqpointIndex = din.readInt();
			m_doubleGold = din.readBoolean();
			m_doubleExp = din.readBoolean();
			m_doubleAct = din.readBoolean();
			len = din.readInt();
			m_MaxLevel = null;
			m_MaxLevel = new int[len];
			for (i = 0; i < len; i++)
				m_MaxLevel[i] = din.readInt();
			m_curMaxLevel = din.readInt();
			m_trigger = din.readInt();
			canfight = din.readBoolean();

			for (i = 0; i < m_doubleMax.length; i++)
				m_doubleMax[i] = din.readByte();

			for (i = 0; i < m_keyAtionList.length; i++)
				m_keyAtionList[i] = din.readShort();

			for (i = 0; i < Instance.m_instance.menustage.m_ForgingFlags.length; i++) {
				for (int j = 0; j < Instance.m_instance.menustage.m_ForgingFlags[0].length; j++)

					Instance.m_instance.menustage.m_ForgingFlags[i][j] = din
							.readByte();
			}
			bin.close();
			rs.closeRecordStore();

			return true;
		} catch (Exception e) {
			Tool.Error("load game=" + e);
		}
		return false;
	}

	/**
	 * Only one trigger is taken at a time. waittrigger stays set until Process clears it before
	 * running queued commands, and it is cleared at once when the sprite has no action list.
	 */
	public void triggerSprite(int index, int element) {
		if (!waittrigger) {
			waittrigger = true;
			Sprite sprite = Instance.m_instance.mainstage.getSprite(index);
			if (sprite != null && sprite.action != null
					&& sprite.action.length > 0)
				sprite.trigger((byte) element);
			else
				waittrigger = false;
		}
	}

	public void setBefall()
	{
		Instance.m_instance.mainstage.setBefall();
	}

	/**
	 * Queues the commands of the event at (x, y) behind any pending ones, then looks at the queue
	 * head. It returns false when the queue is empty or when the head is an "if" that skipIf
	 * leaves in place, and true otherwise, after clearing input.
	 */
	public boolean checkPlaceEvent(int x, int y) {
		Object o[] = Instance.m_instance.mainstage
				.checkPlaceEvent(x, y); // 获得地点
		if (o != null) {
			appendCommand(o, false);
			String[] cmd = (String[]) commandqueue.getCurrent();
			if (cmd != null) {
				if (cmd[0] == "if" && !skipIf(cmd, true))
					return false;
				Input.clear();
			} else
				return false;
			return true;
		}
		return false;
	}

	public void checkEnterFight() {
		Instance.m_instance.mainstage.checkEnterFight();
	}

	/**
	 * Runs one tick in one of three modes. The first waits for a payment result, the second builds
	 * the message-limit text view, and the third is the normal path that clamps money, advances
	 * the script, updates control state and ticks the current stage, extend, effect and text.
	 */
	public void Process() // SManager -------------------------------------
	{
		try {
			if (waitPayresult) {
				String[] sms_result = bw_paysms.update();

				if (sms_result != null && sms_result[0] != null) {
					// Result 2 (sets result to 1) and result 3 (sets result to 0) both end the
					// wait and undo the counters raised in cmdSendMsg. Only result 2 with
					// m_saveSMS records the purchase in MessageBoolean and stores it; any other
					// value keeps waiting.
					int rt = Tool.parseInt(sms_result[0]);

					switch (rt) {
					case 2:
					case 3:
						waitPayresult = false;
						waitcount--;
						stopcount--;
						if (rt == 2) {
							result = 1;
							if (m_saveSMS) {
								Tool.MessageBoolean[m_SMSIndex] = 1;
								Tool.SaveMessageBoolean(true);
							}
						} else {
							result = 0;
						}
					}
				}
			}

			else if (Tool.showSendAllSMS) {
				// The text comes from Tool.smsInfo, then the JAD "smsMax" entry, then a fixed
				// message. The area leaves 4-pixel margins and room for the button image at the
				// bottom.
				Tool.showSendAllSMS = false;
				m_smsText = new CStaticText();
				String str = null;
				if (Tool.smsInfo != null) {
					str = Tool.smsInfo;
				} else {
					str = Midlet.getJadInfo("smsMax");
					if (str == null) {
						str = "缺少提示信息";
					}
				}
				m_smsText.setScrollableText(str, 2, 4, SCREEN_WIDTH - 1
						- 4, SCREEN_HEIGHT - m_Button[1].getHeight()
						- 4 - 4, 1, Tool.m_GameMenuTextColor, 18, true);
			} else {

				// Money is kept between 0 and 9999999 before any command runs this tick.
				if (money > 9999999)
					money = 9999999;
				if (money < 0)
					money = 0;

				// The level-up banner steps 1 to 2 (loads the image) to 3 over two ticks. While it
				// is 3 or more this whole block is skipped, so nothing updates until keyPressed
				// dismisses it.
				if (m_UpLevelInfo < 3) {
					if (m_UpLevelInfo == 2)
						m_UpLevelInfo = 3;
					if (m_UpLevelInfo == 1) {
						m_LevelInfo = Tool.createImage("/system/30.png");
						m_UpLevelInfo = 2;
					}
					// Set by command 63: the wait ends when that sprite's current animation
					// reports frameend.
					if (m_WaitSpriteAni) {
						Sprite ss = Instance.m_instance.mainstage
								.getSprite(m_WaitSpriteAniIndex);
						if (ss.frameend) {
							waitcount--;
							m_WaitSpriteAni = false;

						}
					}

					waitaction = waitcount > 0;

					if (delaycount > 0)
						delaycount--;

					// Commands run only when nothing is waiting and the delay has run out;
					// clearing waittrigger here lets the next sprite trigger through.
					if (!waitaction && delaycount == 0) {
						if (commandqueue.size() > 0) {
							waittrigger = false;
							doCommand();
							Tool.isDoCommand = true;
						} else
							Tool.isDoCommand = false;
						// After the last command, the board is hidden as soon as the text allows
						// control.
						if (dothing && text.showBoard
								&& commandqueue.size() <= 0
								&& text.canControl()) {
							text.showBoard = false;
						}
					}

					if (stopcount > 0 && !stoped) {
						Instance.m_instance.mainstage.enableControl(false);
						stoped = true;
					}

					if (stopcount == 0 && stoped) {
						Instance.m_instance.mainstage.enableControl(true);
						stoped = false;
					}

					// A shake offset is picked again every tick; paint applies it to the stage
					// drawing.
					if (Vibra) {
						transx = Tool.getSignRandom(4);
						transy = Tool.getSignRandom(4);
					}

					if (m_stage != -1 && !m_lock && curUI != null)
						curUI.Process();

					extend.update();
					effect.update();

					text.update();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Six script-set values written by command 80 and kept in saves; -1 is their default.
	 */
	public int[] m_keyAtionList = { -1, -1, -1, -1, -1, -1 };

	/**
	 * The checks run in priority order. A pending payment takes every key, a scene-load skip
	 * ignores keys, and the message view scrolls on 19/20 and closes on raw key -7. A type-1
	 * extend ends on -6 or 23. The info dialog sets result to 0 for -7 and 1 for -6 and releases
	 * the wait counters. A level-up banner at stage 3 is dismissed, and otherwise the key goes to
	 * the stage.
	 */
	public void keyPressed(int keyState) {

		if (waitPayresult) {
			bw_paysms.keyPressed(getGameAction(keyState));
			Input.clear();
		} else {
			if (is_loadscene >= 1)
				return;
			int gameAction = getGameAction(keyState);
			if (m_smsText != null) {
				if (gameAction == 19)
					m_smsText.scrollText(true);
				else if (gameAction == 20)
					m_smsText.scrollText(false);
				else if (keyState == -7) {
					m_smsText = null;
					m_Button = null;
				}
				Input.clear();
				return;
			}
			if (extend.m_parm != null && extend.m_parm.type == 1) {
				gameAction = getGameAction(keyState);
				if (gameAction == -6 || gameAction == 23)
					extend.end(-1);
			}

			if (m_textinfo != null) {
				int action = getGameAction(keyState);
				switch (action) {
				case -7:
					m_textinfo = null;
					result = 0;
					Instance.m_instance.mainstage.redraw = true;
					waitcount--;
					stopcount--;
					break;
				case -6:
					m_textinfo = null;
					result = 1;
					Instance.m_instance.mainstage.redraw = true;
					waitcount--;
					stopcount--;
					break;
				case 19:
				case 20:
					m_textinfo.keyPressed(action);
					break;
				}
				Input.clear();
			} else if (m_UpLevelInfo >= 3) {
				m_UpLevelInfo = 0;
				m_LevelInfo = null;
				waitcount--;
			} else {
				// Keys go to the stage only before the banner reaches stage 2, so the key that
				// dismisses it is not passed on as well.
				if (m_UpLevelInfo < 2) {
					if (m_stage != -1 && !m_lock && curUI != null) {
						Input.clear();
						Input.setCode(true, getGameAction(keyState), keyState);
						curUI.keyPressed(keyState);
					}
				}
			}
		}
	}

	public void keyReleased(int keyState) {
		if (is_loadscene >= 1)
			return;
		// Releases are blocked while the message view or a level-up banner is showing, to match
		// the presses they block.
		if (m_smsText != null || m_UpLevelInfo >= 2)
			return;
		if (m_stage != -1 && !m_lock && curUI != null) {
			Input.clear();
			Input.setCode(false, getGameAction(keyState), keyState);
			curUI.keyReleased(keyState);
		}
	}

	/**
	 * During a payment, a tap in the bottom-right corner (two characters wide, one high) acts as
	 * key -7 and the bottom-left corner as -6. Otherwise, on the main, fight, menu and shop
	 * stages, the virtual keyboard regions send 19, 20, 21 or 22 and set the matching Tool click
	 * flags. The regions are checked separately, so one tap can fire more than one.
	 */
	public void pointerPressed(int x, int y) {
		if (is_loadscene >= 1)
			return;
		if (waitPayresult && x > SCREEN_WIDTH - Manager.deffontw * 2
				&& y > SCREEN_HEIGHT - Manager.deffonth) {
			keyPressed(-7);
			System.out.println(waitPayresult);
		} else if (waitPayresult && x > 0 && x < Manager.deffontw * 2
				&& y > SCREEN_HEIGHT - Manager.deffonth) {
			keyPressed(-6);
			System.out.println(waitPayresult);
		} else {
			if (!waitPayresult) {
				if (Instance.m_instance.smanager.m_stage == MAIN
						|| Instance.m_instance.smanager.m_stage == FIGHT
						|| Instance.m_instance.smanager.m_stage == MENU
						|| Instance.m_instance.smanager.m_stage == SHOP) {

					if (x > Tool.W_VKEY_BTN
							&& x < Tool.W_VKEYBOARD - Tool.W_VKEY_BTN
							&& y > Tool.Y_KEYBOARD - 15
							&& y < Tool.Y_KEYBOARD + Tool.H_VKEY_BTN) {
						keyPressed(19);
						Tool.upClicked = true;
					}
					if (x > Tool.W_VKEY_BTN
							&& x < Tool.W_VKEYBOARD - Tool.W_VKEY_BTN
							&& y > Tool.Y_KEYBOARD + (Tool.H_VKEY_BTN << 1)
							&& y < Tool.Y_KEYBOARD + Tool.H_VKEYBOARD + 15) {
						keyPressed(20);
						Tool.downClicked = true;
					}
					if (x > 0
							&& x < Tool.W_VKEY_BTN + 10
							&& y > Tool.Y_KEYBOARD + Tool.H_VKEY_BTN + 10
							&& y < Tool.Y_KEYBOARD + (Tool.H_VKEY_BTN << 1) + 10) {
						keyPressed(21);
						Tool.leftClicked = true;
					}
					if (x > Tool.W_VKEY_BTN << 1
							&& x < Tool.W_VKEYBOARD + 15
							&& y > Tool.Y_KEYBOARD + Tool.H_VKEY_BTN
							&& y < Tool.Y_KEYBOARD + (Tool.H_VKEY_BTN << 1)) {
						keyPressed(22);
						Tool.rightClicked = true;
					}
				}
			}

			// Outside the corner cases, the tap also reaches the current stage, even while a
			// payment is pending.
			if (m_stage != -1 && !m_lock && curUI != null)
				curUI.pointerPressed(x, y);
		}
	}

	public void pointerReleased(int x, int y) {
		if (is_loadscene >= 1)
			return;
		Input.clear();
		if (m_stage != -1 && !m_lock && curUI != null)
			curUI.pointerReleased(x, y);

		// Clears the virtual keyboard flags after the stage has seen the release.
		Tool.initVkeyState();
	}

	public void hideNotify() {
		Input.clear();
	}

	public void showNotify() {
		if (Instance.m_instance.mainstage != null)
			Instance.m_instance.mainstage.redraw = true;
		Input.clear();
	}

	public int transx = 0;
	public int transy = 0;
	public boolean Vibra = false;
	public boolean canfight = true;
	/**
	 * Tip texts set by command 92; cmdSetStage picks the index with Tool.getRandom(17), and
	 * loading() draws the tip when that slot is filled.
	 */
	public String[] m_LoadingTips = new String[100];
	public int m_curTips = 0;

	/**
	 * During a scene-load skip, each call only advances the counter until max_skipscene, then
	 * returns to normal. After that, the virtual keyboard (main stage only) is drawn, then one of
	 * the message view, the info dialog or the normal layers, then the ticker and finally the
	 * payment screen on top.
	 */
	public void paint(Graphics graphics) {
		if (is_loadscene >= 1) {
			is_loadscene++;
			if (is_loadscene >= max_skipscene)
				is_loadscene = 0;
			return;
		}
		if (vKeyBoard != null) // 虚拟键盘
		{
			if (Instance.m_instance.smanager.m_stage == MAIN) {
				vKeyBoard.setPos(0, Tool.Y_KEYBOARD, 0);
				vKeyBoard.paint(graphics);
			}

		}

		if (m_smsText != null) {
			graphics.setClip(0, 0, SCREEN_WIDTH,
					SCREEN_HEIGHT);
			Tool.drawRect(graphics, 0, 0, SCREEN_WIDTH - 2,
					SCREEN_HEIGHT - 2,
					Tool.RectRGB1[1] | 0xff000000);
			m_smsText.draw(graphics);
			int y = SCREEN_HEIGHT - Manager.deffonth - 4;
			Tool.drawRect(graphics, SCREEN_WIDTH - Manager.deffontw * 2
					- 4, y, Manager.deffontw * 2 + 4, Manager.deffonth + 4,
					Tool.RectRGB1);
			graphics.setColor(Tool.m_GameMenuTextColor);
			drawString(graphics, "返回", SCREEN_WIDTH
					- Manager.deffontw * 2 - 2, y + 2, 18);
		} else if (m_textinfo != null) {
			graphics.setClip(0, 0,
					Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);

			Tool.drawRect(graphics, 2, 2, Info.SCREEN_WIDTH - 4,
					Info.SCREEN_HEIGHT, Tool.RectRGB1);
			m_textinfo.draw(graphics);
			// 横线
			graphics.drawLine(2, SCREEN_HEIGHT - Manager.deffonth - 3,
					SCREEN_WIDTH - 4, SCREEN_HEIGHT
							- Manager.deffonth - 3);
			graphics.setClip(0, 0, SCREEN_WIDTH,
					SCREEN_HEIGHT);
			graphics.setColor(0xffffff);
			Tool.drawString(graphics, PayLeft, 4, SCREEN_HEIGHT
					- Manager.deffonth - 2);
			graphics.setColor(0xffffff);
			Tool.drawString(graphics, PayRight, SCREEN_WIDTH
					- Manager.deffontw * 2 - 4, SCREEN_HEIGHT
					- Manager.deffonth - 2);
		} else {
			graphics.setClip(0, 0, Info.SCREEN_WIDTH,
					Info.SCREEN_HEIGHT);
			// The shake offset is not applied on the menu or fight stage. It is removed right
			// after the stage paint, so extend, effects and text are drawn without it.
			if (Vibra && this.m_stage != SManager.MENU
					&& this.m_stage != SManager.FIGHT)
				graphics.translate(transx, transy);

			if (m_stage != -1 && !m_lock && curUI != null)
				curUI.paint(graphics);
			if (Vibra)
				graphics.translate(-graphics.getTranslateX(),
						-graphics.getTranslateY());

			// The extend layer is drawn only while the main stage is the active one.
			if (curUI == Instance.m_instance.mainstage) {
				graphics.setClip(0, 0, SCREEN_WIDTH,
						SCREEN_HEIGHT);
				extend.paint(graphics);
			}

			effect.paint(graphics);

			if (text.showBoard) // 绘制对话框背景
				graphics.drawImage(m_saybox, text.screenx, text.screeny,
						18);

			text.paint(graphics);

			// 升级特效
			if (m_UpLevelInfo >= 2) {
				graphics.drawImage(m_LevelInfo,
						(SCREEN_WIDTH - m_LevelInfo.getWidth()) / 2,
						(SCREEN_HEIGHT - m_LevelInfo.getHeight()) / 2,
						18);
			}
		}

		if (m_ticker != null && this.m_stage == SManager.MAIN
				&& m_smsText == null && m_textinfo == null) {
			graphics.setClip(0, 0, SCREEN_WIDTH,
					SCREEN_HEIGHT);
			m_ticker.paint(graphics);
		}

		if (waitPayresult)
			bw_paysms.paint(graphics);
	}

	/**
	 * Returns false when no loading animation is set up, which leaves the caller to draw its own
	 * loading screen. A negative m_LoadAniFrame hides the caption, and the frame count is its
	 * absolute value.
	 */
	public boolean loading(Graphics g) {
		g.setClip(0, 0, Info.SCREEN_WIDTH,
				Info.SCREEN_HEIGHT);
		boolean ret = false;
		if (Tool.m_LoadAniFrame != 0 && Tool.m_imgLoadAni != null) {
			int frame = Tool.m_LoadAniFrame;
			String str = "读取中";

			int w = Tool.getStringWidth(str);
			int x = (Info.SCREEN_WIDTH - w) / 2;
			int y = (Info.SCREEN_HEIGHT - Info.CHAR_HEIGHT) / 2;
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, Info.SCREEN_WIDTH,
					Info.SCREEN_HEIGHT);
			g.setColor(0xff, 0xff, 0xff);
			if (frame > 0)
				g.drawString(str, x + 4, y + 4, 18);
			else {
				frame = -frame;
			}

			if (m_LoadingTips[Tool.INDEX_TIPS] != null) {
				g.setColor(0xffffff);
				int charw = Manager.deffontw;
				int charh = Manager.deffonth;

				int drawx = Tool.OFFSET_X;
				int drawy = Info.SCREEN_HEIGHT / 2 - charh;
				// The tip is drawn one character at a time and wraps by width. For example, a
				// 240-pixel screen with 12-pixel characters and OFFSET_X 10 starts a new line once
				// drawx passes 218.
				for (int i = 0; i < m_LoadingTips[Tool.INDEX_TIPS]
						.length(); i++) {
					g
							.drawChar(
									m_LoadingTips[Tool.INDEX_TIPS]
											.charAt(i),
									drawx + 2, drawy + 2, 0);

					drawx += charw;
					if (drawx > (Info.SCREEN_WIDTH - charw - Tool.OFFSET_X)) {
						drawx = Tool.OFFSET_X;
						drawy += charh;
					}
				}

			}
			// The frame index is m_nFrame % frame, and m_nFrame wraps from 127 to 0. With 6 frames
			// the sequence therefore goes ...5, 0, 1 at the wrap, then 0 again.
			Tool.m_imgLoadAni.paint(g, m_nFrame % frame, Info.SCREEN_WIDTH
					- Tool.m_imgLoadAni.getWidth(), Info.SCREEN_HEIGHT
					- Tool.m_imgLoadAni.getHeight());

			m_nFrame++;
			if (m_nFrame > 127)
				m_nFrame = 0;
			ret = true;
		}
		return ret;
	}

	// Player--------------------------------------------------------------------

	public void fillHPMP(Character c) {
		c.set(3, 0, c.get(2, 3), true);
		c.set(5, 0, c.get(4, 3), true);

	}

	/**
	 * A level of -1 means one level above the current one, and a target below the current level
	 * does nothing. For a higher target, a dead member is revived, LevelUp is called once per
	 * level gap with the current exp, and then HP and MP are refilled. For example, going from 5
	 * to 8 makes three calls.
	 */
	public void setLevel(Character c, int level) {
		int i;
		if (level == -1) {

			level = c.get(0, 0) + 1;
		}

		if (level >= c.get(0, 0)) {
			int exp = c.get(1, 0);
			int count = level - c.get(0, 0);
			if (c.dead)
				c.dead = false;
			for (i = 0; i < count; i++)
				LevelUp(c, exp);
			fillHPMP(c);
		}
	}

	/**
	 * Set during a stage switch; Process, paint and input skip curUI while it is true.
	 */
	private boolean m_lock = false;

	public boolean isLock() {
		return m_lock;
	}

	/**
	 * A member below both Tool.MAX_LEVEL and the cap m_MaxLevel[m_curMaxLevel] gets the level
	 * step, the exp value, growth from LEVEL_UP by vocation and the four m_LevelProperty values
	 * for that vocation. Each study entry matching the new level and pindex then queues an info
	 * line and grants a magic (type 0) or an item (type 1). At either cap the exp is set to 0 and
	 * false is returned.
	 */
	public boolean LevelUp(Character c, int exp) {
		if (c.get(0, 0) < Tool.MAX_LEVEL) {

			if (c.get(0, 0) < m_MaxLevel[m_curMaxLevel]) {
				c.set(0, 0, 1, false);
				c.set(1, 0, Math.abs(exp), true);
				c.set(2, 3, Tool.LEVEL_UP[c.vocation][0], false);
				c.set(4, 3, Tool.LEVEL_UP[c.vocation][1], false);
				c.set(6, 0, Tool.m_LevelProperty[(c.vocation - 1) * 4 + 0], false);
				c.set(7, 0, Tool.m_LevelProperty[(c.vocation - 1) * 4 + 1], false);
				c.set(8, 0, Tool.m_LevelProperty[(c.vocation - 1) * 4 + 2], false);
				c.set(9, 0, Tool.m_LevelProperty[(c.vocation - 1) * 4 + 3], false);

				int[] prodata;
				for (int study = 0; study < Tool.study_vector.size(); study++) {
					prodata = (int[]) Tool.study_vector.elementAt(study);
					if (prodata != null
							&& c.get(0, 0) == prodata[2]
							&& c.pindex == prodata[3]) {

						String name = Resource.getItem(prodata[0]).name;
						switch (prodata[1]) {
						case 0: // 学魔法
							// Queued with first set, so the message runs before any commands
							// already pending; Tool.m_TextInfo must hold at least six entries.
							appendCommand(new String[] {
									"info",
									c.name + Tool.m_TextInfo[4] + "\\n" + name },
									true);
							cmdLearnMagic(c.pindex, prodata[0]);
							break;
						case 1: // 道具
							appendCommand(new String[] {
									"info",
									c.name + Tool.m_TextInfo[5] + "\\n" + name },
									true);
							Resource.setGoods(prodata[0], 1);
							break;
						}

					}
				}
				return true;
			} else {
				c.set(1, 0, 0, true);
			}
		} else {
			c.set(1, 0, 0, true);
		}
		return false;
	}

	public byte speed = 3;
	public String aniName = "0";
	/**
	 * Slots for parsed command lists and serial queues, written by commands 5 and 15. Command 4
	 * with a negative id runs the list at systemvar[abs(id)].
	 */
	public Object[] systemvar = new Object[32];
	public Queue commandqueue = new Queue(5);
	private Queue checkqueue = new Queue(5);
	/**
	 * Ids of the loaded "say_head" images, so removeHead(-1) can unload every one of them.
	 */
	private IntStack headlist = new IntStack(50);
	/**
	 * Script memory of 100 ints by default, resized by command 79 and by loading, and written into
	 * every save.
	 */
	public int[] mem_stack = new int[100];
	public boolean waittrigger;
	/**
	 * Reused wrapper that lets appendCommand treat a single command as a one-item list.
	 */
	private Object transform[] = new Object[1];
	public String otherSmsInfo = null;
	public String optherSmsTips = null;
	/**
	 * True from cmdSendMsg until Process sees a final payment result; it routes keys, taps and
	 * painting to bw_paysms.
	 */
	public boolean waitPayresult = false;
	public boolean m_saveSMS = false;
	public int m_SMSIndex = -1;
	

	/**
	 * -1 selects the default of 4 skipped frames. Setting is_loadscene to 1 starts the count in
	 * paint and blocks input until it finishes.
	 */
	public void setSkipSceneFrame(int num) {
		if (num == -1) {
			max_skipscene = 4;
		} else
			max_skipscene = num;
		is_loadscene = 1;
	}

	public int m_nFrame = 0;

	public Vector playerarray = new Vector();
	public Vector backplayerarray = new Vector();
	int m_nextstage = -1;
	Framework curUI = null;
	public int money;
	private Image m_saybox;

	int m_trigger = -1;
	/**
	 * Level cap list; m_curMaxLevel selects the active entry, and both are set by commands 83 and
	 * 84 and kept in saves.
	 */
	public int[] m_MaxLevel = null;
	public int m_curMaxLevel = 0;
	/**
	 * Info dialog with two soft buttons; keyPressed closes it, sets result and releases the wait
	 * counters.
	 */
	CStaticText m_textinfo = null;
	boolean m_doubleGold = false;
	boolean m_doubleExp = false;
	boolean m_doubleAct = false;
	int[] m_doubleMax = new int[] { 2, 2, 2 };
	/**
	 * Level-up banner state: 0 means none, 1 means requested, 2 means image loaded and drawn, 3
	 * means waiting for a key.
	 */
	int m_UpLevelInfo = 0;
	Image m_LevelInfo = null;
	public int m_qqpointIndex = 99;
	private String[] netURL = new String[3];
	public final Framework m_safe = this;
	/**
	 * True after construction and after cmdLoad, so the next scene load gets no transition effect;
	 * cmdSetScene clears it.
	 */
	private boolean m_firstIn = true;
	private boolean m_WaitText = false;
	private boolean m_WaitSpriteAni = false;
	private int m_WaitSpriteAniIndex = 0;
	public boolean m_HideMap = false;
	public int[] m_BackColor = new int[3];
	Ticker m_ticker;
	String m_saveTicker;
	public static Image m_tok;
	public static Image m_tce;

	// 返回true继续执行下一条命令，返回false本帧停止执行
	private boolean call_opera(int operaIndex, String[] cmd) {
		Character c = null;

		Sprite s;
		// break falls through to return false, which ends this frame's command run, and return
		// true moves on to the next command. Branch numbers not listed reach default and continue.
		switch (operaIndex) {
		case 0: // say
			cmdText(Tool.parseInt(cmd[1]), cmd[2], null, false);
			break;
		case 1: {
			// With five or more fields, the JAD entry "GameInfo-Text" plus cmd[4] replaces the
			// text when it exists, and cmd[3] carries the answers.
			if (cmd.length >= 5) {
				String tmp = Midlet.getJadInfo("GameInfo-Text"
						+ Tool.parseInt(cmd[4]));
				if (tmp != null)
					cmd[2] = tmp;
			}

			cmdText(Tool.parseInt(cmd[1]), cmd[2],
					cmd[3], false);
			break;
		}
		case 2: // info
			// Two fields use index -1 and the default delay; three use index -2 with delay cmd[2];
			// four pick -1 when cmd[3] is 1 and -2 otherwise. Longer commands show nothing.
			if (cmd.length <= 2)
				cmdText(-1, cmd[1], null, true);
			else if (cmd.length <= 3)
				cmdText(-2, cmd[1], null, true, Tool
						.parseInt(cmd[2]));
			else if (cmd.length <= 4) {
				cmdText(Tool.parseInt(cmd[3]) == 1 ? -1 : -2,
						cmd[1], null, true, Tool
								.parseInt(cmd[2]));
			}

			break;
		case 3: // fight
			cmdEnterFight(cmd);
			break;
		case 4: {
			// A negative id runs the command list stored in systemvar, and a positive id runs the
			// event from Resource. Id 0 also empties both party lists first. The new commands run
			// before any already queued.
			int eventindex = Tool.parseInt(cmd[1]);
			if (eventindex < 0)
				appendCommand((Object[]) systemvar[Math.abs(eventindex)], true);
			else {
				if (eventindex == 0) {
					playerarray.removeAllElements();
					backplayerarray.removeAllElements();
				}
				appendCommand(Resource.triggerEvent(eventindex), true);
			}
			return true;
		}
		case 5:
			systemvar[Tool.parseInt(cmd[1])] = Tool.splitCommandString(
					cmd[2], '/', ',');
			return true;
		case 6: // halt
			commandqueue.clear();
			break;
		case 7:
			Tool.MAX_BELLSTEP = Tool.parseInt(cmd[1]);
			Tool.MIN_BELLSTEP = Tool.parseInt(cmd[2]);
			Instance.m_instance.mainstage.setBefall();
			return true;
		case 10: {
			int spriteindex = Tool.parseInt(cmd[1]);
			String ani = cmd[2];
			// The animation of sprite 0 is remembered in aniName, because cmdSave stores it.
			if (spriteindex == 0)
				aniName = ani;
			Instance.m_instance.mainstage.getSprite(spriteindex).setAnimationFile(
					ani);
			return true;
		}
		case 11: // item
			Resource.setGoods(Tool.parseInt(cmd[1]), Tool
					.parseInt(cmd[2]));
			return true;
		case 12: // money
			// Process clamps the total into 0..9999999 on its next tick.
			money += Tool.parseInt(cmd[1]);
			return true;
		case 13:
			Instance.m_instance.mainstage.getSprite(Tool.parseInt(cmd[1]))
					.backward();
			Instance.m_instance.mainstage.setBefall();
			break;
		case 14: // map
			Instance.m_instance.mainstage.setMap(Tool.parseInt(cmd[1]),
					Tool.parseInt(cmd[2]), Tool.parseInt(cmd[3]),
					Tool.parseInt(cmd[4]));
			return true;
		case 15:
			systemvar[Tool.parseInt(cmd[1])] = new Queue(Tool
					.splitCommandString(cmd[2], '/', ','));
			return true;
		case 16:
			s = Instance.m_instance.mainstage.getSprite(Tool.parseInt(cmd[1]));
			s
					.setSerial((Queue) systemvar[Tool.parseInt(cmd[2])]);
			break;
		case 17:
			Instance.m_instance.mainstage.lockSprite(Instance.m_instance.mainstage
					.getSprite(Tool.parseInt(cmd[1])));
			return true;
		case 18: {
			int index = 0;
			int x, y, step;
			// The four-field form gives a target tile; otherwise the tile of sprite cmd[1] is
			// used. The tile is turned into pixels as x * 24 - 12 and y * 24 - m_HeroHeight / 2,
			// so tile x 3 becomes 60.
			if (cmd.length == 4) {
				x = Tool.parseInt(cmd[1]);
				y = Tool.parseInt(cmd[2]);
				step = Tool.parseInt(cmd[3]);
			} else {
				index = Tool.parseInt(cmd[1]);
				x = -1;
				y = -1;
				step = Tool.parseInt(cmd[2]);
			}
			if (x == -1)
				x = Instance.m_instance.mainstage.getSprite(index).bx;
			if (y == -1)
				y = Instance.m_instance.mainstage.getSprite(index).by;
			Instance.m_instance.mainstage.lockPosition(
					x * 24 - 12,
					y * 24 - Tool.m_HeroHeight / 2, step);
			break;
		}
		case 19:
			if (cmdCreateSprite(cmd)) {
				return true;
			}
			break;
		case 20: {
			int id = Tool.parseInt(cmd[1]);
			Instance.m_instance.mainstage.removeSprite(id);
			return true;
		}
		case 21:
			s = Instance.m_instance.mainstage.getSprite(Tool.parseInt(cmd[1]));
			if (s != null)
				s.setControl(Resource.getControl(cmd[2]));
			return true;
		case 22: {
			int index = Tool.parseInt(cmd[1]);
			int x = Tool.parseInt(cmd[2]);
			int y = Tool.parseInt(cmd[3]);
			byte turn = (byte) Tool.parseInt(cmd[4]);
			Instance.m_instance.mainstage.getSprite(index).setPlace(x, y, turn);
			return true;
		}
		case 23: {
			boolean isAdd = false;
			int index = Tool.parseInt(cmd[1]);
			// A member in the reserve is moved into the active party; otherwise a new Character is
			// created for that index.
			for (int i = 0; i < backplayerarray.size(); i++) {
				if (((Character) backplayerarray.elementAt(i)).pindex == index) {
					playerarray.addElement(backplayerarray.elementAt(i));
					backplayerarray.removeElementAt(i);
					isAdd = true;
					break;
				}
			}
			if (!isAdd)
				playerarray.addElement(new Character(index, false));
			return true;
		}
		case 24: {
			int id = Tool.parseInt(cmd[1]);
			// Any earlier head with the same id is removed first, so headlist keeps one entry per
			// id. The file number comes from cmd[2] when given, otherwise from the id.
			removeHead(id);
			String file;
			if (cmd.length > 2)
				file = "/system/4_" + cmd[2] + ".png";
			else
				file = "/system/4_" + cmd[1] + ".png";
			Image im = Tool.createImage(file);
			Resource.appendImage(im, "say_head" + id);
			headlist.push(id);
			return true;
		}
		case 25: {
			// Adds the active member to the reserve without removing it from the party, so the
			// same object is in both lists.
			int index = Tool.parseInt(cmd[1]);
			for (int i = 0; i < playerarray.size(); i++) {
				if (((Character) playerarray.elementAt(i)).pindex == index) {
					backplayerarray.addElement(playerarray.elementAt(i));
					break;
				}
			}
			return true;
		}
		case 26: {
			// Removing an active member lowers the equip count of each equipped item. Release runs
			// only when the reserve does not also hold that member, because command 25 shares the
			// object between the lists.
			int index = Tool.parseInt(cmd[1]);
			for (int i = 0; i < playerarray.size(); i++) {
				if (((Character) playerarray.elementAt(i)).pindex == index) {
					for (int j = 0; j < ((Character) playerarray.elementAt(i)).equip.length; j++) {
						if (((Character) playerarray.elementAt(i)).equip[j] != -1) {
							Resource.getItem(
									((Character) playerarray.elementAt(i)).equip[j]).equip--;
						}
					}
					boolean findIt = false;
					for (int j = 0; j < backplayerarray.size(); j++) {
						if (((Character) backplayerarray.elementAt(j)).pindex == index) {
							findIt = true;
							break;
						}
					}
					if (!findIt)
						((Character) playerarray.elementAt(i)).Release();
					playerarray.removeElementAt(i);
					break;
				}
			}
			return true;
		}
		case 27: {
			int index = Tool.parseInt(cmd[1]);
			for (int i = 0; i < backplayerarray.size(); i++)
				if (((Character) backplayerarray.elementAt(i)).pindex == index) {
					backplayerarray.removeElementAt(i);
					break;
				}
			return true;
		}
		case 28:
			imagekey = "sprite_" + cmd[1];
			Instance.m_instance.mainstage.setPlayerImage(imagekey);
			return true;
		case 29: { // state
			cmdSetState(Tool.parseInt(cmd[1]), Tool
					.parseInt(cmd[2]));
			return true;
		}
		case 30: // init
			cmdInitialize();
			break;
		case 31: { // stage
			int ss = Tool.parseInt(cmd[1]);
			int p = Tool.parseInt(cmd[2]);
			cmdSetStage(ss, p);
			return true;
		}
		case 32: // scene
			m_Manager.m_sound.stopSoundAndReset();
			// cmd[2] and cmd[3] are passed as both position pairs, and cmd[4] is the facing.
			cmdSetScene(Tool.parseInt(cmd[1]), Tool
					.parseInt(cmd[2]), Tool.parseInt(cmd[3]),
					Tool.parseInt(cmd[2]), Tool
							.parseInt(cmd[3]), Tool
							.parseInt(cmd[4]));
			return true;
		case 33: {// effect
			cmdEffect(Tool.parseInt(cmd[1]));
		}
			break;
		case 34: { // save
			// Record 4 is used when no id is given; passing true bypasses the stage's cansave
			// flag.
			int id = 4;
			if (cmd.length >= 2)
				id = Tool.parseInt(cmd[1]);
			result = cmdSave(id, true) ? 1 : 0;
			return true;
		}
		case 35: { // load
			int id = 4;
			if (cmd.length >= 2)
				id = Tool.parseInt(cmd[1]);
			result = cmdLoad(id) ? 1 : 0;
			return true;
		}
		case 36:// RESET
		{
			m_Manager.m_sound.stopSoundAndReset();
			Instance.m_instance.reset();
		}
			break;
		case 37: // shop
			cmdEnterShop(cmd);
			break;
		case 38: // magic
			cmdLearnMagic(Tool.parseInt(cmd[1]), Tool
					.parseInt(cmd[2]));
			return true;
		case 39: { // equip
			// cmd[1] is the item and cmd[2] the member. One copy is added to the goods before
			// equipping, and nothing happens if the member is not in the party.
			int index = Tool.parseInt(cmd[2]);
			for (int i = 0; i < playerarray.size(); i++) {
				if (((Character) playerarray.elementAt(i)).pindex == index) {
					c = (Character) playerarray.elementAt(i);
					break;
				}
			}
			if (c != null) {
				Resource.setGoods(Tool.parseInt(cmd[1]), 1);
				Item item = Resource.getItem(Tool.parseInt(cmd[1]));
				c.equipItem(item, true);
			}
			return true;
		}
		case 40:
		{
			m_Manager.m_sound.play(Tool.parseInt(cmd[1]),
					Tool.parseInt(cmd[2]));
			return true;
		}
		case 41: {
			m_Manager.m_sound.stopSoundAndReset();
			return true;
		}
		case 42:
			if (cmd[1] != null)
				effect.start(5, Tool.parseInt(cmd[1]), 0,
						null);
			break;
		case 43: {
			int step = 1;
			// With colour fields, alpha 255 turns on the full overlay at once, and other values
			// fade through effect 7 with a step of cmd[5] or 1. Without colour, only alpha 0 does
			// anything, turning the overlay off.
			int alpha = Tool.parseInt(cmd[1]);
			if (cmd.length >= 3) {
				Tool.m_alphaRGB[0] = Tool.parseInt(cmd[2]);
				Tool.m_alphaRGB[1] = Tool.parseInt(cmd[3]);
				Tool.m_alphaRGB[2] = Tool.parseInt(cmd[4]);
				if (cmd.length >= 6)
					step = Tool.parseInt(cmd[5]);
				if (alpha == 255) {
					Tool.m_alphaLevel = 255;
					Instance.m_instance.mainstage.m_isAlphaDraw = true;
				} else
					effect.start(7, alpha, step, null);
			} else {
				if (alpha == 0)
					Instance.m_instance.mainstage.m_isAlphaDraw = false;
			}
			break;
		}
		case 44:
			Instance.m_instance.mainstage.setSpriteVisible(Tool
					.parseInt(cmd[1]), Tool.parseInt(cmd[2]) != 0);
			return true;
		case 45:
			// Packs red, green and blue into one RGB int; for example 255, 128, 0 gives 0xFF8000.
			Tool.RectRGB1[Tool.parseInt(cmd[1])] = Tool
					.parseInt(cmd[2]) << 16
					| Tool.parseInt(cmd[3]) << 8
					| Tool.parseInt(cmd[4]);
			return true;
		case 46:
			s = Instance.m_instance.mainstage.getSprite(Tool.parseInt(cmd[1]));
			if (s != null) {
				s.uface = (byte) Tool.parseInt(cmd[2]);
				if (cmd.length >= 4) {
					s.uface_frame = (byte) Tool.parseInt(cmd[3]);
				}
			}
			return true;
		case 47:
			Vibra = Tool.parseInt(cmd[1]) != 0;
			return true;
		case 48:
			m_WaitText = true;
			break;
		case 49:
			text.m_fTextPosX = Tool.parseInt(cmd[1]);
			return true;
		case 50:
			text.m_fTextPosY = Tool.parseInt(cmd[1]);
			return true;
		case 51:
			text.m_fTextMaxLine = Tool.parseInt(cmd[1]);
			return true;
		case 52:
			text.m_fTextMaxWidth = Tool.parseInt(cmd[1]);
			return true;
		case 53:
			// cmd[1] sets full-text mode; cmd[2] sets shadow, and cmd[3] sets not-wait, which also
			// puts sprite 0 on the "still" controller. Fewer than three fields turn both shadow
			// and not-wait off.
			text.m_FullText = (Tool.parseInt(cmd[1]) != 0);
			if (cmd.length >= 3 && cmd[2] != null)
				Tool.m_drawShadow = (Tool.parseInt(cmd[2]) != 0);
			if (cmd.length >= 4 && cmd[3] != null) {
				text.m_FullTextNotWait = (Tool.parseInt(cmd[3]) != 0);
				if (text.m_FullTextNotWait) {
					Instance.m_instance.mainstage.getSprite(0).setControl(
							Resource.getControl("still"));
				}

			}
			if (cmd.length < 3) {
				Tool.m_drawShadow = false;
				text.m_FullTextNotWait = false;
			}
			break;
		case 54:
			Tool.MessageID = (byte) Tool.parseInt(cmd[1]);
			return true;
		case 55: {
			// Shows the JAD text "SMS-Intro<id>" unless messages are disabled, or unless cmd[2] is
			// 1 and that id is already paid.
			if (!Tool.EnableMsg)
				return true;
			int id = Tool.parseInt(cmd[1]);
			if (cmd.length > 2) {
				if (Tool.parseInt(cmd[2]) == 1
						&& Tool.MessageBoolean[id] == 1)
					return true;
			}
			String intro = Midlet.getJadInfo("SMS-Intro" + id);
			// 输出提示
			if (intro != null)
				appendCommand(new String[] { "say", "-1", intro }, true);

			return true;
		}
		case 56: {
			// The return value decides whether the queue continues; cmdSendMsg returns false while
			// it waits for a payment.
			boolean rs = cmdSendMsg(cmd);
			return rs;
		}
		case 57: {
			delaycount = Tool.parseInt(cmd[1]);
			break;
		}
		case 58: {
			int id = Tool.parseInt(cmd[1]);
			removeHead(id);
			return true;
		}
		case 59:
			effect
					.start(20, 0, 0, cmd);
			break;
		case 60: {
			// The image is stored under its own path as the key, which command 62 uses to remove
			// it.
			Resource.appendImage(Manager.createImage("/s"
					+ Tool.parseInt(cmd[1]) + ".png"), "/s"
					+ Tool.parseInt(cmd[1]) + ".png");
			return true;
		}
		case 61:
			// Two fields end the extend with id cmd[1]; longer forms start a type-1 extend with
			// cmd[2], cmd[3], id cmd[1] and the whole command.
			if (cmd.length <= 2)
				extend.end(Tool.parseInt(cmd[1]));
			else if (cmd.length <= 5)
				extend.start(1,
						Tool.parseInt(cmd[2]),
						Tool.parseInt(cmd[3]),
						Tool.parseInt(cmd[1]), cmd);
			else
				extend.start(1,
						Tool.parseInt(cmd[2]),
						Tool.parseInt(cmd[3]), Tool
								.parseInt(cmd[1]), cmd);
			break;
		case 62: {
			Resource.removeImage("/s" + Tool.parseInt(cmd[1]) + ".png");
			return true;
		}
		case 63:
			m_WaitSpriteAni = true;
			m_WaitSpriteAniIndex = Tool.parseInt(cmd[1]);
			waitcount++;
			break;
		case 64: {
			// Two fields call Resource.setGoods with 0 for that item, and three fields remove a
			// magic from a party member.
			if (cmd.length == 2)
				Resource.setGoods(Tool.parseInt(cmd[1]), 0);
			else if (cmd.length == 3)
				cmdRemoveMagic(Tool.parseInt(cmd[1]), Tool
						.parseInt(cmd[2]));
			return true;
		}
		case 65: {
			c = Instance.m_instance.mainstage
					.getCharacter(Tool.parseInt(cmd[1]));
			if (cmd.length >= 3)
				setLevel(c, Tool.parseInt(cmd[2]));
			else
				setLevel(c, -1);
			return true;
		}
		case 66: {
			// cmd[1] is the point count n, followed by 2n coordinates and then the command string
			// at cmd[2n + 2]. For example, n = 2 uses cmd[2..5] as two points and cmd[6] as the
			// script.
			int j = 0;
			int count = Tool.parseInt(cmd[1]) * 2;
			Object[] pos = new Object[count / 2];
			for (int i = 0; i < count;) {
				short[] t = { (short) (Tool.parseInt(cmd[i + 2])),
						(short) (Tool.parseInt(cmd[i + 3])) };
				pos[j++] = t;
				i = i + 2;
			}
			Object[] placeData = Tool.splitCommandString(
					cmd[count + 2], '/', ',');
			Instance.m_instance.mainstage.eventplace.addElement(new PlaceEvent(pos,
					placeData));
			pos = null;
			placeData = null;
			return true;
		}
		case 67: {
			Instance.m_instance.mainstage.getSprite(Tool.parseInt(cmd[1]))
					.setBlockFree(Tool.parseInt(cmd[2]) != 0);
			return true;
		}
		case 68:// var
		{
			eval.calc(cmd[1]);
			return true;
		}
		case 69:
			// -1 ends the extend; 1 starts type 3 with value cmd[2] and cmd[3] or 70; 2 starts
			// type 4 with cmd[2] and cmd[3]. cmdLoad restarts a saved type 3 the same way.
			switch (Tool.parseInt(cmd[1])) {
			case -1:
				extend.end(-1);
				break;
			case 0:
				switch (Tool.parseInt(cmd[2])) {
				case 3:
					break;
				}
				break;
			case 1:
				int flash = 70;
			if(cmd.length>=4)flash=Tool.parseInt(cmd[3]);
				extend.start(3, 2147483646,
						Tool.parseInt(cmd[2]), flash, null);
				break;
			case 2:
				extend.start(4,
						Tool.parseInt(cmd[2]),
						Tool.parseInt(cmd[3]), 0, null);
				break;
			}
			break;
		case 70:
			canfight = Tool.parseInt(cmd[1]) == 1;
			Instance.m_instance.mainstage.setBefall();
			break;
		case 71: {
			Instance.m_instance.mainstage.cansave = Tool.parseInt(cmd[1]) != 0;
			return true;
		}
		case 72: {// mask
			int rang = 0;
			if (cmd.length > 2)
				rang = Tool.parseInt(cmd[2]);
			CreateMaskRes(Tool.parseInt(cmd[1]) == 1, rang);
			break;
		}
		case 73: {
			// Clears the pair at slots idx*2 and idx*2+1. With four or more fields it stores
			// cmd[2..5] as the rect and cmd[6] onward as the id array. There are 40 slots, so idx
			// ranges from 0 to 19.
			int idx = Tool.parseInt(cmd[1]);
			m_monsterList[idx * 2] = null;
			m_monsterList[idx * 2 + 1] = null;
			if (cmd.length >= 4) {
				short[] rect = new short[4];
				rect[0] = (short) Tool.parseInt(cmd[2]);
				rect[1] = (short) Tool.parseInt(cmd[3]);
				rect[2] = (short) Tool.parseInt(cmd[4]);
				rect[3] = (short) Tool.parseInt(cmd[5]);
				short[] array = new short[cmd.length - 6];
				for (int i = 0; i < array.length; i++) {
					array[i] = (short) Tool.parseInt(cmd[i + 6]);
				}
				m_monsterList[idx * 2] = rect;
				m_monsterList[idx * 2 + 1] = array;
			}
			break;
		}
		case 74:
			break;
		case 76:
		{
			// cmd[2] chooses which field of item cmd[1] to replace: 0 kind, 1 price, 2 effect
			// list, 3 apply list. The lists take every field from cmd[3] onward.
			Item item = Resource.getItem(Tool.parseInt(cmd[1]));
			int type = Tool.parseInt(cmd[2]);
			switch (type) {
			case 0: // 种类
				item.kind = (byte) Tool.parseInt(cmd[3]);
				break;
			case 1://PRICE
				item.price = Tool.parseInt(cmd[3]);
				break;
			case 2: // EFFECT
				item.effect = null;
				item.effect = (new short[cmd.length - 3]);
				for (int i = 0; i < item.effect.length; i++) {
					item.effect[i] = (short) Tool.parseInt(cmd[3 + i]);
				}
				break;
			case 3: // APPLY
				item.apply = null;
				item.apply = (new short[cmd.length - 3]);
				for (int i = 0; i < item.apply.length; i++) {
					item.apply[i] = (short) Tool.parseInt(cmd[3 + i]);
				}
				break;
			default:
				break;
			}
		}
			break;
		case 75:
		{
			// "reset" gives [0, 7, -1, ...]. Otherwise flag 1 is set, index i takes cmd[i - 1] for
			// i from 2, and index 1 becomes index 5 divided by Info.MENU_LINE_HEIGHT.
			if (cmd[1].equals("reset")) {
				Effect.LIST_RECT[0] = 0;
				Effect.LIST_RECT[1] = 7;
				for (int i = 2; i < Effect.LIST_RECT.length; i++) {
					Effect.LIST_RECT[i] = -1;
				}

			} else {
				Effect.LIST_RECT[0] = 1;
				for (int i = 2; i < Effect.LIST_RECT.length; i++) {
					Effect.LIST_RECT[i] = Tool.parseInt(cmd[i - 1]);
				}

				Effect.LIST_RECT[1] = Effect.LIST_RECT[5]
						/ Info.MENU_LINE_HEIGHT;
			}
		}
			break;
		case 77:
		{
			// Takes the number inside "mem[...]" as the index; for example "mem[12]" gives 12.
			// Text without "mem[" leaves the index unchanged.
			int start = cmd[1].indexOf("mem[");
			if (start != -1) {
				int pos = 0;
				start += 4;
				for (int i = start; i < cmd[1].length(); i++) {
					if (cmd[1].charAt(i) == ']') {
						pos = i;
						break;
					}
				}

				String number = cmd[1].substring(start, pos);
				m_qqpointIndex = Integer.parseInt(number);
			}
			break;
		}
		case 78:
		{
			return true;
		}
		case 79:
		{
			// The new array starts zeroed, with at least one slot, and its length is written into
			// later saves.
			int len = Tool.parseInt(cmd[1]);
			if (len <= 0)
				len = 1;
			mem_stack = null;
			mem_stack = new int[len];
		}
			break;
		case 80:
		{
			// Indexes at or past the six-entry list are ignored.
			int idx = Tool.parseInt(cmd[1]);
			if (idx < m_keyAtionList.length)
				m_keyAtionList[idx] = Tool.parseInt(cmd[2]);
		}
			break;
		case 81:
		{
			// 0, 1 and 2 turn on double gold, exp and act; cmd[2] also sets the matching
			// m_doubleMax entry.
			int idx = Tool.parseInt(cmd[1]);
			if (idx == 0)
				m_doubleGold = true;
			if (idx == 1)
				m_doubleExp = true;
			if (idx == 2)
				m_doubleAct = true;
			if (cmd.length > 2)
				m_doubleMax[idx] = Tool.parseInt(cmd[2]);
			return true;
		}
		case 82: {
			m_trigger = Tool.parseInt(cmd[1]);
			return true;
		}

		case 83: {
			// Replaces the level cap list with every field after the name and selects entry 0.
			int len = cmd.length - 1;
			m_MaxLevel = null;
			m_MaxLevel = new int[len];
			for (int i = 0; i < len; i++)
				m_MaxLevel[i] = Tool.parseInt(cmd[i + 1]);
			m_curMaxLevel = 0;

			return true;
		}
		case 84:
			m_curMaxLevel = Tool.parseInt(cmd[1]);
			return true;
		case 85: {
			cmdPtext(cmd);
		}
			break;
		case 86:
			Tool.SaveVar(Tool.parseInt(cmd[1]) == 1, Tool
					.parseInt(cmd[2]), Tool.parseInt(cmd[3]));

			return true;
		case 87: {
			// Stores the message limit and optional prompt text, then saves the count state.
			Tool.maxsms = Tool.parseInt(cmd[1]);// 短信最大条数
			if (cmd.length > 2)
				Tool.smsInfo = cmd[2];// 需要显示的短信提示
			Tool.SaveSmsCount(true);
		}
			break;
		case 88: { // tips
			// The old ticker is dropped first. 0 forgets the saved text, 1 shows cmd[2] and saves
			// it, 2 shows the saved text again, and 3 shows JAD text. Modes 4 and 5 show the limit
			// message from checkSMSFull when the limit is reached, and otherwise the given text,
			// storing cmd[3] as Tool.tMaxSmsID.
			m_ticker = null;
			String str;
			int id;
			switch (Tool.parseInt(cmd[1])) {
			case 0:
				m_saveTicker = null;
				break;
			case 1:
				str = Tool.transText(cmd[2]).toString();
				m_saveTicker = cmd[2];
				m_ticker = new Ticker(str);
				break;
			case 2:
				if (m_saveTicker != null) {
					str = Tool.transText(m_saveTicker).toString();
					m_ticker = new Ticker(str);
				}
				break;
			case 3:
				id = Tool.parseInt(cmd[2]);
				m_saveTicker = Midlet.getJadInfo("SMS-Intro" + id);
				str = Tool.transText(m_saveTicker).toString();
				m_ticker = new Ticker(str);
				break;
			case 4:
				str = checkSMSFull();
				if (str == null) {
					m_saveTicker = cmd[2];
					str = Tool.transText(m_saveTicker).toString();
					Tool.tMaxSmsID = Tool.parseInt(cmd[3]);
				}
				m_ticker = new Ticker(str);
				break;
			case 5:
				str = checkSMSFull();
				if (str == null) {
					id = Tool.parseInt(cmd[2]);
					m_saveTicker = Midlet.getJadInfo("SMS-Intro" + id);
					str = Tool.transText(m_saveTicker).toString();
					Tool.tMaxSmsID = Tool.parseInt(cmd[3]);
				}
				m_ticker = new Ticker(str);
				break;
			}
		}
			break;
		case 89: {
		}
			break;
		case 90: {
			// isReset keeps this manager's state through the switch to flashui. The counters
			// raised here are lowered again by CreateResource when control returns.
			isReset = true;
			waitcount++;
			stopcount++;
			Instance.m_instance.flashui.setResPath(cmd[1]);
			m_Manager.changeActiveUI(Instance.m_instance.flashui);
		}
			break;
		case 91: {
			Instance.m_instance.mainstage.m_FightShop = null;
			Instance.m_instance.mainstage.m_FightShop = new int[cmd.length - 1];
			for (int i = 0; i < Instance.m_instance.mainstage.m_FightShop.length; i++)
				Instance.m_instance.mainstage.m_FightShop[i] = Integer
						.parseInt(cmd[i + 1]);
		}
			break;
		case 92: { // sloadtips
			int index = Integer.parseInt(cmd[1]);
			m_LoadingTips[index] = cmd[2];
		}
			break;
		case 93: { // sforging
			byte type = 0;
			byte stat;
			byte addNum = 0;
			int num = 0;
			// Finds the (flag + 1)-th of the 25 forging items whose type matches; for example,
			// type 2 with flag 1 picks the second type-2 item. It stores the flag state and adds
			// addNum to the count, clamping at 0. When the count is 0 and party member 1 has it
			// equipped, it is unequipped first.
			int flag = Tool.parseInt(cmd[2]);
			type = (byte) Tool.parseInt(cmd[1]);
			if (Tool.parseInt(cmd[3]) == 0)
				stat = 0;
			else
				stat = 1;
			addNum = (byte) Tool.parseInt(cmd[4]);
			num = 0;
			for (int i = 0; i < 25; i++) {
				if (Resource.GetForgingItem(i).m_Type == type) {
					num++;
					if (num == flag + 1) {
						num = i;
						break;
					}
				}
			}
			short swordcount = Resource.GetForgingItem(num).m_Count;
			Instance.m_instance.menustage.m_ForgingFlags[type][flag] = stat;
			if (swordcount > 0) {
				Resource.GetForgingItem(num).m_Count += addNum;
				if (Resource.GetForgingItem(num).m_Count < 0)
					Resource.GetForgingItem(num).m_Count = 0;
			} else {
				if (swordcount == 0) // 已经没有数量
				{
					for (int i = 0; i < playerarray.size(); i++) {
						if (((Character) playerarray.elementAt(i)).pindex == 1) {
							c = (Character) playerarray.elementAt(i);
							break;
						}
					}
					if (c.equip[0] == Resource.GetForgingItem(num).m_Index)
						c.EqiupSword(Resource.GetForgingItem(num), false);
					Resource.GetForgingItem(num).m_Count += addNum;
					if (Resource.GetForgingItem(num).m_Count < 0)
						Resource.GetForgingItem(num).m_Count = 0;
				}
			}
		}
			break;
		case 94:// hidemap
		{
			m_HideMap = Integer.parseInt(cmd[1]) == 1;
			m_BackColor[0] = Integer.parseInt(cmd[2]);
			m_BackColor[1] = Integer.parseInt(cmd[3]);
			m_BackColor[2] = Integer.parseInt(cmd[4]);
		}
			break;
		case 95: {// setani
			// idx is split into turn idx % 4 and state (idx / 4) * 4; for example, 6 gives turn 2
			// and state 4. -1 uses ani_off as the state.
			s = Instance.m_instance.mainstage.getSprite(Tool.parseInt(cmd[1]));
			int idx = Tool.parseInt(cmd[2]);
			s.ani_off = (byte) Tool.parseInt(cmd[3]);
			if (idx != -1) {
				int turn = idx % 4;
				int state = (idx / 4) * 4;
				s.setTurn((byte) turn);
				s.setState((byte) state);
			} else
				s.setState(s.ani_off);

			return true;
		}
		case 96:// openload
		{
			if (Tool.parseInt(cmd[1]) == 0) {
				this.m_Manager.showLoading(false);

			} else {
				this.m_Manager.showLoading(false);
			}
		}
			break;
		case 97:// sword -> result
		{
			// Finds the forging item the same way as command 93. result is 1 when its count, plus
			// 1 if party member 1 has it equipped, is at least addNum.
			byte type = 0;
			int flag = 0;
			byte addNum = 0;
			int num = 0;
			type = (byte) Tool.parseInt(cmd[1]);
			flag = Tool.parseInt(cmd[2]);
			addNum = (byte) Tool.parseInt(cmd[3]);
			num = 0;
			for (int i = 0; i < 25; i++) {
				if (Resource.GetForgingItem(i).m_Type == type) {
					num++;
					if (num == flag + 1) {
						num = i;
						break;
					}
				}
			}

			for (int i = 0; i < playerarray.size(); i++) {
				if (((Character) playerarray.elementAt(i)).pindex == 1) {
					c = (Character) playerarray.elementAt(i);
					break;
				}
			}
			byte addFlag = 0;
			if (Resource.GetForgingItem(num).m_Index == c.equip[0])
				addFlag = 1;
			if ((Resource.GetForgingItem(num).m_Count + addFlag) >= addNum)
				result = 1;
			else
				result = 0;
		}
			break;
		case 98:// pkroom
		case 99:// achievement
		{
		}
			break;
		case 100: {// netactive
			result=1;
			break;
		}
		case 101: {// lifefree
			if(Tool.MessageBoolean[10] == 1 ) Tool.lifefree = false;
		}
			break;
		default:
			return true;
		}
		return false;
	}

	/**
	 * Returns a message only when Tool.cursms has reached Tool.maxsms. The text is JAD "SMS-Intro"
	 * plus tMaxSmsID when that id is set, otherwise "SMS-Tips"; it is null when the entry is
	 * missing or the limit is not reached.
	 */
	private String checkSMSFull() {
		String str = null;
		if (Tool.cursms >= Tool.maxsms) {
			if (Tool.tMaxSmsID != -1) {
				m_saveTicker = Midlet.getJadInfo("SMS-Intro" + Tool.tMaxSmsID);
			} else {
				m_saveTicker = Midlet.getJadInfo("SMS-Tips");
			}

			if (m_saveTicker == null) {
				str = null;
			} else
				str = Tool.transText(m_saveTicker).toString();
		}
		return str;
	}

	/**
	 * Turning the mask on records the block value and loads the "system_28" image into the main
	 * stage; turning it off unloads the image.
	 */
	public void CreateMaskRes(boolean isMask, int block) {
		Instance.m_instance.mainstage.m_isMask = isMask;
		if (isMask) {
			Instance.m_instance.mainstage.mask_block = block;
			Resource.appendImage("system_28");
			Instance.m_instance.mainstage.imgMask = Resource.getImage("system_28");
		} else
			Resource.removeImage("system_28");

	}

	/**
	 * A given id unloads that head image and drops its first headlist entry; -1 unloads every
	 * listed head and empties the list.
	 */
	private void removeHead(int id) {
		if (id != -1) {
			Resource.removeImage("say_head" + id);
			for (int i = 0; i < headlist.size(); i++)
				if (headlist.at(i) == id) {
					headlist.remove(i);
					break;
				}
		} else {
			for (int i = 0; i < headlist.size(); i++) {
				Resource.removeImage("say_head" + headlist.at(i));
			}
			headlist.clear();
		}
	}

	public void cmdPtext(String[] cmd) {
		result = 1;
	}

	/**
	 * result is 0 when messages are disabled, the billing entry is missing, or the free-life check
	 * ends at id 20, and 3 while a send is pending. For an unpaid id, the decoded billing code
	 * goes to bw_paysms, the wait counters are raised and false is returned, which pauses the
	 * queue until Process reads the outcome. The last argument passes true when a limit is set and
	 * reached.
	 */
	public boolean cmdSendMsg(String[] cmd) {
		result = 0;
		if (!Tool.EnableMsg)
			return true;
		result = 3; // 发送失败
		int id = Tool.parseInt(cmd[1]);
		// MessageBoolean slot 10 decides lifefree, and while it is set a request for id 20 stops
		// the queue without sending.
		Tool.lifefree = Tool.MessageBoolean[10] != 1;
		if(Tool.lifefree && id == 20){
			result = 0;
			return false;
		}
		if (Tool.MessageBoolean[id] == 0) {
			String intro = Midlet.getJadInfo("SMS-Billing-Code" + id);
			if (intro == null) {
				result = 0;
				appendCommand(new String[] { "say", "-1",
						"缺少短信字段：" + id + "号。" }, true);
				return true;
			}
			Tool.Decode(intro);
			waitcount++;
			stopcount++;
			waitPayresult = true;
			m_SMSIndex = id;
			// cmd[3] equal to 1 makes a successful payment get recorded in MessageBoolean; cmd[4]
			// equal to 1 marks the payment as one-time.
			if (cmd.length >= 4) {
				if (Tool.parseInt(cmd[3]) == 1)
					m_saveSMS = true;
				else
					m_saveSMS = false;
			}
			boolean payonce = false;
			if (cmd.length >= 5) {
				if (Integer.parseInt(cmd[4]) == 1)
					payonce = true;
				else
					payonce = false;
			}
			m_MessageBuffer = 0;

			bw_paysms.doBwPay(Tool.parseInt(Tool.smsNumber), id, Tool.smsContent,payonce, (Tool.maxsms != -1&&Tool.cursms >= Tool.maxsms));
			 System.out.println("smsNumber:"+Tool.smsNumber +" id:"+id +" smsContent:"+Tool.smsContent
			 +" payonce:"+payonce +" Tool.maxsms:"+Tool.maxsms +" Tool.cursms:"+Tool.cursms);
			return false;
		} else {
			if (result == 0) {
				if (Tool.parseInt(cmd[2]) == 0) {
					appendCommand(new String[] { "reset" }, true);
					String faile = Midlet.getJadInfo("SMS-Faile");
					if (faile == null) {
						appendCommand(new String[] {"say","-1","发送短信失败,无法继续游戏，游戏将退出。"},true);
					} else {
						appendCommand(new String[] { "say", "-1", faile }, true);
					}

				}
			}
			return true;
		}
	}

	// 读取文件内容，去掉换行符
	public String script_File_Read(String path) {
		String content = null;
		InputStream is = null;
		ByteArrayOutputStream dos = null;
		int j = -1;
		try {
			is = getClass().getResourceAsStream(path);
		} catch (Exception e) {
			return null;
		}
		if (is != null) {
			dos = new ByteArrayOutputStream();
			try {
				while ((j = is.read()) != -1) {
					if ((j != 13) && (j != 10)) {
						dos.write(j);
					}
				}
				byte[] data = dos.toByteArray();
				content = new String(data, "UTF-8");
				is.close();
				is = null;
				dos.close();
				dos = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return content;
	}

}
