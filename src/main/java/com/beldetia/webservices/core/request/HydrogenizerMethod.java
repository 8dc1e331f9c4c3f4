package com.beldetia.webservices.core.request;

/**
 * Adds (HYDROGENIZE) or removes (DEHYDROGENIZE) explicit hydrogens.
 */
public enum HydrogenizerMethod {
  HYDROGENIZE,
  DEHYDROGENIZE
}
