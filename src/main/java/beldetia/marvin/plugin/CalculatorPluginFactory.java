package beldetia.marvin.plugin;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

@FunctionalInterface
public interface CalculatorPluginFactory {

	/**
	 * @return the method handle to create an object using the default constructor and a conversion for return type
	 * @throws PluginException if creating the handle fails
	 */
	static CalculatorPluginFactory of(Class<? extends CalculatorPlugin> type) throws PluginException {
		try {
			// A declared no-argument constructor is required. The handle is retyped to return
			// CalculatorPlugin so that invokeExact matches.
			MethodHandle handle = MethodHandles.lookup().unreflectConstructor(
					type.getDeclaredConstructor()
					).asType(MethodType.methodType(CalculatorPlugin.class));

			return () -> {
				try {
					return (CalculatorPlugin)handle.invokeExact();

				} catch (PluginException e) {
					// A PluginException from the constructor is passed on as is, and any other
					// Throwable is wrapped.
					throw e;

				} catch (Throwable e) {
					throw new PluginException(e);
				}
			};

		} catch (Exception e) {
			// Lookup failures surface here, when the factory is created, not later in create().
			throw new PluginException(e);
		}
	}

	CalculatorPlugin create() throws PluginException ;

}
