package beldetia.marvin.calculations;

import beldetia.marvin.plugin.CalculatorPlugin;
import beldetia.marvin.plugin.PluginException;

import java.util.Properties;

/**
 * Base of the plugins whose calculation could be run on the major microspecies of the input. The
 * protonation-state engine that would find that microspecies is not part of this build, so the
 * calculation runs on the input as given.
 */
public abstract class MajorMicrospeciesAccessorPlugin extends CalculatorPlugin {

    @Override
    public void setParameters(Properties params) throws PluginException {
        super.setParameters(params);
    }
}
