package beldetia.naming.util;

/**
 * Proxy detection for the naming web look-ups: lets the JDK use the proxy settings of the system.
 */
public class ProxyVoleWrapper {
	private ProxyVoleWrapper() {
	}

	public static void setup() {
		if (System.getProperty("java.net.useSystemProxies") == null) {
			System.setProperty("java.net.useSystemProxies", "true");
		}
	}
}
