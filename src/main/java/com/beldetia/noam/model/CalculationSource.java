package com.beldetia.noam.model;

/**
 * Where a calculation comes from: the name, end point and version of the calculating service.
 */
public interface CalculationSource {

    String getName();

    void setName(String name);

    String getEndPoint();

    void setEndPoint(String endPoint);

    String getVersion();

    void setVersion(String version);
}
