/*
 * Runs a shop screen drawn over the main stage: it buys when the static buy flag is true and sells
 * owned goods otherwise, so the flag must be set before CreateResource. CreateResource builds a
 * two-level Menu from vitem and a two-entry confirm list. paint draws the money box and the menu,
 * calling drawMenuItem for each row. Process returns to the main stage on cancel at level 1, and
 * buys or sells the level-1 item when the first confirm entry is chosen.
 */
package com.pelronix.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;

import java.util.Vector;

public class S_Shop extends Framework implements IStageDraw {
	private BaseImage m_gold;
	private VirtualKeyBoard vKeyBoard;

	private Vector vconfirm = null;	//menu of vector	
	public Vector vitem = new Vector();
	private Menu menu = null;
    public static boolean buy = true;
    /**
     * Item kinds listed for selling, passed to Resource.getGoodsVector by makeSellItem.
     */
    private static final short SELL_KINDS[] = {
            0, 1, 2, 3, 4, 5, 6, 7
    };
	public boolean drawMenuItem(Graphics g, int index, Object object, int x,
			int y) {
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		int yy = Math.abs(Info.MENU_LINE_HEIGHT - 2 - 11) / 2;
		// yy1 centres the 12-pixel coin icon in a row of MENU_LINE_HEIGHT less 2, and yy does the
		// same for an 11-pixel height. For a line height of 25, yy1 is (25-2-12)/2 = 5.
		int yy1 = Math.abs(Info.MENU_LINE_HEIGHT - 2 - 12) / 2;
		if (this.menu.menu == 1) {
			Item item = (Item) object;
			int[] dat = Tool.drawIcon(g, x, y, item);
            int buy_off = buy ? 40 : 21;
			// The name's x is half of what remains of the 180-pixel row after the slider, a price
			// area of 40 when buying or 21 when selling, and the name width, with dat[2] added
			// back.
			Tool.drawString(g, item.name, (180
					- (this.menu.getSlideWidth() + buy_off - dat[2]) - Tool.getStringWidth(item.name)) / 2 + x, y);
			int number,gold_w;
            if (buy) {
                gold_w = 12;
                number = item.price;
                m_gold.paint(g, 0, 180 - this.menu.getSlideWidth()
                        - m_gold.getWidth() - 1 + x, y + yy1);
            } else {
                number = item.count - item.equip;
                gold_w = 0;
            }
            if (number < 0)
                number = 0;
			Tool.drawNumber(g, "system_" + 11, x
					+ (180 - this.menu.getSlideWidth() - gold_w), y + yy, number, !buy, false);
			return true;
		} else if (this.menu.menu == 2) {

		}
		return false;
	}

    /**
     * After refilling, it drops items whose units are all equipped. The i-- re-checks the slot
     * that the next element shifts into.
     */
    private void makeSellItem()
    {
        //更新列表存货
        Resource.getGoodsVector(SELL_KINDS,vitem,2);
        //不显示佩戴的物品
        for (int i = 0; i < vitem.size(); i++) {
            Item item = (Item) vitem.elementAt(i);
            if (item.count == item.equip)
                vitem.removeElementAt(i--);
        }
    }

	public void paint(Graphics g) {
		Instance.m_instance.mainstage.paint(g);	//场景绘制

		if (vKeyBoard != null) {
			vKeyBoard.setPos(0, Tool.Y_KEYBOARD, 0);	//绘制虚拟按键
			vKeyBoard.paint(g);
		}
		int x = Info.SCREEN_WIDTH - 3 - 96;	//显示金币处 与宽度
		int y = 5;
		Tool.drawRect(g, x, y, 96, 18, Tool.RectRGB1);	//绘制显示资金矩形框
		Tool.drawNumber(g, "system_" + 11, Info.SCREEN_WIDTH - 3 - 12 - 4,
				y + 4, Instance.m_instance.smanager.money, false, false);	//绘制金币描述
		if (m_gold != null)
			m_gold.paint(g, 0, Info.SCREEN_WIDTH - 3 - 12 - 2, y + 2);	//金币图标绘制
		// While text.canControl() is false, the menu is neither drawn nor handled by Process.
		if (Instance.m_instance.smanager.text.canControl()) {
			if (menu.menu != 2)
				menu.paint(this, g, 7, 180);
			else
				menu.paint(this, g, 2, -1);
		}
	}

	@Override
	public void CreateResource() {
		try {
			vconfirm = new Vector();
            //三级菜单列表
			Vector[] vectors = new Vector[3];
            vectors[1] = vitem;
			vectors[2] = vconfirm;
			menu = new Menu(vectors);
			menu.setAnimate(true);
			m_gold = new BaseImage("/system/12.png", 12, 12);
			vKeyBoard = new VirtualKeyBoard();
			Tool.initVkeyState();	//复原按键状态
			Tool.fillMenu(vconfirm, new String[] { Tool.m_TextInfo[14],	Tool.m_TextInfo[15] }, null, null);
			menu.reset();
            if (!buy){
                makeSellItem();
            }
		} catch (Exception e) {
			e.printStackTrace();
			Tool.Error("S_Shop err:" + e);
		}
	}


	@Override
	public void ReleaseResource() {
		vconfirm = null;
		menu = null;
		m_gold = null;
	}

	@Override
	public boolean drawInfo(Graphics g, String info) {
		return false;
	}

	@Override
	public boolean drawMenu(Graphics g, Vector menulist) {
		return false;
	}

	@Override
	public boolean loading(Graphics g) {
		return true;
	}
	
	public void Process() {
		if (Instance.m_instance.smanager.text.canControl()) {
			int result = menu.update();

			if (menu.menu == 1 && result == 3) { // 在一级菜单按下取消键 返回场景
				Instance.m_instance.smanager.cmdSetStage(SManager.MAIN, 0);
			} else if (menu.menu == 2 && result == 2) {
                //确认
				if (menu.select == 0) {
                    //判断结果
					Item item = (Item) menu.getObject(1);
                    if (buy) {
                        //资金足够
                        if (Instance.m_instance.smanager.money >= item.price) {
                            // When setGoods returns true the stack has reached the 99 cap, so no
                            // money is taken and text 16 is shown instead.
                            if (checkItemEffect(item, true)) {
                                menu.back(1);
                                return;
                            }else
                            if (!Resource.setGoods(item.index, 1)) {
                                Instance.m_instance.smanager.money -= item.price;
                            }
                            else {
                                Instance.m_instance.smanager.cmdText(-1, Tool.m_TextInfo[16] , null, true);
                            }
                        } else
                            Instance.m_instance.smanager.cmdText(-1, Tool.m_TextInfo[17], null, true);	//余额不足
                    }else{
                        if (checkItemEffect(item, false)) {
                            menu.back(1);
                            return;
                        }else{
                            // Selling pays half the price rounded down (price 15 pays 7), removes
                            // one unit and rebuilds the list.
                            Instance.m_instance.smanager.money += item.price/2;
                            Resource.setGoods(item.index, -1);
                            makeSellItem();
                        }
                    }
                }
				menu.back(1);

			}

		}
	}

	
	/**
	 * Reads effect as code and value pairs. Code 65 when buying, or 66 when selling, queues a
	 * trigger command with the following value and returns true, which makes Process skip the
	 * trade.
	 */
	public boolean checkItemEffect(Item item, boolean buy) {
		if (item.effect != null) {
			for (int j = 0; j < item.effect.length; j += 2) {
                if ( (item.effect[j] == 65 && buy) || (item.effect[j] == 66 && !buy)) {
					Instance.m_instance.smanager.appendCommand(new String[] {
							"trigger", "" + item.effect[j + 1] }, true);
					return true;
				}
			}
		}
		return false;
	}

	public void pointerPressed(int x, int y) {
		Instance.m_instance.mainstage.pointerPressed(x, y);	// 场景鼠标处理 事件
	}

	public void pointerReleased(int x, int y) {
		// Clears virtual key state before the framework's own release handling.
		Tool.initVkeyState();	// 清空按键状态
		super.pointerReleased(x, y);
	}

}
