/*
 * Checked exception for wiki errors that logs its message at error level as soon as it is
 * constructed.
 */
package org.j69.eewiki.wiki;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WikiException extends Exception {
	private Log log = LogFactory.getLog(getClass());

	public WikiException(String message) {
		super(message);
		log.error("eeWiki WikiException" + message);
	}

	public void exceptionThrown(Exception e) {
	}
}
