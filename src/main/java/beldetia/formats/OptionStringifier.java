/*
 * Builds an option string from an object by reflection. Fields marked with FormatOption are
 * gathered from the class and each superclass, and each value is rendered with the annotation's
 * format string. The pieces are joined with the separator from the class's Format annotation. The
 * result is the Format name alone when no option produced text, otherwise name, colon and options.
 */
package beldetia.formats;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>Class that transforms Options object into String optionstring.</p>
 */
public class OptionStringifier {
    
    /**
     * Creates properly formatted string from the object.
     * @param options the options object with annotated fields
     * @return String representation of the object
     */
    public static String stringify(Object options) {
        // Without a Format annotation the separator stays empty and options are concatenated
        // directly.
        String separator = "";
        if (options.getClass().isAnnotationPresent(Format.class)) {
            separator = options.getClass().getAnnotation(Format.class).separator();
        }
        List<Field> annotatedFields = new ArrayList<>();
        
        // assemble a list of options
        for (Class<?> clazz = options.getClass(); clazz != null;
                clazz = clazz.getSuperclass()) {
            // Each class's fields are sorted by order and inserted at the front, so superclass
            // options precede subclass ones; e.g. parent orders 1, 2 and child order 1 give
            // parent1, parent2, child1.
            List<Field> fields = new ArrayList<>();
            for (Field f : clazz.getDeclaredFields()) {
                if (f.isAnnotationPresent(FormatOption.class)) {
                    fields.add(f);
                }
            }

            // sort annotated fields by order
            Collections.sort(fields, (o1, o2) -> {
                FormatOption op1 = o1.getAnnotation(FormatOption.class);
                FormatOption op2 = o2.getAnnotation(FormatOption.class);
                return op1.order() - op2.order();
            });

            // fill in annotatedFields
            annotatedFields.addAll(0, fields);
        }

        //get format
        String format;
        if (options.getClass().isAnnotationPresent(Format.class)) {
            Format formatAnnotation = options.getClass().getAnnotation(Format.class);
            format = formatAnnotation.name();
        } else {
            // With no Format annotation the name is empty, so the result is either empty or starts
            // with a colon.
            format = "";
        }
        
        // assemble string from list
        StringBuilder sb = new StringBuilder();
        for (Field f : annotatedFields) {
            Object value = null;
            try {
                // Lets private fields be read; on IllegalAccessException the trace is printed and
                // value stays null, so the field is skipped.
                f.setAccessible(true); //necessary to access private field
                value = f.get(options);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            FormatOption option = f.getAnnotation(FormatOption.class);
            if (option != null && value != null) {
                int initialLength = sb.length();
                // False booleans, zero numbers and empty or null collections render as nothing and
                // so add no separator.
                if (value instanceof Boolean) {
                    sb.append(stringify((Boolean) value, option.string()));
                } else if (value instanceof Integer) {
                    sb.append(stringify((Integer) value, option.string()));
                } else if (value instanceof Double) {
                    sb.append(stringify((Double) value, option.string()));
                } else if (value instanceof List) {
                    sb.append(stringify((List<Object>) value, option.string()));
                } else if (value instanceof Map) {
                    sb.append(stringify((Map<Object, Object>) value, option.string()));
                } else {
                    sb.append(stringify(value, option.string()));
                }
                int currentLength = sb.length();
                if (currentLength > initialLength && separator != null && separator.length() > 0) {
                    sb.append(separator);
                }
            }
        }

        clearClosingSeparatorChar(sb, separator);

        // E.g. name x, separator "," and options rendering a and b give "x:a,b".
        return sb.isEmpty() ? format : (format + ":" + sb);
    }

    /**
     * Clear the ending separator character if any words present in the sb
     */
    private static void clearClosingSeparatorChar(StringBuilder sb, String separator) {
        int stringBuilderLength = sb.length();
        // Deletes the whole separator when the text ends with it. This is the separator left
        // after the last option.
        if (!separator.isEmpty() && (stringBuilderLength > 0) && sb.toString().endsWith(separator)) {
            sb.setLength(stringBuilderLength - separator.length());
        }
    }



    // helper methods
    private static String stringify(Boolean bool, String string) {
        // A true flag emits the format string verbatim, without String.format.
        if (bool != null && bool) {
            return string;
        } else {
            return "";
        }
    }

    private static String stringify(Integer i, String string) {
        if (i != null && i != 0) {
            return String.format(string, i);
        } else {
            return "";
        }
    }

    private static String stringify(Double d, String string) {
        if (d != null && d != 0) {
            return  String.format(string, d);
        } else {
            return "";
        }
    }

    /**
     * The format string is split at its first '{' and first '}': the outer text frames the output
     * and the inner template is applied to each element, then the last character is dropped. For
     * example, "l({%s,})" with [a, b] gives "l(a,b)". Both braces must be present, or substring
     * throws.
     */
    private static String stringify(List<Object> list, String string) {
        StringBuilder sb = new StringBuilder();
        int openIndex = string.indexOf('{');
        int closeIndex = string.indexOf('}');

        String start = string.substring(0, openIndex);
        String end = string.substring(closeIndex + 1);
        String template = string.substring(openIndex + 1, closeIndex);
        sb.append(start);

        if ((list != null) && (!list.isEmpty())) {
            for (Object o : list) {
                sb.append(String.format(template, o));
            }
            sb.setLength(sb.length() - 1);

            sb.append(end);
            return sb.toString();
        }
        return "";
    }

    /**
     * Like the list form, but entries follow their keys' toString order and the template gets key
     * then value; e.g. "{%s=%s;}" with {b=2, a=1} gives "a=1;b=2".
     */
    private static String stringify(Map<Object, Object> map, String string) {
        StringBuilder sb = new StringBuilder();
        int openIndex = string.indexOf('{');
        int closeIndex = string.indexOf('}');

        String start = string.substring(0, openIndex);
        String end = string.substring(closeIndex + 1);
        String template = string.substring(openIndex + 1, closeIndex);
        sb.append(start);

        if ((map != null) && (!map.isEmpty())) {
            Set<Object> keySet = map.keySet();
            List<Object> keys = new ArrayList<>(keySet);
            Collections.sort(keys, (o1, o2) -> {
                String s1 = o1.toString();
                String s2 = o2.toString();
                return s1.compareTo(s2);
            });
            for (Object k : keys) {
                Object v = map.get(k);
                sb.append(String.format(template, k, v));
            }
            sb.setLength(sb.length() - 1);

            sb.append(end);
            return sb.toString();
        }
        return "";
    }
    
    /**
     * Any other non-null value is the single argument to String.format.
     */
    private static String stringify(Object ret, String string) {
        if (ret != null) {
            return  String.format(string, ret);
        } else {
            return "";
        }
    }
}
