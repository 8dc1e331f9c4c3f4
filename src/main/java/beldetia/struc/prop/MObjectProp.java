package beldetia.struc.prop;

import beldetia.struc.MProp;

/**
 * A property holding a single object value.
 */
public class MObjectProp extends MProp {

    private static final long serialVersionUID = 1L;

    private final Object value;

    /**
     * Creates the property.
     * @param value the value
     */
    public MObjectProp(Object value) {
        this.value = value;
    }

    @Override
    public Object getPropValue() {
        return value;
    }
}
