package com.beldetia.noam.utils;

import java.util.Objects;

/**
 * An immutable pair of two values; left is also the key and right the value.
 *
 * @param <L> type of the left value
 * @param <R> type of the right value
 */
public final class Pair<L, R> {

    private final L left;
    private final R right;

    private Pair(final L left, final R right) {
        this.left = left;
        this.right = right;
    }

    public static <L, R> Pair<L, R> of(final L left, final R right) {
        return new Pair<>(left, right);
    }

    public L getLeft() {
        return left;
    }

    public R getRight() {
        return right;
    }

    public L getKey() {
        return left;
    }

    public R getValue() {
        return right;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof Pair<?, ?> other && Objects.equals(left, other.left) && Objects.equals(right, other.right);
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, right);
    }

    @Override
    public String toString() {
        return "(" + left + ", " + right + ")";
    }
}
