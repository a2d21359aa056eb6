package com.game.Engine;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Stand-in for the phone game engine's Midlet, the application that the host starts. The
 * descriptor's keys come from the classpath resource /app.jad (java.util.Properties format,
 * UTF-8), or from the file named by the system property jad.file.
 */
public abstract class Midlet {

	public static Midlet instance;
	public static Manager m_Manager;

	static Properties m_jad;
	static String m_jadFile;

	public abstract void startApp();

	/** The descriptor's value for key, null when missing. */
	public static String getJadInfo(String key) {
		String file = System.getProperty("jad.file");
		if (m_jad == null || (file == null ? m_jadFile != null : !file.equals(m_jadFile))) {
			m_jad = new Properties();
			m_jadFile = file;
			try {
				InputStream in = file != null ? new FileInputStream(file) : Midlet.class.getResourceAsStream("/app.jad");
				if (in != null) {
					m_jad.load(new InputStreamReader(in, "UTF-8"));
					in.close();
				}
			} catch (Exception e) {
				System.out.println("Midlet: cannot read " + file + ": " + e);
			}
		}
		return m_jad.getProperty(key);
	}

	/** No browser here: the request is logged. */
	public static void platformRequest(String url) {
		System.out.println("Midlet.platformRequest: " + url);
	}

	public static void exit() {
		System.exit(0);
	}
}
