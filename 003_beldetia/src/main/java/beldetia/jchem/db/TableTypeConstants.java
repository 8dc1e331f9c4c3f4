package beldetia.jchem.db;

import com.beldetia.common.annotations.PublicApi;

/**
 * Constants for defining and extending {@code TableType} instances.
 * 
 */
@PublicApi
public interface TableTypeConstants {

    //Arrays of constants per table type.
    /** 
     * Contains the fingerprint length values (number of integers) for each {@code TableType}.
     */
    public static final int[] FP_DEFAULT_LENGTH_IN_INTS = {
        TableType.MOLECULES.getDefaultFingerprintLengthInInts(),
        TableType.REACTIONS.getDefaultFingerprintLengthInInts(),
        TableType.ANY_STRUCTURES.getDefaultFingerprintLengthInInts(),
        TableType.MARKUSH_LIBRARIES.getDefaultFingerprintLengthInInts(),
        TableType.QUERY_STRUCTURES.getDefaultFingerprintLengthInInts()
    };

    /** 
     * Contains the fingerprint pattern length values for each {@code TableType}.
     */
    public static final int[] FP_DEFAULT_PATTERN_LENGTH = {
        TableType.MOLECULES.getDefaultFingerprintPatternLength(),
        TableType.REACTIONS.getDefaultFingerprintPatternLength(),
        TableType.ANY_STRUCTURES.getDefaultFingerprintPatternLength(),
        TableType.MARKUSH_LIBRARIES.getDefaultFingerprintPatternLength(),
        TableType.QUERY_STRUCTURES.getDefaultFingerprintPatternLength()
    };

    /** 
     * Contains the fingerprint bits per pattern values for each {@code TableType}.
     */
    public static final int[] FP_DEFAULT_BITS_PER_PATTERN = {
        TableType.MOLECULES.getDefaultFingerprintBitsPerPattern(),
        TableType.REACTIONS.getDefaultFingerprintBitsPerPattern(),
        TableType.ANY_STRUCTURES.getDefaultFingerprintBitsPerPattern(),
        TableType.MARKUSH_LIBRARIES.getDefaultFingerprintBitsPerPattern(),
        TableType.QUERY_STRUCTURES.getDefaultFingerprintBitsPerPattern()
    };

    /** Indicates descriptions on molecules. */
    public static final int TABLE_TYPE_MOLECULES = 0;
    /** Indicates descriptions on reactions. */
    public static final int TABLE_TYPE_REACTIONS = 1;
    /** Indicates descriptions on any structures. */
    public static final int TABLE_TYPE_ANY_STRUCTURES = 2;
    /** Indicates markush library descriptions. */
    public static final int TABLE_TYPE_MARKUSH_LIBRARIES = 3;
    /** Indicates descriptions on query structures. */
    public static final int TABLE_TYPE_QUERY_STRUCTURES = 4;

    /**
     * Table type codes 0 to 4 index every array above. For example,
     * FP_DEFAULT_BITS_PER_PATTERN[TABLE_TYPE_REACTIONS] holds the REACTIONS value. A new type
     * needs a code and an entry at the same position in every array. Reading any array calls into
     * TableType, which initializes it.
     */
    public static final int TABLE_TYPE_DEFAULT = TABLE_TYPE_MOLECULES;

    /** Table type names. */
    public static final String[] TABLE_TYPE_NAMES = {
        TableType.MOLECULES.getName(),
        TableType.REACTIONS.getName(),
        TableType.ANY_STRUCTURES.getName(),
        TableType.MARKUSH_LIBRARIES.getName(),
        TableType.QUERY_STRUCTURES.getName()
    };

    /** Table type explanations. */
    public static final String[] TABLE_TYPE_EXPLANATIONS = {
        TableType.MOLECULES.getDescription(),
        TableType.REACTIONS.getDescription(),
        TableType.ANY_STRUCTURES.getDescription(),
        TableType.MARKUSH_LIBRARIES.getDescription(),
        TableType.QUERY_STRUCTURES.getDescription(),
    };

    /** Error string if the given table type is not supported by a DBMS. */
    public static final String TABLE_TYPE_IS_NOT_SUPPORTED = "This table type is not allowed for MS Access";

    /**
     * MySQL storage engine choice, numbered separately from the table types: 0 keeps the server
     * default, 1 forces InnoDB and 2 forces MyISAM.
     */
    public static final int MYSQL_DEFAULT_TABLE_TYPE = 0;
    public static final int MYSQL_FORCE_INNO_DB = 1;
    public static final int MYSQL_FORCE_MYISAM = 2;
}
