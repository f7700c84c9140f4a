/*
 * Holds one column of ResultSetMetaData as public fields, exposed through IColumnInfo.
 * ResultSetInfo keeps a list of these and shows columnLabel as the column name.
 */
package tordedex.model;

/**
 * 検索結果の1カラムの情報(ResultSetMetaData の1カラム分)。
 */
public class ResultInfo implements IColumnInfo {
    public boolean isAutoIncrement;
    public boolean isCaseSensitive;
    public boolean isSearchable;
    public boolean isCurrency;
    /**
     * An int, not a boolean: ResultSetMetaData.columnNoNulls, columnNullable or
     * columnNullableUnknown.
     */
    public int isNullable;
    public boolean isSigned;
    public int columnDisplaySize;
    /** 見出し(AS で付けた名前) */
    public String columnLabel;
    /**
     * The underlying column name, which can differ from columnLabel when the query renames the
     * column.
     */
    public String columnName;
    public String schemaName;
    /** ドライバが取得に失敗したときは -1 */
    public int precision;
    public int scale;
    public String tableName;
    public String catalogName;
    /** java.sql.Types の値 */
    public int columnType;
    public String columnTypeName;
    /**
     * isReadOnly, isWritable and isDefinitelyWritable are reported separately by the driver; a
     * write may be possible without being certain to succeed.
     */
    public boolean isReadOnly;
    public boolean isWritable;
    public boolean isDefinitelyWritable;
    /**
     * Fully qualified name of the Java class that ResultSet.getObject returns for this column.
     */
    public String columnClassName;

    public ResultInfo(boolean isAutoIncrement, boolean isCaseSensitive,
            boolean isSearchable, boolean isCurrency, int isNullable,
            boolean isSigned, int columnDisplaySize, String columnLabel,
            String columnName, String schemaName, int precision, int scale,
            String tableName, String catalogName, int columnType,
            String columnTypeName, boolean isReadOnly, boolean isWritable,
            boolean isDefinitelyWritable, String columnClassName) {
        // Stores each argument unchanged; no values are checked.
        this.isAutoIncrement = isAutoIncrement;
        this.isCaseSensitive = isCaseSensitive;
        this.isSearchable = isSearchable;
        this.isCurrency = isCurrency;
        this.isNullable = isNullable;
        this.isSigned = isSigned;
        this.columnDisplaySize = columnDisplaySize;
        this.columnLabel = columnLabel;
        this.columnName = columnName;
        this.schemaName = schemaName;
        this.precision = precision;
        this.scale = scale;
        this.tableName = tableName;
        this.catalogName = catalogName;
        this.columnType = columnType;
        this.columnTypeName = columnTypeName;
        this.isReadOnly = isReadOnly;
        this.isWritable = isWritable;
        this.isDefinitelyWritable = isDefinitelyWritable;
        this.columnClassName = columnClassName;
    }
}
