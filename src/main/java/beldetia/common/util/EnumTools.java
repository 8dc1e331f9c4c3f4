package beldetia.common.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Unmodifiable sets and maps of enum constants.
 */
public final class EnumTools {

    private EnumTools() {
    }

    /**
     * Builds an unmodifiable map with enum keys.
     *
     * @param <K> key type
     * @param <V> value type
     */
    public static final class MapBuilder<K extends Enum<K>, V> {

        private final Map<K, V> map = new HashMap<>();

        private MapBuilder() {
        }

        public MapBuilder<K, V> put(K key, V value) {
            map.put(key, value);
            return this;
        }

        public Map<K, V> build() {
            return copyMapOf(map);
        }
    }

    public static <K extends Enum<K>, V> MapBuilder<K, V> mapBuilder() {
        return new MapBuilder<>();
    }

    /**
     * An enum constant may call this in its own constructor: a set of one element does not need
     * the constants of the enum.
     *
     * @return an unmodifiable set of the elements
     */
    @SafeVarargs
    public static <E extends Enum<E>> Set<E> setOf(E... elements) {
        if (elements.length == 0) {
            return Collections.emptySet();
        }
        if (elements.length == 1) {
            return Collections.singleton(elements[0]);
        }
        return Collections.unmodifiableSet(EnumSet.copyOf(Arrays.asList(elements)));
    }

    /**
     * @return an unmodifiable copy of the elements
     */
    public static <E extends Enum<E>> Set<E> copySetOf(Collection<E> elements) {
        if (elements.isEmpty()) {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(EnumSet.copyOf(elements));
    }

    /**
     * @return an unmodifiable copy of the map
     */
    public static <K extends Enum<K>, V> Map<K, V> copyMapOf(Map<K, V> map) {
        if (map.isEmpty()) {
            return Collections.emptyMap();
        }
        return Collections.unmodifiableMap(new EnumMap<>(map));
    }
}
