package beldetia.jep.function;

/**
 * Returns the minimum value from parameters that may be numbers, arrays and collections. E.g. 
 * <pre> min(mass(),[1,3,4])</pre>
 */
public class MinFunction extends MinMaxFunction
{
    /**
     * Standard constructor.
     */
    public MinFunction()
    {
        // Sign -1.0 negates inputs, so the kept largest becomes the minimum.
        super(-1.0);
    }
}
