package com.beldetia.noam.model.data;

import com.beldetia.noam.model.ModelElement;

import java.util.List;
import java.util.Optional;

/**
 * A named value attached to model elements (data S-group), with an optional unit and query operator.
 */
public interface AttachedData {

    String getName();

    String getValue();

    List<ModelElement> getTarget();

    Optional<String> getUnit();

    void setUnit(String unit);

    DataQueryOperator getQueryOperator();

    void setQueryOperator(DataQueryOperator op);
}
