package com.beldetia.common.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type or member that belongs to the public API.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface PublicApi {
}
