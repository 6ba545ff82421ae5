/*
 * Comment plugin: execute renders an HTML form that posts back to PluginSubmit.do carrying the
 * page id, the plugin name and the row id. submit later receives that form and inserts the posted
 * name and message as a new line in the page content, just above the plugin's row. The two text
 * fields share the name options, so their order decides which array slot holds the name and which
 * holds the message.
 */
package org.j69.eewiki.plugin;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.struts.action.ActionForm;
import org.apache.struts.util.MessageResources;
import org.j69.eewiki.action.PluginSubmitForm;
import org.j69.eewiki.util.WebUtil;
import org.j69.eewiki.wiki.Wiki;

public class PluginComment extends WikiPlugin {

	public String execute(String pageData, String[] options) {
		String pid = super.getPid();
		String submitPath = new StringBuffer(String.valueOf(super.getContextPath())).append(
				"/PluginSubmit.do").toString();
		MessageResources msg = super.getMessageResources();

		String comHTML = new StringBuffer(
				"<form name=\"comment\" method=\"POST\" action=\"").append(
				submitPath).append("\">\n").toString();
		comHTML = new StringBuffer(comHTML).append(
				"<input type=\"hidden\" name=\"pid\" value=\"").append(WebUtil.escapeChar(String.valueOf(pid)))
				.append("\">\n").toString();
		comHTML = new StringBuffer(comHTML).append(
				"<input type=\"hidden\" name=\"plugin\" value=\"Comment\">\n")
				.toString();
		comHTML = new StringBuffer(comHTML).append(
				"<input type=\"hidden\" name=\"rowid\" value=\"").append(
				super.getRowid()).append("\">\n").toString();
		comHTML = new StringBuffer(comHTML).append(
				msg.getMessage(super.getLocale(), "caption.name", "")).append(
				":<input type=\"text\" name=\"options\" size=\"15\">\n")
				.toString();
		// Second options field, read by submit as the message; the field above is read as the
		// name.
		comHTML = new StringBuffer(comHTML).append(
				"<input type=\"text\" name=\"options\" size=\"80\">\n")
				.toString();
		comHTML = new StringBuffer(comHTML).append(
				"<input type=\"submit\" name=\"comment\" value=\"").append(
				msg.getMessage(super.getLocale(), "caption.comment", ""))
				.append("\">\n").toString();
		comHTML = new StringBuffer(comHTML).append("</form>\n").toString();
		return comHTML;
	}

	public Wiki submit(Wiki wiki, ActionForm form) {

		PluginSubmitForm psForm = (PluginSubmitForm) form;
		int rowid = psForm.getRowid();
		String name = WebUtil.escapeChar(psForm.getOptions()[0]);
		String msg = WebUtil.escapeChar(psForm.getOptions()[1]);
		Calendar rightNow = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timestamp = format.format(rightNow.getTime());
		try {
			String pageData = wiki.getPageContent();
			StringBuffer buffer = new StringBuffer();
			String[] datas = pageData.split("\n");
			for (int i = 0; i < datas.length; i++) {
				// The comment goes before the original row, e.g. rowid 2 on lines a, b, c yields
				// a, b, the comment line, c; the comment has the form -message -- name
				// #Size(1:timestamp).
				if (rowid == i) {
					// An empty name or message adds nothing, but the page is still rewritten, with
					// every line ending in a newline.
					if (!name.equals("") && !msg.equals("")) {
						buffer.append(new StringBuffer("-").append(msg).append(
								" -- ").append(name).append(" #Size(1:")
								.append(timestamp).append(")\n").toString());
					}
					buffer.append(new StringBuffer(datas[i]).append("\n")
							.toString());
				} else {
					buffer.append(new StringBuffer(datas[i]).append("\n")
							.toString());
				}
			}
			wiki.setPageContent(buffer.toString(), true);
		} catch (IOException e) {
			// An IOException from reading or writing the page is wrapped as unchecked because
			// submit declares no checked exceptions.
			throw new RuntimeException(e);
		}
		return wiki;
	}
}
