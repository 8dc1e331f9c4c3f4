package com.beldetia.noam.model.data;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ModelElement;
import com.beldetia.noam.model.geom.Point;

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

    /**
     * Where the data is drawn; null when the model leaves the placement to the renderer.
     */
    default Point getPosition() {
        return null;
    }

    /**
     * What the data is about: the atoms or the bonds it targets, else the fragment.
     */
    default AttachedDataContext getContext() {
        List<ModelElement> target = getTarget();
        if (!target.isEmpty() && target.stream().allMatch(Atom.class::isInstance)) {
            return AttachedDataContext.ATOM;
        }
        if (!target.isEmpty() && target.stream().allMatch(Bond.class::isInstance)) {
            return AttachedDataContext.BOND;
        }
        return AttachedDataContext.FRAGMENT;
    }
}
