package com.beldetia.common.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a deprecated type or member together with the date from which it may be removed.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface SubjectToRemoval {

    /**
     * @return the date from which the marked element may be removed
     */
    RemovalDate date();
}
