/*
 * Moves sprites one tile at a time on a grid of 24-pixel tiles. update runs once per frame: it
 * finishes the current step, handles a pending trigger or plans the next step, checks the target
 * tile with canMove and then shifts the pixel offset. A sprite that is not free marks the tile it
 * stands on by adding index+7 to the mapblock byte. control, blocked and moved are hooks with no
 * behavior here.
 */
package com.pelronix.Other;

public class Control {
	/**
	 * Set by canMove to the index of the sprite holding a blocked tile, and cleared to -1 when a
	 * new step is planned.
	 */
	private int target;
	public SManager manager;

	public Control(SManager manager) {
		this.manager = manager;
	}

	public boolean initializeMap(Sprite p) {
		// Pixel offsets 48,72 give tile 2,3. Every position field is set to that tile.
		p.bx = (short) (p.offsetx / 24);
		p.by = (short) (p.offsety / 24);
		p.cx = p.bx;
		p.cy = p.by;
		p.lx = p.bx;
		p.ly = p.by;
		p.llx = p.bx;
		p.lly = p.by;
		p.nx = p.bx;
		p.ny = p.by;
		p.move = false;
		p.lt = -1;
		if (!p.free)
			p.mapblock[p.cy * p.mapwidth + p.cx] += (byte) (p.index + 7);
		return false;
	}

	public boolean update(Sprite m) {
		// A step ends on the frame when count drops below zero, and then the moved hook runs.
		if (m.move && --m.count < 0) {
			m.move = false;
			moved(m);
		}

		if (!m.move) {
			// A pending trigger uses up this frame, so the sprite does not move.
			if (m.trigger) {
				doTrigger(m);
				m.trigger = false;
				return false;
			} else {
				// lt holds the facing that was saved by doTrigger.
				if (m.lt != -1) { 
					m.setTurn((byte) (m.lt + m.ani_off)); // 还原方向
					m.lt = -1;
				}
				m.ty = 0;
				m.tx = 0;
				target = -1;
			}

			if (m.cstep <= 0) {
				control(m);	
			}
			if (m.cstep > 0) {
				m.move = true;
				// With cspeed 4, count starts at 5. The sprite then moves 4 pixels on each of 6
				// frames, which makes 24 pixels, one tile.
				m.count = (short) (24 / m.cspeed - 1);
				// cturn 0 to 3 means up, right, down and left.
				switch (m.cturn) {
				case 0:
					getNextPos(m.cturn, m);
					if (canMove(m, m.cx, m.cy - 1)) {
						m.lly = m.cy;
						m.llx = m.cx;
						m.cy--;
						m.ty = (short) -m.cspeed;
					} 
					break;
				case 1:
					getNextPos(m.cturn, m);
					if (canMove(m, m.cx + 1, m.cy)) {
						m.lly = m.cy;
						m.llx = m.cx;
						m.cx++;
						m.tx = m.cspeed;
					} 
					break;
				case 2:
					getNextPos(m.cturn, m);
					if (canMove(m, m.cx, m.cy + 1)) {
						m.lly = m.cy;
						m.llx = m.cx;
						m.cy++;
						m.ty = m.cspeed;
					} 
					break;
				case 3:
					getNextPos(m.cturn, m);
					if (canMove(m, m.cx - 1, m.cy)) {
						m.lly = m.cy;
						m.llx = m.cx;
						m.cx--;
						m.tx = (short) -m.cspeed;
					} 
					break;
					
				}

				if (m.tx != 0 || m.ty != 0) {
					if (!m.free) {
						// Occupancy moves from the last tile to the new one.
						m.mapblock[m.ly * m.mapwidth + m.lx] -= (byte) (m.index + 7);
						m.mapblock[m.cy * m.mapwidth + m.cx] += (byte) (m.index + 7);
					}
					m.cstep--;
					m.lx = m.cx;
					m.ly = m.cy;
				} else {
					// A turn of 4 or more uses up a step without moving. A step blocked by another
					// sprite is used up only when blocked returns false.
					if (m.cturn >= 4) {
						m.cstep--;
					} else {
						if (!blocked(m, target)) {
							m.cstep--;
						}
					}
				}
			}
		}

		if (m.tx != 0 || m.ty != 0) {
			m.offsetx += m.tx;
			m.offsety += m.ty;
			return true;
		}
		return false;
	}

	public boolean canMove(Sprite p, int x, int y) {
		// The map byte is read as unsigned, and 7 or more means occupied. For example, -120
		// becomes 136, then 129, and 129 above 127 gives target 2.
		if (x < 0 || x >= p.mapwidth || y < 0 || y >= p.mapheight) {
			return false;
		}
		if (p.free) {
			return true;
		} else {
			int pos = y * p.mapwidth + x;
			int data = p.mapblock[pos]; // 阻塞数据
			if (data < 0)
				data += 256;
			if (data >= 7) {
				target = data - 7;
				if (target > 127)
					target -= 127;
				return false;
			} else
				return true;
		}
	}

	public void control(Sprite m) {
		// setup control methord here!
	}

	public boolean blocked(Sprite m, int c) {
		// setup about blocked stuff here!
		return false;
	}

	public void moved(Sprite s) {
		// override by child class
	}

	/**
	 * Saves the current facing, turns the sprite to tt and queues its action without running it.
	 */
	public void doTrigger(Sprite m) {
		m.lt = m.cturn;
		m.setTurn(m.tt);
		manager.appendCommand(m.action, false);
	}

	/**
	 * A direction other than 0 to 3 leaves nx and ny unchanged.
	 */
	public static void getNextPos(int dir, Sprite m) {
		switch (dir) {
		case 0:
			m.nx = m.cx;
			m.ny = (short) (m.cy - 1);
			break;
		case 1:
			m.nx = (short) (m.cx + 1);
			m.ny = m.cy;
			break;
		case 2:
			m.nx = m.cx;
			m.ny = (short) (m.cy + 1);
			break;
		case 3:
			m.nx = (short) (m.cx - 1);
			m.ny = m.cy;
			break;
		}
	}


}
