package beldetia.struc.prop;

import beldetia.struc.MProp;

/**
 * A property holding a single string value.
 */
public class MStringProp extends MProp {

    private static final long serialVersionUID = 1L;

    private final String value;

    /**
     * Creates the property.
     * @param value the value
     */
    public MStringProp(String value) {
        this.value = value;
    }

    @Override
    public Object getPropValue() {
        return value;
    }
}
