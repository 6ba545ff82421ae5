/*
 * Carries a plugin form's post: the page pid, the plugin name, the rowid taken from the plugin's
 * form, and the repeated options values.
 */
package org.j69.eewiki.action;

import java.util.Locale;

import org.apache.struts.action.ActionForm;

/**
 * A plugin's form: posted to PluginSubmit.do.
 */
public class PluginSubmitForm extends ActionForm
{
	private String pid;
	private String plugin;
	private int rowid;
	/**
	 * Repeated options parameters arrive as one array; the Comment tests post the name first, then
	 * the text.
	 */
	private String[] options;
	private Locale locale;

	public String getPid() { return pid; }
	public void setPid(String pid) { this.pid = pid; }

	public String getPlugin() { return plugin; }
	public void setPlugin(String plugin) { this.plugin = plugin; }

	public int getRowid() { return rowid; }
	public void setRowid(int rowid) { this.rowid = rowid; }

	public String[] getOptions() { return options; }
	public void setOptions(String[] options) { this.options = options; }

	public void setLocale(Locale locale) { this.locale = locale; }
}
