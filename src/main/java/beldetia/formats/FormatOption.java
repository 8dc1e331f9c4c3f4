package beldetia.formats;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a typed options class as one option of the format string;
 * {@link OptionStringifier} reads it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FormatOption {

    /**
     * @return the name of the option
     */
    String name() default "";

    /**
     * @return a human-readable description
     */
    String description() default "";

    /**
     * @return the option text; "%s" stands for the value of a non-boolean field
     */
    String string();

    /**
     * @return the position of the option in the format string, lower first
     */
    int order() default 0;
}
