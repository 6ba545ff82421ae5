/*
 * Carries the page name typed into the new-page form; Struts fills it through setPagename from the
 * posted pagename parameter before the action reads it.
 */
package org.j69.eewiki.action;

import org.apache.struts.action.ActionForm;

/**
 * The new page form: posted to Newpage.do.
 */
public class CreateForm extends ActionForm
{
	private String pagename;

	public String getPagename() { return pagename; }
	public void setPagename(String pagename) { this.pagename = pagename; }
}
