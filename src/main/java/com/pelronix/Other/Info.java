package com.pelronix.Other;

// 屏幕与经验表
public class Info {
	public static final int SCREEN_WIDTH = 480;
	public static final int SCREEN_HEIGHT = 320;
	public static final int CHAR_HEIGHT = 16;	//字高
	public static final int MENU_LINE_HEIGHT = 20;	//菜单行高
	public static final int FRAMES_PER_SECOND = 15;

	/**
	 * Experience needed to leave each level, indexed by level; set.prm's MAX_LEVEL must stay below
	 * its length.
	 */
	public static final int[] _Exp = new int[100];

	static {
		for (int i = 0; i < _Exp.length; i++)
			_Exp[i] = 20 * (i + 1) * (i + 1);
	}
}
