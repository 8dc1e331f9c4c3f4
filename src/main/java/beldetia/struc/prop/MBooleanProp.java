package beldetia.struc.prop;

import beldetia.struc.MProp;

/**
 * A property holding a single boolean value.
 */
public class MBooleanProp extends MProp {

    private static final long serialVersionUID = 1L;

    private final boolean value;

    /**
     * Creates the property.
     * @param value the value
     */
    public MBooleanProp(boolean value) {
        this.value = value;
    }

    /**
     * Returns the value.
     * @return the boolean value
     */
    public boolean booleanValue() {
        return value;
    }

    @Override
    public Object getPropValue() {
        return value;
    }
}
