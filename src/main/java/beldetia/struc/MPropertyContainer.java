package beldetia.struc;

import beldetia.struc.prop.MStringProp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Named properties of a molecule or document, kept in insertion order. A property whose value is
 * itself a container makes the container hierarchic; {@link #flatten()} turns it into dotted keys.
 */
public class MPropertyContainer implements Cloneable, java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private final LinkedHashMap<String, MProp> props = new LinkedHashMap<>();

    /** Creates an empty container. */
    public MPropertyContainer() {
    }

    /**
     * Sets a property; a null value removes it.
     * @param key the name
     * @param prop the property
     */
    public void set(String key, MProp prop) {
        if (prop == null) {
            props.remove(key);
        } else {
            props.put(key, prop);
        }
    }

    /**
     * Sets a property from a plain value, wrapped in the fitting property type; null removes it.
     * @param key the name
     * @param value the value
     */
    public void set(String key, Object value) {
        set(key, value == null ? null : MProp.of(value));
    }

    /**
     * Sets a property from a plain value; null removes it.
     * @param key the name
     * @param value the value
     */
    public void setObject(String key, Object value) {
        set(key, value);
    }

    /**
     * Sets a string property; null removes it.
     * @param key the name
     * @param value the value
     */
    public void setString(String key, String value) {
        set(key, value == null ? null : new MStringProp(value));
    }

    /**
     * Returns a property.
     * @param key the name
     * @return the property, or null
     */
    public MProp get(String key) {
        return props.get(key);
    }

    /**
     * Returns the value of a property.
     * @param key the name
     * @return the value, or null
     */
    public Object getObject(String key) {
        MProp p = props.get(key);
        return p == null ? null : p.getPropValue();
    }

    /**
     * Returns a property value as a string.
     * @param key the name
     * @return the string form, or null if there is no such property
     */
    public String getString(String key) {
        MProp p = props.get(key);
        return p == null ? null : p.convertToString();
    }

    /**
     * Returns the property names in insertion order.
     * @return a new list of the names
     */
    public List<String> getKeys() {
        return new ArrayList<>(props.keySet());
    }

    /**
     * Returns the number of properties.
     * @return the count
     */
    public int size() {
        return props.size();
    }

    /** Removes all properties. */
    public void clear() {
        props.clear();
    }

    /**
     * Tells whether any property holds a nested container.
     * @return true if hierarchic
     */
    public boolean isHierarchic() {
        for (MProp p : props.values()) {
            if (p.getPropValue() instanceof MPropertyContainer) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces each nested container by its properties under keys {@code outer.inner}, recursively.
     */
    public void flatten() {
        if (!isHierarchic()) {
            return;
        }
        LinkedHashMap<String, MProp> flat = new LinkedHashMap<>();
        flattenInto("", this, flat);
        props.clear();
        props.putAll(flat);
    }

    private static void flattenInto(String prefix, MPropertyContainer c, Map<String, MProp> out) {
        for (Map.Entry<String, MProp> e : c.props.entrySet()) {
            Object v = e.getValue().getPropValue();
            if (v instanceof MPropertyContainer) {
                flattenInto(prefix + e.getKey() + ".", (MPropertyContainer) v, out);
            } else {
                out.put(prefix + e.getKey(), e.getValue());
            }
        }
    }

    /**
     * Copies all properties of another container into this one.
     * @param other the source
     */
    public void putAll(MPropertyContainer other) {
        for (Map.Entry<String, MProp> e : other.props.entrySet()) {
            props.put(e.getKey(), e.getValue().clone());
        }
    }

    @Override
    public MPropertyContainer clone() {
        MPropertyContainer c = new MPropertyContainer();
        c.putAll(this);
        return c;
    }
}
