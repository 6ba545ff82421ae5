package org.j69.eewiki.wiki.transformer;

import org.j69.eewiki.util.StringUtil;

/**
 * 定義リストにするためのデータを保持する
 */
public class DefinitionDataLine implements DataLine {

	/** 命令 */
	private String keyword_ = ":";

	/** 内容 */
	private String lineData_;

	/** データを保持するタグ */
	private String dataHoldTag_ = "";

	/** データ全体を保持するタグ */
	private String outerHoldTag_ = "dl";

	/**
	 *  general
	 */
	public void init(String lineData) {

		// Drops the leading ':' and splits the rest on ':'. So ':term:desc' gives
		// <dt>term</dt><dd>desc</dd>.
		String[] cells
		= StringUtil.split(lineData.substring(1), ":");

		StringBuffer buf = new StringBuffer();
		if(cells.length > 0) {
			buf.append(new StringBuffer("<dt>").append(cells[0]).append("</dt>").toString());
		}
		// The description is all that follows the term's ':', colons included.
		if(cells.length > 1) {
			buf.append(new StringBuffer("<dd>").append(lineData.substring(cells[0].length() + 2)).append("</dd>").toString());
		}
		lineData_ = buf.toString();
	}

	public String getKeyword() { return keyword_; }

	public String openTag(DataLine oldLine) {

		// A run of definition lines shares one <dl>, opened by its first line.
		if( (oldLine != null) && (oldLine instanceof DefinitionDataLine) ) {
			// 前の保持行がDefinitionDataLineの場合
			return "";
		}

		//　前の保持行がない場合は自分の情報のみを付与する
		return new StringBuffer("<")
				.append(outerHoldTag_)
				.append(">\n")
				.toString();
	}

	public String closeTag(DataLine newLine) {

		// Closes when a different line type follows, or no line (null) at the end of the page.
		if( (newLine == null) || (!(newLine instanceof DefinitionDataLine)) ) {
			// 後の保持行がある場合は、自分の情報のみを付与する
			return new StringBuffer("</")
						.append(outerHoldTag_)
						.append(">\n")
						.toString();
		}

		// 保持行がDefinitionDataLineの場合
		return "";
	}

	/**
	 * Get
	 */
	public String get(int row) {

		return new StringBuffer(String.valueOf(lineData_)).append("\n").toString();
	}

}
