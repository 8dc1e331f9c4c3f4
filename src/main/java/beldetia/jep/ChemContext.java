package beldetia.jep;

import beldetia.marvin.util.CallbackIface;

import com.beldetia.common.annotations.PublicApi;
import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.io.Serializable;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Arrays;
import java.util.List;

/**
 * Context handed to evaluation. The functions it offers are declared with ProvidesFunction on the
 * implementing class and are served through callContextFunction.
 */
@PublicApi
public interface ChemContext extends CallbackIface, Serializable {

    /**
     * If this value is used instead of the minimum or maximum parameter count, then it
     * means that the number of parameters is unlimited for the function.
     *
     * @see beldetia.jep.ChemContext.ProvidesFunction
     */
    int VARARG = -1;

    void clear();

    /**
     * @deprecated use {@code getClass().getAnnotationsByType(ProvidesFunction.class)}
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    default String[] getContextFunctionNames() {
        // Includes repeated annotations unwrapped from ProvidesFunctionContainer, kept in
        // annotation order. ProvidesFunction is not @Inherited, so only annotations on the runtime
        // class itself count, and an unannotated class gives an empty array.
        return Arrays.stream(this.getClass().getAnnotationsByType(ProvidesFunction.class))
                .flatMap(pf -> Arrays.stream(pf.names()))
                .toArray(String[]::new);
    }

    /**
     * By default there are no variables: every name gives null.
     */
    default Object getVariable(String name) {
        return null;
    }

    /**
     * @param name function name
     * @param params parameters
     * @return the value of the function; the default implementation returns null
     * @throws JepException if the evaluation fails
     */
    default Object callContextFunction(String name, List<Object> params)
            throws JepException {
        return null;
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    default Object callback(String method, Object arg) {
        // Null arg means no parameters, an Object[] is spread to one parameter per element, and
        // anything else is a single parameter. List.of rejects null elements, so an array holding
        // null throws NullPointerException.
        List<Object> params;
        if (arg == null) {
            params = List.of();
        } else if (arg instanceof Object[] array) {
            params = List.of(array);
        } else {
            params = List.of(arg);
        }
        try {
            // The name is lower-cased before dispatch. A JepException is returned as the result
            // value instead of being thrown.
            return callContextFunction(method.toLowerCase(), params);
        } catch (JepException e) {
            return e;
        }
    }

    /**
     * Annotation for specifying the supported functions of a {@link ChemContext} classes.<br>
     * Allows adding multiple annotations on a single class.
     *
     * @see ProvidesFunction
     * @see beldetia.jep.function.base.ImmutableFunction
     */
    @PublicApi
    @Documented
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    @Repeatable(ProvidesFunctionContainer.class)
    @interface ProvidesFunction {

        /**
         * @return the names of the supported function
         */
        String[] names();

        /**
         * @return the minimum number of parameters supported by the function(s)
         */
        int minParameterCount();

        /**
         * @return the maximum number of parameters supported by the function(s)
         * @see ChemContext#VARARG
         */
        int maxParameterCount();

    }

    /**
     * Wrapper annotation for {@link ProvidesFunction} allowing to add multiple annotations
     * on a single class.
     *
     * @see ProvidesFunction
     */
    @PublicApi
    @Documented
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    @interface ProvidesFunctionContainer {

        /**
         * @return the wrapped {@link ProvidesFunction} annotations
         */
        ProvidesFunction[] value();
    }
}
