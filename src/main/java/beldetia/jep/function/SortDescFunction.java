/*
 * Sorts arrays and lists in descending order through SortFunction.
 */
package beldetia.jep.function;

public class SortDescFunction extends SortFunction {
    
    public SortDescFunction() {
        super(false);
    }
}
