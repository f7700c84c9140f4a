package tordedex.model;

/**
* お気に入り
* FavoriteTable =テーブル
* FavoriteSQL   =ＳＱＬ ※データベースとの関連付が必要
* FavoriteGroup = グループ
* 上記のお気に入り情報をツリーに対して表現する
*/
public interface IFavorite {
}
