/*
 * Renders +, ++ and +++ lines as list items in ordered lists nested one to three deep. init picks
 * the longest marker, an indent of zero to two spaces, and the item text. openTag takes the
 * previous line and closeTag the next; each emits <ol> or </ol> tags for the change in marker
 * length between them. A null neighbour, or one of another type, counts as depth zero. get emits
 * the <li> item.
 */
package org.j69.eewiki.wiki.transformer;

/**
 * 番号つき箇条書きにするためのデータを保持する(ネスト対応(3箇所))
 *
 * <OL class="list1">
 *  <OL class="list2">
 *   <OL class="list3">
 *    <LI>1
 *    <LI>2
 *    <LI>3
 *   </OL>
 *  </OL>
 * </OL>
 *
 * に変換する
 */
public class OLDataLine implements DataLine {

	/** 命令 */
	private String keyword_;

	/** 内容 */
	private String lineData_;

	/** データを保持するタグ */
	private String dataHoldTag_ = "li";

	/** データ全体を保持するタグ */
	private String outerHoldTag_ = "ol";

	/** ベースのスペース */
	private String baseSpaces_;

	/**
	 *  general
	 */
	public void init(String lineData) {

		// Longest marker first, so ++ is not read as +; any other line is treated as single-level
		// and loses its first character.
		if (lineData.indexOf("+++") == 0) {
			keyword_ = "+++";
			baseSpaces_ = "  ";
		} else if (lineData.indexOf("++") == 0) {
			keyword_ = "++";
			baseSpaces_ = " ";
		} else {
			keyword_ = "+";
			baseSpaces_ = "";
		}
		lineData_ = lineData.substring(getKeyword().length());
	}

	public String getKeyword() { return keyword_; }


	public String openTag(DataLine oldLine) {

		// oldLineのkeywordの長さとこのlineのkeywordの長さの差を求める
		// 同じならば追加しない
		// 違えば追加する

		if( (oldLine == null) ||
		    (!(oldLine instanceof OLDataLine)) ) {
			// 前の保持行がない場合は自分の情報のみを付与する
			int depth = getKeyword().length();
			// type is the depth; each level opened here gets its own class, so +++ opens list1,
			// list2 and list3.
			int type = getKeyword().length();

			// From depth zero every level opens with its own class; ++ gives <ol class="list1">
			// then, indented one space, <ol class="list2">.
			switch(depth) {
			case 1:
				return new StringBuffer(String.valueOf(baseSpaces_))
							.append("<").append(outerHoldTag_).append(" class=\"list").append(type).append("\">\n")
							.toString();
			case 2:
				return new StringBuffer("<").append(outerHoldTag_).append(" class=\"list").append(type - 1).append("\">\n")
							.append(baseSpaces_).append("<").append(outerHoldTag_).append(" class=\"list").append(type).append("\">\n")
							.toString();
			case 3:
				return new StringBuffer("<").append(outerHoldTag_).append(" class=\"list").append(type - 2).append("\">\n")
							.append(" <").append(outerHoldTag_).append(" class=\"list").append(type - 1).append("\">\n")
							.append(baseSpaces_).append("<").append(outerHoldTag_).append(" class=\"list").append(type).append("\">\n")
							.toString();
			default:
				return "";
			}
		}

		// 前の保持行がある場合は差分で計算する
		OLDataLine oldOLLine = (OLDataLine)oldLine;
		// Depth is the rise in level and type is the new deepest level: + then +++ gives depth 2
		// and type 3, opening list2 and list3.
		int depth = getKeyword().length() - oldOLLine.getKeyword().length();
		int type = getKeyword().length();

		// Equal or shallower lines open nothing; when the list gets shallower, the previous line's
		// closeTag has already closed the extra levels.
		switch(depth) {
		case 0:
			return "";
		case 1:
			return new StringBuffer(String.valueOf(baseSpaces_))
						.append("<").append(outerHoldTag_).append(" class=\"list").append(type).append("\">\n")
						.toString();
		case 2:
			return new StringBuffer(" <").append(outerHoldTag_).append(" class=\"list").append(type - 1).append("\">\n")
						.append(baseSpaces_).append("<").append(outerHoldTag_).append(" class=\"list").append(type).append("\">\n")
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
			(!(newLine instanceof OLDataLine)) ) {
			// 後の保持行がない場合は自分の情報のみを付与する
			int depth = getKeyword().length();
			// Closing to depth zero closes every level innermost first, with indents mirroring the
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
		// Example: this +++ followed by + gives 2 and closes two lists.
		int depth = getKeyword().length() - newLine.getKeyword().length();

		// A negative difference, meaning the next line is deeper, closes nothing; that line's
		// openTag opens the extra lists.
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

		// Each item is one <li> element indented by the level's base spaces.
		return new StringBuffer(String.valueOf(baseSpaces_))
					.append("<").append(dataHoldTag_).append(">")
					.append(lineData_)
					.append("</").append(dataHoldTag_).append(">\n")
					.toString();
	}

}
