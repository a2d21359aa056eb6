/*
 * Holds one event record: its index, two flags and its command array, all set once by the
 * constructor.
 */
package com.pelronix.Other;

// 事件记录
public class Event {
	public int eventindex;
	public boolean repeated;
	public boolean triggered;
	/**
	 * String[] commands; may be null.
	 */
	public Object[] command;

	public Event(int eventindex, boolean repeated, boolean triggered, Object[] command) {
		this.eventindex = eventindex;
		this.repeated = repeated;
		this.triggered = triggered;
		this.command = command;
	}
}
