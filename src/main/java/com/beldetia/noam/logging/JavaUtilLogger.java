/*
 * Adapts the package's Logger interface onto a java.util.logging logger. Each level method picks a
 * JUL level (trace to FINER, debug to FINE, error and fatal both to SEVERE) and routes through
 * log, which fills "{}" placeholders before passing the finished text to the delegate.
 */
package com.beldetia.noam.logging;

import java.util.logging.Level;

class JavaUtilLogger implements Logger {

    private final java.util.logging.Logger delegate;

    JavaUtilLogger(java.util.logging.Logger delegate) {
        this.delegate = delegate;
    }

    JavaUtilLogger(Class<?> clazz) {
        this.delegate = java.util.logging.Logger.getLogger(clazz.getName());
    }

    JavaUtilLogger(String name) {
        this.delegate = java.util.logging.Logger.getLogger(name);
    }

    @Override
    public void trace(String message, Object... params) {
        log(Level.FINER, message, params);
    }

    @Override
    public void debug(String message, Object... params) {
        log(Level.FINE, message, params);
    }

    @Override
    public void info(String message, Object... params) {
        log(Level.INFO, message, params);
    }

    @Override
    public void warn(String message, Object... params) {
        log(Level.WARNING, message, params);
    }

    @Override
    public void error(String message, Object... params) {
        log(Level.SEVERE, message, params);
    }

    @Override
    public void fatal(String message, Object... params) {
        log(Level.SEVERE, message, params);
    }

    private void log(Level level, String msg, Object[] params) {
        delegate.log(level, format(msg, params));
    }

    /**
     * Fills each "{}" left to right with String.valueOf of the next param; params beyond the last
     * placeholder are dropped and unfilled placeholders stay literal, so "a {} b {}" with [1]
     * gives "a 1 b {}".
     */
    public String format(String msg, Object[] params) {
        String result = msg;
        int from = 0;
        for (Object param : params) {
            int index = result.indexOf("{}", from);
            if (index >= 0) {
                String value = String.valueOf(param);
                result = result.substring(0, index) + value + result.substring(index + 2);
                // Resuming the search after the inserted value means a value that itself contains
                // "{}" is not filled by a later param.
                from = index + value.length();
            }
        }
        return result;
    }
}
