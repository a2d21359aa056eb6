package com.pelronix.Other;

// 物品、装备、法术记录
public class Item {
	public int index;
	public byte kind;
	public String name;
	public String info;
	public int price;
	public int count;	//拥有数量
	public int equip;	//已装备数量
	/**
	 * (code, value) pairs; may be null.
	 */
	public short[] effect;
	/**
	 * [0] icon cell, [1] effect animation, then values by kind; may be null.
	 */
	public short[] apply;
	public byte menu;

	public Item(int index, byte kind, String name, String info, int price, short[] effect, short[] apply) {
		this.index = index;
		this.kind = kind;
		this.name = name;
		this.info = info;
		this.price = price;
		this.effect = effect;
		this.apply = apply;
	}
}
