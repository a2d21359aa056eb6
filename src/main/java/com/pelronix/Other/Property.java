/*
 * Holds a person's or monster's name and four short arrays, kept as the references the constructor
 * was passed, without copying or checking.
 */
package com.pelronix.Other;

// 人物、怪物属性记录
public class Property {
	public String name;
	public short[] plist;	//图像、职业、属性
	public short[] elist;	//状态
	public short[] slist;	//技能
	public short[] ilist;	//掉落物品

	public Property(String name, short[] plist, short[] elist, short[] slist, short[] ilist) {
		this.name = name;
		this.plist = plist;
		this.elist = elist;
		this.slist = slist;
		this.ilist = ilist;
	}
}
