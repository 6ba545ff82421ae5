/*
 * Text helpers shared by rendering and file handling. escapeChar and escapeSpace make text show as
 * typed in HTML, and addBrTag keeps line breaks. The addLinkTag methods turn URLs, labeled URLs
 * and mail addresses into anchors with regex replacements. getEncodeFileName and getDecodeFileName
 * map a name to and from the upper-case hex of its UTF-8 bytes. getLocale prefers the locale
 * Struts keeps in the session over the browser's.
 */
package org.j69.eewiki.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;

/**
 * HTML and file name helpers for the actions, the transformer and the views.
 */
public class WebUtil {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** characters of a URL after its scheme */
	private static final String URL_CHARS = "[-_.!~*'a-zA-Z0-9;/?:@&=+$,%#]+";

	/**
	 * Matches only a whole name of upper-case hex pairs; lower-case or odd-length names do not
	 * match.
	 */
	private static final Pattern HEX_NAME = Pattern.compile("([0-9A-F]{2})+");

	/**
	 * Escapes &amp;, &lt;, &gt; and &quot;; the apostrophe stays for the bold and italic tags.
	 */
	public static String escapeChar(String str) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// One pass replaces each character once, so the "&" of a produced "&lt;" is never
			// escaped again: "<" gives "&lt;", not "&amp;lt;".
			switch (c) {
			case '&': buf.append("&amp;"); break;
			case '<': buf.append("&lt;"); break;
			case '>': buf.append("&gt;"); break;
			case '"': buf.append("&quot;"); break;
			default: buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * Keeps runs of spaces visible: a tab counts as four spaces, and in each run the first space
	 * stays plain, so a URL followed by a space still ends there.
	 */
	public static String escapeSpace(String str) {
		// Tabs become four spaces before the run check, so a tab after text shows as one plain
		// space and three &nbsp;.
		String tmp = str.replace("\t", "    ");
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < tmp.length(); i++) {
			// The first space of a run, and a space at the very start, stay plain: "a   b" gives
			// "a &nbsp;&nbsp;b".
			if (tmp.charAt(i) == ' ' && i > 0 && tmp.charAt(i - 1) == ' ') {
				buf.append("&nbsp;");
			} else {
				buf.append(tmp.charAt(i));
			}
		}
		return buf.toString();
	}

	/**
	 * Puts a &lt;br&gt; before each line break.
	 */
	public static String addBrTag(String str) {
		// Only "\n" is matched, so in CRLF text the "\r" stays in front of the <br>.
		return str.replace("\n", "<br>\n");
	}

	/**
	 * @param name page or attachment name
	 * @return the upper-case hex of its UTF-8 bytes
	 */
	public static String getEncodeFileName(String name) throws CharacterCodingException {
		// CharsetEncoder.encode reports unmappable input, so a lone surrogate in the name throws
		// CharacterCodingException instead of being replaced.
		ByteBuffer bytes = UTF8.newEncoder().encode(CharBuffer.wrap(name));
		StringBuffer buf = new StringBuffer();
		while (bytes.hasRemaining()) {
			// OR-ing 0x100 keeps two digits per byte: "A" (0x41) gives "41", so the name "Ab"
			// becomes "4162".
			buf.append(Integer.toHexString((bytes.get() & 0xff) | 0x100).substring(1).toUpperCase());
		}
		return buf.toString();
	}

	/**
	 * @param phyFileName encoded name
	 * @return the decoded name, or the argument itself when it is not such hex
	 */
	public static String getDecodeFileName(String phyFileName) {
		// Any name that is not upper-case hex pairs comes back as it is, so names this class never
		// encoded pass through.
		if (!HEX_NAME.matcher(phyFileName).matches()) {
			return phyFileName;
		}
		// The pattern guarantees an even length, so every byte has exactly two digits.
		byte[] bytes = new byte[phyFileName.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(phyFileName.substring(i * 2, i * 2 + 2), 16);
		}
		try {
			return UTF8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			// Hex whose bytes are not valid UTF-8 is also returned undecoded, because the decoder
			// reports malformed input instead of replacing it.
			return phyFileName;
		}
	}

	/**
	 * @return Struts' session locale where one is set, else the browser's
	 */
	public static Locale getLocale(HttpServletRequest request) {
		// false keeps this lookup from creating a session just to read the locale.
		HttpSession session = request.getSession(false);
		if (session != null && session.getAttribute(Globals.LOCALE_KEY) != null) {
			return (Locale) session.getAttribute(Globals.LOCALE_KEY);
		}
		return request.getLocale();
	}

	/**
	 * Links every http or https URL that is not inside a tag attribute.
	 */
	public static String addLinkTagURL(String text, String target) {
		return addLinkTag(text, "https?://", target);
	}

	/**
	 * Links every ftp URL that is not inside a tag attribute.
	 */
	public static String addLinkTagFTP(String text, String target) {
		return addLinkTag(text, "ftp://", target);
	}

	private static String addLinkTag(String text, String scheme, String target) {
		// The character before the URL must be the start of the text or neither = nor ", so a URL
		// right after href=" is left alone and is not linked twice; $1 puts that character back.
		// The URL ends at the first character outside URL_CHARS, such as a space or <.
		// quoteReplacement stops a $ or \ in target from being read as a group reference.
		return text.replaceAll("(^|[^=\"])(" + scheme + URL_CHARS + ")",
				new StringBuffer("$1<a href=\"$2\" target=\"").append(Matcher.quoteReplacement(target))
						.append("\">$2</a>").toString());
	}

	/**
	 * Turns mail addresses into mailto links.
	 */
	public static String addLinkTagMail(String text) {
		return text.replaceAll("(^|[^=\"\\w.+:/-])([\\w.+-]+@[\\w-]+(\\.[\\w-]+)+)",
				"$1<a href=\"mailto:$2\">$2</a>");
	}

	/**
	 * Turns [label|URL] into a link that shows the label.
	 */
	public static String addLinkTagShadowURL(String text, String target) {
		return text.replaceAll("\\[([^\\[\\]|]+)\\|((https?|ftp)://" + URL_CHARS + ")\\]",
				new StringBuffer("<a href=\"$2\" target=\"").append(Matcher.quoteReplacement(target))
						.append("\">$1</a>").toString());
	}
}
