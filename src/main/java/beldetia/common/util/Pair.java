/*
 * Holds two values, either of which may be null, compared by value: equal pairs have the same
 * runtime class and equal elements.
 */
package beldetia.common.util;

import java.io.Serializable;
import java.util.Objects;

/**
 * An ordered pair of two values.
 *
 * @param <L> type of the left element
 * @param <R> type of the right element
 */
public class Pair<L, R> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final L left;
    private final R right;

    public Pair(L left, R right) {
        this.left = left;
        this.right = right;
    }

    public L left() {
        return left;
    }

    public R right() {
        return right;
    }

    @Override
    public int hashCode() {
        // Weighting the left hash by 31 makes order count, so (a, b) and (b, a) usually differ; a
        // null element hashes as 0.
        return Objects.hashCode(left) * 31 + Objects.hashCode(right);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing classes rather than using instanceof stops a subclass pair from equalling a
        // plain Pair.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>)obj;
        return Objects.equals(left, other.left) && Objects.equals(right, other.right);
    }

    @Override
    public String toString() {
        return "(" + left + ", " + right + ")";
    }
}
