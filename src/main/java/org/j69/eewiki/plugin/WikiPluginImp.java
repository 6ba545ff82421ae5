/*
 * Contract for wiki plugins: the context path, locale, page id, row id and message resources are
 * set on the plugin, then read by execute when rendering page data to HTML and by submit when
 * applying a posted form to the Wiki.
 */
package org.j69.eewiki.plugin;

import java.util.Locale;

import org.apache.struts.action.ActionForm;
import org.apache.struts.util.MessageResources;
import org.j69.eewiki.wiki.Wiki;

/**
 * WikiPlugin interface.
 *
 */

public interface WikiPluginImp {

	public void setContextPath(String contextPath);

	public void setLocale(Locale locale);

	public void setPid(String pid);

	public void setRowid(int rowid);

	public void setMessageResources(MessageResources messageResources);

	public String getContextPath();

	public Locale getLocale();

	public String getPid();

	public int getRowid();

	public MessageResources getMessageResources();

	public String execute(String pageData, String[] options);

	public Wiki submit(Wiki wiki, ActionForm form);
}
