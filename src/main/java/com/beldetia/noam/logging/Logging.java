/*
 * Shares one SLF4J logger and a FATAL marker with the types that use this interface.
 */
package com.beldetia.noam.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;
import org.slf4j.helpers.Util;

/**
 * Reusable definitions for logging.
 * 
 */
public interface Logging {

    /**
     * Interface fields are implicitly static, so this logger is created only once, named from the
     * calling class.
     */
    public final Logger LOGGER = LoggerFactory.getLogger(Util.getCallingClass());

    /**
     * Lets callers tag messages as fatal, since SLF4J has no fatal level.
     */
    public static final Marker MARK_AS_FATAL = MarkerFactory.getMarker("FATAL");

}
