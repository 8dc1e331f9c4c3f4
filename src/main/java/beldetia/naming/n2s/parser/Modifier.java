package beldetia.naming.n2s.parser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A change that a name part makes to its parent structure once that is built (hydro prefixes, "-ene" endings).
 * Modifiers are applied in passes; one that cannot be applied yet returns false and is tried again in a later pass.
 *
 * @param <T> the kind of structure modified
 */
public interface Modifier<T> {
	/** Applies the modifier; false when it cannot be applied in this pass. */
	boolean apply(T parent, int pass);

	/** Lower priorities are applied first. */
	int priority();

	/**
	 * The modifiers of one structure, each remembered as applied or not.
	 */
	class Set<T> implements Cloneable {
		private List<Modifier<T>> all = new ArrayList<>();
		private Map<Modifier<T>, Boolean> applied = new IdentityHashMap<>();

		public void add(Modifier<T> m) {
			all.add(m);
			applied.put(m, false);
		}

		/** Applies every unapplied modifier, by priority, and marks the ones that succeed. */
		public void applyAll(T parent, int pass) {
			List<Modifier<T>> sorted = new ArrayList<>(all);
			sorted.sort(Comparator.comparingInt(Modifier::priority));
			for (Modifier<T> m : sorted) {
				if (!applied.get(m) && m.apply(parent, pass)) applied.put(m, true);
			}
		}

		public <X extends Modifier<T>> List<X> getAll(Class<X> c) {
			List<X> res = new ArrayList<>();
			for (Modifier<T> m : all) if (c.isInstance(m)) res.add(c.cast(m));
			return res;
		}

		public List<Modifier<T>> getUnapplied() {
			List<Modifier<T>> res = new ArrayList<>();
			for (Modifier<T> m : all) if (!applied.get(m)) res.add(m);
			return res;
		}

		public <X extends Modifier<T>> List<X> getUnapplied(Class<X> c) {
			List<X> res = new ArrayList<>();
			for (X m : getAll(c)) if (!applied.get(m)) res.add(m);
			return res;
		}

		/** Marks the modifier as applied. */
		public void hasBeenApplied(Modifier<T> m) {
			applied.put(m, true);
		}

		public void resetToUnapplied() {
			applied.replaceAll((m, a) -> false);
		}

		@Override
		public Set<T> clone() {
			Set<T> res = new Set<>();
			res.all = new ArrayList<>(all);
			res.applied = new IdentityHashMap<>(applied);
			return res;
		}

		@Override
		public String toString() {
			return getUnapplied().toString();
		}
	}
}
