/*
 * Contract for sources of element ids, one id per getNextId call.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

public interface IdGenerator {

    String getNextId();
}
