package tordedex.model;

/**
 * お気に入りのテーブル
 *
 */
public class FavoriteTable implements IFavorite {
    /** display */
    public String name;
    /** データベース名 */
    public String dbName;
    /** 以下がテーブルを特定するデータ */
    public String tableCatalog;
    public String tableSchema;
    public String tableName;
    public String tableType;
    
    /**
     * コンストラクタ
     * @param name
     * @param dbName
     * @param tableCatalog
     * @param tableSchema
     * @param tableName
     * @param tableType
     */
    public FavoriteTable(String name, String dbName, String tableCatalog, String tableSchema, String tableName, String tableType) {
        // None of the identifying fields are checked. Any of them may be null.
        this.name         = name;
        this.dbName       = dbName;
        this.tableCatalog = tableCatalog;
        this.tableSchema  = tableSchema;
        this.tableName    = tableName;
        this.tableType    = tableType;
    }
}
