package com.game.Engine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the phone's record store: a store is a folder under the folder named by the
 * system property rms.dir (default "rms"), record n (from 1) the file n in it.
 */
public class RecordStore {

	File m_dir;

	RecordStore(File dir) {
		m_dir = dir;
	}

	/** A missing store is made when create is set, else FileNotFoundException. */
	public static RecordStore openRecordStore(String name, boolean create) throws IOException {
		File dir = new File(System.getProperty("rms.dir", "rms"), name);
		if (!dir.isDirectory()) {
			if (!create)
				throw new FileNotFoundException("no record store " + name);
			if (!dir.mkdirs())
				throw new IOException("cannot make " + dir);
		}
		return new RecordStore(dir);
	}

	public int getNumRecords() {
		int n = 0;
		while (new File(m_dir, String.valueOf(n + 1)).isFile())
			n++;
		return n;
	}

	/** Adds a record and returns its id. */
	public int addRecord(byte[] data, int off, int len) throws IOException {
		int id = getNumRecords() + 1;
		Files.write(new File(m_dir, String.valueOf(id)).toPath(), Arrays.copyOfRange(data, off, off + len));
		return id;
	}

	public void setRecord(int id, byte[] data, int off, int len) throws IOException {
		File f = record(id);
		Files.write(f.toPath(), Arrays.copyOfRange(data, off, off + len));
	}

	/** A copy of the record. */
	public byte[] getRecord(int id) throws IOException {
		return Files.readAllBytes(record(id).toPath());
	}

	public void closeRecordStore() {
	}

	File record(int id) throws FileNotFoundException {
		File f = new File(m_dir, String.valueOf(id));
		if (!f.isFile())
			throw new FileNotFoundException("no record " + id + " in " + m_dir);
		return f;
	}
}
