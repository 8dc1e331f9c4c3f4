/*
 * Sorts arrays and lists in ascending order through SortFunction.
 */
package beldetia.jep.function;

public class SortAscFunction extends SortFunction {
    
    public SortAscFunction() {
        super(true);
    }
}
