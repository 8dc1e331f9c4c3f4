/*
 * Packs the call's arguments, in order and including nulls, into a new Vector returned as the
 * function's value.
 */
package beldetia.jep.function;

import java.util.List;
import java.util.Vector;

/**
 * A parametric function node for creating vector. 
 */
public class VectorCreationFunction extends AbstractVarargPureFunction {

    /**
     * Shared instance; the public constructor still allows further ones.
     */
    public static final VectorCreationFunction INSTANCE = 
            new VectorCreationFunction();
    
    public VectorCreationFunction() {}

    @Override
    public Object evaluate(List<Object> params) {
        Vector<Object> list = new Vector<>(params.size());
        for (Object p : params) {
            list.add(p);
        }
        return list;
    }
    
}
