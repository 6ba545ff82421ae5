/*
 * Table-of-contents plugin: execute scans the page lines for headings that start with *, ** or
 * ***. For each heading it builds one list line with as many dashes as asterisks and a link to an
 * anchor named postion_ plus the line index. It then renders those list lines to HTML through
 * DataLine objects, with each line closing the previous one's tags before opening its own.
 */
package org.j69.eewiki.plugin;

import org.j69.eewiki.util.StringUtil;
import org.j69.eewiki.wiki.transformer.BasicDataLine;
import org.j69.eewiki.wiki.transformer.DataLine;

public class PluginContents extends WikiPlugin {

	public String execute(String pageData, String[] options) {

		StringBuffer buf = new StringBuffer();
		StringBuffer buffer = new StringBuffer();
		String[] datas = pageData.split("\n");

		for (int i = 0; i < datas.length; i++) {
			if (fastIndex(datas[i], "***")) {
				String name = new StringBuffer("postion_").append(i).toString();
				buffer
						.append(new StringBuffer("---").append(
								makeShortCutAnchorTag(name,
										datas[i].substring(3))).append("\n")
								.toString());
				datas[i] = new StringBuffer(datas[i])
						.append(makeAnchorNameTag(name)).toString();
			} else if (fastIndex(datas[i], "**")) {
				String name = new StringBuffer("postion_").append(i).toString();
				buffer
						.append(new StringBuffer("--").append(
								makeShortCutAnchorTag(name,
										datas[i].substring(2))).append("\n")
								.toString());
				datas[i] = new StringBuffer(datas[i])
						.append(makeAnchorNameTag(name)).toString();

			} else if (fastIndex(datas[i], "*")) {
				String name = new StringBuffer("postion_").append(i).toString();
				buffer.append(new StringBuffer("-").append(
						makeShortCutAnchorTag(name, datas[i].substring(1)))
						.append("\n").toString());
				datas[i] = new StringBuffer(datas[i])
						.append(makeAnchorNameTag(name)).toString();
			}
		}
		// Starts from an empty BasicDataLine so that the first list line has a predecessor to call
		// closeTag on.
		DataLine dataLine = new BasicDataLine();
		dataLine.init("");
		String[] contents = StringUtil.split(buffer.toString(),"\n");
		for (int i = 0; i < contents.length; i++) {
			try {
				// Each new line is closed against the previous one before its own opening tag is
				// written, then becomes the previous line for the next pass; if its class cannot
				// be loaded or instantiated, nothing is appended and the previous line stays
				// current.
				DataLine newLine = getDataLine(contents[i]);
				buf.append(dataLine.closeTag(newLine));
				buf.append(newLine.openTag(dataLine));
				dataLine = newLine;
				buf.append(dataLine.get(i));
			} catch (InstantiationException e) {
				e.getMessage();
			} catch (IllegalAccessException e) {
				e.getMessage();
			} catch (ClassNotFoundException e) {
				e.getMessage();
			}
		}
		return buf.toString();
	}

	private String[] removeArray(String[] src, int pos) {
		String[] dest = new String[src.length - 1];
		int index = 0;
		for (int i = 0; i < src.length; i++) {
			if (i != pos) {
				dest[index] = src[i];
				index++;
			}
		}
		return dest;
	}

	private String makeShortCutAnchorTag(String name, String text) {
		return new StringBuffer("<a href=#").append(name).append(">").append(
				text).append("</a>").toString();
	}

	private String makeAnchorNameTag(String name) {
		return new StringBuffer("<a name=").append(name).append("> </a>")
				.toString();
	}

	/**
	 * True only when keyword occurs at position 0, e.g. "a*b" with "*" gives false.
	 */
	private static boolean fastIndex(String str, String keyword) {
		int index = str.indexOf(keyword);
		return (index == 0);
	}

	/**
	 * create dataLine from its class name.
	 *
	 * @see org.j69.eewiki.wiki.transformer.DataLine
	 * @param dataLine
	 * @return DataLine
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	private DataLine createDataLine(String dataLine)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {
		return (DataLine) (Class.forName(dataLine)).newInstance();
	}

	private DataLine getDataLine(String data) throws InstantiationException,
			IllegalAccessException, ClassNotFoundException {
		// Empty lines become a BasicDataLine; any other line is loaded by class name as
		// ULDataLine.
		if (data.equals("")) {
			DataLine dataLine = new BasicDataLine();
			dataLine.init(data);
			return dataLine;
		} else {
			DataLine dataLine = createDataLine("org.j69.eewiki.wiki.transformer.ULDataLine");
			dataLine.init(data);
			return dataLine;
		}
	}
}
