/*
 * Holds a fixed set of named constants, each wrapped as an AnyValue. It is built through
 * ConstantTableBuilder and can be converted to and from plain name-to-object maps.
 */
package beldetia.jep;

import beldetia.jep.tree.AnyValue;

import com.beldetia.common.annotations.PublicApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@PublicApi
public final class ConstantTable {

    public static final ConstantTable EMPTY = new ConstantTable(Map.of());

    private final Map<String, AnyValue> map;

    ConstantTable(Map<String, AnyValue> map) {
        // Map.copyOf throws a NullPointerException on a null name or value, and it detaches the
        // table from later changes to the builder's map.
        this.map = Map.copyOf(map);
    }

    public static ConstantTableBuilder builder() {
        return new ConstantTableBuilder();
    }

    public Set<String> constants() {
        return map.keySet();
    }

    public boolean containsConstant(String name) {
        return map.containsKey(name);
    }

    public Object getClonedValue(String name) {
        AnyValue value = map.get(name);
        // An unknown name yields null rather than an exception.
        return value != null ? value.value() : null;
    }

    AnyValue get(String name) {
        return map.get(name);
    }

    Map<String, AnyValue> asMap() {
        return map;
    }

    static ConstantTable fromMapOfValues(Map<String, Object> legacy) {
        ConstantTableBuilder builder = builder();
        legacy.forEach((name, value) -> builder.add(name, AnyValue.forceWrap(value)));
        return builder.build();
    }

    Map<String, Object> toMapOfValues() {
        HashMap<String, Object> result = new HashMap<>();
        // Each AnyValue is unwrapped into a new mutable HashMap, so callers can change the result
        // without touching the table.
        map.forEach((name, value) -> result.put(name, value.value()));
        return result;
    }

}
