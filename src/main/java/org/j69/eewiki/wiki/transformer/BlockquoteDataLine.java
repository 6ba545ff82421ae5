/*
 * Renders quote lines, whose > markers arrive HTML-escaped, as text nested one to three blockquote
 * levels deep. init records the marker as >, >> or >>>, an indent of zero to two spaces, and the
 * remaining text. openTag takes the previous line and closeTag the next; each emits only the
 * blockquote tags needed for the change in marker length between the two lines. A null neighbour,
 * or one of another type, counts as depth zero. get writes the indented text ending in <br>.
 */
package org.j69.eewiki.wiki.transformer;

/**
 * 引用にするためのデータを保持する(ネスト対応)
 *
 * <BLOCKQUOTE><BLOCKQUOTE><BLOCKQUOTE>
 *  this is quote test.
 * </BLOCKQUOTE></BLOCKQUOTE></BLOCKQUOTE>
 *
 * に変換する
 */
public class BlockquoteDataLine implements DataLine {

	/** 命令 */
	private String keyword_;

	/** 内容 */
	private String lineData_;

	/** データを保持するタグ */
	private String dataHoldTag_ = "";

	/** データ全体を保持するタグ */
	private String outerHoldTag_ = "blockquote";

	/** ベースのスペース */
	private String baseSpaces_;

	/**
	 *  general
	 */
	public void init(String lineData) {

		int length = 0;

		// Input arrives escaped, so > is &gt; (4 chars). The lengths 12, 8 and 4 strip three, two
		// or one marker.
		if (lineData.indexOf("&gt;&gt;&gt;") == 0) {
			keyword_ = ">>>";
			baseSpaces_ = "  ";
			length = 12;
		} else if (lineData.indexOf("&gt;&gt;") == 0) {
			keyword_ = ">>";
			baseSpaces_ = " ";
			length = 8;
		} else {
			keyword_ = ">";
			baseSpaces_ = "";
			length = 4;
		}
		lineData_ = lineData.substring(length);
	}

	public String getKeyword() { return keyword_; }


	public String openTag(DataLine oldLine) {

		// oldLineのkeywordの長さとこのlineのkeywordの長さの差を求める
		// 同じならば追加しない
		// 違えば追加する

		if( (oldLine == null) ||
		    (!(oldLine instanceof BlockquoteDataLine)) ) {
			// 前の保持行がない場合は自分の情報のみを付与する
			int depth = getKeyword().length();
			// From depth zero every level opens, outermost first; for >>> this gives <blockquote>,
			// then one indented by one space, then one by two.
			switch(depth) {
			case 1:
				return new StringBuffer(String.valueOf(baseSpaces_))
							.append("<").append(outerHoldTag_).append(">\n")
							.toString();
			case 2:
				return new StringBuffer("<").append(outerHoldTag_).append(">\n")
							.append(baseSpaces_).append("<").append(outerHoldTag_).append(">\n")
							.toString();
			case 3:
				return new StringBuffer("<").append(outerHoldTag_).append(">\n")
							.append(" <").append(outerHoldTag_).append(">\n")
							.append(baseSpaces_).append("<").append(outerHoldTag_).append(">\n")
							.toString();
			default:
				return "";
			}
		}

		// 前の保持行がある場合は差分で計算する
		BlockquoteDataLine oldBlockquoteLine = (BlockquoteDataLine)oldLine;
		int depth = getKeyword().length() - oldBlockquoteLine.getKeyword().length();

		// Only a rise of one or two levels opens tags. For example, > then >>> gives 2 and opens
		// the second and third levels. Equal or shallower lines open nothing, because the previous
		// line's closeTag has already closed the extra levels.
		switch(depth) {
		case 0:
			return "";
		case 1:
			return new StringBuffer(String.valueOf(baseSpaces_))
						.append("<").append(outerHoldTag_).append(">\n")
						.toString();
		case 2:
			return new StringBuffer(" <").append(outerHoldTag_).append(">\n")
						.append(baseSpaces_).append("<").append(outerHoldTag_).append(">\n")
						.toString();
		default:
			return "";
		}
	}

	/**
	 * Builds spaceNum spaces; zero or a negative count gives an empty string.
	 */
	private String getBaseSpaces(int spaceNum) {

		StringBuffer buf = new StringBuffer();

		for(int i=0; i < spaceNum; i++) {
			buf.append(" ");
		}

		return buf.toString();

	}

	public String closeTag(DataLine newLine) {

		// newLineのkeywordの長さとこのlineのkeywordの長さの差を求める
		// 同じならば追加しない
		// 違えば追加する

		if( (newLine == null) ||
			(!(newLine instanceof BlockquoteDataLine)) ) {
			// 後の保持行がない場合は自分の情報のみを付与する
			int depth = getKeyword().length();
			// Closing to depth zero closes every level innermost first, indented to mirror the
			// opening tags.
			switch(depth) {
			case 1:
				return new StringBuffer(String.valueOf(baseSpaces_))
							.append("</").append(outerHoldTag_).append(">\n")
							.toString();
			case 2:
				return new StringBuffer(String.valueOf(baseSpaces_))
							.append("</").append(outerHoldTag_).append(">\n")
							.append("</").append(outerHoldTag_).append(">\n")
							.toString();
			case 3:
				return new StringBuffer(String.valueOf(baseSpaces_))
							.append("</").append(outerHoldTag_).append(">\n")
							.append(" </").append(outerHoldTag_).append(">\n")
							.append("</").append(outerHoldTag_).append(">\n")
							.toString();
			default:
				return "";
			}
		}

		// 後の保持行がある場合は差分で計算する
		// Example: this >>> followed by > gives 2 and closes two levels.
		int depth = getKeyword().length() - newLine.getKeyword().length();

		// A negative difference, meaning the next line is deeper, closes nothing; that line's
		// openTag adds the levels.
		switch(depth) {
		case 0:
			return "";
		case 1:
			return new StringBuffer(String.valueOf(baseSpaces_))
						.append("</").append(outerHoldTag_).append(">\n")
						.toString();
		case 2:
			return new StringBuffer(String.valueOf(baseSpaces_))
						.append("</").append(outerHoldTag_).append(">\n")
						.append(" </").append(outerHoldTag_).append(">\n")
						.toString();
		default:
			return "";
		}

	}

	/**
	 * Get
	 */
	public String get(int row) {

		return new StringBuffer(String.valueOf(baseSpaces_))
					.append(lineData_).append("<br>\n")
					.toString();
	}

}
