/*
 * Holds one forging-table record: its stats, skill and effect ids, pictures, prices, three
 * materials and type, all set by the constructor, plus an owned count that the constructor leaves
 * at 0. Every record shares the two static tables of five percentages each.
 */
package com.pelronix.Other;

// 铸剑表记录
public class Forging {
	/**
	 * Percent bonus of experience for m_EffectIndex 1..5 and of money for 6..10.
	 */
	public static int[] EXP_INCREASE = { 10, 20, 30, 40, 50 };
	/**
	 * Both tables are public and not final, so any code can change these shared values; they start
	 * with the same five numbers.
	 */
	public static int[] MONEY_INCREASE = { 10, 20, 30, 40, 50 };

	public int m_Index;
	public String m_Name;                   //名称
	public String m_Dscript;                //描述
	public byte m_Class;                    //职业
	public byte m_Level;                    //等级
	public short m_PhynAct;                 //物攻
	public short m_PhynDef;                 //物防
	public short m_ShellAct;                //外功
	public short m_ShellDef;                //外防
	public short m_Health;                  //气血
	public short m_Mana;                    //真气
	public short m_SkillIndex;              //技能ID
	public short m_EffectIndex;             //效果ID
	public short m_WeaponPicIndex;          //武器显示图ID
	public short m_BackgroundPicIndex;      //背景图ID
	public short m_SellCost;                //售价
	public short m_Material_1;              //材料1
	public short m_Material_2;              //材料2
	public short m_Material_3;              //材料3
	public short m_ForgingCost;             //锻造费用
	public short m_Type;                    //装备类型
	/**
	 * This is not a constructor argument, so each new record starts with 0 owned.
	 */
	public short m_Count;                   //拥有数量

	/**
	 * The 21 arguments follow the order of the fields, so a caller must pass them in exactly this
	 * sequence. The byte and short types limit each value, for example a level of at most 127 and
	 * a cost of at most 32767.
	 */
	public Forging(int index, String name, String dscript, byte cls, byte level,
			short phynAct, short phynDef, short shellAct, short shellDef, short health, short mana,
			short skillIndex, short effectIndex, short weaponPicIndex, short backgroundPicIndex,
			short sellCost, short material_1, short material_2, short material_3, short forgingCost,
			short type) {
		m_Index = index;
		m_Name = name;
		m_Dscript = dscript;
		m_Class = cls;
		m_Level = level;
		m_PhynAct = phynAct;
		m_PhynDef = phynDef;
		m_ShellAct = shellAct;
		m_ShellDef = shellDef;
		m_Health = health;
		m_Mana = mana;
		m_SkillIndex = skillIndex;
		m_EffectIndex = effectIndex;
		m_WeaponPicIndex = weaponPicIndex;
		m_BackgroundPicIndex = backgroundPicIndex;
		m_SellCost = sellCost;
		m_Material_1 = material_1;
		m_Material_2 = material_2;
		m_Material_3 = material_3;
		m_ForgingCost = forgingCost;
		m_Type = type;
	}
}
