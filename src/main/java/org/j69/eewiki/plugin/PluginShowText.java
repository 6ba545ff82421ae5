/*
 * Plugin that shows an uploaded text file inline: options[0] names the file, which must end in
 * .txt. execute reads the file from the upload directory and wraps its escaped lines in a pre
 * block. It returns null when no name is given, the suffix differs or the file is missing, and
 * returns an exception message when encoding or reading fails.
 */
package org.j69.eewiki.plugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.CharacterCodingException;
import java.util.Vector;

import org.j69.eewiki.util.WebUtil;
import org.j69.eewiki.wiki.WikiConstants;

public class PluginShowText extends WikiPlugin {

	public String execute(String pageData, String[] options) {

		if (options != null && !options[0].equals("")) {

			// Takes the text after the last dot; with no dot, lastIndexOf gives -1, so the whole
			// name is compared and only a name of exactly txt passes.
			String suffix = options[0].substring(options[0]
					.lastIndexOf(".") + 1);

			if (!suffix.equals("txt")) {
				return null;
			}

			String outputFilePath = config_
					.getConfig("define.wiki.basedir")
					+ config_
							.getConfig("define.dir.upload");

			String fileName = "";
			try {
				// The stored file name is the encoded name plus a further .txt, e.g. notes.txt is
				// looked up as the encoded form of notes.txt followed by .txt.
				fileName = new StringBuffer(
						WebUtil.getEncodeFileName(options[0])).append(
						".txt").toString();
			} catch (CharacterCodingException e) {
				return e.getMessage();
			}
			outputFilePath = new StringBuffer(outputFilePath).append("/")
					.append(fileName).toString();
			File file = new File(outputFilePath);
			if (!file.exists()) {
				return null;
			}
			try {
				StringBuffer buf = new StringBuffer();

				String[] datas = slurp(outputFilePath);
				for (int i = 0; i < datas.length; i++) {
					buf.append(new StringBuffer(datas[i]).append("\n")
							.toString());
				}
				return new StringBuffer("<pre>\n").append(buf.toString())
						.append("</pre>\n").toString();
			} catch (IOException e) {
				return e.getMessage();
			}
		} else {
			return null;
		}
	}

	/**
	 * Reads the file and returns its lines, HTML escaped.
	 *
	 * @param file target file name
	 * @return lines of the file
	 * @throws IOException
	 */
	private String[] slurp(String file) throws IOException {
		BufferedReader br = null;
		Vector buffer = new Vector();
		// Lines are decoded with DEFAULT_FILE_ENCODING, and the reader is closed in finally even
		// when a read fails.
		br = new BufferedReader(new InputStreamReader(new FileInputStream(
				new File(file)), WikiConstants.DEFAULT_FILE_ENCODING));
		try {
			while (true) {
				String line = br.readLine();
				if (line == null) {
					break;
				}
				line = WebUtil.escapeChar(line);
				buffer.addElement(line);

			}
		} finally {
			br.close();
		}
		String[] data = new String[buffer.size()];
		buffer.copyInto(data);
		return data;
	}
}
