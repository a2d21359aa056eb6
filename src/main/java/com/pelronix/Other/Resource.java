/*
 * Keeps the game's shared lookup tables in static Hashtables. Images, animations and controls are
 * keyed by name. Items, properties, events, forging recipes and owned goods are keyed by HashCode
 * objects built from int ids. Static data comes in through loadItem, loadProperty, loadEventTable
 * and loadForgingTable. The save-state pairs for events, goods and forging counts look their
 * entries up in those tables, so the static loads must run first. Owned goods are the same Item
 * objects held in the item table, so count and equip live on the catalog entries.
 */
package com.pelronix.Other;

import com.game.Engine.Image;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// 游戏资源管理类
public class Resource {
	private static Hashtable imagetable = new Hashtable();	//图片表
	private static Hashtable animationtable = new Hashtable();	//动画表
	private static Hashtable controltable = new Hashtable();	//控制表
	private static Hashtable itemtable = new Hashtable();	//物品表 不需要保存
	private static Hashtable propertytable = new Hashtable();	//属性表 不需要保存
	private static Hashtable eventtable = new Hashtable();	//事件表 不需要保存
	/**
	 * Entries are the very Item objects from itemtable, put here by setGoods and loadGoods, so
	 * changes to count or equip show through both tables.
	 */
	private static Hashtable goodstable = new Hashtable();	//物品表 ！！！！！！保存
	/**
	 * Keyed by each record's position in the loaded stream, not by a value read from it.
	 */
	private static Hashtable forgingtable = new Hashtable();	//锻造表

	/*图片资源管理**/
	public static BaseImage getImage(String imagename) {	//通过名字从图片表里获取图片image
		BaseImage image;
		// A null name returns null without a lookup, because Hashtable rejects null keys. A
		// missing name also returns null, and any exception from the lookup or cast is logged and
		// treated as missing.
		if (imagename == null)
			image = null;
		else {
			try {
				image = (BaseImage) imagetable.get(imagename);
			} catch (Exception e) {
				e.printStackTrace();
				Tool.Error("get:" + e + " :" + imagename);
				image = null;
			}
		}
		return image;
	}
	public static void appendImage(String imagename) {
		// Loading is skipped when the name is already cached, so repeated calls reuse the first
		// image.
		if (!imagetable.containsKey(imagename)) {
			// The file name is built from the image name plus getIndex of it, which is -1 when the
			// name has no underscore.
			BaseImage im = new BaseImage(Tool.getPngFileName(imagename, getIndex(imagename)));
			if (im != null)
				imagetable.put(imagename, im);
		}
		
	}
	
	/**
	 * Same caching as the one-argument form, but it passes block width and height to BaseImage and
	 * logs failures instead of throwing.
	 */
	public static void appendImage(String imagename, int blockwidth, int blockheight) {
		try {
			if (!imagetable.containsKey(imagename)) {
				imagetable.put(imagename, new BaseImage(Tool.getPngFileName(imagename, getIndex(imagename)), blockwidth, blockheight));
				System.gc();
			}
		} catch (Exception e) {
			Tool.Error("appendImage:" + imagename + " " + e);
		}
	}
	
	/**
	 * Wraps an already loaded Image, so the key is only a table key and no file is looked up.
	 */
	public static void appendImage(Image im, String key) {
		if (!imagetable.containsKey(key))
			imagetable.put(key, new BaseImage(im, 1));
	}

	public static void appendImage(String imagename, int count) { //获取打包过后的png根据名字将图片加入图片表格
		if (!imagetable.containsKey(imagename))
			imagetable.put(imagename, new BaseImage(Tool.getPngFileName(imagename, getIndex(imagename)), count));
	}

	/**
	 * Null names are ignored because Hashtable.remove throws on a null key.
	 */
	public static void removeImage(String imagename) {
		if (imagename != null) {
			imagetable.remove(imagename);
			System.gc();
		}
	}

	public static void clearImage() {
		imagetable.clear();
		System.gc();
	}

	/**
	 * Parses the text after the first underscore with Tool.parseInt. For "hero_3" the underscore
	 * is at position 4, so positions 5 to 6 are parsed. A name with no underscore gives -1.
	 */
	private static int getIndex(String key) {
		int i = key.indexOf('_', 0);
		return i >= 0 ? Tool.parseInt(key, i + 1, key.length()) : -1;
	}

	/********动画管理********/
	
	public static Animation getAnimation(String animationname) {
		return (Animation) animationtable.get(animationname);
	}

	/**
	 * The first animation registered under a name wins, and later ones are ignored.
	 */
	public static void appendAnimation(String animationname, Animation animation) {
		if (!animationtable.containsKey(animationname))
			animationtable.put(animationname, animation);
	}

	/********控制管理********/
	
	public static Control getControl(String controlname) {
		return (Control) controltable.get(controlname);
	}

	/**
	 * Like animations, only the first control under a name is kept.
	 */
	public static void appendControl(String controlname, Control control) {
		if (!controltable.containsKey(controlname))
			controltable.put(controlname, control);
	}

	/********属性管理********/
	
	public static Property getProperty(int index) {
		// Each lookup builds a fresh HashCode from the int, so it depends on HashCode matching
		// stored keys by that value. An unknown index gives null.
		HashCode hashcode = new HashCode(index);
		return (Property) propertytable.get(hashcode);
	}

	//读入属性表
	public static void loadProperty(DataInputStream infile) {
		// The table is emptied first, so a read failure part-way leaves only the records before
		// it. The log reports the loop index where reading stopped.
		propertytable.clear();
		Property property;
		int index;
		int i = 0;
		try {
			int count = infile.readInt();
			for (i = 0; i < count; i++) {
				// Record layout: an int index, a string, then four short arrays, in that fixed
				// order.
				index = infile.readInt();
				HashCode hashcode = new HashCode(index);
				String name = Tool.readString(infile);
				short plist[] = Tool.readShortArray(infile);
				short elist[] = Tool.readShortArray(infile);
				short slist[] = Tool.readShortArray(infile);
				short ilist[] = Tool.readShortArray(infile);
				property = new Property(name, plist, elist, slist, ilist);
				propertytable.put(hashcode, property);
			}

		}
		catch (Exception e) {
			e.printStackTrace();
			Tool.Error("loadProperty:" + e + " index=" + i);
		}
	}
	
	/********事件管理********/
	
	public static void loadEventTable(DataInputStream infile) {
		// Each record is an int index, the repeated and triggered flags, then a command array. A
		// failure leaves the table partly filled.
		eventtable.clear();
		try {
			int count = infile.readInt();
			for (int i = 0; i < count; i++) {
				int eventindex = infile.readInt();
				HashCode hashcode = new HashCode(eventindex);
				boolean repeated = infile.readBoolean();
				boolean tiggered = infile.readBoolean();
				Object command[] = Tool.readCommandArray(infile);
				Event event = new Event(eventindex, repeated, tiggered, command);
				eventtable.put(hashcode, event);
			}

		}
		catch (Exception e) {
			Tool.Error("loadEventTable:" + e);
		}
	}
	/**
	 * Only each event's index and triggered flag are written, because the repeated flag and
	 * commands come back from loadEventTable. Hashtable order is unspecified, which is harmless
	 * because loadEvent matches entries by index.
	 */
	public static void saveEvent(DataOutputStream stream) {
		try {
			java.util.Enumeration iter = eventtable.elements();
			stream.writeInt(eventtable.size());
			while (iter.hasMoreElements()) {
				Event event = (Event) iter.nextElement();
				stream.writeInt(event.eventindex);
				stream.writeBoolean(event.triggered);
			}
		}
		catch (Exception e) {
			Tool.Error("saveEvent:" + e);
		}
	}

	/**
	 * Must follow loadEventTable, since it only sets flags on events already in the table. An
	 * index missing from the table makes the assignment throw, the catch logs it, and the
	 * remaining entries are left unread.
	 */
	public static void loadEvent(DataInputStream stream) {
		try {
			int size = stream.readInt();
			for (int i = 0; i < size; i++) {
				HashCode hashcode = new HashCode(stream.readInt());
				Event event = (Event) eventtable.get(hashcode);
				event.triggered = stream.readBoolean();
			}
		}
		catch (Exception e) {
			Tool.Error("loadEvent:" + e);
		}
	}

	public static Object[] triggerEvent(int eventindex) {
		HashCode hashcode = new HashCode(eventindex);
		Event event = (Event) eventtable.get(hashcode);
		// A one-shot event fires once: the first call sets triggered and returns its commands, and
		// later calls return null. A repeated event fires on every call and flips triggered each
		// time, so its flag alternates true, false, true.
		if (event != null && (event.repeated || !event.triggered)) {
			if (!event.repeated)
				event.triggered = true;
			else
				event.triggered = !event.triggered;
			return event.command;
		}
		else {
			return null;
		}
	}
	public static boolean getEventTriggerd(int index) {
		HashCode hashcode = new HashCode(index);
		Event event = (Event) eventtable.get(hashcode);
		// Unknown indices read as not triggered.
		return event == null ? false : event.triggered;
	}
	
/********物品表管理********/
	
	public static Item getItem(int index) {	//通过ID号获取物品表中对应物品
		HashCode hashcode = new HashCode(index);
		return (Item) itemtable.get(hashcode);
	}
	
	public static void getMagicVector(short index[], Vector magic, int menu) {
		magic.removeAllElements();
		// Stops at the first id that is zero or negative, so the array can be padded with zeros.
		// Ids with no item are skipped, and each added item has its shared menu field changed.
		for (int i = 0; i < index.length && index[i] > 0; i++) {
			Item item = getItem(index[i]);
			if (item != null) {
				item.menu = (byte) menu;
				magic.addElement(item);
			}
		}

	}

    // 读入锻造表
    public static void loadForgingTable(DataInputStream infile) {
        forgingtable.clear();
        try {
            int count = infile.readInt();
            for (int i = 0; i < count; i++) {
                // The key is the loop position 0, 1, 2 and so on, so saved forging ids depend on
                // record order in this stream.
                int index = i;
                String m_Name = infile.readUTF();                   //名称
                String m_Dscript = infile.readUTF();                //描述
                byte m_Class = infile.readByte();                   //职业
                byte m_Level = infile.readByte();                   //等级
                short m_PhynAct = infile.readShort();               //物攻
                short m_PhynDef = infile.readShort();               //物防
                short m_ShellAct = infile.readShort();              //外功
                short m_ShellDef = infile.readShort();              //外防
                short m_Health = infile.readShort();                //气血
                short m_Mana = infile.readShort();                  //真气
                short m_SkillIndex = infile.readShort();            //技能ID
                short m_EffectIndex = infile.readShort();           //效果ID
                short m_WeaponPicIndex = infile.readShort();        //武器显示图ID
                short m_BackgroundPicIndex = infile.readShort();    //背景图ID
                short m_SellCost = infile.readShort();              //售价
                short m_Material_1 = infile.readShort();	        //材料1
                short m_Material_2 = infile.readShort();	        //材料2
                short m_Material_3 = infile.readShort();	        //材料3
                short m_ForgingCost = infile.readShort();	        //锻造费用
                short m_Type = infile.readShort();                  //装备类型

                //存入数组
                HashCode hashcode = new HashCode(index);
                Forging forging = new Forging(index,m_Name,m_Dscript,m_Class,m_Level,
                        m_PhynAct,m_PhynDef,m_ShellAct,m_ShellDef,m_Health,m_Mana,
                        m_SkillIndex,m_EffectIndex,m_WeaponPicIndex,m_BackgroundPicIndex,
                        m_SellCost,m_Material_1,m_Material_2,m_Material_3,m_ForgingCost,
                        m_Type);

                forgingtable.put(hashcode, forging);
            }

        } catch (Exception e) {
            Tool.Error("loadItem:" + e);
        }
    }

    /**
     * loadForgingTable must run first; the count of an unknown Id is read and dropped.
     */
    public static void loadForgingItem(DataInputStream infile) {
        try {
            int count = infile.readInt();
            for (int i = 0; i < count; i++) {
                short Id = infile.readShort();
                Forging forging = GetForgingItem(Id);
                short m_Count = infile.readShort();
                if (forging != null)
                    forging.m_Count = m_Count;
            }
        } catch (IOException ex) {
            // Only IOException is caught, so counts applied before a short read stay in place.
            ex.printStackTrace();
        }
    }

    /**
     * Writes the table size, then an id and count per recipe as shorts. loadForgingItem matches
     * them by id, so enumeration order doesn't matter.
     */
    public static void saveForgingItem(DataOutputStream stream) {
        try {
            stream.writeInt(forgingtable.size());
            Enumeration iter = forgingtable.elements();
            while (iter.hasMoreElements()) {
                Forging forging = (Forging)iter.nextElement();
                stream.writeShort(forging.m_Index);         //装备ID
                stream.writeShort(forging.m_Count);         //计录数
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // 获取锻造表物品
    public static Forging GetForgingItem(int index) {
        HashCode hashcode = new HashCode(index);
        return (Forging) forgingtable.get(hashcode);
    }

	//读入物品表
	public static void loadItem(DataInputStream infile) {
		itemtable.clear();
		Item item;
		try {
			int count = infile.readInt();
			for (int i = 0; i < count; i++) {
				// Layout: an int index, a byte kind, two strings, a price stored as a short, then
				// effect and apply short arrays.
				int index = infile.readInt();
				HashCode hashcode = new HashCode(index);
				byte kind = infile.readByte();
				String name = Tool.readString(infile);
				String info = Tool.readString(infile);
				int price = infile.readShort();
				short effect[] = Tool.readShortArray(infile);
				short apply[] = Tool.readShortArray(infile);
				item = new Item(index, kind, name, info, price, effect, apply);
				itemtable.put(hashcode, item);
			}

		}
		catch (Exception e) {
			Tool.Error("loadItem:" + e);
		}
	}

	/**
	 * Adds count (negative to take away) to an owned item and returns true when the total reaches
	 * the cap of 99. An item first seen with a positive count has count and equip reset to 0 and
	 * is stored itself. Example: owned 98 plus 1 gives 99, which is capped and returns true. Owned
	 * 3 with count -3 gives 0, and the entry is removed. A count of 0 always removes the entry. An
	 * id missing from the item table returns false with no change.
	 */
	public static boolean setGoods(int index, int count) {
		HashCode hashcode = new HashCode(index);
		Item item = getItem(index);
		if (item == null)
			return false;
		
		if(!goodstable.containsKey(hashcode) && count > 0) {
			item.count = 0;
			item.equip = 0;
			goodstable.put(hashcode, item);	//未出现过，放入！
		}
		
		//累加数量
		item.count += count;
		
		if(item.count < 1  || count == 0) { //数目不足时移除
			item.count = 0;
			goodstable.remove(hashcode);
		}
		
		if (item.count >= 99) {
			item.count = 99;
			return true;
		}else
			return false;
	}
	/**
	 * True only when the item is owned with at least count units, so unowned ids return false even
	 * for a count of 0.
	 */
	public static boolean findGoods(int index, int count)
	{
		HashCode hashcode = new HashCode(index);
		if(goodstable.containsKey(hashcode))
		{
			Item item = (Item)goodstable.get(hashcode);
			if(item.count >= count)
				return true;
		}
		return false;
	}
	public static void getGoodsVector(short kind[], Vector goods, int menu) {
		goods.removeAllElements();
		Enumeration e = goodstable.elements();
		while (e.hasMoreElements()) {
			Item item = (Item) e.nextElement();
			// The break keeps an item from being added twice when the kind array repeats a value.
			// List order follows Hashtable enumeration.
			for (int j = 0; j < kind.length; j++)
				if (item.kind == kind[j]) {
					item.menu = (byte) menu;
					goods.addElement(item);
					break;
				}

		}

	}
	/**
	 * Unlike the overload, it leaves menu alone and lists only items with a unit not equipped
	 * (count greater than equip).
	 */
	public static void getGoodsVector(short kind[], Vector goods) {
		goods.removeAllElements();
		Enumeration e = goodstable.elements();
		while (e.hasMoreElements()) {
			Item item = (Item) e.nextElement();
			for (int j = 0; j < kind.length; j++)
				if (item.kind == kind[j] && item.count > item.equip) {
					goods.addElement(item);
					break;
				}
		}
	}
	

	//保存物品表
	public static void saveGoods(DataOutputStream stream) {
		// Per item it writes the int id, then count and equip as bytes, then apply and effect,
		// each as a byte length and shorts. A null array is written with length 0, and loadGoods
		// reads fields back in this order.
		try {
			stream.writeInt(goodstable.size());
			Enumeration e = goodstable.elements();
			while (e.hasMoreElements()) {
				Item item = (Item) e.nextElement();
				stream.writeInt(item.index);
				stream.writeByte(item.count);
				stream.writeByte(item.equip);
				int len = 0;
				if (item.apply != null)
					len = item.apply.length;
				stream.writeByte(len);
				int i = 0;
				for (i = 0; i < len; i++)
					stream.writeShort(item.apply[i]);

				len = 0;
				if (item.effect != null)
					len = item.effect.length;
				stream.writeByte(len);
				for (i = 0; i < len; i++)
					stream.writeShort(item.effect[i]);
			}
		}
		catch (Exception e) {
			Tool.Error("saveGoods:" + e);
		}
	}
	public static void loadGoods(DataInputStream stream) {
		goodstable.clear();
		try {
			int count = stream.readInt();
			for (int i = 0; i < count; i++) {
				// Needs loadItem first, because each id resolves to the catalog Item that gets the
				// saved state. An unknown id gives null, and the next assignment throws, which
				// stops loading.
				Item item = getItem(stream.readInt());
				item.count = stream.readByte();
				item.equip = stream.readByte();
				int len = stream.readByte();
				// A saved length of 0 keeps whatever array the catalog item already holds.
				if (len > 0) {
					item.apply = null;
					item.apply = new short[len];
					for (int j = 0; j < len; j++)
						item.apply[j] = stream.readShort();

				}
				len = stream.readByte();
				if (len > 0) {
					item.effect = null;
					item.effect = new short[len];
					for (int j = 0; j < len; j++)
						item.effect[j] = stream.readShort();

				}
				goodstable.put(new HashCode(item.index), item);
			}

		}
		catch (Exception e) {
			e.printStackTrace();
			Tool.Error("loadGoods:" + e);
		}
	}

	
	/**
	 * Animations, controls, events, goods and images are always cleared. The item, property and
	 * forging tables, filled from static data, are cleared only when all is true. Exceptions are
	 * swallowed.
	 */
	public static void reset(boolean all) {
		try {
			animationtable.clear();
			controltable.clear();
			if (all) {
				itemtable.clear();
				propertytable.clear();
                forgingtable.clear();
			}
			eventtable.clear();
			goodstable.clear();
			clearImage();
		}
		catch (Exception exception) {
		}
	}

}
