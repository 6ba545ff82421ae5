/*
 * A second, separate settings singleton for the markup table, loaded and read like CacheConfig but
 * through its own instance.
 */
package org.j69.eewiki.util;

import java.io.File;
import java.io.IOException;

/**
 * The markup table: line keywords mapped to their DataLine classes, and the DataTag classes
 * under tag.1, tag.2, ...
 */
public class CacheTagConfig extends CacheConfig {

	/**
	 * This field hides CacheConfig's, so CacheTagConfig.getInstance and CacheConfig.getInstance
	 * return two different objects with separate contents.
	 */
	private static final CacheTagConfig instance_ = new CacheTagConfig();

	public static CacheTagConfig createInstance(File file) throws IOException {
		instance_.load(file);
		return instance_;
	}

	public static CacheTagConfig getInstance() {
		return instance_;
	}
}
