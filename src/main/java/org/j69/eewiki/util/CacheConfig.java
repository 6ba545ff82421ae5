/*
 * Keeps one shared Properties object behind a single instance: createInstance loads a file into
 * it, and every other caller reads it through getInstance. Because classes keep the instance in
 * static fields from the moment they load, a reload must fill this same object rather than create
 * a new one. Until a file is loaded, every lookup returns null. getConfigArray builds arrays from
 * numbered keys, and the typed getters convert single values.
 */
package org.j69.eewiki.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * The wiki's settings, loaded once from a properties file.<br>
 * Classes keep the instance in a static field, so createInstance loads into that same instance.
 * An array is stored under numbered keys: name.1, name.2, ...
 */
public class CacheConfig {

	private static final CacheConfig instance_ = new CacheConfig();

	private final Properties config_ = new Properties();

	/**
	 * Loads the file into the single instance and returns it.
	 *
	 * @param file properties file
	 * @return the instance
	 * @throws IOException
	 */
	public static CacheConfig createInstance(File file) throws IOException {
		instance_.load(file);
		return instance_;
	}

	public static CacheConfig getInstance() {
		return instance_;
	}

	/**
	 * Replaces the loaded settings with those of the file.
	 */
	protected void load(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			// Cleared first so that keys dropped from the file disappear on reload instead of
			// lingering from the previous load.
			config_.clear();
			config_.load(in);
		} finally {
			// Closed in finally so that a failing load does not leave the file open; the settings
			// then stay cleared.
			in.close();
		}
	}

	public String getConfig(String key) {
		return config_.getProperty(key);
	}

	public void setConfig(String key, String value) {
		config_.setProperty(key, value);
	}

	/**
	 * @return the values of key.1, key.2, ... up to the first missing number
	 */
	public String[] getConfigArray(String key) {
		Vector values = new Vector();
		// Counting stops at the first gap: with name.1, name.2 and name.4 set the result holds two
		// values, and with no name.1 it is empty.
		for (int i = 1; getConfig(key + "." + i) != null; i++) {
			values.add(getConfig(key + "." + i));
		}
		return (String[]) values.toArray(new String[0]);
	}

	public boolean getConfigAsBoolean(String key) {
		// Boolean.valueOf is true only for "true" in any letter case; a missing key gives null and
		// so false.
		return Boolean.valueOf(getConfig(key)).booleanValue();
	}

	public int getConfigAsInt(String key) {
		// The value is trimmed first, so " 20 " parses as 20; a missing key throws
		// NullPointerException and a non-number throws NumberFormatException.
		return Integer.parseInt(getConfig(key).trim());
	}

	public Set getKeySet() {
		// This is the Properties object's live key view, not a snapshot.
		return config_.keySet();
	}
}
