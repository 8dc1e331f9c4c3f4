package beldetia.jep.function;

/**
 * Returns the atom in the molecule that has the maximum something, like
 * <pre> maxAt(atomweight(),0)</pre>
 * Result is an atom index (if size argument is missing),
 * or an atom index array if there is a size argument greater than 1.
 */
public class MaxAtomFunction extends MinMaxEvaluatorFunction
{
    /**
     * Standard constructor.
     */
    public MaxAtomFunction()
    {
        // Sign -1 turns the smallest-kept logic into a maximum; true returns atom indices.
        super(-1.0, true);
    }
}
