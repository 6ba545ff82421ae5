/*
 * String helpers: a literal split and replace, a character-set test, and a line diff rendered as
 * HTML with every line escaped by WebUtil.escapeChar. The diff fills a longest-common-subsequence
 * table from the ends of both texts. It then walks both texts once from the start, deciding at
 * each unequal step whether the old line or the new line goes out next.
 */
package org.j69.eewiki.util;

import java.util.regex.Pattern;

/**
 * String helpers for the transformer and the diff screen.
 */
public class StringUtil {

	/**
	 * Splits at a literal delimiter like String.split: inner empty items are kept, trailing ones
	 * dropped.
	 */
	public static String[] split(String str, String delimiter) {
		// Quoting makes the delimiter literal, so split("a|b", "|") gives "a" and "b" instead of
		// splitting between every character.
		return str.split(Pattern.quote(delimiter));
	}

	/**
	 * Replaces every literal occurrence of from with to.
	 */
	public static String replace(String str, String from, String to) {
		return str.replace(from, to);
	}

	/**
	 * @return true when str holds any of chars
	 */
	public static boolean containsChar(String str, String chars) {
		// Gives false for an empty str or an empty chars.
		for (int i = 0; i < str.length(); i++) {
			if (chars.indexOf(str.charAt(i)) != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Line diff of two texts as HTML, one line per browser line: removed lines in
	 * span.diff_removed, added lines in span.diff_added.
	 *
	 * @param previous text before
	 * @param current text after
	 * @param style 'a' shows the unchanged lines too, any other character only the changed ones
	 * @return the diff, "" when nothing differs
	 */
	public static String diff(String previous, String current, char style) {
		// Lines are split on "\n" only, so a "\r" left from CRLF text stays in the line, and "a\r"
		// does not equal "a".
		String[] olds = toLines(previous);
		String[] news = toLines(current);

		// common[i][j]: length of the longest common subsequence of olds[i..] and news[j..]
		int[][] common = new int[olds.length + 1][news.length + 1];
		// Filled from the last lines backward, so each cell reads only cells below and to the
		// right that are already set; the extra row and column stay 0 for empty tails.
		for (int i = olds.length - 1; i >= 0; i--) {
			for (int j = news.length - 1; j >= 0; j--) {
				if (olds[i].equals(news[j])) {
					common[i][j] = common[i + 1][j + 1] + 1;
				} else {
					common[i][j] = Math.max(common[i + 1][j], common[i][j + 1]);
				}
			}
		}

		StringBuffer buf = new StringBuffer();
		boolean changed = false;
		int i = 0, j = 0;
		while (i < olds.length || j < news.length) {
			if (i < olds.length && j < news.length && olds[i].equals(news[j])) {
				if (style == 'a') {
					buf.append(WebUtil.escapeChar(olds[i])).append("<br>\n");
				}
				i++;
				j++;
			} else if (i < olds.length && (j == news.length || common[i + 1][j] >= common[i][j + 1])) {
				// An old line goes out first when dropping it keeps at least as long a common run
				// as dropping the new line. For "one\ntwo" against "one\nthree", both choices give
				// 0 after "one", so "two" is shown as removed before "three" is shown as added.
				appendLine(buf, "diff_removed", olds[i]);
				changed = true;
				i++;
			} else {
				appendLine(buf, "diff_added", news[j]);
				changed = true;
				j++;
			}
		}
		// Unchanged lines never set changed, so even with style 'a' two equal texts give "".
		return changed ? buf.toString() : "";
	}

	private static void appendLine(StringBuffer buf, String cssClass, String line) {
		buf.append("<span class=\"").append(cssClass).append("\">").append(WebUtil.escapeChar(line)).append("</span><br>\n");
	}

	private static String[] toLines(String text) {
		// "".split("\n") would give one empty line, which would then count as a removed or added
		// blank line.
		if (text.equals("")) {
			return new String[0];
		}
		// split drops trailing empty strings, so a final newline or trailing blank lines add no
		// lines.
		return text.split("\n");
	}
}
