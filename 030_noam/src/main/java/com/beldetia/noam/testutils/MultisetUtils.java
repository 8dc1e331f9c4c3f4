/*
 * Builds Guava hash multisets of integers from varargs ints, a list, or strings of the form "NxM"
 * that give value N with count M.
 */
package com.beldetia.noam.testutils;

import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multiset;

import java.util.List;

public class MultisetUtils {

    private MultisetUtils() {
    }

    public static Multiset<Integer> multisetOf(String ... numWMul) {
        Multiset<Integer> result = HashMultiset.create();
        for (String nxm : numWMul) {
            // "5x3" splits into ["5","3"], adding 5 three times; a string without "x" throws
            // ArrayIndexOutOfBoundsException, and a negative count makes Guava's add throw.
            String nm[] = nxm.split("x");
            result.add(Integer.parseInt(nm[0]), Integer.parseInt(nm[1]));
        }
        return result;
    }

    public static Multiset<Integer> multisetOf(int ... numbers) {
        Multiset<Integer> result = HashMultiset.create();
        for (int number : numbers) {
            result.add(number);
        }
        return result;
    }

    public static Multiset<Integer> multisetOf(List<Integer> numbers) {
        Multiset<Integer> result = HashMultiset.create();
        result.addAll(numbers);
        return result;
    }

}
