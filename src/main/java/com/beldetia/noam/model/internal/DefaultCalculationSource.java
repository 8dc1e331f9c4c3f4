/*
 * Holds the name, endpoint and version that describe where a calculation came from, each set and
 * read on its own.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.CalculationSource;

/**
 * A mutable calculation source; every field starts empty.
 */
class DefaultCalculationSource implements CalculationSource {

    /**
     * None of the setters checks its argument, so null or empty strings are stored and returned as
     * given.
     */
    private String name;
    private String endPoint;
    private String version;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String getEndPoint() {
        return endPoint;
    }

    @Override
    public void setEndPoint(final String endPoint) {
        this.endPoint = endPoint;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public void setVersion(final String version) {
        this.version = version;
    }
}
