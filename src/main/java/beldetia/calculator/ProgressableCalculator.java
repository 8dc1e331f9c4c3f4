package beldetia.calculator;

import beldetia.common.util.MProgressMonitor;
import beldetia.license.Licensable;
import beldetia.license.LicenseException;
import beldetia.license.LicenseHandler;
import beldetia.struc.Molecule;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

/**
 * Base for calculators that report progress and running state as property change events and are
 * cancelled cooperatively through a shared flag.
 */
public abstract class ProgressableCalculator<T, R> implements Calculator<T, R>, Licensable {

	/**
	 * Adapts MProgressMonitor calls to sendProgress. Values are shifted by min, capped at max,
	 * then divided by the width of rangeMin..rangeMax.
	 */
	public class CalculatorMProgressMonitor implements MProgressMonitor {
		final int rangeMax, rangeMin;
		int max = 100, min = 0;

		public CalculatorMProgressMonitor(int min, int max) {
			// The range always covers at least 0..100. For example, (0, 50) gives a range of
			// 0..100, so a value of 25 reports 0.25.
			this(min, max, Math.min(0, min), Math.max(100, max));
		}

		public CalculatorMProgressMonitor(int min, int max, int start, int end) {
			initProgressMonitor("", min, max);
			this.rangeMax = end;
			this.rangeMin = start;
		}

		private float convert(int v) {
			return ((float)v) / (rangeMax - rangeMin);
		}

		@Override
		public boolean setProgressValue(int v) {
			// For example, with min 10 and max 60, a value of 70 is capped to 60 before
			// conversion.
			sendProgress(convert(Math.min(v + min, max)));
			return true;
		}

		@Override
		public void setMaximum(int v) {
			// The maximum is given relative to min and never goes past rangeMax.
			max = Math.min(v + min, rangeMax);
		}

		@Override
		public MProgressMonitor newInstance() {
			// The new monitor starts with this monitor's current window and the same range.
			return new CalculatorMProgressMonitor(min, max, rangeMin, rangeMax);
		}

		@Override
		public boolean isDialogVisible() {
			return false;
		}

		@Override
		public boolean isCanceled() {
			// Cancelling is driven only by the owning calculator's flag.
			return ProgressableCalculator.this.isCancelled();
		}

		@Override
		public void initProgressMonitor(String note, int min, int max) {
			this.max = max;
			this.min = min;
		}

		@Override
		public int getMaximum() {
			return max - min;
		}

		@Override
		public MProgressMonitor getChild() {
			return null;
		}

		@Override
		public int getLevel() {
			return 0;
		}
	}

	public static final String PROGRESS = "Progress";
	public static final String RUNNING = "Running";

	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	private float lastProgress;
	private long lastSent;

	protected String licenseEnvironment;

	protected void sendProgress(float progress) {
		if (!propertyChangeSupport.hasListeners(PROGRESS))
			return;
		else if (progress == 1 || System.currentTimeMillis() > lastSent + 500) {
			// The old value is the last progress actually sent. PropertyChangeSupport drops the
			// event when the old and new values are equal.
			propertyChangeSupport.firePropertyChange(PROGRESS, lastProgress, progress);
			lastSent = System.currentTimeMillis();
			lastProgress = progress;
		}
	}

	/**
	 * Volatile, so a cancel from another thread is seen by the calculating thread.
	 */
	protected volatile boolean cancelled = false;
	protected volatile boolean running = false;

	@Override
	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Sets the cancelled and running flags and
	 * sends these changes to the PropertyChangingListeners.
	 * It must be called at the <b>beginning of all calculations</b>.
	 */
	protected void startCalculation() {
		// The flag is cleared here, so a cancel issued before the calculation starts is lost.
		cancelled = false;
		running = true;

		if (propertyChangeSupport.hasListeners(RUNNING)) {
			propertyChangeSupport.firePropertyChange(RUNNING, false, true);
		}
	}

	/**
	 * Sets the cancelled flag.
	 * It can be called to cancel the calculation.
	 * It only marks the intention for cancellation.
	 * The {@link #isCancelled()} method must be <b>continuously checked</b>
	 * in the calculation method to stop it actually.
	 */
	protected void cancelCalculation() {
		cancelled = true;
	}

	/**
	 * Sets the running flag and
	 * sends this changes to the PropertyChangingListeners.
	 * It must to be called at the <b>end of all calculations</b>.
	 */
	protected void finishCalculation() {
		running = false;

		if (propertyChangeSupport.hasListeners(RUNNING)) {
			propertyChangeSupport.firePropertyChange(RUNNING, true, false);
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
	}

	/**
	 * Check data for applying to calculator input.
	 *
	 * @param data arbitrary input data
	 * @param logContent content of error to logged
	 * @param logger logger used to log errors can be {@code null}
	 * @throws IllegalArgumentException if the {@code data} is null or not matching
	 */
	protected void checkData(final T data, final String logContent, final CalculatorLogger logger) throws IllegalArgumentException {
		List<CalculatorError> errors = null;
		try {
			errors = check(data);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}

		if (errors != null && !errors.isEmpty()) {
			if (logger != null && data instanceof Molecule) {
				// Only Molecule inputs are logged. The exception is thrown whether or not logging
				// happens.
				logger.log((Molecule)data, logContent, new IllegalArgumentException(getErrorMessage(errors)));
			}
			throw new IllegalArgumentException(getErrorMessage(errors));
		}
	}

	protected String getErrorMessage(List<CalculatorError> errors) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < errors.size(); ++i) {
			sb.append(errors.get(i).getMessage()).append('\n');
		}
		// One message per line, with the trailing newline removed.
		return sb.toString().trim();
	}

	public final boolean isLicensed() {
		// Uses the environment from setLicenseEnvironment, which is null if it was never set.
		return LicenseHandler.getInstance().isLicensed(getProductName(), licenseEnvironment);
	}

	public final void setLicenseEnvironment(String environment) {
		licenseEnvironment = environment;
	}

	/**
	 *
	 * @return the calculator specific product name (see {@link LicenseHandler#isLicensed(String, String)})
	 */
	abstract public String getProductName();

	protected final void checkLicense() throws LicenseException {
		LicenseHandler.getInstance().checkLicense(getProductName(), licenseEnvironment);
	}

}
