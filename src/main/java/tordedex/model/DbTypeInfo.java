/*
 * Stores one row of DatabaseMetaData.getTypeInfo in public fields, each assigned unchanged from
 * the constructor argument at the same position; it adds no checks or behavior.
 */
package tordedex.model;

/**
 * データ型の情報(DatabaseMetaData.getTypeInfo の1行)。
 */
public class DbTypeInfo {
    public String typeName;
    /** java.sql.Types の値 */
    public int dataType;
    public int precision;
    /** リテラルの前に付ける文字。無ければ null */
    public String literalPrefix;
    /** リテラルの後に付ける文字。無ければ null */
    public String literalSuffix;
    /**
     * Parameters used when declaring the type, as text from the driver; JDBC allows null.
     */
    public String createParams;
    /**
     * One of DatabaseMetaData.typeNoNulls, typeNullable or typeNullableUnknown.
     */
    public short nullable;
    public boolean caseSensitive;
    /**
     * A DatabaseMetaData typePred constant telling how WHERE clauses may use the type.
     */
    public short searchable;
    public boolean unsignedAttribute;
    public boolean fixedPrecScale;
    public boolean autoIncrement;
    public String localTypeName;
    /**
     * Together with maximumScale, gives the range of scale the type supports.
     */
    public short minimumScale;
    public short maximumScale;
    public int sqlDataType;
    public int sqlDatetimeSub;
    /**
     * Radix of the precision value, usually 2 or 10 under JDBC's definition.
     */
    public int numPrecRadix;

    /**
     * 引数は getTypeInfo の列の順。
     */
    public DbTypeInfo(String typeName, int dataType, int precision,
            String literalPrefix, String literalSuffix, String createParams,
            short nullable, boolean caseSensitive, short searchable,
            boolean unsignedAttribute, boolean fixedPrecScale,
            boolean autoIncrement, String localTypeName, short minimumScale,
            short maximumScale, int sqlDataType, int sqlDatetimeSub,
            int numPrecRadix) {
        // Nothing is validated: nulls and driver-specific values are stored as received.
        this.typeName = typeName;
        this.dataType = dataType;
        this.precision = precision;
        this.literalPrefix = literalPrefix;
        this.literalSuffix = literalSuffix;
        this.createParams = createParams;
        this.nullable = nullable;
        this.caseSensitive = caseSensitive;
        this.searchable = searchable;
        this.unsignedAttribute = unsignedAttribute;
        this.fixedPrecScale = fixedPrecScale;
        this.autoIncrement = autoIncrement;
        this.localTypeName = localTypeName;
        this.minimumScale = minimumScale;
        this.maximumScale = maximumScale;
        this.sqlDataType = sqlDataType;
        this.sqlDatetimeSub = sqlDatetimeSub;
        this.numPrecRadix = numPrecRadix;
    }
}
