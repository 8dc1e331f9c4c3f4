/*
 * Maps one index string to another; IDENTITY_RE_INDEXER returns its input unchanged.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

@FunctionalInterface
public interface ReIndexer {

  public static final ReIndexer IDENTITY_RE_INDEXER =  index -> index;

  public String getIndexFor(String index);

}
