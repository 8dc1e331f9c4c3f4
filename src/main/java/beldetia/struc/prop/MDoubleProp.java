package beldetia.struc.prop;

import beldetia.struc.MProp;

/**
 * A property holding a single double value.
 */
public class MDoubleProp extends MProp {

    private static final long serialVersionUID = 1L;

    private final double value;

    /**
     * Creates the property.
     * @param value the value
     */
    public MDoubleProp(double value) {
        this.value = value;
    }

    @Override
    public Object getPropValue() {
        return value;
    }
}
