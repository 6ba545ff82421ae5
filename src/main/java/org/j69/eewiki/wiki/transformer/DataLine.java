package org.j69.eewiki.wiki.transformer;

/**
 *  行単位のデータ表現のインターフェース
 */
public interface DataLine {

	/**
	 * @param lineData データ
	 */
	void init(String lineData);

	/**
	 * @return outerTagを取得する
	 */
	String openTag(DataLine oldLine);

	/**
	 * @return outerTagを取得する
	 */
	String closeTag(DataLine newLine);

	/**
	 * @return データ行をタグに着せて取得する
	 */
	String get(int row);


	/**
	 * @return キーワードを返す
	 */
	String getKeyword();
}
