/*
 * Runs the title screen as a state machine keyed on m_status, covering the sound-on prompt, the
 * main menu, the volume panel, exit confirmations and a promotional info page before exit.
 * CreateResource must run first: it loads the images, decides whether the sound prompt is skipped
 * and builds the CExtern helper that Process and paint use. Each tick, Process advances m_ext and
 * runs the menu or info-page logic. paint draws whichever state is current. Touches in
 * pointerPressed are turned into the same soft-key and arrow codes that keyPressed handles, so
 * both inputs share one set of transitions.
 */
package com.pelronix.Other;

import com.game.Engine.CStaticText;
import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;
import com.tencent.webnet.WebNetInterface;

import java.util.Vector;

public class S_Title extends Framework implements IStageDraw {

	private static final int ST_NOMENU = 0;

	private static final int GS_MENU = 1;

	private static final int GS_SOUND1 = 251;
	private static final int GS_ONLINEASK = 250;

	private static final int GS_SHOWEXITINFO = 252;
	private static final int GS_INEXITINFO = 253;

	private static final int GS_QQPOINT = 254;

	private static final int GS_SOUND = 255;
	// 进入游戏
	private static final int GS_ENTERGAME = 256;

	private static final int GS_EXIT = 100;
	private static final int GS_EXITONLINE = 101;
	private static final int GS_CONFORMEXIT = 102;

	private static final int MENU_MAIN = 1;
	private static final int MENU_SET = 2;

	/**
	 * Labels act as item identifiers in menu_control, which compares them with ==. That works
	 * because menuItems holds these very literal constants, and Java interns string literals.
	 */
	private static final String[] StrMenu = new String[] { "1", "2", "3", "4",
			"5", "6" };
	/**
	 * Used when Tool.m_GoWap is set; the extra "7" item at index 5 leads to exitGame, and "6"
	 * moves to the last slot.
	 */
	private static final String[] StrMenu1 = new String[] { "1", "2", "3", "4",
			"5", "7", "6" };
	private static final int[] IntMenu = new int[] { 0, 2, 0, 0, 0, 0, 0, 0, 0, 0 };
	private static final String SoundStr = "是否开启声音？";

	private CExtern m_ext;

	private boolean isFlash = true;
	private int count_flash = 5;

	private Vector vmain = new Vector();
	private Vector vsave = new Vector();

	/**
	 * vmain sits in slot 1 of the array, the same value as MENU_MAIN, which drawMenu and
	 * menu_control compare against menu.menu.
	 */
	private Menu menu = new Menu(new Vector[] { null, vmain, null, null, null });

	private boolean m_isOldMenuType;

	private Image m_Back, m_Menu;

	private CStaticText m_textinfo;
	private Image m_Gamelogo;
	private Image m_Download;
	private Image m_SoundOn;
	private Image m_SoundOff;

	private String m_WapUrl = null;
	private Image m_WapPic = null;

	private Image m_Exit;
	private Image m_imgLast = null;
	private Image m_PointContinue;

	private Image m_OkExit, m_CancelExit;

	private int m_textinfo_w = 0;
	private int m_textinfo_h = 0;
	private int m_textinfo_x = 0;
	private int m_textinfo_y = 0;

	private String m_LeftText = null;

	private Image m_QQGameCenter;

	/**
	 * Starts on the sound prompt; CreateResource switches to GS_MENU when the prompt was already
	 * answered earlier.
	 */
	private int m_status = GS_SOUND1;

	private int m_defx = 0, m_defy = 0, menu_h;

	private int m_MenuSize;
	private String[] menuItems;

	public S_Title() {
		vmain.removeAllElements();
		vsave.removeAllElements();
		// vsave gets three save-slot entries, but only vmain is handed to the menu.
		Tool.fillMenu(vsave, new String[] { "进度 1", "进度 2", "进度 3" }, null, null);

		if (!Tool.m_GoWap) {
			Tool.fillMenu(vmain, StrMenu, null, IntMenu);
			menuItems = StrMenu;
			m_MenuSize = menuItems.length;
		} else {
			Tool.fillMenu(vmain, StrMenu1, null, IntMenu);
			menuItems = StrMenu1;
			m_MenuSize = menuItems.length;
		}
	}

	public void CreateResource() {
		try {

			// saveSoundStatus is then forced to 1, so only the first title screen after it was
			// cleared shows the sound prompt; later ones open straight on the menu.
			if (Instance.m_instance.saveSoundStatus == 1)
				m_status = GS_MENU;

			Instance.m_instance.saveSoundStatus = 1;

			m_Back = Tool.createImage("/logoback.png");
			m_Menu = Tool.createImage("/menuimage.png");
			m_Download = Tool.createImage("/download.png");
			m_Exit = Tool.createImage("/exit.png");

			m_Gamelogo = Tool.createImage("/gamelogo.png");
			m_PointContinue = Tool.createImage("/pointcontinue.png");

			m_OkExit = Tool.createImage("/sure.png");
			m_CancelExit = Tool.createImage("/cancel.png");

			// 播放菜单声音
			if (!m_Manager.m_sound.isPlay()) {
				// Music is held back while the sound prompt is up, because the player has not yet
				// chosen between sound and mute.
				if (m_status != GS_SOUND1)
					m_Manager.m_sound.play(0, -1);
			}

			menu_h = 29;
			// Centres the menu strip horizontally and puts it 10 pixels above a 29-pixel row at
			// the bottom; for a 320-pixel-high screen, m_defy = 320 - 29 - 10 = 281.
			m_defx = (Info.SCREEN_WIDTH - m_Menu.getWidth()) / 2;
			m_defy = Info.SCREEN_HEIGHT - menu_h - 10;

			// The old menu layout is chosen only when both stored cursor coordinates are nonzero.
			if (Tool.m_TitleMenuCurX != 0 && Tool.m_TitleMenuCurY != 0) {
				m_isOldMenuType = true;

				Resource.appendImage("system_9");
			}

			m_ext = new CExtern(m_Manager, this);
			m_ext.create(m_Back, m_Menu, menu, m_isOldMenuType);
			m_ext.setOldStylePos(m_defx, m_defy);

			m_SoundOn = Image.createImage("/sound_on.png");
			m_SoundOff = Image.createImage("/sound_off.png");

			m_QQGameCenter = Image.createImage("/QQGameCenter.png");
			Tool.chooseStateSound = true;
		} catch (Exception e) {
			e.printStackTrace();
			Tool.Error("setEnable:" + e);
		}
	}

	// Actions: -6 left soft key, -7 right soft key, 23 fire,
	// 19/20/21/22 up/down/left/right
	public void keyPressed(int key) {
		// The checks below compare against game actions, not raw key codes. GS_EXIT returns early
		// for both soft keys; any other key in that state falls through and matches none of the
		// branches.
		key = getGameAction(key);

		if (m_status == GS_EXIT) {
			switch (key) {
			case -7:
				m_status = GS_MENU;
				Input.clear();
				return;

			case -6:
				Instance.m_instance.smanager.exit();
				Input.clear();
				return;
			}
		}

		if (m_status == GS_SOUND1) {
			switch (key) {
			// Enabling sound lifts a volume of 0 to 1, so the music is audible, and saves the on
			// flag (1).
			case -6:
				m_Manager.m_sound.setMute(false);
				if (Tool.m_nVolume == 0)
					Tool.m_nVolume = 1;
				m_Manager.m_sound.play(0, -1);
				m_status = GS_MENU;

				Input.clear();

				Tool.SaveSetting(true, m_Manager, 1);
				break;

			case -7:
				m_Manager.m_sound.setMute(true);
				Tool.m_nVolume = 0;

				Tool.SaveSetting(true, m_Manager, 0);

				m_status = GS_MENU;

				Input.clear();
				break;
			}

		} else if (m_status == GS_CONFORMEXIT) {
			switch (key) {
			case -7:
				m_status = GS_MENU;
				break;

			// Confirming does not exit yet; it moves to the "more games" page, where a second key
			// press decides.
			case -6:
			case 23:
				m_status = GS_EXITONLINE;

				break;
			}
		} else if (m_status == GS_EXITONLINE) {
			switch (key) {
			case -7:
				Instance.m_instance.smanager.exit();
				break;

			case -6:
			case 23:
				// The exit runs in finally, so the game quits whether or not opening the URL
				// throws.
				String url = Midlet.getJadInfo("WAPURL");
				try {
					Midlet.platformRequest(url);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Instance.m_instance.smanager.exit();
				}
				break;
			}
		} else if (m_status == GS_ONLINEASK) {
			// Matches GS_EXITONLINE except that the right soft key returns to the menu instead of
			// exiting.
			switch (key) {
			case -7:
				m_status = GS_MENU;
				break;

			case -6:
			case 23:
				String url = Midlet.getJadInfo("WAPURL");
				try {
					Midlet.platformRequest(url);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Instance.m_instance.smanager.exit();
				}
				break;
			}
		} else if (m_status == GS_SHOWEXITINFO) {
			switch (key) {
			case -7:
				Instance.m_instance.smanager.exit();
				break;

			case -6:
			case 23:

				// m_LeftText is non-null only when the current entry has a non-empty URL, so the
				// left key does nothing on entries without a link. A failed platform request is
				// ignored and the game still exits.
				if (m_LeftText != null) {
					try {
						Midlet.platformRequest(m_WapUrl);

					} catch (Exception e) {
					}

					Instance.m_instance.smanager.exit();
				}
				break;

			// Up and down scroll the info text rather than move a selection.
			case 19:
			case 20:
				m_textinfo.keyPressed(key);
				break;
			}

		} else if (m_status == GS_MENU) {
			// Only moves the highlight; confirming a choice is picked up by menu.update inside
			// menu_control during Process.
			switch (key) {
			case 21:
				menu.move(-1);
				break;

			case 22:
				menu.move(1);
				break;
			}
		} else if (m_status == GS_SOUND) {
			switch (key) {
			case 21:
				// Volume ranges 0..9 and is sent to the sound system scaled by 10, so level 4
				// becomes 40. Reaching 0 mutes and stops playback instead of playing silently.
				if (Tool.m_nVolume > 0) {
					Tool.m_nVolume--;
					m_Manager.m_sound.SetVolume(Tool.m_nVolume * 10);
				}

				if (Tool.m_nVolume <= 0) {
					if (!m_Manager.m_sound.getMute()) {
						m_Manager.m_sound.setMute(true);

						m_Manager.m_sound.stopSoundAndReset();
					}
				}
				break;

			case 22:
				if (Tool.m_nVolume < 9) {
					Tool.m_nVolume++;
					m_Manager.m_sound.SetVolume(Tool.m_nVolume * 10);
				}

				// Raising the volume from a muted state unmutes and restarts the looping menu
				// music.
				if (m_Manager.m_sound.getMute()) {
					m_Manager.m_sound.setMute(false);
					m_Manager.m_sound.play(0, -1);
				}
				break;

			case -6:
			case 23:
				// Only an on/off flag is saved: 0 when the volume ended at zero, otherwise 1.
				if (Tool.m_nVolume == 0) {
					Tool.SaveSetting(true, m_Manager, 0);
				} else
					Tool.SaveSetting(true, m_Manager, 1);

				Input.clear();

				m_status = GS_MENU;
				break;

			case -7:
				// Cancel restores m_nSaveVolume, captured in menu_control when the panel was
				// opened, and makes the mute state match it.
				Tool.m_nVolume = Tool.m_nSaveVolume;

				m_Manager.m_sound.SetVolume(Tool.m_nSaveVolume * 10);

				if (m_Manager.m_sound.getMute() && Tool.m_nSaveVolume > 0) {
					m_Manager.m_sound.setMute(false);

					m_Manager.m_sound.play(0, -1);
				} else if (Tool.m_nVolume <= 0) {

					m_Manager.m_sound.setMute(true);

					m_Manager.m_sound.stopSound();
				}
				Input.clear();

				m_status = GS_MENU;
				break;

			}

		}
	}

	public void ReleaseResource() {
		m_Back = null;
		m_Menu = null;
		m_ext = null;
		m_imgLast = null;
		m_Gamelogo = null;
		m_PointContinue = null;

		m_OkExit = null;
		m_CancelExit = null;

		// The sound is stopped and the input cleared after the references are dropped, so the next
		// stage starts silent and with no stale key.
		System.gc();

		m_Manager.m_sound.stopSoundAndReset();
		Input.clear();
	}

	public void Process() {
		m_ext.Process();

		// Nothing advances until m_ext reports it can take control. The blink flag then flips once
		// every six ticks: count_flash counts 5, 4, 3, 2, 1, 0, and the toggle happens on the
		// following tick.
		if (m_ext.canControl()) {
			if (count_flash > 0)
				count_flash--;
			else {
				isFlash = !isFlash;
				count_flash = 5;
			}

			if (m_status == GS_MENU) {
				menu_control();
			} else if (m_status == GS_INEXITINFO) {

				// GS_INEXITINFO lasts one tick. It builds the info panel and immediately switches
				// to GS_SHOWEXITINFO, so the random entry is picked once.
				int m_color = Tool.m_GameMenuTextColor;
				m_textinfo = new CStaticText();

				// The panel is four font lines plus 4 pixels tall and sits above the soft-key row.
				// With deffonth 16 and a 320-pixel screen, h = 68 and y = 320 - 68 - 2 - 16 - 10 =
				// 224.
				m_textinfo_w = SCREEN_WIDTH - 2;
				m_textinfo_h = Manager.deffonth * 4 + 4;
				m_textinfo_x = 2;
				m_textinfo_y = SCREEN_HEIGHT - m_textinfo_h - 2 - Manager.deffonth - 10;

				// Entries come in triples: text, url, picture
				int infoIndex = Tool.getRandom(Instance.m_instance.smanager.m_urllist.size() / 3);

				try {
					// A non-empty picture name loads a full-screen picture and switches the text
					// to white. A failed load is swallowed and leaves m_WapPic as it was.
					String picname = (String) Instance.m_instance.smanager.m_urllist.elementAt(infoIndex * 3 + 2);
					if (picname.length() > 0) {
						m_WapPic = Image.createImage("/" + picname);
						m_color = 0xffffff;
					} else {
						m_WapPic = null;
						m_color = Tool.m_GameMenuTextColor;
					}
				} catch (Exception e) {
				}

				m_WapUrl = (String) Instance.m_instance.smanager.m_urllist.elementAt(infoIndex * 3 + 1);
				if (m_WapUrl != null)
					m_LeftText = "下载";
				else
					m_LeftText = null;

				// An empty URL also hides the download label, so the left soft key does nothing
				// for that entry.
				if (m_WapUrl.length() <= 0)
					m_LeftText = null;

				String text = (String) Instance.m_instance.smanager.m_urllist.elementAt(infoIndex * 3);

				m_textinfo.setScrollableText(text, m_textinfo_x, m_textinfo_y, m_textinfo_w, m_textinfo_h, 1, m_color,
						18, true);

				m_status = GS_SHOWEXITINFO;

			}
		}
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);

		switch (m_status) {
		case GS_SOUND:
			Tool.drawSoundSetting(g, 0, 15);

			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);

			break;

		case GS_ENTERGAME:

			g.setColor(0);
			g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			g.drawImage(m_Back, 0, 0);

			g.drawImage(m_Gamelogo, 170, 80);

			if (isFlash) {
				g.drawImage(m_PointContinue, SCREEN_WIDTH - m_PointContinue.getWidth() - 40,
						SCREEN_HEIGHT - m_PointContinue.getHeight() - 30);
			}
			break;

		case GS_SOUND1:
			g.setColor(0);
			g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

			g.setColor(255, 255, 255);

			this.drawString(g, SoundStr, (SCREEN_WIDTH - this.stringWidth(SoundStr)) / 2,
					(SCREEN_HEIGHT - Manager.deffonth) / 2, 18);


			g.drawImage(m_SoundOn, 0, SCREEN_HEIGHT - m_SoundOn.getHeight(), 18);
			g.drawImage(m_SoundOff, SCREEN_WIDTH - m_SoundOff.getWidth(), SCREEN_HEIGHT - m_SoundOff.getHeight(), 18);

			break;

		case GS_EXITONLINE:
			g.setColor(0);
			g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

			g.setColor(0xffffff);
			g.drawString("更多精彩游戏", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - Manager.deffonth, 17);
			g.drawString("尽在游戏频道", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2, 17);
			break;

		case GS_CONFORMEXIT:
			g.setColor(0);
			g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

			g.setColor(0xffffff);
			g.drawString("确认退出？", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - Manager.deffonth / 2, 17);
			break;

		case GS_SHOWEXITINFO:
		case GS_ONLINEASK:
			g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

			if (m_WapPic != null) {
				// CENTER
				g.setColor(0);
				g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

				// The vertical expression reduces to (m_textinfo_y - pictureHeight) / 2, which
				// centres the picture in the space above the text panel. With y 224 and a
				// 100-pixel picture it is drawn at 62.
				g.drawImage(m_WapPic, (SCREEN_WIDTH - m_WapPic.getWidth()) / 2,
						((SCREEN_HEIGHT - (SCREEN_HEIGHT - m_textinfo_y)) - m_WapPic.getHeight()) / 2, 18);
			} else {
				m_ext.paint(g);

				// Without a picture, the normal title background is drawn with a filled, outlined
				// box behind the text panel.
				g.setColor(Tool.m_GameMenuColor[2]);
				g.fillRect(0, m_textinfo_y - 2, SCREEN_WIDTH - 1, m_textinfo_h + 2);

				g.setColor(0xffffff);
				g.drawRect(0, m_textinfo_y - 2, SCREEN_WIDTH - 1, m_textinfo_h + 2);
			}

			try {
				m_textinfo.draw(g);

				g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

				// Each soft-key box is two glyphs wide plus 4 pixels; the left one appears only
				// when there is a link to open.
				if (m_LeftText != null)
					Tool.drawRect(g, 0, SCREEN_HEIGHT - Manager.deffonth - 5, (Manager.deffontw * 2 + 4),
							(Manager.deffonth + 5), 0xff000000 | Tool.RectRGB1[1]);

				Tool.drawRect(g, SCREEN_WIDTH - (Manager.deffontw * 2) - 4, SCREEN_HEIGHT - Manager.deffonth - 5,
						(Manager.deffontw * 2 + 4), (Manager.deffonth + 5), 0xff000000 | Tool.RectRGB1[1]);

				g.setColor(Tool.m_GameMenuTextColor);
				if (m_LeftText != null)
					Tool.drawString(g, m_LeftText, 2, SCREEN_HEIGHT - Manager.deffonth - 3);

				Tool.drawString(g, "退出", SCREEN_WIDTH - (Manager.deffontw * 2) - 2, SCREEN_HEIGHT - Manager.deffonth - 3);

				g.drawImage(m_Download, 0, SCREEN_HEIGHT - m_Download.getHeight(), 18);
				g.drawImage(m_Exit, SCREEN_WIDTH - m_Exit.getWidth(), SCREEN_HEIGHT - m_Download.getHeight(), 18);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// The main menu draws through m_ext, with the game-centre logo at the bottom left;
		// pointerPressed tests that same rectangle.
		case GS_MENU:
			m_ext.paint(g);

			g.drawImage(m_QQGameCenter, 5, SCREEN_HEIGHT - 5 - m_QQGameCenter.getHeight(), 18);

			break;

		case GS_EXIT:
			g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

			g.setColor(0);
			g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

			g.setColor(0xffffff);
			g.drawString("确认退出？", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - Manager.deffonth, 17);

			if (m_OkExit != null || m_CancelExit != null) {
				g.drawImage(m_OkExit, 0, SCREEN_HEIGHT - m_OkExit.getHeight());
				g.drawImage(m_CancelExit, SCREEN_WIDTH - m_CancelExit.getWidth(),
						SCREEN_HEIGHT - m_CancelExit.getHeight());

			}

			break;
		}
	}

	public void menu_control() {
		// Menu input is processed only while the script manager's text layer allows control.
		// update returning 2 on the main menu is the case treated as a confirmed pick.
		if (Instance.m_instance.smanager.text.canControl()) {
			int num = menu.update();
			int select = menu.select;

			if (num == 2 && menu.menu == MENU_MAIN) {
				switch (select) {
				// Indexes 0 and 1 are handled by position, so their labels are never checked. The
				// load path queues trigger 100, tries save slot 1, queues an "invalid save"
				// message on failure, then resets the menu to MENU_MAIN.
				case 0:
					startGame();
					break;

				case 1:
					Instance.m_instance.smanager.appendCommand(new String[] { "trigger", "" + 100 }, false);

					if (!Instance.m_instance.smanager.cmdLoad(1))
						Instance.m_instance.smanager.appendCommand(new String[] { "info", "无效存档！", "30", "1" },
								false);

					menu.back(MENU_MAIN);
					menu.mstep = 0;
					break;

				default:
					if (menuItems[select] == "3") {
						m_Manager.changeActiveHelpUI(true);
					}

					if (menuItems[select] == "4")
						m_Manager.changeActiveHelpUI(false);

					if (menuItems[select] == "5") {
						m_status = GS_SOUND;

						// The current volume is remembered so that cancel in GS_SOUND can restore
						// it.
						Tool.m_nSaveVolume = Tool.m_nVolume;
					}

					if (Tool.m_GoWap) {
						if (menuItems[select] == "7") {
							exitGame();
						}
					}

					// 游戏中心qq
					if (menuItems[select] == "6") {
						// Label "6" leads to the promotional info page when a URL list exists,
						// otherwise straight to exit.
						enterQQGameCenter();
					}

					break;
				}
			}
		}
	}

	public boolean drawMenu(Graphics g, Vector str_menu) {
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);

		int select = menu.select;

		int poy = 30;

		// A stored coordinate of 0 counts as unset and falls back to the default position computed
		// in CreateResource.
		int newCurX = m_isOldMenuType ? (Tool.m_TitleMenuCurX != 0 ? Tool.m_TitleMenuCurX : m_defx)
				: (Tool.m_TitleMenuX != 0 ? Tool.m_TitleMenuX : m_defx);

		int newCurY = m_isOldMenuType ? (Tool.m_TitleMenuCurY != 0 ? Tool.m_TitleMenuCurY : m_defy)
				: (Tool.m_TitleMenuY != 0 ? Tool.m_TitleMenuY : m_defy);

		switch (menu.menu) {
		case MENU_SET:
			return false;

		case MENU_MAIN:
			if (!m_isOldMenuType) {
				// The new-style menu draws six rows cut from m_Menu as a vertical strip of
				// menu_h-high frames, right-aligned and spaced menu_h + 17 apart. Row 2 is drawn
				// at y = 30 + 46 * 2 = 122 from source y 58. MENU_MAIN then falls through to
				// return true, including for the old layout, which draws nothing here.
				for (int i = 0; i < 6; i++)
					Tool.drawImage(g, m_Menu, Info.SCREEN_WIDTH - m_Menu.getWidth(), poy + (menu_h + 17) * i, 0,
							menu_h * i, m_Menu.getWidth(), menu_h);
			}

		default:
			return true;
		}
	}

	@Override
	public void pointerPressed(int x, int y) {
		switch (m_status) {
		case GS_ENTERGAME:
			// Any touch strictly inside the screen leaves the "press to continue" screen.
			if (x > 0 && x < SCREEN_WIDTH && y > 0 && y < SCREEN_HEIGHT)
				m_status = GS_MENU;

			break;

		case GS_SOUND1:
		case GS_SHOWEXITINFO:
			// A bottom-left touch acts as the left soft key and a bottom-right touch as the right
			// one. The state is then forced to GS_ENTERGAME, overriding the GS_MENU that the sound
			// prompt's key handling set.
			if (x > 0 && x < m_SoundOn.getWidth() && y > SCREEN_HEIGHT - m_SoundOn.getHeight()) {
				keyPressed(-6);
				m_status = GS_ENTERGAME;
			}

			if (x > SCREEN_WIDTH - m_SoundOff.getWidth() && y > SCREEN_HEIGHT - m_SoundOff.getHeight()) {
				keyPressed(-7);
				m_status = GS_ENTERGAME;
			}

			break;

		case GS_MENU:

			// Each hit box matches a row drawn in drawMenu: row i spans the open range from 30 +
			// (menu_h + 17) * i to that plus menu_h. Row 3 is 168 to 197.
			if (x > Info.SCREEN_WIDTH - m_Menu.getWidth() && x < Info.SCREEN_WIDTH && y > 30 && y < 30 + menu_h * 1) {
				menu.select = 0;
				m_Manager.keyPressed(-6);
			}

			if (x > Info.SCREEN_WIDTH - m_Menu.getWidth() && x < Info.SCREEN_WIDTH && y > 30 + menu_h * 1 + 17
					&& y < 30 + menu_h * 1 + 17 + menu_h * 1) {
				menu.select = 1;
				m_Manager.keyPressed(-6);
			}

			if (x > Info.SCREEN_WIDTH - m_Menu.getWidth() && x < Info.SCREEN_WIDTH
					&& y > 30 + menu_h * 2 + 34 && y < 30 + menu_h * 2 + 34 + menu_h * 1) {
				menu.select = 2;
				m_Manager.keyPressed(-6);
			}

			if (x > Info.SCREEN_WIDTH - m_Menu.getWidth() && x < Info.SCREEN_WIDTH
					&& y > 30 + menu_h * 3 + 51 && y < 30 + menu_h * 3 + 51 + menu_h * 1) {
				menu.select = 3;
				m_Manager.keyPressed(-6);
			}

			if (x > Info.SCREEN_WIDTH - m_Menu.getWidth() && x < Info.SCREEN_WIDTH
					&& y > 30 + menu_h * 4 + 68 && y < 30 + menu_h * 4 + 68 + menu_h * 1) {
				menu.select = 4;
				m_Manager.keyPressed(-6);
			}

			// The sixth row always selects the last item, whichever list is active, and also moves
			// to the exit confirmation.
			if (x > Info.SCREEN_WIDTH - m_Menu.getWidth() && x < Info.SCREEN_WIDTH
					&& y > 30 + menu_h * 5 + 85 && y < 30 + menu_h * 5 + 85 + menu_h * 1) {
				menu.select = m_MenuSize - 1;
				m_Manager.keyPressed(-6);
				m_status = GS_EXIT;
			}

			if (m_QQGameCenter != null && x > 5 && x < m_QQGameCenter.getWidth() + 5 && y > SCREEN_HEIGHT - 5 - m_QQGameCenter.getHeight()
					&& y < SCREEN_HEIGHT - 5) {
				System.out.println("S_Title---QQGameCenter logo");

				// 打开qq游戏平台
				WebNetInterface.StartWeb(Midlet.instance, 1);

				System.out.println("start game center");
			}

			break;

		case GS_EXIT:

			// The confirm and cancel images sit in the bottom corners and map to the left and
			// right soft keys of GS_EXIT.
			if (x > 0 && x < m_OkExit.getWidth() && y > SCREEN_HEIGHT - m_OkExit.getHeight()) {
				keyPressed(-6);
			}

			if (x > SCREEN_WIDTH - m_CancelExit.getWidth() && y > SCREEN_HEIGHT - m_CancelExit.getHeight()) {
				keyPressed(-7);
			}

			break;

		case GS_SOUND:
			// Touches on the arrow areas beside the sound panel map to left and right. The OK and
			// cancel boxes, each 38 by 22, map to the soft keys.
			if (x > Tool.X_SOUNDPANNEL + 5 && x < Tool.X_SOUNDPANNEL + 5 + Manager.deffontw + 15
					&& y > Tool.Y_SOUNDPANNEL + Manager.deffonth - 40 && y < Tool.Y_SOUNDPANNEL + Manager.deffonth * 2)
				keyPressed(21);

			if (x > Tool.X_SOUNDPANNEL + Tool.W_SOUNDPANNEL - 5 - Manager.deffontw - 15
					&& x < Tool.X_SOUNDPANNEL + Tool.W_SOUNDPANNEL
					&& y > Tool.Y_SOUNDPANNEL + Manager.deffonth - 40 && y < Tool.Y_SOUNDPANNEL + Manager.deffonth * 2)
				keyPressed(22);

			if (x > Tool.X_SOUND_OK && x < Tool.X_SOUND_OK + 38 && y > Tool.Y_SOUND_OK && y < Tool.Y_SOUND_OK + 22)
				keyPressed(-6);

			if (x > Tool.X_SOUND_CANCEL && x < Tool.X_SOUND_CANCEL + 38 && y > Tool.Y_SOUND_CANCEL
					&& y < Tool.Y_SOUND_CANCEL + 22)
				keyPressed(-7);
			break;
		}
	}

	/**
	 * Shows the loading screen and queues script trigger 0. The manager performs the actual start
	 * later.
	 */
	public void startGame() {
		m_Manager.showLoading(true);
		Instance.m_instance.smanager.appendCommand(new String[] { "trigger", "" + 0 }, false);
	}

	// 进度
	public void readRecord() {
		// Loads save slot 1 before queuing trigger 100, the reverse of the order used by menu item
		// 1 in menu_control.
		m_Manager.showLoading(true);

		if (!Instance.m_instance.smanager.cmdLoad(1))
			Instance.m_instance.smanager.appendCommand(new String[] { "info", "无效存档！", "30", "1" },
					false);

		Instance.m_instance.smanager.appendCommand(new String[] { "trigger", "" + 100 }, false);

		m_Manager.showLoading(false);

	}

	public void enterQQGameCenter() {
		boolean hasGamePicPop = false;

		// The info page needs the manager's URL list. Without one, choosing the game centre simply
		// exits.
		hasGamePicPop = Instance.m_instance.smanager.m_urllist != null;

		if (hasGamePicPop) {

			m_status = GS_INEXITINFO;
		} else {
			Instance.m_instance.smanager.exit();
		}
	}

	public void exitGame() {
		try {
			String waurl = Midlet.getJadInfo("WAPURL");
			// Falls back to the QQGameUrl attribute when WAPURL is missing or empty. The finally
			// block exits only when the WAPEXIT attribute is present, even if the request threw.
			if (waurl == null || waurl.length() <= 0) {
				waurl = Midlet.getJadInfo("QQGameUrl");
			}
			Midlet.platformRequest(waurl);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (Midlet.getJadInfo("WAPEXIT") != null) {
				Instance.m_instance.smanager.exit();
			}
		}
	}

	/**
	 * Both remaining IStageDraw callbacks draw nothing and return false unconditionally.
	 */
	@Override
	public boolean drawMenuItem(Graphics g, int index, Object object, int x, int y) {
		return false;
	}

	@Override
	public boolean drawInfo(Graphics g, String info) {
		return false;
	}
}
