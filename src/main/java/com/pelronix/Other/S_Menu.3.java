package com.pelronix.Other;

import com.game.Engine.Framework;
import com.game.Engine.Image;
import com.game.Engine.Midlet;
import java.util.Vector;

public class S_Menu extends Framework {

	public Vector m_commodity = new Vector();
	public byte m_commoditycount = 0;
	public byte m_State = 0;
	private int m_SelectMenu = 0;
	private int m_SelectPlayer = 0;
	private int m_SelectItemType = 0;
	private int m_SelectItemContectInLv = 0;
	private int m_ItemShowIndex = 0;
	private int m_SmallCursorPos = 0;
	int sound_index = 0;
	int sound_loop = -1;
	private Item m_UseItem = null;
	private Character m_Actor = null;
	public Animation m_UserFaceAni = null;
	private Image m_SwordPic[] = new Image[2];
	private Vector m_ObjectVec = null;
	private String m_Menu_1[] = { "秘籍", "神兵谱", "升级", "道具", "系统" };
	private String m_Menu_2[] = { "存储进度", "读取进度", "设置", "帮助", "回主菜单" };
	private byte m_MenuOffset = 0;
	public byte m_ForgingFlags[][];
	private byte m_ForgingIndex[];
	private Forging m_ForgingSword;
	private int m_MaterialMoney;
	private int m_InfoY;

	/**
	 * Handles one key press for the menu state in m_State: 0 top menu, 1 commodity list, 2 forging
	 * list, 3 material purchase, 4 upgrades, 5 goods, 6 system menu, 7 volume. Any exception
	 * thrown while handling the key, such as an index past the end of a list, is caught at the
	 * bottom and the key press is dropped.
	 */
	public void keyPressed(int keyCode) {
		// Keys are ignored while the script manager is waiting or still has queued commands. This
		// stops a second press from stacking more commands behind messages that have not been
		// shown yet.
		if (Instance.m_instance.smanager.waitaction || Instance.m_instance.smanager.commandqueue.size() > 0)
			return;
		// -6 / 23: confirm, -7: back, 19 / 20: up / down, 21 / 22: left / right
		int maskey = getGameAction(keyCode);
		Character c = null;
		try {
			switch (m_State) {
			case 0:
				switch (maskey) {
				case -6:
				case 23:
					// The cursor row (0..3) plus the scroll offset gives the index into m_Menu_1.
					// With 5 entries and 4 visible rows, offset 1 and row 3 select entry 4.
					switch (m_SelectMenu + m_MenuOffset) {
					case 0:
						// This reads the properties SMS-Intro31 to SMS-Intro50 and stops at the
						// first one missing. Each value is four fields separated by single spaces
						// and ended by ';'. For example, "a b c d;" gives icon "a", quility "b",
						// name "c" and cost "d".
						for (int i = 31; i < 51; i++) {
							String tmp = Midlet.getJadInfo("SMS-Intro" + i);
							if (tmp != null) {
								// There are at most 20 entries, so the byte counter cannot
								// overflow.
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

						m_State = 1;
						m_UserFaceAni.SetAnimation(5);
						break;

					case 1:
						m_State = 2;
						int count = 0;
						// In m_ForgingIndex, -1 marks an empty slot. The list is rebuilt from the
						// first 25 forging entries, stopping at the first null, and keeps only the
						// current type (type 0 on entry).
						for (int i = 0; i < m_ForgingIndex.length; i++)
							m_ForgingIndex[i] = -1;

						for (int i = 0; i < 25; i++)
							if (Resource.GetForgingItem(i) != null) {
								if (Resource.GetForgingItem(i).m_Type == 0) {
									// The index is stored as a byte, so forging indexes must stay
									// within byte range.
									m_ForgingIndex[count] = (byte) Resource.GetForgingItem(i).m_Index;
									count++;
								}
							} else {
								break;
							}

						// The pictures are loaded only when the shown slot exists and its flag is
						// not 0. A flag of 0 means the item is still unknown.
						if (m_ForgingIndex[0] != -1 && m_ForgingFlags[0][0] != 0) {
							try {
								// The field is cleared before loading, so a failed load leaves
								// null and not the previous picture. The item is looked up again
								// by passing its m_Index as the position for GetForgingItem.
								m_SwordPic[0] = null;
								m_SwordPic[0] = Image.createImage((new StringBuilder()).append("/sbp_")
										.append((int) Resource.GetForgingItem(m_ForgingIndex[m_ItemShowIndex]).m_BackgroundPicIndex).append(".png")
										.toString());
								m_SwordPic[1] = null;
								m_SwordPic[1] = Image.createImage((new StringBuilder()).append("/sfp_")
										.append((int) Resource.GetForgingItem(m_ForgingIndex[m_ItemShowIndex]).m_WeaponPicIndex).append(".png")
										.toString());
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} else {
							m_SwordPic[0] = null;
							m_SwordPic[1] = null;
						}
						m_ForgingSword = null;
						m_SelectMenu = 0;
						m_SelectItemType = 0;
						m_UserFaceAni.SetAnimation(1);
						break;

					case 2:
						m_InfoY = 60;
						m_State = 4;
						m_UserFaceAni.SetAnimation(3);
						break;

					case 3:
						m_State = 5;
						m_SelectItemType = 0;
						m_UserFaceAni.SetAnimation(4);
						Resource.getGoodsVector(((new short[] { 0, 1, 2, 3, 4, 5, 6, 7 })), m_ObjectVec, 0);
						break;

					case 4:
						m_State = 6;
						m_UserFaceAni.SetAnimation(0);
						m_SelectMenu = 0;
						m_MenuOffset = 0;
						break;
					}
					break;

				case -7:
					Instance.m_instance.smanager.appendCommand(new String[] { "stage", (new StringBuilder(String.valueOf(4))).toString(), "0" }, false);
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
						if (m_MenuOffset + m_SelectMenu < m_Menu_1.length - 1)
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

			case 1:
				switch (maskey) {
				case -6:
				case 23:
					// The selection is the absolute list index, and the trigger number is 200 plus
					// that index. Row 1 with scroll 1 gives index 2 and trigger "202".
					Instance.m_instance.smanager.result = m_SmallCursorPos + m_ItemShowIndex;
					Instance.m_instance.smanager.appendCommand(new String[] { "trigger", "" + (Instance.m_instance.smanager.result + 200) }, false);
					break;

				case -7:
					// The list is cleared on leaving, so opening state 1 again does not add the
					// properties a second time.
					m_commodity.removeAllElements();
					m_commoditycount = 0;
					m_State = 0;
					m_SelectMenu = 0;
					m_ItemShowIndex = 0;
					m_SmallCursorPos = 0;
					m_UserFaceAni.SetAnimation(0);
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
					// The number of visible rows comes from the animation's collision height at 20
					// pixels per row; showline is the last visible row. A height of 100 gives rows
					// 0..4.
					int rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
					int showline = rh / 20 - 1;
					if (m_SmallCursorPos == showline && m_ItemShowIndex + m_SmallCursorPos + 1 < m_commodity.size() - 1) {
						m_ItemShowIndex++;
					} else {
						if (m_commodity.size() - 1 > showline) {
							m_SmallCursorPos++;
							if (m_SmallCursorPos > showline)
								m_SmallCursorPos = showline;
						} else {
							m_SmallCursorPos++;
							if (m_SmallCursorPos > m_commodity.size() - 1 - 1)
								m_SmallCursorPos = m_commodity.size() - 1 - 1;
						}
						break;
					}
					break;
				}
				break;

			case 2:
				if (m_ForgingSword == null)
					switch (maskey) {
					case -6:
					case 23:
						// An unknown item gets only a message. Finding the sword sets
						// m_ForgingSword, which switches state 2 to the action submenu below.
						if (m_ForgingFlags[m_SelectItemType][m_ItemShowIndex] == 0) {
							Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("未知物品！\\n无法使用！") }, false);
						} else {
							for (int i = 0; i < 25; i++) {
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
						m_State = 0;
						// The cursor returns to top-menu entry 1 under the current scroll, so
						// m_SelectMenu + m_MenuOffset equals 1.
						m_SelectMenu = 1 - m_MenuOffset;
						m_ItemShowIndex = 0;
						m_UserFaceAni.SetAnimation(0);
						break;

					case 19:
						m_ItemShowIndex--;
						if (m_ItemShowIndex < 0)
							m_ItemShowIndex = 4;
						if (m_ForgingIndex[m_ItemShowIndex] == -1 || m_ForgingFlags[m_SelectItemType][m_ItemShowIndex] == 0) {
							m_SwordPic[0] = null;
							m_SwordPic[1] = null;
						} else {
							try {
								m_SwordPic[0] = null;
								m_SwordPic[0] = Image.createImage((new StringBuilder()).append("/sbp_")
										.append((int) Resource.GetForgingItem(m_ForgingIndex[m_ItemShowIndex]).m_BackgroundPicIndex).append(".png")
										.toString());
								m_SwordPic[1] = null;
								m_SwordPic[1] = Image.createImage((new StringBuilder()).append("/sfp_")
										.append((int) Resource.GetForgingItem(m_ForgingIndex[m_ItemShowIndex]).m_WeaponPicIndex).append(".png")
										.toString());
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
								m_SwordPic[0] = Image.createImage((new StringBuilder()).append("/sbp_")
										.append((int) Resource.GetForgingItem(m_ForgingIndex[m_ItemShowIndex]).m_BackgroundPicIndex).append(".png")
										.toString());
								m_SwordPic[1] = null;
								m_SwordPic[1] = Image.createImage((new StringBuilder()).append("/sfp_")
										.append((int) Resource.GetForgingItem(m_ForgingIndex[m_ItemShowIndex]).m_WeaponPicIndex).append(".png")
										.toString());
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
						break;

					case 21:
						// There are five sword types, 0..4, and they wrap around. The slot list is
						// rebuilt for the new type, and the shown slot index is kept.
						m_SelectItemType--;
						if (m_SelectItemType < 0)
							m_SelectItemType = 4;
						int count = 0;
						for (int i = 0; i < m_ForgingIndex.length; i++)
							m_ForgingIndex[i] = -1;

						for (int i = 0; i < 25; i++)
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
								m_SwordPic[0] = Image.createImage((new StringBuilder()).append("/sbp_")
										.append((int) Resource.GetForgingItem(m_ForgingIndex[m_ItemShowIndex]).m_BackgroundPicIndex).append(".png")
										.toString());
								m_SwordPic[1] = null;
								m_SwordPic[1] = Image.createImage((new StringBuilder()).append("/sfp_")
										.append((int) Resource.GetForgingItem(m_ForgingIndex[m_ItemShowIndex]).m_WeaponPicIndex).append(".png")
										.toString());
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

						for (int i = 0; i < 25; i++)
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
								m_SwordPic[0] = Image.createImage((new StringBuilder()).append("/sbp_")
										.append((int) Resource.GetForgingItem(m_ForgingIndex[m_ItemShowIndex]).m_BackgroundPicIndex).append(".png")
										.toString());
								m_SwordPic[1] = null;
								m_SwordPic[1] = Image.createImage((new StringBuilder()).append("/sfp_")
										.append((int) Resource.GetForgingItem(m_ForgingIndex[m_ItemShowIndex]).m_WeaponPicIndex).append(".png")
										.toString());
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
						break;
					}
				else
					switch (maskey) {
					case -7:
						m_State = 0;
						m_SelectMenu = 1 - m_MenuOffset;
						m_ItemShowIndex = 0;
						m_SelectItemType = 0;
						m_ForgingSword = null;
						m_UserFaceAni.SetAnimation(0);
						break;

					case -6:
					case 23:
						// m_MaterialMoney stays 0 unless materials are missing. State 3 uses a
						// value of 0 to tell that it was opened from action 4 and not from a
						// failed forge.
						m_MaterialMoney = 0;
						boolean forgingSuccess = true;
						// The actions are 0 close, 1 forge, 2 equip, 3 sell, and 4 open the
						// purchase screen with nothing to pay.
						switch (m_SelectMenu) {
						case 4:
							m_SelectMenu = 0;
							m_UserFaceAni.SetAnimation(2);
							m_State = 3;
							break;

						case 0:
							m_ForgingSword = null;
							m_SelectMenu = 0;
							break;

						case 1:
							// When all three materials are -1, the sword is unique: it can be
							// neither forged nor sold.
							if (m_ForgingSword.m_Material_1 == -1 && m_ForgingSword.m_Material_2 == -1 && m_ForgingSword.m_Material_3 == -1)
								Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("此刀唯一！\\n无法炼化！") }, false);
							else {
								int needmoney[] = new int[3];
								// Material 1 is a forging item counted by m_Count and priced by
								// m_SellCost. Materials 2 and 3 are goods, checked with findGoods
								// and priced by price. A value of -1 means no material in that
								// slot.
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
								// Deducting money and consuming materials happen only in the else
								// branch. The order of the appends below forms one script block
								// and must be kept. "ptext" is followed by "if result=1", which
								// wraps "sendmsg" and a second "if result=1"; "if result=0" gives
								// the other outcome. The three "end" commands close the three "if"
								// commands. The same block appears in states 3 and 4.
								if (forgingSuccess) {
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
										m_ForgingSword.m_Count++;
										Instance.m_instance.smanager.money -= m_ForgingSword.m_ForgingCost;
										if (m_ForgingSword.m_Material_1 != -1)
											Resource.GetForgingItem(m_ForgingSword.m_Material_1).m_Count--;
										if (m_ForgingSword.m_Material_2 != -1)
											Resource.setGoods(m_ForgingSword.m_Material_2, -1);
										if (m_ForgingSword.m_Material_3 != -1)
											Resource.setGoods(m_ForgingSword.m_Material_3, -1);
										int i;
										// This finds the party member with pindex 1, the same
										// number passed to cmdLearnMagic below. If none matches, c
										// is left as the last member.
										for (i = 0; i < Instance.m_instance.smanager.playerarray.size(); i++) {
											c = (Character) Instance.m_instance.smanager.playerarray.elementAt(i);
											if (c.pindex == 1)
												break;
										}

										boolean relearn = false;
										// The skill array ends at its first 0 entry. Skills are
										// compared by name, so a skill already held under a
										// different index still counts as learned and is not
										// taught again.
										for (i = 0; i < c.skill.length && c.skill[i] != 0; i++)
											if (Resource.getItem(m_ForgingSword.m_SkillIndex) != null
													&& Resource.getItem(c.skill[i]).name.equals(Resource.getItem(m_ForgingSword.m_SkillIndex).name)) {
												relearn = true;
												break;
											}

										Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("炼化成功！") }, false);
										if (!relearn && Resource.getItem(m_ForgingSword.m_SkillIndex) != null) {
											Instance.m_instance.smanager.cmdLearnMagic(1, m_ForgingSword.m_SkillIndex);
											Instance.m_instance.smanager.appendCommand(new String[] { "info",
													(new StringBuilder("习得\\n")).append(Resource.getItem(m_ForgingSword.m_SkillIndex).name).append("！")
															.toString() }, false);
										}
									}
								} else {
									// The purchase price is each missing material's price plus the
									// forging cost. For example, m_SellCost 300 for material 1
									// plus price 200 for material 2 plus a cost of 1000 gives
									// 1500. State 3 charges this amount.
									m_MaterialMoney = m_MaterialMoney + needmoney[0] + needmoney[1] + needmoney[2] + m_ForgingSword.m_ForgingCost;
									m_SelectMenu = 0;
									m_UserFaceAni.SetAnimation(2);
									m_State = 3;
								}
							}
							break;

						case 2:
							// Equipping needs at least one forged copy, a matching vocation and
							// character level c.get(0, 0) of at least m_Level. If no party member
							// has the class, no message is shown.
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
										Instance.m_instance.smanager.appendCommand(new String[] { "info", new String((new StringBuilder("只有")).append(cc.name)
												.append("可装备！").toString()) }, false);
								} else if (c.get(0, 0) < m_ForgingSword.m_Level)
									Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("等级不足，无法装备！") }, false);
								else {
									c.EqiupSword(m_ForgingSword, true);
									Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("装备成功！") }, false);
								}
							} else {
								Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("数量不足，无法装备！") }, false);
							}
							break;

						case 3:
							if (m_ForgingSword.m_Count > 0)
								if (m_ForgingSword.m_Material_1 == -1 && m_ForgingSword.m_Material_2 == -1 && m_ForgingSword.m_Material_3 == -1) {
									Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("此刀唯一！\\n无法出售！") }, false);
								} else {
									m_ForgingSword.m_Count--;
									// Selling pays a tenth of m_SellCost, rounded down by integer
									// division: 1250 gives 125.
									Instance.m_instance.smanager.money += m_ForgingSword.m_SellCost / 10;
									Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("出售成功！") }, false);
								}
							else
								Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("没有可出售的刀了！") }, false);
							break;
						}
						break;

					case 19:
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

			case 3:
				switch (maskey) {
				case -7:
					m_State = 0;
					m_SelectMenu = 1 - m_MenuOffset;
					m_ItemShowIndex = 0;
					m_ForgingSword = null;
					m_UserFaceAni.SetAnimation(0);
					break;

				case -6:
				case 23:
					// Only materials actually held are consumed; the missing ones are covered by
					// the money paid.
					if (m_MaterialMoney > 0) {
						switch (m_SelectMenu) {
						case 0:
							if (m_MaterialMoney <= Instance.m_instance.smanager.money) {
								if (m_ForgingSword.m_Material_1 != -1 && Resource.GetForgingItem(m_ForgingSword.m_Material_1).m_Count > 0)
									Resource.GetForgingItem(m_ForgingSword.m_Material_1).m_Count--;
								if (m_ForgingSword.m_Material_2 != -1 && Resource.findGoods(m_ForgingSword.m_Material_2, 1))
									Resource.setGoods(m_ForgingSword.m_Material_2, -1);
								if (m_ForgingSword.m_Material_3 != -1 && Resource.findGoods(m_ForgingSword.m_Material_3, 1))
									Resource.setGoods(m_ForgingSword.m_Material_3, -1);
								Instance.m_instance.smanager.money -= m_MaterialMoney;
								m_ForgingSword.m_Count++;
								m_SelectMenu = 0;
								m_State = 2;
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

								Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("炼化成功！") }, false);
								if (!relearn && Resource.getItem(m_ForgingSword.m_SkillIndex) != null) {
									Instance.m_instance.smanager.cmdLearnMagic(1, m_ForgingSword.m_SkillIndex);
									Instance.m_instance.smanager.appendCommand(new String[] { "info",
											(new StringBuilder("习得\\n")).append(Resource.getItem(m_ForgingSword.m_SkillIndex).name).append("！").toString() },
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
							m_State = 2;
							m_UserFaceAni.SetAnimation(1);
							break;
						}
					} else {
						// This is reached from action 4 with nothing to pay. Both choices return
						// to the forging actions with the cursor on 3.
						switch (m_SelectMenu) {
						case 0:
							m_SelectMenu = 3;
							m_State = 2;
							m_UserFaceAni.SetAnimation(1);
							break;

						case 1:
							m_SelectMenu = 3;
							m_State = 2;
							m_UserFaceAni.SetAnimation(1);
							break;
						}
					}
					break;

				case 19:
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

			case 4:
				// State 4 has three levels, chosen by which fields are set: no actor means picking
				// a player, an actor alone means picking an entry, and both means the upgrade
				// confirm screen.
				if (m_Actor == null && m_UseItem == null)
					switch (maskey) {
					case -7:
						m_State = 0;
						m_UserFaceAni.SetAnimation(0);
						m_SmallCursorPos = 0;
						m_SelectMenu = 2 - m_MenuOffset;
						m_Actor = null;
						break;

					case -6:
					case 23:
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
						// Tab 2 works as a back entry: it clears the actor and returns to picking
						// a player.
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
							// Equipment row p refers to equip[p + 1], so slot 0 cannot be chosen.
							// That is why the down key stops at EQUIP_COUNT - 2.
							m_UseItem = Resource.getItem(c.equip[m_ItemShowIndex + m_SmallCursorPos + 1]);
							m_SelectMenu = 0;
						}
						break;

					case -7:
						m_State = 0;
						m_UserFaceAni.SetAnimation(0);
						m_SmallCursorPos = 0;
						m_SelectMenu = 2 - m_MenuOffset;
						m_SelectItemType = 0;
						m_ObjectVec.removeAllElements();
						m_Actor = null;
						break;

					case 19:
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
							if (m_ItemShowIndex + m_SmallCursorPos < Tool.EQUIP_COUNT - 2)
								m_SmallCursorPos++;
						} else if (m_SelectItemType == 1) {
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
						}
						break;

					// Only tab 1 fills m_ObjectVec, with the actor's skills. Tab 0 reads equip
					// directly.
					case 21:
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
						m_State = 0;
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
						// Cancel rebuilds the list for the current tab before returning to entry
						// selection.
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
							// Upgrade data is read from the end of apply: [len-4] is the current
							// level, [len-3] the next level, [len-2] the item index it becomes,
							// and [len-1] the cost. The required character level is [len-5] of
							// that next item's apply. For an apply ending { 3, 4, 57, 800 }, the
							// item goes from level 3 to 4, becomes item 57 and costs 800.
							int needLevel = Resource.getItem(m_UseItem.apply[m_UseItem.apply.length - 2]).apply[Resource.getItem(m_UseItem.apply[m_UseItem.apply.length
									- 2]).apply.length - 5];
							int curLevel = m_UseItem.apply[m_UseItem.apply.length - 4];
							int nextLevel = m_UseItem.apply[m_UseItem.apply.length - 3];
							int nextIndex = m_UseItem.apply[m_UseItem.apply.length - 2];
							int needMoney = m_UseItem.apply[m_UseItem.apply.length - 1];
							c = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);
							// Equal current and next levels mark the top level.
							if (curLevel == nextLevel) {
								Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("已达到最高等级！") }, false);
							} else if (needLevel > c.get(0, 0)) {
								Instance.m_instance.smanager.appendCommand(new String[] { "info",
										(new StringBuilder("等级不足！\\n需要")).append(needLevel).append("级").toString() }, false);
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
								if (m_SelectItemType != 0) {
									// The first matching skill is replaced in place by the
									// next-level index. The scan stops at the first 0.
									for (int i = 0; i < m_Actor.skill.length && m_Actor.skill[i] != 0; i++)
										if (m_Actor.skill[i] == m_UseItem.index) {
											m_Actor.skill[i] = (short) nextIndex;
											break;
										}
								} else {
									// The values of stats 3 and 5 are saved before the equipment
									// swap and written back afterwards, so unequipping and
									// re-equipping cannot change them.
									int hp = c.get(3, 0);
									int mp = c.get(5, 0);
									m_Actor.equipItem(m_UseItem, false);
									Resource.setGoods(m_UseItem.index, -1);
									Resource.setGoods(nextIndex, 1);
									m_Actor.equipItem(Resource.getItem(nextIndex), true);
									c.set(3, 0, hp, true);
									c.set(5, 0, mp, true);
								}
								// The upgraded entry is selected again, so the confirm screen now
								// shows the next level's data.
								if (m_SelectItemType == 1) {
									Resource.getMagicVector(m_Actor.skill, m_ObjectVec, 0);
									m_UseItem = (Item) m_ObjectVec.elementAt(m_ItemShowIndex + m_SmallCursorPos);
								} else {
									m_UseItem = Resource.getItem(c.equip[m_ItemShowIndex + m_SmallCursorPos + 1]);
								}
								Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("升级成功！") }, false);
							}
						}
						break;

					case 19:
						m_SelectMenu--;
						m_SelectMenu = m_SelectMenu >= 0 ? m_SelectMenu : 0;
						break;

					case 20:
						m_SelectMenu++;
						m_SelectMenu = m_SelectMenu <= 1 ? m_SelectMenu : 1;
						break;

					case 21:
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

			case 5:
				// The goods tabs hold these kinds: tab 0 has 0..7, tab 1 has 40 and tab 2 has 30.
				// Tab 0 matches the list loaded when the state is entered.
				short itemtype[][] = { ((new short[] { 0, 1, 2, 3, 4, 5, 6, 7 })), new short[] { 40 }, new short[] { 30 } };
				if (m_Actor == null && m_UseItem == null)
					switch (maskey) {
					case -6:
					case 23:
						if (m_ObjectVec.size() != 0) {
							m_UseItem = (Item) m_ObjectVec.elementAt(m_ItemShowIndex + m_SmallCursorPos);
							m_SelectMenu = 0;
						}
						break;

					case -7:
						m_State = 0;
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
						m_State = 0;
						m_UserFaceAni.SetAnimation(0);
						m_SmallCursorPos = 0;
						m_ItemShowIndex = 0;
						m_SelectItemType = 0;
						m_SelectMenu = 3 - m_MenuOffset;
						m_ObjectVec.removeAllElements();
						break;

					case -6:
					case 23:
						c = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);
						switch (m_SelectMenu) {
						case 0:
							// Only kinds 0..10 can be used, and a dead character can only use kind
							// 2. Kind 0 is refused when apply[2] is nonzero and stat 3 is already
							// at c.get(2, 3), or when apply[3] is nonzero and stat 5 is already at
							// c.get(4, 3).
							if (m_UseItem.kind < 0 || m_UseItem.kind > 10) {
								Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("无法使用！") }, false);
							} else if (c.dead && m_UseItem.kind != 2) {
								Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("无法使用！") }, false);
							} else if (c.get(3, 0) >= c.get(2, 3) && m_UseItem.apply[2] != 0 && m_UseItem.kind == 0) {
								Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("无法使用！") }, false);
							} else if (c.get(5, 0) >= c.get(4, 3) && m_UseItem.apply[3] != 0 && m_UseItem.kind == 0) {
								Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("无法使用！") }, false);
							} else if (c.get(5, 0) >= c.get(4, 3) && c.get(3, 0) >= c.get(2, 3) && m_UseItem.apply[2] != 0 && m_UseItem.apply[3] != 0
									&& m_UseItem.kind == 0) {
								Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("无法使用！") }, false);
							} else {
								// After one unit is used or sold, the list is rebuilt. If the
								// selection is now past the end, it moves up one row or scrolls up
								// one; an empty list closes the detail view.
								c.useItem(m_UseItem);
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
							}
							break;

						case 1:
							if (m_UseItem.kind != 30) {
								// Selling pays half the price, rounded down: 75 gives 37. Kind 30
								// cannot be sold.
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
								Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("无法出售！") }, false);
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
						// The target player can be switched only for kinds below 20.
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

			case 6:
				switch (maskey) {
				case -6:
				case 23:
					switch (m_SelectMenu + m_MenuOffset) {
					case 0:
						// Saving is allowed only where mainstage.cansave is set.
						if (Instance.m_instance.mainstage.cansave) {
							if (Instance.m_instance.smanager.cmdSave(1, Instance.m_instance.mainstage.cansave))
								Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("存档成功！") }, false);
							else
								Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("存档失败！") }, false);
						} else {
							Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("无法存档！") }, false);
						}
						break;

					case 1:
						m_Manager.showLoading(true);
						if (!Instance.m_instance.smanager.cmdLoad(1))
							Instance.m_instance.smanager.appendCommand(new String[] { "info", new String("无效存档！"), "30", "1" }, false);
						// Trigger "100" is queued whether or not the load succeeded.
						Instance.m_instance.smanager.appendCommand(new String[] { "trigger", "100" }, false);
						m_Manager.showLoading(false);
						break;

					case 2:
						m_State = 7;
						m_UserFaceAni.SetAnimation(5);
						// The volume is saved on entering settings so that back can restore it.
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
					m_State = 0;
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

			case 7:
				switch (maskey) {
				case -7:
					// SetVolume takes the level times 10, from 0 to 90. When sound is muted and
					// the restored level is above 0, sound is unmuted and the current track played
					// again.
					Tool.m_nVolume = Tool.m_nSaveVolume;
					m_Manager.m_sound.SetVolume(Tool.m_nSaveVolume * 10);
					if (m_Manager.m_sound.getMute() && Tool.m_nSaveVolume > 0) {
						m_Manager.m_sound.setMute(false);
						m_Manager.m_sound.play(sound_index, sound_loop);
					} else if (Tool.m_nVolume <= 0) {
						m_Manager.m_sound.setMute(true);
						m_Manager.m_sound.stopSound();
					}
					m_State = 0;
					m_UserFaceAni.SetAnimation(0);
					m_SelectMenu = 0;
					m_MenuOffset = 0;
					break;

				case -6:
				case 23:
					// The saved setting is 0 when the volume is 0 and 1 otherwise.
					if (Tool.m_nVolume == 0)
						Tool.SaveSetting(true, m_Manager, 0);
					else
						Tool.SaveSetting(true, m_Manager, 1);
					m_State = 0;
					m_UserFaceAni.SetAnimation(0);
					m_SelectMenu = 0;
					m_MenuOffset = 0;
					break;

				case 21:
					if (Tool.m_nVolume > 0) {
						Tool.m_nVolume--;
						m_Manager.m_sound.SetVolume(Tool.m_nVolume * 10);
					}
					if (Tool.m_nVolume <= 0)
						if (!m_Manager.m_sound.getMute())
							m_Manager.m_sound.setMute(true);
					break;

				case 22:
					// The volume level stays within 0..9.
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

}
