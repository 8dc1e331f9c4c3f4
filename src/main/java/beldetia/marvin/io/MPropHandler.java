package beldetia.marvin.io;

import beldetia.formats.MolFormatException;
import beldetia.struc.MProp;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.Molecule;
import beldetia.struc.prop.MBooleanProp;
import beldetia.struc.prop.MDoubleProp;
import beldetia.struc.prop.MIntegerProp;
import beldetia.struc.prop.MObjectProp;
import beldetia.struc.prop.MStringProp;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Converts molecule properties to and from the typed text forms of the file formats: a type name
 * ("string", "int", "double", "boolean" or the XML schema names "xsd:integer", ...) and a value.
 * Arrays are kept as {@code int[]}, {@code double[]}, {@code boolean[]} or {@code String[]} in an
 * {@link MObjectProp}.
 */
public final class MPropHandler {

    private MPropHandler() {
    }

    /**
     * @param type the type name
     * @param value the value text
     * @return the property
     * @throws MolFormatException if the type is unknown or the value does not fit it
     */
    public static MProp createScalar(String type, String value) throws MolFormatException {
        try {
            switch (baseType(type)) {
            case "string":
                return new MStringProp(value);
            case "int":
                return new MIntegerProp(Integer.parseInt(value.trim()));
            case "double":
                return new MDoubleProp(Double.parseDouble(value.trim()));
            case "boolean":
                return new MBooleanProp(parseBoolean(value.trim()));
            default:
                throw new MolFormatException("Unknown property type \"" + type + "\"");
            }
        } catch (NumberFormatException e) {
            throw new MolFormatException("Invalid " + type + " value \"" + value + "\"", e);
        }
    }

    /**
     * @param type the element type name
     * @param value the elements separated by sep
     * @param size the expected number of elements, or -1 if not known
     * @param sep the separator; whitespace separates when it is a blank
     * @return the property holding the array
     * @throws MolFormatException if the type is unknown, an element does not fit it, or the count
     *         differs from size
     */
    public static MProp createArray(String type, String value, int size, char sep) throws MolFormatException {
        return stringToArray(type, value, size, sep);
    }

    /**
     * Like {@link #createScalar}, for the XML schema type names of CML.
     */
    public static MProp stringToScalar(String xsdtype, String value) throws MolFormatException {
        return createScalar(xsdtype == null ? "string" : xsdtype, value);
    }

    /**
     * Like {@link #createArray}; a negative delim means whitespace.
     */
    public static MProp stringToArray(String xsdtype, String value, int size, int delim) throws MolFormatException {
        String type = baseType(xsdtype == null ? "string" : xsdtype);
        List<String> items = new ArrayList<>();
        if (delim < 0 || Character.isWhitespace((char) delim)) {
            StringTokenizer st = new StringTokenizer(value);
            while (st.hasMoreTokens()) {
                items.add(st.nextToken());
            }
        } else if (!value.isEmpty()) {
            for (String s : value.split(java.util.regex.Pattern.quote(String.valueOf((char) delim)), -1)) {
                items.add(s);
            }
        }
        if (size >= 0 && items.size() != size) {
            throw new MolFormatException("Array of " + items.size() + " elements where " + size + " are expected");
        }
        try {
            switch (type) {
            case "string":
                return new MObjectProp(items.toArray(new String[0]));
            case "int": {
                int[] a = new int[items.size()];
                for (int i = 0; i < a.length; i++) {
                    a[i] = Integer.parseInt(items.get(i).trim());
                }
                return new MObjectProp(a);
            }
            case "double": {
                double[] a = new double[items.size()];
                for (int i = 0; i < a.length; i++) {
                    a[i] = Double.parseDouble(items.get(i).trim());
                }
                return new MObjectProp(a);
            }
            case "boolean": {
                boolean[] a = new boolean[items.size()];
                for (int i = 0; i < a.length; i++) {
                    a[i] = parseBoolean(items.get(i).trim());
                }
                return new MObjectProp(a);
            }
            default:
                throw new MolFormatException("Unknown property type \"" + xsdtype + "\"");
            }
        } catch (NumberFormatException e) {
            throw new MolFormatException("Invalid " + xsdtype + " array \"" + value + "\"", e);
        }
    }

    /**
     * @param mol the molecule
     * @param key the property key
     * @return the property as text, or null if the molecule has no such property
     */
    public static String getPropertyString(Molecule mol, String key) {
        return convertToString(mol.properties(), key);
    }

    /**
     * @param pc the properties
     * @param key the property key
     * @return the property as text, or null if there is no such property
     */
    public static String convertToString(MPropertyContainer pc, String key) {
        MProp p = pc.get(key);
        return p != null ? convertToString(p, null) : null;
    }

    /**
     * @param p the property
     * @param format unused; reserved for format-specific forms
     * @return the value as text; array elements are separated by spaces
     */
    public static String convertToString(MProp p, String format) {
        Object v = p.getPropValue();
        if (v instanceof int[] a) {
            return join(java.util.Arrays.stream(a).mapToObj(String::valueOf).toArray());
        } else if (v instanceof double[] a) {
            return join(java.util.Arrays.stream(a).mapToObj(String::valueOf).toArray());
        } else if (v instanceof boolean[] a) {
            Object[] o = new Object[a.length];
            for (int i = 0; i < a.length; i++) {
                o[i] = a[i];
            }
            return join(o);
        } else if (v instanceof Object[] a) {
            return join(a);
        }
        return p.convertToString();
    }

    private static String join(Object[] a) {
        StringBuilder sb = new StringBuilder();
        for (Object o : a) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(o);
        }
        return sb.toString();
    }

    private static boolean parseBoolean(String s) {
        if (s.equalsIgnoreCase("true") || s.equals("1")) {
            return true;
        }
        if (s.equalsIgnoreCase("false") || s.equals("0")) {
            return false;
        }
        throw new NumberFormatException("Invalid boolean \"" + s + "\"");
    }

    private static String baseType(String type) {
        String t = type.toLowerCase();
        int i = t.indexOf(':');
        if (i >= 0) {
            t = t.substring(i + 1);
        }
        switch (t) {
        case "int": case "integer": case "long": case "short":
            return "int";
        case "double": case "float": case "real": case "decimal":
            return "double";
        case "boolean": case "bool":
            return "boolean";
        case "string": case "str":
            return "string";
        default:
            return t;
        }
    }
}
