/*
 * Abstract service type whose subclasses each supply a plugin of type P.
 */
package beldetia.marvin.plugin;

import com.beldetia.common.annotations.PublicApi;

@PublicApi
public abstract class CalculatorPluginService<P extends CalculatorPlugin> {

	/**
	 * Protected, so only subclasses and this package can call it.
	 */
	protected abstract P getPlugin();

}
