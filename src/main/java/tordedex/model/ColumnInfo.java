/*
 * Holds one row of DatabaseMetaData.getColumns as public fields for IColumnInfo users. The
 * constructor copies seventeen positional arguments directly and fills the four later fields from
 * the others list through other(). other() yields null for absent entries, so rows from drivers
 * that return fewer columns still construct.
 */
package tordedex.model;

import java.util.ArrayList;

/**
 * テーブルのカラムの情報(DatabaseMetaData.getColumns の1行)。
 */
public class ColumnInfo implements IColumnInfo {
    public String tableCatalog;
    public String tableSchema;
    public String tableName;
    public String columnName;
    /** java.sql.Types の値 */
    public short dataType;
    public String typeName;
    public int columnSize;
    public int decimalDigits;
    public int numPrecRadix;
    /**
     * An int code from getColumns (DatabaseMetaData.columnNoNulls, columnNullable or
     * columnNullableUnknown), kept separate from the text in isNullable.
     */
    public int nullable;
    public String remarks;
    /** カラムのデフォルト値(COLUMN_DEF) */
    public String columnDefault;
    public int sqlDataType;
    public int sqlDatetimeSub;
    public int charOctetLength;
    public int ordinalPosition;
    /** "YES", "NO" または "" */
    public String isNullable;
    /** 以下は getColumns の19列目以降。古いドライバでは null */
    public String scopeCatalog;
    public String scopeSchema;
    public String scopeTable;
    public String sourceDataType;

    /**
     * 引数は getColumns の列の順。others は19列目以降の値。
     */
    public ColumnInfo(String tableCat, String tableSchem, String tableName,
            String columnName, short dataType, String typeName, int columnSize,
            int decimalDigits, int numPrecRadix, int nullable, String remarks,
            String columnDef, int sqlDataType, int sqlDatetimeSub,
            int charOctetLength, int ordinalPosition, String isNullable,
            ArrayList others) {
        this.tableCatalog = tableCat;
        this.tableSchema = tableSchem;
        this.tableName = tableName;
        this.columnName = columnName;
        this.dataType = dataType;
        this.typeName = typeName;
        this.columnSize = columnSize;
        this.decimalDigits = decimalDigits;
        this.numPrecRadix = numPrecRadix;
        this.nullable = nullable;
        this.remarks = remarks;
        this.columnDefault = columnDef;
        this.sqlDataType = sqlDataType;
        this.sqlDatetimeSub = sqlDatetimeSub;
        this.charOctetLength = charOctetLength;
        this.ordinalPosition = ordinalPosition;
        this.isNullable = isNullable;
        // others is read by position: 0 scope catalog, 1 scope schema, 2 scope table, 3 source
        // data type. A list of size 2 leaves scopeTable and sourceDataType null.
        this.scopeCatalog = other(others, 0);
        this.scopeSchema = other(others, 1);
        this.scopeTable = other(others, 2);
        this.sourceDataType = other(others, 3);
    }

    /**
     * others の index 番目を文字列で取得する。無いか null なら null。
     */
    private static String other(ArrayList others, int index) {
        // The size is checked before get, so a short list gives null instead of an
        // IndexOutOfBoundsException. Present values of any type are turned into text with
        // toString.
        if (others == null || others.size() <= index || others.get(index) == null) {
            return null;
        }
        return others.get(index).toString();
    }
}
