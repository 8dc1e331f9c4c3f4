/*
 * Creates Logger instances whose backend is chosen by one static framework setting shared by all
 * callers. setFramework only affects loggers created afterwards; loggers already handed out keep
 * their backend.
 */
package com.beldetia.noam.logging;

/**
 * A factory class to create {@link Logger} instances based on the package global {@link LoggingFramework} that
 * defaults to SLF4J
 */
public final class LoggerFactory {

    private static LoggingFramework framework = LoggingFramework.DEFAULT;

    private LoggerFactory() {
    }

    public static void setFramework(LoggingFramework framework) {
        LoggerFactory.framework = framework;
    }

    public static Logger getLogger(Class<?> clazz) {
        switch (framework) {
            case SLF4J:
                return new SLF4JLogger(clazz);
            case JAVA_UTIL:
                return new JavaUtilLogger(clazz);
            // DEFAULT and any other value fall through to SLF4J, matching the String overload
            // below for the same setting.
            case DEFAULT:
            default:
                return new SLF4JLogger(clazz);
        }
    }

    public static Logger getLogger(String name) {
        switch (framework) {
            case SLF4J:
                return new SLF4JLogger(name);
            case JAVA_UTIL:
                return new JavaUtilLogger(name);
            case DEFAULT:
            default:
                return new SLF4JLogger(name);
        }
    }
}
