/*
 * Converts wiki markup into HTML for one page request. transform drives it: known page names and
 * [[...]] links first become ENCODE or ENCODE2 markers, then the configured DataTag classes
 * rewrite the whole text. Each line is then either run as a plugin (lines like #Name(args)) or
 * handed to a DataLine class chosen by its leading keyword, with open and close tags chained
 * between neighbouring lines. Finally addWikiTagURL turns the markers into view links or edit
 * links built from the request's context path. Tag, line and plugin classes are loaded by name
 * through reflection, with one new instance per use.
 */
package org.j69.eewiki.wiki.transformer;

import java.io.UnsupportedEncodingException;
import java.nio.charset.CharacterCodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.oro.text.perl.MalformedPerl5PatternException;
import org.apache.oro.text.perl.Perl5Util;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.struts.util.MessageResources;
import org.j69.eewiki.plugin.WikiPlugin;
import org.j69.eewiki.util.CacheConfig;
import org.j69.eewiki.util.CacheTagConfig;
import org.j69.eewiki.util.StringUtil;
import org.j69.eewiki.util.WebUtil;
import org.j69.eewiki.wiki.WikiFile;

/***
 * org.j69.eewiki.wiki.transformer.WikiTransformer
 * 
 * @description transformer Wiki to HTML
 */
public class WikiTransformer {

	/** markup String */
	String str_;

	/** properties object for transform */
	CacheTagConfig properties_;

	/** keyword & tag class map */
	Map lineMap_ = new HashMap();

	/** keywords array */
	String[] keywords_;

	/** Data Tag array */
	String[] dataTags_;

	/** rootpath name */
	String basePath_;

	/** List of wiki pages */
	Vector wikilist_;

	/** HTTP request */
	HttpServletRequest request_;
	
	/** message resources */
	MessageResources message_;

	private static final CacheConfig config_ = CacheConfig.getInstance();

	/**
	 * public constructor
	 * 
	 * @param basePath
	 *            root path name
	 * @param str
	 *            wiki format string
	 * @param wikilist
	 *            list of wiki pages
	 * @param request
	 *            HTTP request
	 * @param message
	 *            message resources
	 */
	public WikiTransformer(String basePath, String str, Vector wikilist,
			HttpServletRequest request, MessageResources message) {
		// The constructor only stores its arguments and loads configuration; the conversion runs
		// when transform is called. transform reassigns str_ with link markers, so a second call
		// would start from the already marked text.
		basePath_ = basePath;
		str_ = str;
		wikilist_ = wikilist;
		request_ = request;
		message_ = message;
		init();
	}

	/***
	 * init lineMap
	 */
	private void init() {
		/** properties initialize **/
		properties_ = CacheTagConfig.getInstance();

		/** tag data class map create **/
		for (Iterator i = properties_.getKeySet().iterator(); i.hasNext();) {
			final String keyword = (String) i.next();
			// Keys containing "tag." anywhere are skipped. Every other key maps a line keyword to
			// the DataLine class name that handles lines starting with it.
			if (keyword.indexOf("tag.") == -1) {
				lineMap_.put(keyword, properties_.getConfig(keyword));
			}
		}

		/** create keyword list **/
		keywords_ = (String[]) lineMap_.keySet().toArray(new String[0]);
		// getDataLine takes the first keyword in this order that a line starts with, so the
		// comparator decides which keyword wins when one is a prefix of another.
		Arrays.sort(keywords_, new DataLineComparator());

		/** create simple data tag table **/
		dataTags_ = properties_.getConfigArray("tag");
	}

	/***
	 * addWikiTagURLEscape
	 * 
	 * @param src
	 *            upload file contents
	 * @return replaced contents
	 * @description ページ名にリンクが存在する場合にはENCODEタグにエンコードした文字列に変換する
	 * 
	 */
	private String addWikiTagURLEscape(final String src) {
		String tmp = src;
		final Perl5Util util = new Perl5Util();

		/* link is encode tag creation */
		for (final Iterator it = wikilist_.iterator(); it.hasNext();) {
			final WikiFile wikifile = (WikiFile) it.next();
			// Quoted, so that a name such as C++ or a(b) matches as plain text.
			final String pageName = Perl5Compiler.quotemeta(wikifile.getTitlename());
			// quotemeta only adds backslashes, which are neither alphanumeric nor uppercase, so
			// isAutoLink counts the same as for the raw name. Every bare occurrence not directly
			// after '=', '^' or '"' is wrapped, e.g. "see WikiName" becomes "see
			// ENCODE{WikiName}ENCODE"; $1 puts the preceding character back. Names that fail the
			// check are marked only when written as [[Name]].
			if (isAutoLink(pageName)) {
				/* for Internal page */
				tmp = util
						.substitute(
								new StringBuffer(
										"s!([^=^\\\"]|^)(").append(pageName)
										.append(")!$1ENCODE{$2}ENCODE!g")
										.toString(), tmp);
				// The first pass also wrapped names written inside brackets, giving
				// [[ENCODE{WikiName}ENCODE]]. This pass drops the brackets, so both forms end up
				// as the same marker.
				tmp = util
						.substitute(
								new StringBuffer(
										"s!([^=^\\\"]|^)\\[\\[(ENCODE{").append(
										pageName).append("}ENCODE)\\]\\]!$1$2!g").toString(),
								tmp);
			} else {
				/* for pages that are not auto-linked */
				tmp = util
						.substitute(
								new StringBuffer(
										"s!([^=^\\\"]|^)\\[\\[(").append(
										pageName).append(")\\]\\]!$1ENCODE{$2}ENCODE!g").toString(),
								tmp);
			}

			/* for extend page */
			tmp = util
					.substitute(
							new StringBuffer(
									"s!([^=^\\\"]|^)\\[\\[").append(
									pageName).append("\\]\\]!$1ENCODE{$2}ENCODE!g").toString(),
							tmp);
		}

		/* link is encode tag creation */
		final PatternMatcherInput input = new PatternMatcherInput(tmp);
		// Any [[...]] left after the page loop names no known page and becomes
		// ENCODE2{...}ENCODE2, which addWikiTagURL turns into an edit link. Matching runs over a
		// snapshot taken before this loop, while substitutions go to tmp.
		while (util.match("m!\\[\\[(.*?)\\]\\]!", input)) {
			// The captured text is quoted so it matches literally. The g flag replaces every copy
			// of the same link at once, so later matches of it find nothing left to change.
			final String pageName = Perl5Compiler.quotemeta(util.group(1));
			/* for extend page */
			tmp = util
					.substitute(
							new StringBuffer(
									"s!([^=^\\\"]|^)\\[\\[(").append(
									pageName).append(")\\]\\]!$1ENCODE2{$2}ENCODE2!g").toString(),
							tmp);
		}
		return tmp;

	}
	
	
	/**
	 * True only when the name has an ASCII letter or digit and at least two uppercase A-Z letters.
	 * For example, "WikiName" (W and N) is auto-linked, while "Wiki" (one) and "wiki2" (none) are
	 * linked only through [[...]].
	 */
	static boolean isAutoLink(String pageName) {
		/* exclude page names without any ASCII alphanumeric character */
		if (! StringUtil.containsChar(pageName, "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ")) {
			return false;
		}
		int upper=0;
		for (int i=0; i<pageName.length(); i++) {
			char c = pageName.charAt(i);
			if (c >= 'A'  && c <= 'Z') {
				upper++;
			}
		}
		if (upper > 1 ) {
			return true;
		}
		return false;
	}

	/***
	 * addWikiTagURL
	 * 
	 * @param src
	 *            upload file contents
	 * @return replaced contents
	 * @description ENCODEタグをWikiタグのリンクに変換する
	 * @throws MalformedPerl5PatternException 
	 * @throws CharacterCodingException 
	 * @throws UnsupportedEncodingException 
	 * 
	 */
	private String addWikiTagURL(String src) throws UnsupportedEncodingException, MalformedPerl5PatternException, CharacterCodingException {
		String tmp = src;
		final Perl5Util util = new Perl5Util();
		// Both link targets start with the context path. viewPath serves pages in wikilist_ and
		// editPath serves names not found there.
		final String contextPath = request_.getContextPath();
		final String viewPath = new StringBuffer(String.valueOf(contextPath)).append("/Viewpage.do").toString();
		final String editPath = new StringBuffer(String.valueOf(contextPath)).append("/Edit.do").toString();

		/* Wiki tag -> anchor */
		for (final Iterator it = wikilist_.iterator(); it.hasNext();) {
			final WikiFile wikifile = (WikiFile) it.next();
			// The raw title is quoted for matching, encoded by WebUtil for the pid query value and
			// HTML-escaped for the link text.
			final String pageName = wikifile.getTitlename();
			/* for Internal page */
			tmp = util.substitute(
					new StringBuffer("s!(ENCODE{")
							.append(Perl5Compiler.quotemeta(pageName))
							.append("}ENCODE)!<a href=")
							.append(viewPath)
							.append("?pid=")
							.append(WebUtil.getEncodeFileName(pageName))
							.append(">")
							.append(Perl5Compiler.quotemeta(escapeHtml(pageName)))
							.append("</a>!g")
							.toString(), tmp);
		}

		final PatternMatcherInput input = new PatternMatcherInput(tmp);
		while (util.match("m!\\ENCODE2{(.*?)}ENCODE2!", input)) {
			final String pageName = util.group(1);
			// Each unknown name becomes a "?" link to the edit action, followed by the name in a
			// span with class noexists; $1 restores the captured name.
			tmp = util.substitute(
					new StringBuffer("s!ENCODE2{(")
							.append(Perl5Compiler.quotemeta(pageName))
							.append(")}ENCODE2!<a href=")
							.append(editPath)
							.append("?pid=")
							.append(WebUtil.getEncodeFileName(pageName))
							.append(">?</a><span class=\"noexists\">$1</span>")
							.append("!g").toString(), tmp);
		}
		return tmp;

	}

	/***
	 * getReplacedSimpleTags
	 * 
	 * @return replaced Tagname string
	 * @description 設定の tag で指定された DataTag クラスで文字列のタグ置換を行う
	 * 
	 * 
	 */
	private String getReplacedSimpleTags() {
		try {
			// A newline is appended before the tag classes run; transform later splits the result
			// on "\n".
			String tmp = new StringBuffer().append(str_)
					.append("\n").toString();
			for (int i = 0; i < dataTags_.length; i++) {
				// Each configured class rewrites the whole text in turn, so later classes see the
				// output of earlier ones. A fresh instance is created for every call.
				final DataTag dataTag = createDataTag(dataTags_[i]);
				tmp = dataTag.get(tmp);
			}
			return tmp;
		} catch (Exception e) {
			// Any failure, including a class name that cannot be loaded, replaces the whole text
			// with the escaped exception message. transform then renders that message as ordinary
			// lines.
			return escapeHtml(e.getMessage());
		}
	}

	/***
	 * createDataTag
	 * 
	 * @param dataTag
	 *            Data Tag class Name
	 * @return Data Tag Class
	 */
	private DataTag createDataTag(String dataTag) throws InstantiationException,
			IllegalAccessException, ClassNotFoundException {
		return (DataTag) Class.forName(dataTag).newInstance();
	}

	/***
	 * createWikiPlugin
	 * 
	 * @param plugin
	 *            plugin Class name
	 * @return Plugin Class
	 */
	private WikiPlugin createWikiPlugin(String plugin)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {
		return (WikiPlugin) Class.forName(plugin).newInstance();
	}

	/***
	 * transform
	 * 
	 * @return translated file contents
	 * @description 参照する各タグテーブルから Wikiタグを HTMLタグに変換する
	 * 
	 */
	public String transform() {
		try {
			final StringBuffer buf = new StringBuffer();
			// Markers are inserted before the tag classes and plugins run, so both see
			// ENCODE{...}ENCODE instead of raw names. Plugins also receive this marked str_ as
			// their source.
			str_ = addWikiTagURLEscape(str_);
			final Perl5Util util = new Perl5Util();
			String cmd = "";
			String options = "";
			DataLine newLine;

			// replace tag
			final String[] datas = StringUtil.split(getReplacedSimpleTags(),
					"\n");

			// The starting line is an empty BasicDataLine, so the first real line's openTag is
			// computed against it rather than against null.
			DataLine dataLine = new BasicDataLine();
			dataLine.init("");
			// replace row data
			for (int i=0; i< datas.length; i++) { 
				final String data = datas[i];

				// A plugin line starts with '#', then an uppercase letter and at least one more
				// character, e.g. "#Toc" or "#Include(Top)". "#toc" and "#T" are handled as normal
				// lines.
				if (util.match("m!^#[A-Z].+$!", data)) {
					// plugin?
					cmd = util.substitute("s!#!!g", data);
					cmd = util.substitute("s![\\r\\n]!!g", cmd);
					// The class name drops any "(...)" part and trailing '?' characters, so
					// "#Include(Top)" loads org.j69.eewiki.plugin.PluginInclude.
					cmd = new StringBuffer("org.j69.eewiki.plugin.Plugin")
							.append(
									util.substitute("s!(.+)\\(.+\\)\\?*!$1!g",
											cmd)).toString();

					// The text inside the parentheses becomes the options, split on commas when
					// passed, so "(a,b)" gives ["a","b"]. Without parentheses the plugin gets
					// null.
					if (util.match("m!.+\\(.+\\)!", data)) {
						options = util.substitute("s!.+\\((.+)\\)!$1!g", data);
						options = util.substitute("s![\\r\\n]!!g", options);
					} else {
						options = "";
					}

					String tmpHTML = null;
					try {
						final WikiPlugin wpl = createWikiPlugin(cmd);
						// Before execute runs, each plugin receives the line index, context path,
						// pid request parameter, locale and message resources.
						wpl.setRowid(i);
						wpl.setContextPath(request_.getContextPath());
						wpl.setPid(request_.getParameter("pid"));
						wpl.setMessageResources(message_);
						wpl.setLocale(request_.getLocale());
						if (options != "") {
							tmpHTML = wpl.execute(str_, options.split(","));
						} else {
							tmpHTML = wpl.execute(str_, null);
						}

					} catch (Exception e) {
						// A failing plugin writes an error text plus the escaped exception message
						// in place of its output. The rest of the page still renders.
						buf.append("Pliginエラーが発生しました");
						buf.append(escapeHtml(e.getMessage()));
					}
					// Plugin output is appended without closing the current block, and dataLine is
					// left unchanged, so a block opened by the previous line continues around it.
					if (tmpHTML != null) {
						buf.append(tmpHTML);
					}

				} else {
					// The previous block's closing tags are emitted first, with the next line as
					// an argument, then the new line's opening tags, with the previous line as an
					// argument. This lets each DataLine class decide from its neighbour what to
					// close and what to open.
					newLine = getDataLine(data);
					buf.append(dataLine.closeTag(newLine));
					buf.append(newLine.openTag(dataLine));
					dataLine = newLine;
					buf.append(dataLine.get(i));
				}
			}

			/* the last block closes at the end of the page */
			buf.append(dataLine.closeTag(null));

			/* add for WikiName */
			return addWikiTagURL(buf.toString());

		} catch (Exception e) {
			// Exceptions from the line loop or the final link pass make the whole page the escaped
			// exception message.
			return escapeHtml(e.getMessage());
		}
	}

	/***
	 * getDataLine
	 * 
	 * @param data
	 *            row data line
	 * @return DataLine object
	 */
	private DataLine getDataLine(String data) throws InstantiationException,
			IllegalAccessException, ClassNotFoundException {
		// Keywords are tried in the sorted order from init. The first keyword the line starts with
		// selects the class; a line matching none becomes a BasicDataLine.
		for (int i = 0; i < keywords_.length; i++) {
			final String keyword = keywords_[i];
			if (fastIndex(data, keyword)) {
				final DataLine dataLine = createDataLine((String) lineMap_
						.get(keyword));
				dataLine.init(data);
				return dataLine;
			}
		}
		final DataLine dataLine = new BasicDataLine();
		dataLine.init(data);
		return dataLine;
	}

	/***
	 * createDataLine
	 * 
	 * @param dataLine
	 *            Data Line class name
	 * @return DataLine object
	 */
	private DataLine createDataLine(String dataLine)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {
		return (DataLine) Class.forName(dataLine).newInstance();
	}

	// Helper
	private static String escapeHtml(String s) {
		// Null stays null, so a missing exception message passes through unchanged.
		if (s == null) {
			return null;
		}
		final StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			final char c = s.charAt(i);
			// Replaces the five characters with entities, e.g. a<"b" becomes a&lt;&quot;b&quot;.
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * True only when the first occurrence of keyword is at index 0, meaning str starts with it.
	 * indexOf still scans the rest of str when it does not.
	 */
	private static boolean fastIndex(String str, String keyword) {
		final int index = str.indexOf(keyword);
		return (index == 0);
	}

}
