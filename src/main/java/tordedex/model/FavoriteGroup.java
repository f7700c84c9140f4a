/*
 * Holds a name and an ordered public list of IFavorite children, which may themselves be groups,
 * so favorites nest as a tree. get casts each stored element back to IFavorite.
 */
package tordedex.model;

import java.util.ArrayList;

/**
 * お気に入り　グループ
 *
 */
public class FavoriteGroup implements IFavorite {
    public String name;
    public ArrayList list = new ArrayList();

    public FavoriteGroup(String name) {
        this.name = name;
    }
    /**
     * 要素の追加
     * @param f
     */
    public void add(IFavorite f) {
        list.add(f);
    }
    /**
     * 要素の取得
     * @param index
     * @return
     */
    public IFavorite get(int index) {
        return (IFavorite)list.get(index);
    }
    /**
     * 要素数の取得
     * @return
     */
    public int getCount() {
        return list.size();
    }
	
}
