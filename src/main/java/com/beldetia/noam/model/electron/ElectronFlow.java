package com.beldetia.noam.model.electron;

import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.geom.EllipseParams;

import java.util.Optional;

/**
 * An electron flow arrow from a source (electron, atom or bond) to a target.
 */
public interface ElectronFlow extends Referenceable {

    Referenceable getSource();

    Referenceable getTarget();

    ElectronFlowType getType();

    Optional<EllipseParams> getCustomArrow();

    void setCustomArrow(EllipseParams customArrow);
}
