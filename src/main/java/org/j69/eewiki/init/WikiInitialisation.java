/*
 * Struts plug-in that, at web application start, loads the wiki configuration file named by the
 * WIKI_CONFIG_FILE servlet init parameter and then the tag plugin configuration that file points
 * to. It publishes the loaded CacheConfig and the base directory as the servlet context attributes
 * "config" and "basedir". Those attributes exist only after init succeeds, and destroy removes
 * them again.
 */
package org.j69.eewiki.init;

import java.io.File;

import javax.servlet.ServletException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;
import org.j69.eewiki.util.CacheConfig;
import org.j69.eewiki.util.CacheTagConfig;
import org.j69.eewiki.wiki.WikiConstants;

/**
 * WikiInitialisation is a plug in that is initialised when the
 * webserver starts up. This class is a wrapper for the
 * org.j69.eewiki.util.CacheConfig
 *
 * The configuration file is given by the 'wiki-config-file' init parameter in web.xml.
 *
 */
public final class WikiInitialisation implements PlugIn {

	// The module configuration for this module, if any.
	private ModuleConfig config = null;

	// The servlet with which we are associated.
	private ActionServlet servlet = null;

	private Log log = LogFactory.getLog(this.getClass());

	private CacheConfig cacheconfig = null;

	private CacheTagConfig cacheTagConfig = null;

	private String basedir = null;

	private static final String DEFAULT_SYSTEM_ENCODING = "UTF-8";

	/**
	 * Removes the two context attributes published by init; it reads the servlet field, so it
	 * expects init to have run first.
	 */
	public void destroy() {
		log.info("Finalizing WikiInitialisation plug in");
		servlet.getServletContext().removeAttribute("config");
		servlet.getServletContext().removeAttribute("basedir");

		this.config = null;
		this.cacheconfig = null;
		this.servlet = null;
	}

	public void init(ActionServlet servlet, ModuleConfig config)
			throws ServletException {
		this.config = config;
		this.servlet = servlet;

		// Load the configuration file passed ?
		String wikiConfigFile = servlet.getServletConfig().getInitParameter(
				WikiConstants.WIKI_CONFIG_FILE);
		if (wikiConfigFile == null) {
			throw new ServletException(
					"No 'wiki-config-file' Init Parameter supplied in web.xml");
		}

		log
				.info(new StringBuffer("Initializing eeWiki plug in from '")
						.append(wikiConfigFile).append("'").toString());

		try {
			// The web application root gets a trailing separator so configured relative paths can
			// be appended directly, e.g. a root of /app and a parameter of WEB-INF/wiki.xml give
			// /app/WEB-INF/wiki.xml.
			basedir = servlet.getServletContext().getRealPath("/");
			// check "/"
			if (!basedir.substring(basedir.length() - 1).equals(File.separator)) {
				basedir = new StringBuffer(basedir).append(File.separator)
						.toString();
			}
			String cfile = new StringBuffer(basedir).append(wikiConfigFile)
					.toString();

			this.cacheconfig = CacheConfig.createInstance(new File(cfile));
			// Stores the base directory in the configuration under define.wiki.basedir, where the
			// plugins read it to build data and upload paths.
			this.cacheconfig.setConfig("define.wiki.basedir", basedir);

			chkProperties();

			// create plugin loader instance
			String tcfile = new StringBuffer(basedir).append(
					cacheconfig.getConfig("define.tag.plugin")).toString();
			// The tag plugin file path comes from the define.tag.plugin entry of the configuration
			// just loaded, so this step has to follow CacheConfig creation.
			this.cacheTagConfig = CacheTagConfig.createInstance(new File(tcfile));

		} catch (Exception e) {
			log.error("Initializing eeWiki", e);

			// rethrow the exception
			throw new ServletException(
					new StringBuffer("Cannot load WikiInitialisation from '")
							.append(wikiConfigFile).append("'").toString(), e);
		}

		// Reached only when every load above succeeded; any exception is logged and rethrown as a
		// ServletException naming the config file, so nothing is published on failure.
		servlet.getServletContext().setAttribute("config", this.cacheconfig);
		servlet.getServletContext().setAttribute("basedir", this.basedir);
	}

	/**
	 * check properties
	 *
	 */
	private void chkProperties() {
		log.info(new StringBuffer("Initializing eeWiki properties ").append(
				"Check OK !! ").toString());
	}
}
