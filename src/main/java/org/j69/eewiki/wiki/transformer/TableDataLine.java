/*
 * Renders comma-separated lines as HTML table rows. init drops the first character, splits the
 * rest on commas and wraps each cell in a styled <td>. An escaped > prefix centres a cell and >>
 * right-aligns it. openTag writes the <table> start unless the previous line was also a table row,
 * and get wraps the cells in <tr>.
 */
package org.j69.eewiki.wiki.transformer;

import org.j69.eewiki.util.StringUtil;

/**
 * Table用のデータを保持する
 */
public class TableDataLine implements DataLine {

	/** 命令 */
	private String keyword_ = ",";

	/** 内容 */
	private String lineData_;

	/** データを保持するタグ */
	private String dataHoldTag_ = "tr";

	/** データ全体を保持するタグ */
	private String outerHoldTag_ = "table";

	/**
	 *  general
	 */
	public void init(String lineData) {

		String[] cells
		= StringUtil.split(lineData.substring(1), ",");

		StringBuffer buf = new StringBuffer();
		// For example ,a,&gt;b yields a plain cell a and a centred cell b.
		for(int i=0; i < cells.length; i++) {
			buf.append(new StringBuffer("<td class=\"style_td\">")
							.append(makeCellContent(cells[i]))
							.append("</td>")
							.toString());
		}

		lineData_ = buf.toString();
	}

	/**
	 * @param cell セルの内容
	 * @return div整形する
	 */
	private String makeCellContent(String cell) {

		// Cells of zero or one character are returned unchanged.
		if(cell.length() < 2) {
			return cell;
		}

		// Escaped markers: &gt;&gt; (8 chars) right-aligns and &gt; (4 chars) centres. The longer
		// one is tested first.
		if(cell.indexOf("&gt;&gt;") == 0) {
			return new StringBuffer("<div align=right>")
						.append(cell.substring(8))
						.append("</div>")
						.toString();
		} else if(cell.indexOf("&gt;") == 0) {
			return new StringBuffer("<div align=center>")
						.append(cell.substring(4))
						.append("</div>")
						.toString();
		}

		return cell;
	}

	public String getKeyword() { return keyword_; }


	public String openTag(DataLine oldLine) {


		if( (oldLine != null) && (oldLine instanceof TableDataLine) ) {
			// 前の保持行がTableDataLineの場合
			return "";
		}

		//　前の保持行がない場合は自分の情報のみを付与する
		return new StringBuffer("<")
					.append(outerHoldTag_)
					.append(" class=\"style_table\">\n")
					.toString();
	}

	public String closeTag(DataLine newLine) {

		// The table closes only when a line of another type follows; with null as the next line
		// this returns an empty string.
		if( (newLine != null) && (!(newLine instanceof TableDataLine)) ) {
			// 後の保持行がある場合は、自分の情報のみを付与する
			return new StringBuffer("</")
						.append(outerHoldTag_)
						.append(">\n")
						.toString();
		}

		// 後の保持行が何もない or 保持行がTableDataLineの場合
		return "";
	}

	/**
	 * Get
	 */
	public String get(int row) {

		return new StringBuffer("<")
					.append(dataHoldTag_)
					.append(">")
					.append(lineData_)
					.append("</").append(dataHoldTag_).append(">\n")
					.toString();
	}

}
