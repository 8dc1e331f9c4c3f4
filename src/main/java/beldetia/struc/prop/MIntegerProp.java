package beldetia.struc.prop;

import beldetia.struc.MProp;

/**
 * A property holding a single integer value.
 */
public class MIntegerProp extends MProp {

    private static final long serialVersionUID = 1L;

    private final int value;

    /**
     * Creates the property.
     * @param value the value
     */
    public MIntegerProp(int value) {
        this.value = value;
    }

    @Override
    public Object getPropValue() {
        return value;
    }
}
