/*
 * Lists the data S-group properties that a feature collection can record for a molecule or format.
 */
package beldetia.struc.features;

/**
 * Data S-group features.
 */
public enum DataSgroupFeature {
    DATA_DETACHED,
    DATA_DISPLAY_POSITION,
    FIELD_DATA,
    FIELD_NAME,
    QUERY_OPTIONS,
    TAG,
    UNITS,
    CONTEXT,
    DISPLAYED_CHARS,
    DISPLAYED_LINES,
    FIELD_TYPE,
    PLACEMENT,
    QUERY_CODE,
    UNIT_DISPLAYED;
}
