package beldetia.common.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * A thread-safe cache of limited size that computes missing values with a loader. When full, the
 * least recently used entry is dropped.
 *
 * @param <K> key type
 * @param <V> value type
 */
public class SimpleLoadingCache<K, V> {

    private final Function<K, V> loader;
    private final Map<K, V> map;

    /**
     * @param maxSize the most entries kept
     * @param loader computes the value of a missing key
     */
    public SimpleLoadingCache(int maxSize, Function<K, V> loader) {
        this.loader = loader;
        this.map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    /**
     * @return the cached value, or the value computed by the loader, which is then cached
     */
    public V get(K key) {
        synchronized (map) {
            V value = map.get(key);
            if (value != null) {
                return value;
            }
        }
        V value = loader.apply(key);
        if (value != null) {
            put(key, value);
        }
        return value;
    }

    public void put(K key, V value) {
        synchronized (map) {
            map.put(key, value);
        }
    }

    public void clear() {
        synchronized (map) {
            map.clear();
        }
    }
}
