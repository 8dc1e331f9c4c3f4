package beldetia.marvin.calculations;

import beldetia.marvin.plugin.CalculatorPlugin;

/**
 * Base of the logP plugins, with the member that Chemical Terms sets: the result types asked for
 * by name. No logP calculation is part of this build, so no concrete class extends it here.
 */
public abstract class logPPlugin extends CalculatorPlugin {

    /** The result types asked for, or null for the plugin's own. */
    protected String userTypes;

    /**
     * @param types the result types, as a Chemical Terms argument names them
     */
    public void setUserTypes(String types) {
        userTypes = types;
    }
}
