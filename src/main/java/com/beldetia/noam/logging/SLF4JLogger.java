package com.beldetia.noam.logging;

import org.slf4j.MarkerFactory;

/**
 * {@link Logger} backed by SLF4J; the messages keep SLF4J's "{}" placeholders. SLF4J has no fatal level, so fatal
 * messages are logged as errors with the FATAL marker.
 */
class SLF4JLogger implements Logger {

    private final org.slf4j.Logger delegate;

    SLF4JLogger(Class<?> clazz) {
        this.delegate = org.slf4j.LoggerFactory.getLogger(clazz);
    }

    SLF4JLogger(String name) {
        this.delegate = org.slf4j.LoggerFactory.getLogger(name);
    }

    @Override
    public void trace(String message, Object... params) {
        delegate.trace(message, params);
    }

    @Override
    public void debug(String message, Object... params) {
        delegate.debug(message, params);
    }

    @Override
    public void info(String message, Object... params) {
        delegate.info(message, params);
    }

    @Override
    public void warn(String message, Object... params) {
        delegate.warn(message, params);
    }

    @Override
    public void error(String message, Object... params) {
        delegate.error(message, params);
    }

    @Override
    public void fatal(String message, Object... params) {
        delegate.error(MarkerFactory.getMarker("FATAL"), message, params);
    }
}
