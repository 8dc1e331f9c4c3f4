/*
 * Collects named constants and turns them into a ConstantTable, wrapping each public add argument
 * in the matching AnyValue type.
 */
package beldetia.jep;

import beldetia.jep.tree.AnyValue;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicApi;

import java.util.HashMap;
import java.util.Map;

@PublicApi
public final class ConstantTableBuilder {

    private final Map<String, AnyValue> map = new HashMap<>();

    ConstantTableBuilder() {}

    public ConstantTableBuilder add(String name, String value) {
        return add(name, new AnyValue.StringValue(value));
    }

    public ConstantTableBuilder add(String name, double value) {
        return add(name, new AnyValue.DoubleValue(value));
    }

    public ConstantTableBuilder add(String name, Molecule value) {
        return add(name, new AnyValue.MoleculeValue(value));
    }

    public ConstantTableBuilder add(String name, Molecule[] value) {
        return add(name, new AnyValue.MoleculeArrayValue(value));
    }

    ConstantTableBuilder add(String name, AnyValue value) {
        // A repeated name overwrites the earlier entry, so add("x", 1) followed by add("x", 2)
        // keeps 2.
        map.put(name, value);
        return this;
    }

    public ConstantTableBuilder addAll(ConstantTable table) {
        // Entries that are already wrapped go through the package-private overload, and the same
        // last-wins rule applies.
        table.asMap().forEach(this::add);
        return this;
    }

    public ConstantTable build() {
        // The table copies the map, so this builder can keep being used without changing tables it
        // already built.
        return new ConstantTable(map);
    }
}
