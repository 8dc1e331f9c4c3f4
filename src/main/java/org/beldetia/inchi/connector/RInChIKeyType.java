package org.beldetia.inchi.connector;

/**
 * The three kinds of RInChI key: the long, the short and the web key.
 */
public enum RInChIKeyType {
    LONG, SHORT, WEB
}
