/*
 * Models one battle character built from a Resource property record. The constructor turns that
 * record into stat entries, a 70-slot state array, skill and item lists and an Animation found by
 * image name. Stat entries are read and written through get and set, and set clamps values only
 * for non-AI characters. The equip, attack, magic and item methods change these stats and state
 * slots. save and load stream the same fields in the same order, and drawing goes through the
 * animation at the position given to SetDrawPosition.
 */
package com.pelronix.Other;

import com.game.Engine.Graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Character {
	public boolean dead;
	private int hp;
	private boolean hp_miss;
	public int index;
	public int menu;
	private int mp;
	private boolean mp_miss;
	Animation m_Animation = null;
	public short[] equip = new short[5];
	public boolean visible = true;
	public boolean control = true;

	/**
	 * Percent multipliers for elemental hits. AttackAction picks one by the target's state value
	 * plus 3, so a state of 0 gives index 3, which is 100 and leaves damage unchanged.
	 */
	private short[] element = new short[] { -100, 200, 50, 100, 0 };
	private byte[] si = new byte[] { 10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
			40, 41, 42, 43, 44, 45, 46, 47, 48, 49 };

	public int ST_MagicFrame = 0;
	public int ST_ItemFrame = 0;

	public int DrawX = 0;
	public int DrawY = 0;
	public int m_CurrentAction = 0;

	public int serial;
	public String imagename;
	public boolean ai;
	public int vocation;
	public int pindex;
	public String name;
	public Object[] property;
	public short[] state;
	public short[] skill;
	public short[] item;
	
	/**
	 * plist[0] names the animation folder and plist[1] is the vocation. The stats start after
	 * these, at index 3 when the list has exactly 15 entries and at index 2 otherwise.
	 */
	public Character(int pindex, boolean ai) {
		for (int i = 0; i < 5; i++) {
			equip[i] = -1;
		}
		serial = 0;
		Property p = Resource.getProperty(pindex);
		int o = 2;
		if (p.plist.length == 15) {
			o = 3;
		}
		this.imagename = String.valueOf(p.plist[0]);
		if (m_Animation == null) {
			m_Animation = new Animation("/fighter/" + this.imagename + "/"
					+ this.imagename + ".sp2", "/fighter/" + this.imagename
					+ "/" + this.imagename, true);
			m_Animation.SetDiraction(0);
			m_Animation.SetState(0);
		}
		this.ai = ai;
		this.vocation = p.plist[1];
		this.pindex = pindex;
		this.name = p.name;
		this.property = new Object[p.plist.length - o];
		for (int i = o; i < p.plist.length; i++) {
			short val = p.plist[i];
			// Stat entries 6 to 10 start with offset 3 at zero instead of the base value.
			if (i - o >= 6 && i - o <= 10) {
				val = 0;
			}
			// Each stat entry is int[5] holding {base, 0, 100, val, 0}. get and set address its
			// slots by offset 0 to 4.
			this.property[i - o] = new int[] { p.plist[i],
					0, 100, val, 0 };
		}
		this.state = new short[70];
		if (p.elist != null) {
			for (int j = 0; j < p.elist.length; j += 2) {
				this.state[p.elist[j]] = p.elist[j + 1];
				// elist holds (slot, value) pairs. Slot 49 also multiplies offset 3 of entries 2
				// and 3 and copies the result into offset 0. For example, a value of 2 turns 100
				// into 200 in both slots.
				if (p.elist[j] == 49) {
					((int[]) this.property[2])[0] = (((int[]) this.property[2])[3] *= p.elist[j + 1]);
					((int[]) this.property[3])[0] = (((int[]) this.property[3])[3] *= p.elist[j + 1]);
				}
			}
		}
		if (p.slist != null) {
			// AI characters get an array exactly as long as the skill list. Player characters get
			// 64 slots, and those past the listed skills stay zero.
			this.skill = ai ? new short[p.slist.length] : new short[64] ;
			for (int i = 0; i < p.slist.length; i++) {
				this.skill[i] = p.slist[i];
			}
		} else {
			this.skill = new short[64];
		}
		// Holds the same array object as p.ilist, so a change made through either reference shows
		// in both.
		this.item = p.ilist;
	}

	public void Release() {
		if (m_Animation != null) {
			m_Animation.Release();
			m_Animation = null;
		}
	}

	/**
	 * The AI and player branches make the same call.
	 */
	public void DrawFighter(Graphics g) {
		if (this.ai) {
			m_Animation.DrawAnimation(g, this.DrawX, this.DrawY);
		} else {
			m_Animation.DrawAnimation(g, this.DrawX, this.DrawY);
		}
	}

	public boolean DrawFighterOnce(Graphics g) {
		return m_Animation.paintOnce(g,
				new int[] { this.DrawX, this.DrawY });
	}

	public void SetDrawPosition(int x, int y) {
		// Only X is shifted, by Tool.OFFSET_X.
		this.DrawX = Tool.OFFSET_X + x;
		this.DrawY = y;
	}

	public void Update() {
		this.m_Animation.Update();
	}

	public void SetState(int state) {
		this.m_CurrentAction = state;
		this.m_Animation.SetState(state);
	}

	/**
	 * Negative state slots are countdowns. Each call moves them one step toward zero, for example
	 * -3, then -2, then -1, then 0. Passing true clears them all at once, and positive slots are
	 * never touched.
	 */
	public void updateState(boolean flag) {
		for (int i = 0; i < this.state.length; i++) {
			if (this.state[i] < 0) {
				this.state[i] = (short) (flag ? 0 : this.state[i] + 1);
			}
		}
	}

	public int get(int entry, int off) {
		return ((int[]) this.property[entry])[off];
	}

	/**
	 * abs replaces the value, otherwise val is added. The caps that follow apply only to non-AI
	 * characters and test the written offset whatever it is. Entry 3 is capped at get(2,3) and
	 * entry 5 at get(4,3): with get(2,3)=500, adding 80 to 450 gives 530, which is cut to 500.
	 */
	public void set(int entry, int off, int val, boolean abs) {
		int[] p = (int[]) this.property[entry];
		if (abs) {
			p[off] = val;
		} else {
			p[off] += val;
		}
		if (!this.ai) {
			if (entry == 0) {
				if (p[off] >= Tool.MAX_LEVEL) {
					p[off] = Tool.MAX_LEVEL;
				}
				((int[]) this.property[1])[1] = 0;
			} else if (entry == 2) {
				if (p[off] >= 9999) {
					p[off] = 9999;
				}
			} else if (entry == 4) {
				if (p[off] >= 9999) {
					p[off] = 9999;
				}
			} else if (entry == 3) {
				if (p[off] >= this.get(2, 3)) {
					p[off] = this.get(2, 3);
				}
			} else if (entry == 5) {
				if (p[off] >= this.get(4, 3)) {
					p[off] = this.get(4, 3);
				}
			} else if (entry != 1) {
				if (p[off] >= 9999) {
					p[off] = 9999;
				}
			}
		}
	}

	/**
	 * item.kind minus 10 picks the equip slot, so only kinds 10 to 14 fit. c is +1 when equipping
	 * and -1 when unequipping, which lets the same loops apply or reverse the bonuses.
	 */
	public void equipItem(Item item, boolean on) {
		if (item != null) {
			int c = 0;
			if (on) {
				// A slot that already holds a positive index is emptied first through a recursive
				// unequip, so its bonuses are removed before the new ones are added.
				if (this.equip[item.kind - 10] > 0) {
					this.equipItem(Resource.getItem(this.equip[item.kind - 10]), false);
				}
				c = 1;
				++item.equip;
				this.equip[item.kind - 10] = (short) item.index;
			} else {
				c = -1;
				--item.equip;
				this.equip[item.kind - 10] = -1;
			}
			short[] apply = item.apply;
			int j = 2;
			// apply is read as triples from index 2: (entry, amount, offset).
			while (apply != null && j < apply.length - 5) {
				this.set(apply[j], apply[j + 2], apply[j + 1] * c, false);
				// For most entries, offset 3 is rebuilt as (base + bonus) * percent / 100 - base.
				// For example, base 50, bonus 10 and percent 100 give 10. Entries 2 and 4 instead
				// shift offset 3 by the amount.
				if (apply[j] != 2 && apply[j] != 4) {
					this.set(apply[j], 3, (this.get(apply[j], 0) + this.get(apply[j], 1))
							* this.get(apply[j], 2) / 100 - this.get(apply[j], 0), true);
				} else {
					int m = this.get(apply[j], 3) + apply[j + 1] * c;
					this.set(apply[j], 3, m, true);
				}
				j += 3;
			}
			// After removal, current values in entries 3 and 5 are cut back to their possibly
			// lower caps.
			if (c < 0) {
				if (this.get(3, 0) >= this.get(2, 3)) {
					this.set(3, 0, this.get(2, 3), true);
				}
				if (this.get(5, 0) >= this.get(4, 3)) {
					this.set(5, 0, this.get(4, 3), true);
				}
			}
			int k = 0;
			// effect holds (state slot, value) pairs. Code 63 is skipped here. Code 64 queues a
			// trigger script command and runs it at once. Any other code adjusts its state slot by
			// v times c, so unequipping undoes what equipping added.
			while (item.effect != null && k < item.effect.length) {
				int e = item.effect[k];
				int v = item.effect[k + 1];
				if (e != 63) {
					if (e == 64) {
						Instance.m_instance.smanager.appendCommand(new String[] {"trigger",
							String.valueOf(v) }, false);
			                      	Instance.m_instance.smanager.doCommand();
					} else {
						this.state[e] += v * c;
					}
				}
				k += 2;
			}
		}
	}

	/**
	 * Uses equip slot 0 and goes straight to the property arrays, so the clamps in set are not
	 * applied. Forging.m_Count goes down when the piece is worn and up when it is removed.
	 * Swapping first undoes the old piece's bonuses and then applies the new one's.
	 */
	public void EqiupSword(Forging item, boolean on) {
		if (on) {
			if (this.equip[0] == -1) {
				equip[0] = (short) item.m_Index;
				item.m_Count--;
				((int[]) this.property[6])[0] += item.m_PhynAct;
				((int[]) this.property[7])[0] += item.m_PhynDef;
				((int[]) this.property[8])[0] += item.m_ShellAct;
				((int[]) this.property[9])[0] += item.m_ShellDef;
				((int[]) this.property[2])[3] += item.m_Health;
				((int[]) this.property[4])[3] += item.m_Mana;
			} else {
				Forging a = Resource.GetForgingItem(equip[0]);
				a.m_Count++;
				((int[]) this.property[6])[0] -= a.m_PhynAct;
				((int[]) this.property[7])[0] -= a.m_PhynDef;
				((int[]) this.property[8])[0] -= a.m_ShellAct;
				((int[]) this.property[9])[0] -= a.m_ShellDef;
				((int[]) this.property[2])[3] -= a.m_Health;
				((int[]) this.property[4])[3] -= a.m_Mana;

				equip[0] = (short) item.m_Index;
				item.m_Count--;
				((int[]) this.property[6])[0] += item.m_PhynAct;
				((int[]) this.property[7])[0] += item.m_PhynDef;
				((int[]) this.property[8])[0] += item.m_ShellAct;
				((int[]) this.property[9])[0] += item.m_ShellDef;
				((int[]) this.property[2])[3] += item.m_Health;
				((int[]) this.property[4])[3] += item.m_Mana;
			}
		} else {
			Forging a = Resource.GetForgingItem(equip[0]);
			a.m_Count++;
			((int[]) this.property[6])[0] -= a.m_PhynAct;
			((int[]) this.property[7])[0] -= a.m_PhynDef;
			((int[]) this.property[8])[0] -= a.m_ShellAct;
			((int[]) this.property[9])[0] -= a.m_ShellDef;
			((int[]) this.property[2])[3] -= a.m_Health;
			((int[]) this.property[4])[3] -= a.m_Mana;
			equip[0] = -1;
		}
	}

	private void writeArray(DataOutputStream dos, short[] data) {
		try {
			for (int i = 0; i < data.length; i++) {
				dos.writeShort(data[i]);
			}
		} catch (Exception e) {
		}
	}

	private void readArray(DataInputStream dis, short[] data) {
		try {
			for (int i = 0; i < data.length; i++) {
				data[i] = dis.readShort();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The field order must match load. load reads into arrays sized by the constructor, so the
	 * character must be built with the same pindex and ai flag as when saved.
	 */
	public void save(DataOutputStream dos) {
		try {
			// Each stat entry is written as five ints in entry order. The state, skill and equip
			// arrays follow as shorts, then the dead flag.
			for (int i = 0; i < this.property.length; i++) {
				for (int j = 0; j < ((int[]) this.property[i]).length; j++) {
					dos.writeInt(((int[]) this.property[i])[j]);
				}
			}
			this.writeArray(dos, this.state);
			this.writeArray(dos, this.skill);
			this.writeArray(dos, this.equip);
			dos.writeBoolean(this.dead);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void load(DataInputStream dis) {
		try {
			for (int i = 0; i < this.property.length; i++) {
				for (int j = 0; j < ((int[]) this.property[i]).length; j++) {
					((int[]) this.property[i])[j] = dis.readInt();
				}
			}
			this.readArray(dis, this.state);
			this.readArray(dis, this.skill);
			this.readArray(dis, this.equip);
			this.dead = dis.readBoolean();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * this is the target and c is the attacker. The returned value is the HP change, negative for
	 * damage and 0 for a miss.
	 */
	public int AttackAction(Character c) {
		this.mp = 0;
		this.hp = 0;
		int add = 100;
		// When the attacker's slot 13 is negative, the hit misses half the time. A positive slot
		// 14 on the target also turns the hit into a miss.
		int per = (c.state[13] < 0) ? 50 : 0;
		if (Tool.getRandom(100) >= per && this.state[14] <= 0) {
			if (c.ai) {
				this.hp = -Evaluation.calc(Tool.Expressions[0], this, c, 0);
			} else {
				this.hp = -Evaluation.calc(Tool.Expressions[1], this, c, 0);
			}
			// A hit always does at least 1 damage.
			if (this.hp >= 0) {
				this.hp = -1;
			}
			// Each positive attacker slot from 0 to 9 may put a countdown of the same length into
			// target slot j+10, with a Tool.ATTACK_STATE percent chance. This only happens when
			// that target slot is below 1.
			for (int j = 0; j < 10; j++) {
				if (c.state[j] > 0 && this.state[j + 10] < 1
						&& Tool.getRandom(100) < Tool.ATTACK_STATE) {
					this.state[j + 10] = (short) -c.state[j];
				}
			}
			// Attacker slots 20 to 29 are elements, and the target's matching slot 30 to 39 picks
			// the multiplier. When several are positive, the last one wins. A value of k above 4
			// uses index 4.
			for (int i = 20; i < 30; i++) {
				if (c.state[i] > 0) {
					int k = this.state[i + 10] + 3;
					add = (k > 4) ? this.element[4] : this.element[k];
					this.hp = -Evaluation.calc(Tool.Expressions[2], this, c, 0);
				}
			}
			if (!c.ai && (Tool.getRandom(100) < Tool.m_DoubleHurt || Instance.m_instance.smanager.m_doubleAct)) {
                            add *= Instance.m_instance.smanager.m_doubleMax[2];
                        }
			// For example, -40 damage with add at 100 stays -40, and then drops to -20 if slot 41
			// is set.
			this.hp = hp * add / 100;
			if (this.state[41] != 0) {
				this.hp /= 2;
			}
			if (this.state[14] < 0) {
				this.state[14] = 0;
			}
			int s = this.get(3, 0) + this.hp;
			// A result of exactly 0 after the Tool.range limit against the HP cap marks the target
			// dead and out of control.
			s = Tool.range(s, this.get(2, 3));
			if (s == 0) {
				this.dead = true;
				this.control = false;
			}
			this.set(3, 0, s, true);
			if (this.hp == 0) {
				this.hp_miss = true;
			}
			return this.hp;
		}
		this.hp = 0;
		this.hp_miss = true;
		return this.hp;
	}

	/**
	 * A non-negative apply[3] is a fixed HP gain. A negative one becomes damage from
	 * Expressions[2] with -apply[3] as its power, and that damage is always at least 1.
	 */
	public int useMagic(Character character, Item item) {
		this.hp = this.mp = 0;
		int percent = 100;
		if (item.apply[3] >= 0) {
			this.hp = item.apply[3];
		} else {
			this.hp = Evaluation.calc(Tool.Expressions[2], this, character,
					-item.apply[3]);
			hp *= -1;
			if (this.hp >= 0) {
				this.hp = -1;
			}
		}
		for (int ix = 0; item.effect != null && ix < item.effect.length; ix += 2) {
			int a = item.effect[ix];
			int b = item.effect[ix + 1];
			// Status codes 10 to 19 and 40 to 49 start a countdown of length b unless the slot is
			// already at least 1. Codes 30 to 39 take their percent from the element table,
			// indexed by this character's own value in that slot.
			if ((a >= 10 && a <= 19 || a >= 40 && a <= 49) && this.state[a] < 1) {
				this.state[a] = (short) -b;
			}
			if (a >= 30 && a <= 39 && this.state[a] > 0) {
				percent = this.element[this.state[a]];
			}
		}
		this.hp = hp * percent / 100;
		if (this.hp < 0 && this.state[42] != 0) {
			this.hp /= 2;
		}
		if (this.hp < 0 && this.ai && Instance.m_instance.smanager.m_doubleAct) {
            this.hp *= 2;
        }
		if (this.hp == 0 && this.state[14] < 0) {
			this.state[14] = 0;
		}
		int newHp = this.hp + this.get(3, 0);
		newHp = Tool.range(newHp, this.get(2, 3));
		// Kinds 20, 21 and 24 to 27 change HP. Kinds 22 and 23 revive a dead character first. Any
		// other kind leaves HP as it was.
		switch (item.kind) {
			case 20: case 21: case 24: case 25: case 26: case 27:
				this.set(3, 0, newHp, true);
				break;
			case 22: case 23:
				if (this.dead) {
					this.dead = false;
					this.control = true;
					this.SetState(0);
				}
				this.set(3, 0, newHp, true);
				break;
		}
		// Zero HP after the change means death, shown with animation state 4.
		if (this.get(3, 0) == 0) {
			this.dead = true;
			this.control = false;
			this.SetState(4);
		}
		return this.hp;
	}

	public void useItem(Item item) {
		for (int ix = 0; item.effect != null && ix < item.effect.length; ix += 2) {
			int a = item.effect[ix];
			int b = item.effect[ix + 1];
			if ((a >= 10 && a <= 19 || a >= 40 && a <= 49) && this.state[a] < 1) {
				this.state[a] = (short) -b;
			}
			// Outside the fight stage, code 63 sets Tool.NotFightStep and code 64 runs a trigger
			// command.
			if (Instance.m_instance.smanager.m_stage != SManager.FIGHT) {
				if (a == 63) {
					Tool.NotFightStep = b;
				}
				if (a == 64) {
					Instance.m_instance.smanager.appendCommand(
							new String[] { "trigger",
									String.valueOf(b) }, false);
					Instance.m_instance.smanager.doCommand();
				}
			}
		}
		int hp = 0;
		int mp = 0;
		// Kinds 0, 1 and 6 add apply[2] to HP and apply[3] to MP. Kinds 2 and 3 revive and add
		// apply[3] to HP, while MP gains nothing because mp is still 0.
		switch (item.kind) {
			case 0: case 1: case 6:
				hp = item.apply[2];
				mp = item.apply[3];
				this.set(3, 0, hp, false);
				this.set(5, 0, mp, false);
				break;
			case 2: case 3:
				if (this.dead) {
					this.dead = false;
					this.control = true;
					this.SetState(0);
				}
				this.set(3, 0, item.apply[3], false);
				this.set(5, 0, mp, false);
				break;
		}
		if (Instance.m_instance.smanager.m_stage != SManager.FIGHT) {
			Instance.m_instance.smanager.appendCommand(
					new String[] { "info", "使用 " + item.name }, true);
		}
	}

}
