/*
 * Renders a line that starts with a heading or rule marker, or a plain line, as HTML. A static
 * table maps each marker to its tag and keeps the markers sorted longest first, so init takes the
 * longest matching prefix and strips it. A line with no marker keeps its text whole and gets an
 * empty tag. get wraps marked text in that tag after a numbered anchor, and ends plain text with
 * <br>. openTag and closeTag always return an empty string.
 */
package org.j69.eewiki.wiki.transformer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 *  行単位のデータを保持する
 */
public class BasicDataLine implements DataLine {

	/** 命令 */
	private String keyword_;

	/** 内容 */
	private String lineData_;

	/** データを保持するタグ */
	private String dataHoldTag_;

	/** ベースのスペース */
	private String baseSpaces_ = "";

	private static final Map tagMap_ = new HashMap();

	private static final String[] tags_;
    static {
		tagMap_.put("----", "hr");
		tagMap_.put("***", "h4");
		tagMap_.put("**", "h3");
		tagMap_.put("*", "h2");

		// Sorted longest first so *** is tested before ** and *; otherwise a *** line would match
		// * and keep ** in its text.
		tags_ = (String[])tagMap_.keySet().toArray(new String[0]);
		Arrays.sort(tags_, new DataLineComparator());
    }

	/**
	 *  general
	 */
	public void init(String lineData) {

		for(int i=0; i < BasicDataLine.tags_.length; i++) {
			String tempKey = BasicDataLine.tags_[i];

			if(BasicDataLine.fastIndex(lineData, tempKey)) {
				keyword_ = tempKey;
				lineData_ = lineData.substring(keyword_.length());
				dataHoldTag_ = (String)BasicDataLine.tagMap_.get(tempKey);
				break;
			}
		}

		if(keyword_ == null) {
			keyword_ = "";
			lineData_ = lineData;
			dataHoldTag_ = "";
		}
	}

	public String getKeyword() { return keyword_; }

	public String openTag(DataLine oldLine) {
		return "";
	}

	public String closeTag(DataLine newLine) {
		return "";
	}

	/**
	 *  Get
	 */
	public String get(int row) {

		if(dataHoldTag_.length() > 0) {
			return new StringBuffer(baseSpaces_)
						.append("<").append(dataHoldTag_).append(">")
						.append("<a name=\"postion_")		// 検索用にNameをセットする
						.append(row).append("\"></a>")
						.append(lineData_)
						.append("</").append(dataHoldTag_).append(">\n")
						.toString();
		} else {
			return new StringBuffer(baseSpaces_)
						.append(lineData_)
						.append("<br>\n")
						.toString();
		}
	}

	/**
	 * 文字列がキーワードで始まるかを判定する
	 */
	private static boolean fastIndex(String str, String keyword) {

		int index = str.indexOf(keyword);
		return index == 0;
	}
}
