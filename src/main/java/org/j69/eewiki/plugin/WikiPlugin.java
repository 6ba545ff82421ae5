/*
 * Base class of the page plugins. The caller sets the context path, locale, pid, row id and
 * message resources through the setters, then calls execute with the plugin line's data and
 * options and takes the returned string. submit handles a plugin's posted form and by default
 * returns null. Subclasses reach that state only through the getters, since the fields are
 * private.
 */
package org.j69.eewiki.plugin;

import java.util.Locale;

import org.apache.struts.action.ActionForm;
import org.apache.struts.util.MessageResources;
import org.j69.eewiki.util.CacheConfig;
import org.j69.eewiki.wiki.Wiki;

/**
 * Base of the page plugins: holds what WikiTransformer hands to a plugin before it runs.
 */
public abstract class WikiPlugin implements WikiPluginImp {

	/**
	 * Holds the same object CacheConfig.getInstance returns everywhere, so settings loaded after
	 * this class is loaded are still seen here.
	 */
	protected static final CacheConfig config_ = CacheConfig.getInstance();

	private String contextPath_;

	private Locale locale_;

	private String pid_;

	/**
	 * Stays 0 until setRowid is called.
	 */
	private int rowid_;

	private MessageResources messageResources_;

	public void setContextPath(String contextPath) {
		contextPath_ = contextPath;
	}

	public void setLocale(Locale locale) {
		locale_ = locale;
	}

	public void setPid(String pid) {
		pid_ = pid;
	}

	public void setRowid(int rowid) {
		rowid_ = rowid;
	}

	public void setMessageResources(MessageResources messageResources) {
		messageResources_ = messageResources;
	}

	public String getContextPath() {
		return contextPath_;
	}

	public Locale getLocale() {
		return locale_;
	}

	public String getPid() {
		return pid_;
	}

	public int getRowid() {
		return rowid_;
	}

	public MessageResources getMessageResources() {
		return messageResources_;
	}

	/**
	 * Called after the setters, so the getters hold this run's context; options carries the
	 * plugin's arguments.
	 */
	public abstract String execute(String pageData, String[] options);

	/**
	 * Plugins without a form leave the page as it is.
	 *
	 * @return null, so PluginSubmitAction shows the page unchanged
	 */
	public Wiki submit(Wiki wiki, ActionForm form) {
		return null;
	}
}
