package net.sourceforge.dalrevia.jspread;

/**
 *
 * <p>
 * ヘッダデータを管理するクラス．
 * </p>
 */
class JSpreadControllerHeaderData
{
	/**
	 * 管理対象のJSpreadオブジェクトです．
	 */	
	final JSpread spread;

	/**
	 * コンストラクタです．
	 *
	 * @param spread コンポーネント
	 */
	JSpreadControllerHeaderData (JSpread spread)
	{
		// The spread is fixed at construction. This class holds no other state.
		this.spread = spread;
	}
	
}
