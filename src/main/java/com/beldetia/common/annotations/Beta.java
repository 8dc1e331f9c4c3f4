package com.beldetia.common.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a public type or member whose form may still change.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Beta {
}
