package beldetia.common.util;

import java.util.Objects;

/**
 * Pair where hashcode() and equals() treat the first and second element equivalently.
 *
 * @param <T> Type of elements of the pair
 */
public class CommutativePair<T> extends Pair<T, T> {

    private static final long serialVersionUID = 127622065616232997L;

    public CommutativePair(T left, T right) {
        super(left, right);
    }

    @Override
    public int hashCode() {
        // XOR is symmetric, so (a, b) and (b, a) hash alike, as equals requires. A pair (a, a)
        // always hashes to 0.
        return Objects.hashCode(left()) ^ Objects.hashCode(right());
    }

    @Override
    public boolean equals(Object obj) {
        // A plain Pair holding the same elements is never equal to a CommutativePair.
        if (!(obj instanceof CommutativePair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>)obj;
        return (Objects.equals(left(), other.left()) && Objects.equals(right(), other.right())) ||
               (Objects.equals(left(), other.right()) && Objects.equals(right(), other.left()));
    }

}
