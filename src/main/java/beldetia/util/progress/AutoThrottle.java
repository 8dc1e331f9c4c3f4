package beldetia.util.progress;

/**
 * Stateful implementations such as TimingThrottle treat every call as one counted invocation.
 */
@FunctionalInterface
interface AutoThrottle {
	/**
	 * Used for allowing something to be done every <code>N</code>
	 * invocations.
	 *
	 * @return <code>true</code> if the action should be done (by
	 * 		convention).
	 */
	boolean invocation();
}
