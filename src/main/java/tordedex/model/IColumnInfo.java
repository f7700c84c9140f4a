package tordedex.model;

/**
 * カラム情報の共通インタフェース
 *
 */
public interface IColumnInfo {
}
