package blanco.commons.sql.format;

/**
 * SQL の予約語の一覧 (スタンドイン)。
 * blanco.commons.sql.format はどの登録所からも配布されていないため、呼び出し側
 * (SqlEditor の色分け) が使う分だけをこのプロジェクトが書いた代用品である。
 * 各配列は大文字で String.compareTo の順に並べてある (Arrays.binarySearch で探すため)。
 * ここにある語はすべて BlancoSqlParser がキーワードとして切り出す。
 */
public class BlancoSqlConstants {
    /** SQL-89 の予約語。 */
    public static final String[] SQL89_RESERVED_WORDS = {
        "ALL", "AND", "ANY", "AS", "ASC", "AUTHORIZATION", "AVG", "BEGIN", "BETWEEN", "BY", "CHAR",
        "CHARACTER", "CHECK", "CLOSE", "COBOL", "COMMIT", "CONTINUE", "COUNT", "CREATE", "CURRENT",
        "CURSOR", "DEC", "DECIMAL", "DECLARE", "DEFAULT", "DELETE", "DESC", "DISTINCT", "DOUBLE",
        "END", "ESCAPE", "EXEC", "EXISTS", "FETCH", "FLOAT", "FOR", "FOREIGN", "FORTRAN", "FOUND",
        "FROM", "GO", "GOTO", "GRANT", "GROUP", "HAVING", "IN", "INDICATOR", "INSERT", "INT",
        "INTEGER", "INTO", "IS", "KEY", "LANGUAGE", "LIKE", "MAX", "MIN", "MODULE", "NOT", "NULL",
        "NUMERIC", "OF", "ON", "OPEN", "OPTION", "OR", "ORDER", "PASCAL", "PLI", "PRECISION",
        "PRIMARY", "PRIVILEGES", "PROCEDURE", "PUBLIC", "REAL", "REFERENCES", "ROLLBACK", "SCHEMA",
        "SECTION", "SELECT", "SET", "SMALLINT", "SOME", "SQL", "SQLCODE", "SQLERROR", "SUM",
        "TABLE", "TO", "UNION", "UNIQUE", "UPDATE", "USER", "VALUES", "VIEW", "WHENEVER", "WHERE",
        "WITH", "WORK"
    };

    /** SQL-92 で加わった予約語。 */
    public static final String[] SQL92_RESERVED_WORDS = {
        "ABSOLUTE", "ACTION", "ADD", "ALLOCATE", "ALTER", "ARE", "ASSERTION", "AT", "BIT",
        "BIT_LENGTH", "BOTH", "CASCADE", "CASCADED", "CASE", "CAST", "CATALOG", "CHARACTER_LENGTH",
        "CHAR_LENGTH", "COALESCE", "COLLATE", "COLLATION", "COLUMN", "CONNECT", "CONNECTION",
        "CONSTRAINT", "CONSTRAINTS", "CONVERT", "CORRESPONDING", "CROSS", "CURRENT_DATE",
        "CURRENT_TIME", "CURRENT_TIMESTAMP", "CURRENT_USER", "DATE", "DAY", "DEALLOCATE",
        "DEFERRABLE", "DEFERRED", "DESCRIBE", "DESCRIPTOR", "DIAGNOSTICS", "DISCONNECT", "DOMAIN",
        "DROP", "ELSE", "EXCEPT", "EXCEPTION", "EXECUTE", "EXTERNAL", "EXTRACT", "FALSE", "FIRST",
        "FULL", "GET", "GLOBAL", "HOUR", "IDENTITY", "IMMEDIATE", "INITIALLY", "INNER", "INPUT",
        "INSENSITIVE", "INTERSECT", "INTERVAL", "ISOLATION", "JOIN", "LAST", "LEADING", "LEFT",
        "LEVEL", "LOCAL", "LOWER", "MATCH", "MINUTE", "MONTH", "NAMES", "NATIONAL", "NATURAL",
        "NCHAR", "NEXT", "NO", "NULLIF", "OCTET_LENGTH", "ONLY", "OUTER", "OUTPUT", "OVERLAPS",
        "PAD", "PARTIAL", "POSITION", "PREPARE", "PRESERVE", "PRIOR", "READ", "RELATIVE",
        "RESTRICT", "REVOKE", "RIGHT", "ROWS", "SCROLL", "SECOND", "SESSION", "SESSION_USER",
        "SIZE", "SPACE", "SQLSTATE", "SUBSTRING", "SYSTEM_USER", "TEMPORARY", "THEN", "TIME",
        "TIMESTAMP", "TIMEZONE_HOUR", "TIMEZONE_MINUTE", "TRAILING", "TRANSACTION", "TRANSLATE",
        "TRANSLATION", "TRIM", "TRUE", "UNKNOWN", "UPPER", "USAGE", "USING", "VALUE", "VARCHAR",
        "VARYING", "WHEN", "WRITE", "YEAR", "ZONE"
    };

    /** SQL-99 で加わった予約語。 */
    public static final String[] SQL99_RESERVED_WORDS = {
        "ADMIN", "AFTER", "AGGREGATE", "ALIAS", "ARRAY", "BEFORE", "BINARY", "BLOB", "BOOLEAN",
        "BREADTH", "CALL", "CLASS", "CLOB", "COMPLETION", "CONDITION", "CONSTRUCTOR", "CUBE",
        "CURRENT_PATH", "CURRENT_ROLE", "CYCLE", "DATA", "DEPTH", "DEREF", "DESTROY", "DESTRUCTOR",
        "DETERMINISTIC", "DICTIONARY", "DO", "DYNAMIC", "EACH", "ELSEIF", "EQUALS", "EVERY", "EXIT",
        "FREE", "FUNCTION", "GENERAL", "GROUPING", "HANDLER", "HOST", "IF", "IGNORE", "INITIALIZE",
        "INOUT", "ITERATE", "LARGE", "LATERAL", "LEAVE", "LESS", "LIMIT", "LOCALTIME",
        "LOCALTIMESTAMP", "LOCATOR", "LOOP", "MAP", "MODIFIES", "MODIFY", "NCLOB", "NEW", "NONE",
        "OBJECT", "OFF", "OLD", "OPERATION", "ORDINALITY", "OUT", "PARAMETER", "PARAMETERS", "PATH",
        "POSTFIX", "PREFIX", "PREORDER", "RECURSIVE", "REDO", "REF", "REFERENCING", "REPEAT",
        "RESIGNAL", "RESULT", "RETURN", "RETURNS", "ROLE", "ROLLUP", "ROUTINE", "ROW", "SAVEPOINT",
        "SCOPE", "SEARCH", "SEQUENCE", "SETS", "SIGNAL", "SPECIFIC", "SPECIFICTYPE", "SQLEXCEPTION",
        "SQLWARNING", "START", "STATE", "STATEMENT", "STATIC", "STRUCTURE", "TERMINATE", "THAN",
        "TREAT", "TRIGGER", "UNDER", "UNDO", "UNNEST", "UNTIL", "VARIABLE", "WHILE", "WITHOUT"
    };

    /** 標準にはないが、よく使われる語。 */
    public static final String[] SQL_FAMOUS_WORDS = {
        "DATABASE", "EXPLAIN", "ILIKE", "INDEX", "MERGE", "MINUS", "NOWAIT", "OFFSET", "PACKAGE",
        "RENAME", "REPLACE", "ROWID", "ROWNUM", "SYNONYM", "SYSDATE", "TOP", "TRUNCATE", "VARCHAR2"
    };
}
