package beldetia.marvin.calculations;

import beldetia.marvin.plugin.CalculatorPlugin;

/**
 * Base of the Markush enumeration plugins, with the member that Chemical Terms sets: the largest
 * number of structures to enumerate. No enumeration engine is part of this build, so no concrete
 * class extends it here.
 */
public abstract class MarkushEnumerationPlugin extends CalculatorPlugin {

    /** The largest number of structures to enumerate; 0 or less for no limit. */
    protected int maxStructureCount;

    /**
     * @param count the largest number of structures to enumerate
     */
    public void setMaxStructureCount(int count) {
        maxStructureCount = count;
    }
}
