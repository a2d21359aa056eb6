package com.pelronix.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;

/**
 * An actor on the map: the player (index 0), people and map monsters. Its Control moves it a tile
 * at a time; a sprite that is not free marks the tile it holds in mapblock with index + 7.
 * <p>
 * Sprite sheet: the Resource image imageKey ("sprite_{n}" = /sprite/{n}.png), cut into cells of
 * width x height pixels. Columns are the animation frames, played left to right, one every aspeed
 * updates; rows are state + turn, so each state is a group of four rows: up, right, down, left.
 * The states are Tool.STAGE_STAND and Tool.STAGE_WALK plus ani_off, or those set by the script.
 * The row is taken modulo the rows the sheet has, so a sheet of four rows serves every state. A
 * height of 0 means a sheet of four rows: the cell height is the image height / 4. The cell is
 * drawn centred on the tile, its bottom on the tile's bottom, so taller sprites extend upwards.
 */
public class Sprite {
	public int index;
	public String name;
	public Object[] action;
	public Control control;
	public Queue serial;

	public byte state;
	public byte turn;
	public byte ani_off;
	public byte cturn;
	public byte tt;
	public byte lt = -1;
	public boolean trigger;

	public short cx, cy;
	public short bx, by;
	public byte range;
	public short llx, lly;
	public short lx, ly;
	public short nx, ny;
	public int offsetx, offsety;
	public short tx, ty;

	public byte cspeed;
	public byte aspeed;
	public short count;
	public byte cstep;
	public boolean move;
	public boolean free;
	public boolean still;

	public byte[] mapblock;
	public int mapwidth;
	public int mapheight;

	public boolean cancontrol = true;
	public boolean frameend;
	public boolean visible = true;
	public byte uface = -1;
	public byte uface_frame;
	public int spritewidth;
	public int spriteheight;

	private Image m_image;
	private int m_frame;
	private int m_frames = 1;
	private int m_tick;

	/**
	 * x and y are tiles. The sprite appends its image itself; imageKey may be null (a player whose
	 * map image is not set yet), and then nothing is drawn.
	 */
	public Sprite(int index, String name, int x, int y, byte turn, byte state, byte cspeed, byte aspeed,
			String animation, String imageKey, Control control, Queue serial, byte range, Object[] action,
			int width, int height) {
		this.index = index;
		this.name = name;
		this.offsetx = x * 24;
		this.offsety = y * 24;
		this.cturn = turn;
		setTurn(turn);
		this.state = state;
		this.cspeed = cspeed;
		this.aspeed = aspeed;
		this.control = control;
		this.serial = serial;
		this.range = range;
		this.action = action;
		spritewidth = width;
		spriteheight = height;
		setImage(imageKey);
		setAnimationFile(animation);
	}

	/**
	 * Takes the sheet of the Resource image imageKey (null: none). S_Main.setPlayerImage calls it
	 * when case 28 names the player's image after the scene was built, as after a load.
	 */
	public void setImage(String imageKey) {
		if (imageKey != null) {
			Resource.appendImage(imageKey);
			m_image = Resource.getImage(imageKey).getImage();
			if (spriteheight == 0)
				spriteheight = m_image.getHeight() / 4;
		}
	}

	/**
	 * The animation names how many columns of the sheet are played; "0" (the player's default)
	 * plays every column.
	 */
	public void setAnimationFile(String animation) {
		int n = m_image == null ? 1 : m_image.getWidth() / spritewidth;
		m_frames = Tool.parseInt(animation);
		if (m_frames <= 0 || m_frames > n)
			m_frames = n;
		m_frame = 0;
	}

	/**
	 * Moves by the control, then steps the animation; frameend is raised when the row has played
	 * to its end once since the last setState. Returns whether the sprite moved.
	 */
	public boolean update() {
		boolean moved = control.update(this);
		if (++m_tick >= aspeed) {
			m_tick = 0;
			if (++m_frame >= m_frames) {
				m_frame = 0;
				frameend = true;
			}
		}
		if (uface_frame > 0)
			uface_frame--;
		return moved;
	}

	public void paint(Graphics g, int screenx, int screeny) {
		if (!visible || m_image == null)
			return;
		int row = (state + turn) % (m_image.getHeight() / spriteheight);
		g.drawRegion(m_image, m_frame * spritewidth, row * spriteheight, spritewidth, spriteheight,
				Graphics.TRANS_NONE, screenx + offsetx + (24 - spritewidth) / 2,
				screeny + offsety + 24 - spriteheight, 18);
	}

	public void setMap(int width, int height, byte[] block) {
		mapwidth = width;
		mapheight = height;
		mapblock = block;
		control.initializeMap(this);
	}

	/**
	 * The player: (lastx, lasty) is the tile it came from, where backward() returns to.
	 */
	public void setMap(int width, int height, short lastx, short lasty, byte[] block) {
		setMap(width, height, block);
		llx = lastx;
		lly = lasty;
	}

	/**
	 * Teleports to tile (x, y) facing turn; any order in progress is dropped.
	 */
	public void setPlace(int x, int y, byte turn) {
		restoreMap();
		offsetx = x * 24;
		offsety = y * 24;
		cturn = turn;
		setTurn(turn);
		cstep = 0;
		tx = 0;
		ty = 0;
		control.initializeMap(this);
	}

	public void backward() {
		setPlace(llx, lly, turn);
	}

	/**
	 * Takes the sprite's mark off the tile it holds.
	 */
	public void restoreMap() {
		if (!free)
			mapblock[ly * mapwidth + lx] -= (byte) (index + 7);
	}

	public void Release() {
		m_image = null;
		serial = null;
	}

	/**
	 * A free sprite walks through everything and holds no tile.
	 */
	public void setBlockFree(boolean f) {
		if (f != free) {
			restoreMap();
			free = f;
			if (!f) {
				lx = cx;
				ly = cy;
				mapblock[ly * mapwidth + lx] += (byte) (index + 7);
			}
		}
	}

	public void setControl(Control control) {
		this.control = control;
	}

	public void setSerial(Queue serial) {
		this.serial = serial;
	}

	/**
	 * Restarts the animation: first column, frameend cleared.
	 */
	public void setState(byte state) {
		this.state = state;
		m_frame = 0;
		m_tick = 0;
		frameend = false;
	}

	/**
	 * The direction drawn, 0 up, 1 right, 2 down, 3 left; a state offset added to it is dropped.
	 */
	public void setTurn(byte turn) {
		this.turn = (byte) (turn % 4);
	}

	/**
	 * Asks the control to run action; the sprite faces t while it runs.
	 */
	public void trigger(byte t) {
		trigger = true;
		tt = t;
	}
}
