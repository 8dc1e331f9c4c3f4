package com.beldetia.noam.logging;

/**
 * A logging facade with severity levels from trace to fatal.
 * Other functionality than message logging is not captured here.
 */
public interface Logger {
    /**
     * Each param fills the next {} placeholder in the message, in order.
     */
    void trace(final String message, final Object... params);
    void debug(final String message, final Object... params);
    void info(final String message, final Object... params);
    void warn(final String message, final Object... params);
    void error(final String message, final Object... params);
    void fatal(final String message, final Object... params);
}
