package beldetia.jep.function;

/**
 * Returns the maximum atom value in the molecule, like
 * <pre> maxIt(atomweight(),0)</pre>
 * Result is a double, or a double array if there is a size argument greater than 1.
 */
public class MaxValueFunction extends MinMaxEvaluatorFunction
{
    /**
     * Standard constructor.
     */
    public MaxValueFunction()
    {
        // Sign -1 yields maxima; false returns the values instead of atom indices.
        super(-1.0, false);
    }
}
