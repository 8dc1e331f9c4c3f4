package beldetia.util.progress;

import java.util.Objects;
import java.util.function.Supplier;

/**
 * Manages the throttle of progress messages for the user
 * when they are displayed. This can be used to avoid unnecessary
 * flickering and queuing-up of window updates in the window
 * automatically.
 * <p/>
 * When using this class then usually a call to
 * {@link #invocation()} should be tried, and if it returns
 * <code>true</code> then the displayable message should be
 * generated and emitted. Nothing else is necessary.
 * <p/>
 * Example:
 * <code>
 * AutoThrottle at = new TimingThrottle(500, true);
 * long t0 = System.currentTimeMillis();
 * for (int i = 0; i < 50000; i++) {
 *   Thread.sleep(1);
 *   if (at.invocation())
 *     System.out.println("Time: "
 *         + (System.currentTimeMillis() - t0));
 * }
 * </code>
 */
final class TimingThrottle implements AutoThrottle {

	/**
	 * The clock must not return negatives, because a negative lastTime marks the first call.
	 */
	private final Supplier<Long> currentTime;

	/**
	 * Calls between clock reads. It starts at 1 and adapts so displays land near targetDelay.
	 */
	private long invocationInterval;

	private long invocationCount;

	private long lastTime;

	private final long targetDelay;

	/**
	 * Initializes with a target delay which is desired by the
	 * user.
	 * <p/>
	 * It should be emphasized that it is possible that the target
	 * will not be met, that depends on the computer clocks, on
	 * the load of the system, possible input-output operations
	 * etc.
	 *
	 * @param currentTime Source of the current time in milliseconds.
	 * @param targetDelayInMs Target delay between two messages;
	 * 		expected to be positive.
	 * @param displayFirst If on the first invocation a displayable
	 * 		message should be generated or not.
	 *
	 * @throws IllegalArgumentException If <code>targetDelayInMs</code>
	 * 		is zero or negative.
	 */
    TimingThrottle(Supplier<Long> currentTime, long targetDelayInMs, boolean displayFirst){
		Objects.requireNonNull(currentTime);
		if (targetDelayInMs <= 0) {
			throw new IllegalArgumentException("Invalid target delay " + targetDelayInMs);
		}
		this.currentTime = currentTime;
		this.targetDelay = targetDelayInMs;

		invocationCount = 0;
		invocationInterval = 1;
		if (displayFirst) {
			// This sentinel makes the first invocation display.
			lastTime = -1;
		} else {
			lastTime = this.currentTime.get();
		}
	}

	TimingThrottle(long targetDelayInMs, boolean displayFirst) {
		this(System::currentTimeMillis, targetDelayInMs, displayFirst);
	}

	/**
	 * Invoked in some repetitive computation where it is desired
	 * to display messages about the progress, the number of iterations
	 * etc. It is possible that only not every call will lead to the
	 * generation of messages, depending on the cost of message
	 * generation, the frequency of invocations etc.
	 *
	 * @return <code>true</code> if a displayable message should
	 * 		be generated now; <code>false</code> otherwise.
	 */
	@Override
	public boolean invocation() {
		// If lastTime is not set, then just update
		// the time and start from zero invocations.
		if (lastTime < 0) {
			lastTime = currentTime.get();
			invocationCount = 0;
			return true;
		}

		invocationCount++;
		// The clock is read only once every invocationInterval calls, keeping frequent calls
		// cheap.
		if (invocationCount < invocationInterval) return false;

		// Let's see how long this has taken.
		long currentTime = this.currentTime.get();
		long currentDelay = currentTime - lastTime;

		boolean display = false;
		// With interval 1 and a 100 ms target, a display happens once more than 50 ms has passed.
		if (invocationInterval == 1
				// Interval is still one: the threshold of
				// visual feedback is approached.
				&& 2 * currentDelay > targetDelay) {
			display = true;
		} else {
			// From 20 upward the interval changes by a factor, at most halving or doubling per
			// check. Below 20 it changes by one.
			if (invocationInterval >= 20) {
				// Jumping in larger steps of invocations. Feedback
				// is usually not needed for every invocation when
				// they happen many times per second.
				if (currentDelay < 2) {
					// A delay under 2 ms is too coarse to scale from, so the interval just
					// doubles, without a display.
					invocationInterval = invocationInterval * 2;
				} else {
					// e.g. interval 40, target 500, delay 250 gives 80. A delay of 2000 would give
					// 10, which is then limited to 20.
					long newInvocationInterval = (long)(
							(double) invocationInterval * targetDelay / currentDelay);
					if (newInvocationInterval < invocationInterval / 2) {
						invocationInterval = invocationInterval / 2;
					} else if (newInvocationInterval > invocationInterval * 2) {
						invocationInterval = invocationInterval * 2;
					} else {
						invocationInterval = newInvocationInterval;
					}
					// After shrinking, the calls made so far already reach the new interval and a
					// display happens. After growing, counting continues from the same lastTime.
					display = (invocationCount >= invocationInterval);
				}
			} else {
				if (currentDelay > targetDelay) {
					// The target delay is exceeded: display and
					// shorten the invocation interval.
					display = true;
					if (invocationInterval > 1) {
						// The interval never drops below 1.
						invocationInterval--;
					}
				} else {
					// Seeing whether spending total -currentDelay-
					// time for the last -invocationCount- number
					// of invocations would exceed the target time
					// in the next invocation (I+1) or not.
					if (currentDelay * (invocationInterval + 1.0) / invocationInterval > targetDelay) {
						display = true;
					} else {
						// Without a display, invocationCount and lastTime are kept, so the next
						// check measures the longer span from the same start.
						invocationInterval += 1;
					}
				}
			}
		}

		if (display) {
			invocationCount = 0;
			// The local currentTime shadows the field, so this stores the time read above.
			lastTime = currentTime;
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return new StringBuilder()
				.append("target delay: ")
				.append(targetDelay)
				.append(", last time: ")
				.append(lastTime)
				.append(", invocation count: ")
				.append(invocationCount)
				.append(", invocation interval: ")
				.append(invocationInterval)
				.toString();
	}
}
