/*
 * Recent-changes plugin: lists wiki files from the data directory ordered by date, up to a row
 * limit. It writes a bold date header whenever the date changes and a linked title for each file.
 */
package org.j69.eewiki.plugin;

import java.nio.charset.CharacterCodingException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import org.apache.struts.util.MessageResources;
import org.j69.eewiki.util.WebUtil;
import org.j69.eewiki.wiki.WikiFile;
import org.j69.eewiki.wiki.WikiList;

public class PluginRecent extends WikiPlugin {

	public String execute(String pageData, String[] options) {

		// define.new.maxrows caps the limit; options[0] may lower it but not raise it, e.g. a cap
		// of 10 with option 3 gives 3, and with option 20 gives 10.
		int constMax = Integer.parseInt(config_.getConfig("define.new.maxrows"));
		int setMax = constMax;
		if (options != null ) {
			setMax = Integer.parseInt(options[0]);
			if ( setMax > constMax ) {
				setMax = constMax;
			}
		}
		String basePath = config_.getConfig("define.wiki.basedir");
		basePath = new StringBuffer(String.valueOf(basePath)).append(config_.getConfig("define.dir.data")).toString();
		String viewPath = new StringBuffer(String.valueOf(super.getContextPath())).append("/Viewpage.do").toString();

		MessageResources msg = super.getMessageResources();
		WikiList wikilist = new WikiList(basePath);
		Vector datas = wikilist.getWikiFiles(null, "date");
		String htmlOut = new StringBuffer("<h5 class=\"side_label\">").append(msg.getMessage(super.getLocale(),"caption.recent.title",Integer.toString(setMax))).append("</h5><span class=\"small\">").toString();
		String dateStr = "";
		// setMax is decremented after the comparison, so a limit of 3 admits exactly three files;
		// hasNext is checked first, so an exhausted list stops without decrementing.
		for (Iterator it = datas.iterator(); it.hasNext() && setMax-- >= 1;) {
			try {
				WikiFile wikifile = (WikiFile) it.next();
				// Dates are formatted with an English locale, and a header is written only when
				// the date differs from the previous file's.
				if (!dateStr.equals(wikifile.getLastmodDateAsString(new Locale("en"))) ) {
					dateStr = wikifile.getLastmodDateAsString(new Locale("en"));
					htmlOut = new StringBuffer(htmlOut).append("<b>").append(dateStr).append("</b>").toString();
				}
				htmlOut = new StringBuffer(htmlOut).append("<ul class=\"recent_list\"><li><a href=\"").append(viewPath).append("?pid=").append(WebUtil.escapeChar(String.valueOf(wikifile.getLinkname()))).append("\">").append(WebUtil.escapeChar(String.valueOf(wikifile.getTitlename()))).append("</a></li></ul>").toString();
			} catch (CharacterCodingException e) {
				e.getMessage();
			}
		}
		htmlOut = new StringBuffer(htmlOut).append("</span>").toString();
		return htmlOut;
	}
}
