package beldetia.jep.function;

/**
 * Returns the maximum value from parameters that may be numbers, arrays and collections. E.g. 
 * <pre> max(mass(),[1,3,4])</pre>
 */
public class MaxFunction extends MinMaxFunction
{
    /**
     * Standard constructor.
     */
    public MaxFunction()
    {
        // Sign 1.0 keeps the largest value as it is.
        super(1.0);
    }
}
