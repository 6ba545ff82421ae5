/*
 * Wiki plugin whose execute ignores pageData and options and returns null.
 */
package org.j69.eewiki.plugin;

public class PluginSetCss extends WikiPlugin {

	public String execute(String pageData, String[] options) {
		return null;
	}
}
