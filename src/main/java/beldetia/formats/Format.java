package beldetia.formats;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the format of a typed options class; {@link OptionStringifier} reads it to build the
 * "format:options" string.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Format {

    /**
     * @return the format name, e.g. "mol"
     */
    String name();

    /**
     * @return the text written between two options
     */
    String separator() default ",";
}
