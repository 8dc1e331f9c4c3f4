package beldetia.jep.function;

/**
 * Returns the atom in the molecule that has the minimum something, like
 * <pre> minAt(atomweight(),0)</pre>
 * Result is an atom index (if size argument is missing),
 * or an atom index array if there is a size argument greater than 1.
 */
public class MinAtomFunction extends MinMaxEvaluatorFunction
{
    /**
     * Standard constructor.
     */
    public MinAtomFunction()
    {
        // Sign 1 keeps the smallest values; true returns atom indices.
        super(1.0, true);
    }
}
