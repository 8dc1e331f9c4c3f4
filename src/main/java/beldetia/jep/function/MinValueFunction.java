package beldetia.jep.function;

/**
 * Calculates the minimum atom value in a molecule, like
 * <pre> minIt(atomweight(),0)</pre>
 * Result is a double, or a double array if there is a size argument greater than 1.
 */
public class MinValueFunction extends MinMaxEvaluatorFunction
{
    /**
     * Standard constructor.
     */
    public MinValueFunction()
    {
        super(1.0, false);
    }
}
