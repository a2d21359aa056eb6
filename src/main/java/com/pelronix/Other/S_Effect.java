package com.pelronix.Other;

/**
 * What the stages ask of the running screen effect (S_Main draws the rows of the list box).
 */
public interface S_Effect {
	/**
	 * Content of the list box (type 20): 2, 4 and 5 are item lists (5 shows prices), others texts.
	 */
	public int getObjectType();

	/**
	 * Type of the running effect, -1 when none runs.
	 */
	public int getEffectType();

	/**
	 * The CList of the list box, null when none is shown.
	 */
	public Object getListObject();
}
