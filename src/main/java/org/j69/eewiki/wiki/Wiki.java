/*
 * Wraps one wiki page for request handling: it resolves the page name, loads its WikiFile, and
 * exposes the page's text, metadata and flags, many of them as 1 or 0 ints. getPageContent,
 * getContents and getText cache the raw text with CRLF turned into LF. getCachePage, getAttList
 * and getPageRows read only that cache, so one of those readers must run first. Rendering always
 * goes through replaceWiki, which hands the content and every page file under the data directory
 * to WikiTransformer. Paths and special page names come from the shared CacheConfig instance.
 */
package org.j69.eewiki.wiki;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.CharacterCodingException;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.oro.text.perl.Perl5Util;
import org.apache.struts.util.MessageResources;
import org.j69.eewiki.util.CacheConfig;
import org.j69.eewiki.util.WebUtil;
import org.j69.eewiki.wiki.transformer.WikiTransformer;

public class Wiki {
	private Log log = LogFactory.getLog(getClass());
	private final HttpServletRequest request_;
	private final Locale locale_;
	private final MessageResources message_;

	private final String base_;
	private final String root_;

	private final String pageName_;

	private final boolean newPageFlag_;

	private String contentType;

	private String actionType;

	private String rawData_ = "";
	private String format_ = "";
	private final WikiFile pageData_;

	private static final CacheConfig config_ = CacheConfig.getInstance();

	/**
	 * A null or empty name falls back to the configured top page; any other name is trimmed and
	 * decoded. The list and new special pages get no WikiFile, and getTitlename and getLinkname
	 * test for those names before touching pageData_.
	 */
	public Wiki(String pageName, HttpServletRequest request, MessageResources message)
				throws WikiException, CharacterCodingException {

		newPageFlag_ = false;

		root_ = getRootPath();
		base_ = getBasePath();

		if (pageName != null && !pageName.equals("")) {
			pageName_ = WebUtil.getDecodeFileName(pageName.trim());
		} else {
			pageName_ = getFrontPage();
		}

		if (pageName_.equals(config_.getConfig("define.pagename.list"))
				|| pageName_.equals(config_.getConfig("define.pagename.new"))) {
			pageData_ = null;
		} else {
			pageData_ = new WikiFile(pageName_, true);
		}

		request_ = request;
		locale_ = WebUtil.getLocale(request_);
		message_ = message;

	}

	/**
	 * Unlike the other constructor, the name is only trimmed, not decoded, and it must be
	 * non-null. A WikiFile is always created, and newPage only makes getPageContent return empty
	 * text.
	 */
	public Wiki(String pageName, boolean newPage, HttpServletRequest request,
				MessageResources message) throws WikiException, CharacterCodingException {

		root_ = getRootPath();
		base_ = getBasePath();

		newPageFlag_ = newPage;

		pageName_ = pageName.trim();

		pageData_ = new WikiFile(pageName_, true);

		request_ = request;
		locale_ = WebUtil.getLocale(request_);
		message_ = message;
	}

	public Vector getRecent() {
		WikiList wikilist = new WikiList(base_);

		return wikilist.getWikiFiles(null, "date");
	}

	public String getMenuContents() throws IOException {

		String menupage = config_.getConfig("define.pagename.menu");
		WikiFile wikifile = new WikiFile(menupage, true);

		return getContentsByString(wikifile.getPageContent());
	}

	/**
	 * A language code starting with "ja" picks the format page name with "_ja" appended; every
	 * other language gets the plain format page. The rendered result is kept for
	 * getFormatContents, which returns an empty string until this runs.
	 */
	public void setFormatContents(Locale locale) throws IOException {
		String formatpage = "";
		Perl5Util perl = new Perl5Util();
		if (perl.match("m!^ja!", locale.getLanguage())) {
			formatpage = config_.getConfig("define.pagename.format") + "_ja";
		} else {
			formatpage = config_.getConfig("define.pagename.format");
		}
		WikiFile wikifile = new WikiFile(formatpage, true);

		format_ = getContentsByString(wikifile.getPageContent());
	}

	public String getFormatContents() {

		return format_;
	}

	public Vector getAutoLink() throws IOException {
		WikiList wikilist = new WikiList(base_);

		return wikilist.getWikiFiles(getTitlename(), "title");
	}

	public String getContentsPath() throws UnsupportedEncodingException {

		return pageData_.getContentsPath();
	}

	/**
	 * Special page names and pages with no file return the name as given; every other page returns
	 * the title held by its WikiFile.
	 */
	public String getTitlename() {
		if (pageName_.equals(config_.getConfig("define.pagename.list"))
				|| pageName_.equals(config_.getConfig("define.pagename.new"))
				|| pageName_.equals(config_.getConfig("define.pagename.create"))) {
			return pageName_;
		} else if (isNewPageFlag() == 1) {
			return pageName_;
		} else {
			return pageData_.getTitlename();
		}
	}

	public String getLinkname() throws CharacterCodingException {
		if (pageName_.equals(config_.getConfig("define.pagename.list"))
				|| pageName_.equals(config_.getConfig("define.pagename.new"))
				|| pageName_.equals(config_.getConfig("define.pagename.create"))) {
			return WebUtil.getEncodeFileName(pageName_);
		} else if (isNewPageFlag() == 1) {
			return WebUtil.getEncodeFileName(pageName_);
		} else {
			return WebUtil.getEncodeFileName(pageData_.getTitlename());
		}
	}

	private String getFrontPage() {

		return config_.getConfig("define.pagename.toppage");
	}

	/**
	 * Each call builds a new WikiList and transformer, passing the full page file list, the
	 * request and the message resources.
	 */
	public String replaceWiki(String content) throws IOException {

		WikiList wikilist = new WikiList(base_);

		WikiTransformer trans = new WikiTransformer(base_, 
				content, wikilist.getWikiFiles(null), request_, message_);

		return trans.transform();
	}

	/**
	 * Besides returning the raw text, this refills the cache behind getCachePage. A page built as
	 * new caches and returns an empty string without reading its file.
	 */
	public String getPageContent() throws IOException {

		if (newPageFlag_) {
			setCachePage("");
			return "";
		} else {
			String rawdata = pageData_.getPageContent();
			setCachePage(rawdata);
			return rawdata;
		}

	}

	/**
	 * Text that is empty or only whitespace deletes the page file instead of saving it.
	 */
	public void setPageContent(String contentText, boolean updateTime) throws IOException {
			if (contentText.trim().equals("")) {
				pageData_.deleteFile();
			} else {
				pageData_.setPageContent(contentText, updateTime);
			}
	}

	public int isFixedPage() {
		if (pageData_.isFixedPage()) {
			return 1;
		} else {
			return 0;
		}
	}

	public int isUsepasswd() {
		if (pageData_.isUsepasswd()) {
			return 1;
		} else {
			return 0;
		}
	}

	public boolean isExist() {
		return pageData_.isExists();
	}

	public String getContents() throws IOException {

		String rawdata = pageData_.getPageContent();
		setCachePage(rawdata);
		return getContentsByString(rawdata);
	}

	public String getContentsByString(String content) throws IOException {

		return replaceWiki(content);
	}

	public String getText() throws IOException {

		String rawdata = pageData_.getPageContent();
		setCachePage(rawdata);
		return rawdata;

	}

	public String getStylePath() throws IOException {

		return pageData_.getStylePath();
	}

	public String getDefaultStylePath() {
		String dirName = config_.getConfig("define.dir.css");
		String fileName = config_.getConfig("define.page.style");
		return dirName + "/" + fileName + ".css";
	}

	public String getSubtitlename() throws IOException {

		return pageData_.getSubtitlename();
	}

	public String getLastModified() {

		return pageData_.getLastmodifiedAsString(locale_);
	}

	public String getPassage() {

		return pageData_.getPassage();
	}

	/**
	 * Passes only when the caller's string exactly equals String.valueOf of the file's
	 * last-modified long. lastModified must be non-null.
	 */
	public boolean isUpdatable(String lastModified) throws WikiException {
		String fileLastModified = String.valueOf(pageData_.getLastModified());
		if (lastModified.equals(fileLastModified)) {
			return true;
		} else {
			return false;
		}
	}

	public int isUseMenu() {
		boolean result = config_.getConfigAsBoolean("define.page.menu");
		if (result) {
			return 1;
		} else {
			return 0;
		}
	}

	public String getModifiedBy() {

		return config_.getConfig("define.modifier");
	}

	public String getModifiedLink() {

		return config_.getConfig("define.modifier.link");
	}

	public String getConfig(String name) {

		return config_.getConfig(name);
	}

	/**
	 * Decided by whether the file exists, not by the newPage argument of the second constructor.
	 */
	public int isNewPageFlag() {
		if (isExist()) {
			return 0;
		} else {
			return 1;
		}
	}

	public String getRootPath() {

		return config_.getConfig("define.wiki.basedir");
	}

	/**
	 * Plain concatenation: a basedir of "/wiki" and a data dir of "/data" give "/wiki/data", so
	 * the configured values must carry their own separators.
	 */
	public String getBasePath() {

		return getRootPath() + config_.getConfig("define.dir.data");
	}

	public int isUseUpload() {
		boolean result = config_.getConfigAsBoolean("define.upload");
		if (result) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Returns null, not an empty Vector, when the cache is empty, including when no content reader
	 * has run yet.
	 */
	public Vector getAttList() throws IOException {
		if (getCachePage(1).equals("")) {
			return null;
		}

		return WikiAttachment.getAttList(getCachePage(1));
	}

	public Vector getAttAllList() {

		return WikiAttachment.getAllList();
	}

	public String getEncodeFileName(String filename) throws CharacterCodingException {

		return WebUtil.getEncodeFileName(filename);
	}

	public String getDecodeFileName(String phyfilename) {

		return WebUtil.getDecodeFileName(phyfilename);
	}

	public void setFrozen() throws IOException {

		pageData_.setFrozen();
	}

	public void setMelts() throws IOException {

		pageData_.setMelts();
	}

	public int isFrozen() throws IOException {

		if (pageData_.isFrozen()) {
			return 1;

		} else {
			return 0;
		}

	}

	/**
	 * Only CRLF pairs become LF, and a lone CR stays. Splitting on "\n" here and in WikiAttachment
	 * depends on this.
	 */
	public void setCachePage(String rawData) {
		rawData_ = rawData.replaceAll("\r\n", "\n");
	}

	// 1 returns the cached raw text, any other value the transformed output
	public String getCachePage(int isRawData) throws IOException {
		if (isRawData == 1) {
			return rawData_;

		} else {
			// Renders on every call; the rendered output is not stored.
			return replaceWiki(rawData_);
		}

	}

	public String diffWiki() throws IOException {

		return pageData_.diffWiki();
	}

	public Locale getLocale() {
		return locale_;
	}

	/**
	 * String.split drops trailing empty strings, so "a\nb\n" counts 2 rows, and an empty cache
	 * still counts 1.
	 */
	public int getPageRows() throws IOException {
		String data = getCachePage(1);
		String[] datas = data.split("\n");
		
		return datas.length;
	}

}
