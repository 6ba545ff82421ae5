/*
 * Holds the editor's posted fields, which Struts fills by matching request parameter names to
 * these setters. content is the page text, and action tells preview from save, as the tests post
 * it. touchtime is sent back with a save so that a page changed since the editor opened is
 * refused, and notimestamp asks the save to keep the file's modification time.
 */
package org.j69.eewiki.action;

import org.apache.struts.action.ActionForm;

/**
 * The editor's form: posted to Savepage.do and Format.do.
 */
public class EditForm extends ActionForm
{
	private String content;
	private String action;
	private String touchtime;
	private String password;
	/**
	 * A primitive, so a post without this parameter leaves it false and the save updates the file
	 * time.
	 */
	private boolean notimestamp;
	private String pid;
	private String cmd;

	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }

	public String getAction() { return action; }
	public void setAction(String action) { this.action = action; }

	public String getTouchtime() { return touchtime; }
	public void setTouchtime(String touchtime) { this.touchtime = touchtime; }

	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }

	public boolean getNotimestamp() { return notimestamp; }
	public void setNotimestamp(boolean notimestamp) { this.notimestamp = notimestamp; }

	public String getPid() { return pid; }
	public void setPid(String pid) { this.pid = pid; }

	public String getCmd() { return cmd; }
	public void setCmd(String cmd) { this.cmd = cmd; }
}
