package org.j69.eewiki.wiki.transformer;

/**
 *  入力文字列を変換するタグのインターフェース
 */
public interface DataTag {

	/**
	 * @param lineData 行データ
	 * @return 任意に変換したものを返す
	 */
	String get(String lineData);

}
