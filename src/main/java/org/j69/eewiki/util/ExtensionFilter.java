/*
 * Filters a directory listing by extension using the extensions added so far; removeExtension
 * strips the last extension from a name.
 */
package org.j69.eewiki.util;

import java.io.File;
import java.io.FileFilter;
import java.util.Vector;

/**
 * Accepts directories and the files whose extension was added; with none added, every file.
 */
public class ExtensionFilter implements FileFilter {

	private final Vector extensions_ = new Vector();

	public ExtensionFilter() {
	}

	public ExtensionFilter(String extension) {
		addExtension(extension);
	}

	public void addExtension(String extension) {
		extensions_.add(extension);
	}

	public boolean accept(File file) {
		// Directories pass whatever extensions were added.
		if (file.isDirectory() || extensions_.isEmpty()) {
			return true;
		}
		String name = file.getName();
		// The text after the last dot is compared case-sensitively, so "a.PNG" does not match
		// "png". A name without a dot is compared whole, because lastIndexOf gives -1 and
		// substring(0) returns the full name.
		return extensions_.contains(name.substring(name.lastIndexOf(".") + 1));
	}

	/**
	 * @param fileName file name
	 * @return the name without its last ".ext"
	 */
	public static String removeExtension(String fileName) {
		int index = fileName.lastIndexOf(".");
		// removeExtension("a.b.txt") gives "a.b"; a name with no dot comes back unchanged.
		if (index == -1) {
			return fileName;
		}
		return fileName.substring(0, index);
	}
}
