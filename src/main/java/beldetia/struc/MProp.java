package beldetia.struc;

/**
 * A typed property value kept in an {@link MPropertyContainer}.
 */
public abstract class MProp implements Cloneable, java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Returns the value held by this property.
     * @return the value
     */
    public abstract Object getPropValue();

    /**
     * Returns the value as a string.
     * @return the string form, empty for a null value
     */
    public String convertToString() {
        Object v = getPropValue();
        return v == null ? "" : v.toString();
    }

    /**
     * Wraps an arbitrary value into the property type that fits it.
     * @param value the value (an {@code MProp} is returned as it is)
     * @return the property
     */
    public static MProp of(Object value) {
        if (value instanceof MProp) {
            return (MProp) value;
        }
        if (value instanceof String) {
            return new beldetia.struc.prop.MStringProp((String) value);
        }
        if (value instanceof Boolean) {
            return new beldetia.struc.prop.MBooleanProp((Boolean) value);
        }
        if (value instanceof Integer) {
            return new beldetia.struc.prop.MIntegerProp((Integer) value);
        }
        if (value instanceof Double || value instanceof Float) {
            return new beldetia.struc.prop.MDoubleProp(((Number) value).doubleValue());
        }
        return new beldetia.struc.prop.MObjectProp(value);
    }

    @Override
    public MProp clone() {
        try {
            return (MProp) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return convertToString();
    }
}
