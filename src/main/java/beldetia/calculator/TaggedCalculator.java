package beldetia.calculator;

import beldetia.common.util.EnumTools;

import com.beldetia.common.annotations.PublicApi;

import java.util.Collection;
import java.util.Set;

@PublicApi
public interface TaggedCalculator {

	/**
	 * By default a calculator has no tags.
	 */
	default Set<CalculatorTag> tags() {
		return EnumTools.setOf();
	}

	/**
	 * An anonymous class instance with constant {@link #tags()} method.
	 */
	static TaggedCalculator of(CalculatorTag... tags) {
		return of(EnumTools.setOf(tags));
	}

	static TaggedCalculator of(Collection<CalculatorTag> tags) {
		// The set is built once, so tags() returns the same set on every call.
		Set<CalculatorTag> immutable = EnumTools.copySetOf(tags);
		return new TaggedCalculator() {
			@Override
			public Set<CalculatorTag> tags() {
				return immutable;
			}
		};
	}

	/**
	 * Adds an input checker applied to every molecule given to this calculator. Calculators that
	 * keep no checkers of their own don't support it.
	 */
	default void addInputChecker(TaggedCalculatorInputChecker checker) {
		throw new UnsupportedOperationException("This calculator takes no input checkers.");
	}

	/**
	 * Adds a check that rejects molecules with more than the given number of heavy atoms.
	 */
	default void addHeavyAtomLimitChecker(int limit) {
		addInputChecker(CalculatorInputChecker.heavyAtomLimit(limit));
	}

	static void enableDefaultHeavyAtomLimits() {
		// Replaces any previously installed global checker.
		setGlobalChecker(HeavyAtomLimitChecker.defaultChecker());
	}

	static TaggedCalculatorInputChecker getGlobalChecker() {
		return CalculatorInputValidator.globalChecker;
	}

	static void setGlobalChecker(TaggedCalculatorInputChecker checker) {
		// This is a single static slot shared by all callers.
		CalculatorInputValidator.globalChecker = checker;
	}

}
