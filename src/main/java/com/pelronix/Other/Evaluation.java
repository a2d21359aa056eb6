package com.pelronix.Other;

import com.game.Engine.Manager;

/**
 * Integer expressions of the scripts and of the battle formulas: numbers, names, + - * / and
 * parentheses, * and / before + and -, left to right; a divisor of 0 counts as 1; spaces are
 * ignored; an unknown name is 0.
 * Script names: result (SManager.result), money, mem[n] (SManager.mem_stack[n], n a number).
 * 'if' condition: "left op right", op one of = != > < (e.g. "result=1", "money>100",
 * "mem[2]!=0"); without an operator it holds when the value is not 0.
 * 'var' assignment: "name=expression" with name result, money or mem[n] (e.g. "mem[3]=mem[3]+1").
 * Battle names (static calc): a attacker's attack, d defender's defence, ma attacker's magic
 * attack, md defender's magic defence (properties 6-9 with their bonus), l attacker's level,
 * p the param (magic power), r a random 0..9 (e.g. "a*2-d+r").
 */
public class Evaluation {
	private Character m_defender;
	private Character m_attacker;
	private int m_param;

	public Evaluation(Manager manager) {
	}

	public boolean result(String cond) {
		cond = strip(cond);
		int i = 0;
		char op = 0;
		for (; i < cond.length(); i++) {
			op = cond.charAt(i);
			if (op == '=' || op == '!' || op == '>' || op == '<')
				break;
		}
		if (i == cond.length())
			return eval(cond) != 0;
		int left = eval(cond.substring(0, i));
		int right = eval(cond.substring(op == '!' ? i + 2 : i + 1));
		switch (op) {
		case '=':
			return left == right;
		case '!':
			return left != right;
		case '>':
			return left > right;
		default:
			return left < right;
		}
	}

	/**
	 * Runs the assignment and returns the value given.
	 */
	public int calc(String assignment) {
		assignment = strip(assignment);
		int i = assignment.indexOf('=');
		String name = assignment.substring(0, i);
		int v = eval(assignment.substring(i + 1));
		SManager sm = Instance.m_instance.smanager;
		if (name.equals("result"))
			sm.result = v;
		else if (name.equals("money"))
			sm.money = v;
		else if (name.startsWith("mem["))
			sm.mem_stack[index(name)] = v;
		return v;
	}

	/**
	 * Damage that attacker does to defender by the formula expression.
	 */
	public static int calc(String expression, Character defender, Character attacker, int param) {
		Evaluation e = new Evaluation(null);
		e.m_defender = defender;
		e.m_attacker = attacker;
		e.m_param = param;
		return e.eval(strip(expression));
	}

	private static String strip(String s) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
			if (s.charAt(i) != ' ')
				b.append(s.charAt(i));
		return b.toString();
	}

	private int eval(String s) {
		return sum(s, 0).value;
	}

	// Result: index = where reading stopped, value = the value read
	private Result sum(String s, int i) {
		Result r = product(s, i);
		while (r.index < s.length()) {
			char op = s.charAt(r.index);
			if (op != '+' && op != '-')
				break;
			int v = r.value;
			r = product(s, r.index + 1);
			r.value = op == '+' ? v + r.value : v - r.value;
		}
		return r;
	}

	private Result product(String s, int i) {
		Result r = factor(s, i);
		while (r.index < s.length()) {
			char op = s.charAt(r.index);
			if (op != '*' && op != '/')
				break;
			int v = r.value;
			r = factor(s, r.index + 1);
			r.value = op == '*' ? v * r.value : v / (r.value == 0 ? 1 : r.value);
		}
		return r;
	}

	private Result factor(String s, int i) {
		Result r;
		char c = s.charAt(i);
		if (c == '(') {
			r = sum(s, i + 1);
			r.index++; // ')'
		} else if (c == '-') {
			r = factor(s, i + 1);
			r.value = -r.value;
		} else {
			int j = i;
			while (j < s.length() && "+-*/()".indexOf(s.charAt(j)) < 0)
				j++;
			r = new Result();
			r.index = j;
			r.value = value(s.substring(i, j));
		}
		return r;
	}

	private int value(String name) {
		if (name.length() > 0 && name.charAt(0) >= '0' && name.charAt(0) <= '9')
			return Integer.parseInt(name);
		if (m_attacker != null) {
			if (name.equals("a"))
				return stat(m_attacker, 6);
			if (name.equals("d"))
				return stat(m_defender, 7);
			if (name.equals("ma"))
				return stat(m_attacker, 8);
			if (name.equals("md"))
				return stat(m_defender, 9);
			if (name.equals("l"))
				return m_attacker.get(0, 0);
			if (name.equals("p"))
				return m_param;
			if (name.equals("r"))
				return Tool.getRandom(10);
			return 0;
		}
		SManager sm = Instance.m_instance.smanager;
		if (name.equals("result"))
			return sm.result;
		if (name.equals("money"))
			return sm.money;
		if (name.startsWith("mem["))
			return sm.mem_stack[index(name)];
		return 0;
	}

	/**
	 * n of "mem[n]".
	 */
	private static int index(String name) {
		return Integer.parseInt(name.substring(4, name.indexOf(']')));
	}

	/**
	 * Property i with its bonus, as the menu shows it.
	 */
	private static int stat(Character c, int i) {
		return c.get(i, 0) + c.get(i, 3);
	}
}
