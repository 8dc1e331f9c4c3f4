package beldetia.common.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntMap<K> extends HashMap<K, Integer> {

    private static final long serialVersionUID = 4318465509620546463L;

    public int getCount(K key) {
        // An absent key counts as 0, so add on a new key stores the increment itself.
        return getOrDefault(key, 0);
    }

    /**
     * Adds increment to the count of key and returns the new key count.
     * @param key Key
     * @param increment Value added to the count
     * @return New key count
     */
    public int add(K key, int increment) {
        int value = getCount(key);
        value += increment;
        put(key, value);
        return value;
    }

    /**
     * Increments count of key and returns the new key count.
     * @param key Key
     * @return New key count
     */
    public int inc(K key) {
        return add(key, 1);
    }

    public List<Map.Entry<K, Integer>> getSortedEntriesDescending() {
        ArrayList<Map.Entry<K, Integer>> res = new ArrayList<>(entrySet());
        // Highest count first. Ties are ordered by the keys' natural order, with null keys last.
        res.sort(Comparator.comparingInt(Map.Entry<K, Integer>::getValue).reversed()
                .thenComparing(Map.Entry::getKey, IntMap::compareUsingNaturalOrder));
        return res;
    }

    private static <T> int compareUsingNaturalOrder(T x, T y) {
        if (x == y) {
            return 0;
        }
        if (x == null) {
            return 1; // nulls (if any) last
        }
        if (y == null) {
            return -1;
        }
        // Keys that are not Comparable compare as equal. List.sort is stable, so such ties keep
        // their HashMap iteration order.
        return x instanceof Comparable ? ((Comparable<T>)x).compareTo(y) : 0;
    }

}
