/*
 * A checked exception for plugin operations that carries a message and/or a cause, plus an integer
 * level that only two constructors set and one accessor reads.
 */
package beldetia.marvin.plugin;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

/**
 * Exception used in plugin-related methods.
 */
@PublicAPI
public class PluginException extends Exception {

    /** The severity level of error for backward compatibility.
     * @deprecated does not make sense anymore
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2023)
    private int level = 0;

    public PluginException() {
        super();
    }

    public PluginException (String s) {
        super(s);
    }

    public PluginException (Throwable e) {
        super(e);
    }

    public PluginException (String s, Throwable e) {
        super(s, e);
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2023)
    public PluginException (String s, int level) {
        // The level is assigned after delegating because this(...) must come first; every other
        // constructor leaves it at 0.
        this(s);
        this.level = level;
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2023)
    public PluginException (Throwable e, int level) {
        this(e);
        this.level = level;
    }

    public Throwable getException() {
        // Returns the wrapped cause when present, otherwise this exception itself, so the result
        // is never null.
        Throwable e = getCause();
        return e!=null ? e : this;
    }

    /**
     * @deprecated does not make sense anymore
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2023)
    public int getErrorLevel() {
        // Yields 0 unless a level-taking constructor set it.
        return level;
    }       
}
