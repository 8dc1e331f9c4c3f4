/*
 * Endless prime iterator: next steps the counter up one at a time until trial division finds a
 * prime, so successive calls give 2, 3, 5.
 */
package com.beldetia.noam.exporters.daylight.smiles.internal.ranking;

import java.util.Iterator;

/**
 * Gives the prime numbers in ascending order, starting at 2.
 */
class PrimeIterator implements Iterator<Integer> {

    private int current = 1;

    @Override
    public boolean hasNext() {
        return true;
    }

    @Override
    public Integer next() {
        do {
            current++;
        } while (!isPrime(current));
        return current;
    }

    private static boolean isPrime(int n) {
        // The long cast keeps d * d from overflowing for large n.
        for (int d = 2; (long) d * d <= n; d++) {
            if (n % d == 0) {
                return false;
            }
        }
        return true;
    }
}
